/*
 * Stand-in for the Ping An e-social-security SDK's log helper (see EsscSDK): writes to logcat.
 */
package essclib.pingan.ai.request.biap.net;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
