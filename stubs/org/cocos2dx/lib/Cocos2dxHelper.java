/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the game's key-value store,
 * kept in the app's SharedPreferences so that values persist.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static SharedPreferences preferences;

    static void init(Context context) {
        preferences = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
