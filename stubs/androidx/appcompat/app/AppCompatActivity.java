// Stand-in for AndroidX AppCompat's AppCompatActivity, which no reachable registry serves.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike AndroidX's AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
