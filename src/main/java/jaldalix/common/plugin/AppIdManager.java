/*
 * init ignores the context and sends the app id as a long under dispatcher index 30; the singleton
 * holds no state.
 */
package jaldalix.common.plugin;

import android.content.Context;

/**
 * Hands the numeric app id to the protection engine.
 */
public final class AppIdManager {
    private static final AppIdManager INSTANCE = new AppIdManager();

    public static AppIdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, long appId) {
        GameProtectDispatcher.dispatch(30, appId);
    }
}
