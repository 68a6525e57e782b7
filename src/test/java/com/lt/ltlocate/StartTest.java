/*
 * Robolectric test that follows the app's start from the manifest's launcher activity, through a
 * saved Ident form into Main, and on to Configure. It also holds click and fillAndSave, which
 * IdentTest reuses to press layout buttons by their label and to submit the Ident form.
 */
package com.lt.ltlocate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the launcher activity from the manifest, then Main, then Configure. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Clicks the view that shows this word, so that the layout's android:onClick runs. */
    static void click(Activity activity, String word) {
        // Takes the first match; if no view shows the word, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * The birth date is always the given year, month 4 and day 12; the result is the next started
     * intent, or null when Save started nothing.
     */
    static Intent fillAndSave(Activity ident, String name, String surname, int year, boolean accept) {
        ((EditText) ident.findViewById(R.id.myName)).setText(name);
        ((EditText) ident.findViewById(R.id.mySurname)).setText(surname);
        ((DatePicker) ident.findViewById(R.id.myBirthDate)).updateDate(year, 4, 12);
        ((CheckBox) ident.findViewById(R.id.acceptCond)).setChecked(accept);
        click(ident, "Save");
        // Reading the next started activity removes it from the shadow's queue, so callers get
        // each started intent only once.
        return shadowOf(ident).getNextStartedActivity();
    }

    @Test
    public void launcherOpensIdentThenMainThenConfigure() throws Exception {
        // The launch intent is resolved from the package, so the test checks which activity the
        // manifest declares as launcher instead of naming Ident.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lt.ltlocate");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed in, so the activity sees the same intent a real launch would
        // give it.
        Activity ident = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(Ident.class, ident.getClass());

        Intent toMain = fillAndSave(ident, "Ada", "Lovelace", 1990, true);
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());

        // Main is built with the intent Ident produced, just as the system would start it.
        Activity main = Robolectric.buildActivity(Main.class, toMain).setup().get();
        click(main, "Configure");
        assertEquals(Configure.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
