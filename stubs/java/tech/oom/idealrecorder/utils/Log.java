// Stand-in for utils.Log of IdealRecorder (tech.oom.idealrecorder, not served here): the library's
// logger, here straight to android.util.Log.
package tech.oom.idealrecorder.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
