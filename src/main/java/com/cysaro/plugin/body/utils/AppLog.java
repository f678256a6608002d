/*
 * Passes error messages straight to the platform log at error level.
 */
package com.cysaro.plugin.body.utils;

import android.util.Log;

public class AppLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
