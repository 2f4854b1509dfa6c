// Stand-in for the host app's crash SDK (Npth): the host initialises it and reports crashes through it.
package com.bytedance.crash;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Npth {
    private static volatile Context context;
    private static final Map<CrashType, List<ICrashCallback>> callbacks = new ConcurrentHashMap<>();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isInit() {
        return context != null;
    }

    public static boolean isNativeCrashEnable() {
        return isInit();
    }

    public static void registerCrashCallback(ICrashCallback callback, CrashType type) {
        callbacks.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** The host side's report of a crash: each callback registered for its type hears of it. */
    public static void reportCrash(CrashType type, String message, Thread thread) {
        for (ICrashCallback callback : callbacks.getOrDefault(type, new CopyOnWriteArrayList<>())) {
            callback.a(type, message, thread);
        }
    }
}
