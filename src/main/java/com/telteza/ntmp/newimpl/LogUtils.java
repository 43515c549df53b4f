package com.telteza.ntmp.newimpl;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug output and short user messages for the player service.
 */
public class LogUtils {

    /**
     * Prints text to standard out.
     */
    public static void sysPrint(String text) {
        System.out.println(text);
    }

    /**
     * Writes msg to the Android debug log under tag.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Shows msg to the user as a short Toast.
     */
    public static void userToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
