// Stand-in for FragmentActivity of the Android support library (android.support.v4, not served
// here). Glide 3.8.0 names it in its with(...) overloads and tests contexts against it; the app's
// activities are AndroidX ones, so nothing is one of these.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
