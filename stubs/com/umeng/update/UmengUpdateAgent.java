/*
 * Stand-in for the Umeng update service, which is not served and has no server here: the
 * update check finds nothing to update.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    /**
     * This only logs. Umeng's agent checks its server for an update.
     */
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update check for " + context.getPackageName() + ": no update server");
    }
}
