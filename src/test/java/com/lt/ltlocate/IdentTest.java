/*
 * Robolectric tests for Ident, the form that stores a name, a surname and a birth date in the
 * "LLocateParams" shared preferences. StartTest.fillAndSave fills the form and presses Save. Each
 * test then checks either an alert message with nothing saved, or the stored values together with
 * an intent for Main. prefs opens the same preferences file that Ident reads from and writes to.
 */
package com.lt.ltlocate;

import static com.lt.ltlocate.StartTest.fillAndSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IdentTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LLocateParams", Context.MODE_PRIVATE);
    }

    private static Ident open() {
        return Robolectric.buildActivity(Ident.class).setup().get();
    }

    /**
     * The emptiness check assumes that each test starts with no preferences, so a rejected save
     * must write no key at all.
     */
    private static void assertAlert(Ident ident, int message) {
        assertEquals(ident.getString(message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void opensPreFilledFromPreferences() {
        // The stored month 4 is expected back from getMonth unchanged, so the picker receives the
        // stored zero-based month as it is.
        prefs().edit().putString("myname", "Ada").putString("mysurname", "Lovelace")
                .putInt("mybirthY", 1990).putInt("mybirthM", 4).putInt("mybirthD", 12).commit();
        Ident ident = open();
        assertEquals("Ada", ((EditText) ident.findViewById(R.id.myName)).getText().toString());
        assertEquals("Lovelace", ((EditText) ident.findViewById(R.id.mySurname)).getText().toString());
        DatePicker birth = ident.findViewById(R.id.myBirthDate);
        assertEquals(1990, birth.getYear());
        assertEquals(4, birth.getMonth());
        assertEquals(12, birth.getDayOfMonth());
    }

    @Test
    public void rejectsMissingNameSurnameOrYear() {
        // Each row breaks one rule: an empty name, an empty surname, or the year 1920, which is
        // rejected while 1990 is accepted.
        Object[][] cases = {{"", "Lovelace", 1990}, {"Ada", "", 1990}, {"Ada", "Lovelace", 1920}};
        for (Object[] c : cases) {
            Ident ident = open();
            // A null intent means Save started no activity.
            assertNull(fillAndSave(ident, (String) c[0], (String) c[1], (Integer) c[2], true));
            assertAlert(ident, R.string.requiredfields);
        }
    }

    @Test
    public void asksForTheConditions() {
        Ident ident = open();
        assertNull(fillAndSave(ident, "Ada", "Lovelace", 1990, false));
        assertAlert(ident, R.string.needacceptcond);
    }

    @Test
    public void savesWithZeroBasedMonthAndOpensMain() {
        Ident ident = open();
        assertEquals(Main.class.getName(),
                fillAndSave(ident, "Ada", "Lovelace", 1990, true).getComponent().getClassName());
        SharedPreferences p = prefs();
        assertEquals("Ada", p.getString("myname", null));
        assertEquals("Lovelace", p.getString("mysurname", null));
        assertEquals(1990, p.getInt("mybirthY", 0));
        // fillAndSave sets month 4 through DatePicker.updateDate, which is zero-based, so mybirthM
        // stores the picker's zero-based month.
        assertEquals(4, p.getInt("mybirthM", 0));
        assertEquals(12, p.getInt("mybirthD", 0));
    }
}
