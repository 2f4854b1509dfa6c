/*
 * setMode forwards its mode unchanged under index 29.
 */
package jaldalix.common.plugin;

/**
 * Hands the start-up mode to the protection engine.
 */
public final class StartupConfig {
    public static void setMode(int mode) {
        GameProtectDispatcher.dispatch(29, mode);
    }
}
