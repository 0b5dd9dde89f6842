/* Stand-in for AndroidX AppCompat's AppCompatActivity (no registry serves AndroidX's AARs here;
 * see README): a plain Activity. */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
