/*
 * Writes debug-level messages to the Android log under the tag "k12".
 */
package cn.alvarel.alvarel2bv3.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String message) {
        Log.d("k12", message);
    }
}
