/*
 * Robolectric tests that drive the Configure activity against simulated Bluetooth, Wi-Fi,
 * mobile-data and location-mode state, and check which drawable each of its four image buttons
 * shows and what tapping each button does. Before each test, the setup method ties the default
 * data subscription to the shadowed TelephonyManager. The helpers device and location write the
 * simulated state, and open runs an activity through its full setup lifecycle. Images are compared
 * by the resource id each drawable was created from, not by pixels. Each test sets the device
 * state before it creates or resumes Configure, because the images are read just after those
 * lifecycle steps.
 */
package com.lt.ltlocate;

import static android.bluetooth.BluetoothAdapter.STATE_OFF;
import static android.bluetooth.BluetoothAdapter.STATE_ON;
import static android.provider.Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
import static android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
import static android.provider.Settings.Secure.LOCATION_MODE_OFF;
import static android.provider.Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.ImageButton;
import android.widget.Toolbar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {

    /**
     * The setup method fills these three fields again before every test; device and location write
     * through them.
     */
    private Application app;
    private WifiManager wifi;
    private TelephonyManager phone;

    /**
     * Setting subscription 1 as the default data subscription, and mapping subscription 1 to the
     * same phone instance, means a TelephonyManager obtained for that subscription is the one
     * whose data flag device changes.
     */
    @Before
    public void registerDataSubscription() {
        app = RuntimeEnvironment.getApplication();
        wifi = app.getSystemService(WifiManager.class);
        phone = app.getSystemService(TelephonyManager.class);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
    }

    /**
     * The bluetooth argument is a BluetoothAdapter state constant such as STATE_ON, and location
     * is a Settings.Secure LOCATION_MODE_* value.
     */
    private void device(int bluetooth, boolean wifiOn, boolean dataOn, int location) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(bluetooth);
        wifi.setWifiEnabled(wifiOn);
        shadowOf(phone).setDataEnabled(dataOn);
        location(location);
    }

    /**
     * The value is written into the application's secure settings, so later reads of LOCATION_MODE
     * see this mode.
     */
    private void location(int mode) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    /**
     * Gives the resource id that the button's current drawable was built from, so it can be
     * compared with an R.drawable id.
     */
    private static int shown(Configure configure, int button) {
        return shadowOf(((ImageButton) configure.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The expected ids come in the order Bluetooth, Wi-Fi, data, location.
     */
    private static void assertShown(Configure configure, int bluetooth, int wifiImage, int data, int gps) {
        assertEquals(bluetooth, shown(configure, R.id.imgBluetooth));
        assertEquals(wifiImage, shown(configure, R.id.imgWifi));
        assertEquals(data, shown(configure, R.id.imgData));
        assertEquals(gps, shown(configure, R.id.imgGps));
    }

    private static Configure open() {
        return Robolectric.buildActivity(Configure.class).setup().get();
    }

    @Test
    public void showsTheStatesOnCreateAndOnResume() {
        device(STATE_OFF, false, false, LOCATION_MODE_BATTERY_SAVING);
        // Only create has run at this point, so these images come from onCreate alone;
        // battery-saving mode is expected to show gps_eco.
        ActivityController<Configure> controller = Robolectric.buildActivity(Configure.class).create();
        assertShown(controller.get(), R.drawable.bluetooth_off, R.drawable.wifi_off, R.drawable.data_off,
                R.drawable.gps_eco);

        device(STATE_ON, true, true, LOCATION_MODE_HIGH_ACCURACY);
        // The state was changed after create, so on images here prove that onResume reads the
        // state again.
        controller.start().resume();
        assertShown(controller.get(), R.drawable.bluetooth_on, R.drawable.wifi_on, R.drawable.data_on,
                R.drawable.gps_on);

        // The adapter state is still STATE_ON, yet bluetooth_off is expected, so an unsupported
        // adapter wins over its state; Wi-Fi and data stay on.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        location(LOCATION_MODE_OFF);
        controller.pause().resume();
        assertShown(controller.get(), R.drawable.bluetooth_off, R.drawable.wifi_on, R.drawable.data_on,
                R.drawable.gps_off);

        // Sensors-only mode is expected to show the same gps_on image as high accuracy.
        location(LOCATION_MODE_SENSORS_ONLY);
        controller.pause().resume();
        assertShown(controller.get(), R.drawable.bluetooth_off, R.drawable.wifi_on, R.drawable.data_on,
                R.drawable.gps_on);
    }

    @Test
    public void tapBluetoothSwitchesIt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(STATE_ON);
        Configure configure = open();
        configure.findViewById(R.id.imgBluetooth).performClick();
        assertEquals(STATE_OFF, adapter.getState());
        assertEquals(R.drawable.bluetooth_off, shown(configure, R.id.imgBluetooth));
        configure.findViewById(R.id.imgBluetooth).performClick();
        assertEquals(STATE_ON, adapter.getState());
        assertEquals(R.drawable.bluetooth_on, shown(configure, R.id.imgBluetooth));
    }

    @Test
    public void tapWifiSwitchesIt() {
        Configure configure = open();
        configure.findViewById(R.id.imgWifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_off, shown(configure, R.id.imgWifi));
        configure.findViewById(R.id.imgWifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_on, shown(configure, R.id.imgWifi));
    }

    @Test
    public void tapDataKeepsTheImageWhenTheSetterIsMissing() {
        shadowOf(phone).setDataEnabled(false);
        Configure configure = open();
        configure.findViewById(R.id.imgData).performClick();
        assertFalse(phone.isDataEnabled());
        assertEquals(R.drawable.data_off, shown(configure, R.id.imgData));
    }

    @Test
    public void tapLocationShowsTheModeAndOkOpensSettings() {
        // Each row holds a location mode, the expected dialog title and the expected message;
        // sensors-only and high accuracy share the active texts.
        int[][] cases = {
            {LOCATION_MODE_OFF, R.string.gps_title_disabled, R.string.gps_msg_disabled},
            {LOCATION_MODE_BATTERY_SAVING, R.string.gps_title_saving, R.string.gps_msg_saving},
            {LOCATION_MODE_SENSORS_ONLY, R.string.gps_title_active, R.string.gps_msg_active},
            {LOCATION_MODE_HIGH_ACCURACY, R.string.gps_title_active, R.string.gps_msg_active},
        };
        Configure configure = open();
        for (int[] c : cases) {
            location(c[0]);
            configure.findViewById(R.id.imgGps).performClick();
            // Each click opens a new dialog, so the latest one belongs to this iteration's mode.
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(configure.getString(c[1]), dialog.getTitle().toString());
            assertEquals(configure.getString(c[2]), dialog.getMessage().toString());
        }
        // Only the last dialog, opened in high-accuracy mode, is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper, so the started intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(configure).getNextStartedActivity().getAction());
    }

    @Test
    public void optionsMenuHandlesSettings() {
        Configure configure = open();
        // Lets posted main-looper work run, such as building the action bar's menu, before the bar
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the platform theme, the action bar is a Toolbar under the system id action_bar,
        // found through the system resources.
        Toolbar bar = configure.getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        Menu menu = bar.getMenu();
        assertEquals(configure.getString(R.string.action_settings),
                menu.findItem(R.id.action_settings).getTitle().toString());
        // performIdentifierAction returns true only when the item's selection is handled.
        assertTrue(menu.performIdentifierAction(R.id.action_settings, 0));
    }
}
