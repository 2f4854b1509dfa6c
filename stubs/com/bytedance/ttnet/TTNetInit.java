// Stand-in for the TTNet network library: keeps the dependency handler the plug-in hands it.
package com.bytedance.ttnet;

public class TTNetInit {
    private static volatile ITTNetDepend depend;

    public static void setTTNetDepend(ITTNetDepend ttNetDepend) {
        depend = ttNetDepend;
    }

    public static ITTNetDepend getTTNetDepend() {
        return depend;
    }
}
