// Stand-in for the host app's crash SDK (Npth): the kinds of crash it reports.
package com.bytedance.crash;

public enum CrashType {
    JAVA,
    NATIVE
}
