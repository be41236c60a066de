// Stand-in for Fragment of the Android support library (android.support.v4, not served here).
// Glide 3.8.0 names it in its with(...) overloads; the app's fragments are AndroidX ones.
package android.support.v4.app;

public class Fragment {
}
