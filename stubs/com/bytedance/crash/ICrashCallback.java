// Stand-in for the host app's crash SDK (Npth): told of each crash of the type it registered for.
package com.bytedance.crash;

public interface ICrashCallback {
    void a(CrashType crashType, String crashMessage, Thread crashThread);
}
