/*
 * Writes debug-level messages to logcat under one fixed tag.
 */
package app.quavotix.matrimony.Utility;

import android.util.Log;

/**
 * The app's debug log.
 */
public class AppLogger {

    private static final String TAG = "Matrimony";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
