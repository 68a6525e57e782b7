/*
 * Shows and toggles the device's Bluetooth, Wi-Fi, mobile data and location state, each as an
 * image button whose drawable reflects the current state. onCreate and onResume both read all four
 * states and set the icons, so returning from system settings refreshes them. The toggle methods
 * are wired to the buttons from the layout; those for Bluetooth, Wi-Fi and mobile data flip the
 * state directly and update the icon to match. Mobile data is read and written through reflection
 * on ConnectivityManager methods outside the public API. Location cannot be toggled here: its
 * handler shows a dialog whose OK button opens the system location settings.
 */
package com.lt.ltlocate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import java.lang.reflect.Method;

public class Configure extends ActionBarActivity {

    /**
     * onResume and the toggle methods use these icons without a null check, so they rely on
     * onCreate having looked them up first.
     */
    ImageButton BTImg;
    ImageButton WifiImg;
    ImageButton DataImg;
    ImageButton GPSImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);

        BTImg = findViewById(R.id.imgBluetooth);
        WifiImg = findViewById(R.id.imgWifi);
        DataImg = findViewById(R.id.imgData);
        GPSImg = findViewById(R.id.imgGps);

        // A null adapter means the device has no Bluetooth, so it is shown the same as off. Here
        // only off states switch the image; otherwise the layout's own drawable stays, and
        // onResume sets both states right after.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getState() == BluetoothAdapter.STATE_OFF) {
            BTImg.setImageResource(R.drawable.bluetooth_off);
        }

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            WifiImg.setImageResource(R.drawable.wifi_off);
        }

        ConnectivityManager dataManager  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        try {
            // getMobileDataEnabled is looked up by name and made accessible because it is not
            // public API; if the lookup or the invoke throws, the exception is printed and the
            // data icon is left as it was.
            Method dataMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            dataMtd.setAccessible(true);
            if (!(Boolean)dataMtd.invoke(dataManager)) {
                DataImg.setImageResource(R.drawable.data_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LOCATION_MODE is read first; if that setting is missing, the mode is derived from the
        // providers instead: GPS enabled maps to high accuracy, else network enabled maps to
        // battery saving, else off.
        int gpsstatus = Settings.Secure.LOCATION_MODE_OFF;
        try {
            gpsstatus = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsstatus=Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                gpsstatus=Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
            } else {
                gpsstatus=Settings.Secure.LOCATION_MODE_OFF;
            }
        }

        // default is written first but the switch still matches the listed cases; e.g.
        // LOCATION_MODE_OFF or any unknown value reaches default and shows gps_off, while
        // sensors-only and high accuracy both show gps_on.
        switch (gpsstatus) {
            default:
                GPSImg.setImageResource(R.drawable.gps_off);
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                GPSImg.setImageResource(R.drawable.gps_eco);
                break;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                GPSImg.setImageResource(R.drawable.gps_on);
                break;
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                GPSImg.setImageResource(R.drawable.gps_on);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the onCreate checks but sets both the on and off images, so a change made in
        // system settings while this screen was paused shows up on return.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getState() == BluetoothAdapter.STATE_OFF) {
            BTImg.setImageResource(R.drawable.bluetooth_off);
        } else {
            BTImg.setImageResource(R.drawable.bluetooth_on);
        }

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            WifiImg.setImageResource(R.drawable.wifi_off);
        } else {
            WifiImg.setImageResource(R.drawable.wifi_on);
        }

        // If reflection fails here, the data icon keeps whatever it showed before the pause.
        ConnectivityManager dataManager  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        try {
            Method dataMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            dataMtd.setAccessible(true);
            if (!(Boolean)dataMtd.invoke(dataManager)) {
                DataImg.setImageResource(R.drawable.data_off);
            } else {
                DataImg.setImageResource(R.drawable.data_on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same lookup and provider fallback as in onCreate.
        int gpsstatus = Settings.Secure.LOCATION_MODE_OFF;
        try {
            gpsstatus = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsstatus=Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                gpsstatus=Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
            } else {
                gpsstatus=Settings.Secure.LOCATION_MODE_OFF;
            }
        }

        switch (gpsstatus) {
            default:
                GPSImg.setImageResource(R.drawable.gps_off);
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                GPSImg.setImageResource(R.drawable.gps_eco);
                break;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                GPSImg.setImageResource(R.drawable.gps_on);
                break;
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                GPSImg.setImageResource(R.drawable.gps_on);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.configure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; every other item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the steady ON and OFF states are toggled; while the adapter is turning on or off, or is
     * absent, a tap does nothing. The icon changes right after the enable or disable call, before
     * the radio has finished switching.
     */
    public void toggleBluetooth(View view) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                adapter.disable();
                BTImg.setImageResource(R.drawable.bluetooth_off);
            } else if (adapter.getState() == BluetoothAdapter.STATE_OFF) {
                adapter.enable();
                BTImg.setImageResource(R.drawable.bluetooth_on);
            }
        }
    }

    /**
     * Flips Wi-Fi based on its current enabled flag and sets the icon without looking at the
     * boolean that setWifiEnabled returns.
     */
    public void toggleWifi(View view) {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            WifiImg.setImageResource(R.drawable.wifi_off);
        } else {
            wifiManager.setWifiEnabled(true);
            WifiImg.setImageResource(R.drawable.wifi_on);
        }
    }

    /**
     * Reads the current mobile data state through the hidden getter, then calls the hidden
     * setMobileDataEnabled(boolean) with the opposite value. Any exception from a lookup or
     * invoke, including a missing method, is printed and skips the icon update, so the icon stays
     * on its old state.
     */
    public void toggleData(View view) {
        ConnectivityManager dataManager  = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        try {
            Method dataMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            dataMtd.setAccessible(true);
            boolean currState = (boolean)dataMtd.invoke(dataManager);

            dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            dataMtd.setAccessible(true);

            if (currState) {
                dataMtd.invoke(dataManager, false);
                DataImg.setImageResource(R.drawable.data_off);
            } else {
                dataMtd.invoke(dataManager, true);
                DataImg.setImageResource(R.drawable.data_on);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Location mode is only reported here: a dialog describes the current mode, and its OK button
     * opens the system location source settings where the user changes it; onResume then refreshes
     * the icon on return.
     */
    public void toggleGPS(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });

        // Same LOCATION_MODE lookup and provider fallback as onCreate and onResume.
        int gpsstatus = Settings.Secure.LOCATION_MODE_OFF;
        try {
            gpsstatus = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsstatus=Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                gpsstatus=Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
            } else {
                gpsstatus=Settings.Secure.LOCATION_MODE_OFF;
            }
        }

        // Any unlisted value, including OFF, gets the disabled message.
        switch (gpsstatus) {
            default:
                builder.setTitle(R.string.gps_title_disabled);
                builder.setMessage(R.string.gps_msg_disabled);
                Dialog disabledDialog = builder.create();
                disabledDialog.setCanceledOnTouchOutside(false);
                disabledDialog.show();
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                builder.setTitle(R.string.gps_title_saving);
                builder.setMessage(R.string.gps_msg_saving);
                Dialog savingDialog = builder.create();
                savingDialog.setCanceledOnTouchOutside(false);
                savingDialog.show();
                break;
            // Sensors-only and high accuracy fall through to the same active title and message.
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                builder.setTitle(R.string.gps_title_active);
                builder.setMessage(R.string.gps_msg_active);
                Dialog activeDialog = builder.create();
                activeDialog.setCanceledOnTouchOutside(false);
                activeDialog.show();
                break;
        }
    }
}
