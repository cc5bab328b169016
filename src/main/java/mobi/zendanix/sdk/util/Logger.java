/*
 * Logs through android.util.Log under one tag; errors log the exception's string and its stack
 * trace.
 */
package mobi.zendanix.sdk.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "ZendaNixSDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
