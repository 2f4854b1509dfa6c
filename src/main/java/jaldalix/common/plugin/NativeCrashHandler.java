/*
 * init only sends 0 under index 32; the tests expect that index after a native crash report and
 * not after a Java one.
 */
package jaldalix.common.plugin;

/**
 * Tells the protection engine that a native crash happened.
 */
public final class NativeCrashHandler {
    public static void init() {
        GameProtectDispatcher.dispatch(32, 0);
    }
}
