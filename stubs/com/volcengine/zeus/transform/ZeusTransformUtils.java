// Stand-in for the Zeus plug-in framework that loads this plug-in: its wrap and cast calls pass through.
package com.volcengine.zeus.transform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

public class ZeusTransformUtils {
    public static Context wrapperContext(Context context, String pluginPackage) {
        return context;
    }

    public static Object wrapperContextForParams(Object value, Class<?> type, String pluginPackage) {
        return value;
    }

    public static Object preCheckCast(Object value, Class<?> type, String pluginPackage) {
        return value;
    }

    public static Class<?> forName(String className, String pluginPackage) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static boolean instanceOf(Object value, Class<?> type) {
        return type.isInstance(value);
    }

    public static Resources getResources(Context context, String pluginPackage) {
        return context.getResources();
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String pluginPackage) {
        return context.registerReceiver(receiver, filter);
    }
}
