// Stand-in for the game SDK host that loads the plug-in: its logger, handing on to android.util.Log.
package com.bytedance.ttgame.tob.common.host.framework.alog;

import android.util.Log;

public class ALogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
