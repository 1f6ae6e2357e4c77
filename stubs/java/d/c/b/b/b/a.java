// Stand-in for the ads SDK's logging helper (play-services-ads, not served): writes to android.util.Log.
package d.c.b.b.b;

import android.util.Log;

public class a {
    private static final String TAG = "Ads";

    /** Logs an error. */
    public static void H2(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    /** Logs a warning. */
    public static void w2(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
