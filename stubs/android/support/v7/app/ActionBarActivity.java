// Stand-in for the support library's ActionBarActivity, which no registry here serves: it is a
// plain android.app.Activity, and the platform theme in the manifest gives the action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library class, this has no getSupportActionBar.
 */
public class ActionBarActivity extends Activity {
}
