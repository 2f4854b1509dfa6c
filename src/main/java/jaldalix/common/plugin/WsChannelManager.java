/*
 * Outgoing calls go to the engine under indexes 25 to 27. Incoming onMessage and onTokenExpired
 * run on the engine's calling thread and go straight to SyncManager, which drops messages while
 * logged out.
 */
package jaldalix.common.plugin;

import android.content.Context;

/**
 * The plug-in's channel to the server, which the protection engine carries: what the plug-in
 * sends goes to the engine, and what the server pushes comes back here for SyncManager.
 */
public final class WsChannelManager {
    private static final WsChannelManager INSTANCE = new WsChannelManager();

    public static WsChannelManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, int region) {
        // The context is not used; the region goes as the second argument and the app id as the
        // payload.
        GameProtectDispatcher.dispatch(25, region, appId);
    }

    public void sendEvent(String deviceId, String installId) {
        // Carries the same id pair as ReportState.setIds; the tests expect setDeviceInfo to reach
        // both indexes.
        GameProtectDispatcher.dispatch(26, 0, deviceId, installId);
    }

    public void setTag(String tag) {
        // The tests expect the info from setUserInfo to arrive here as the tag.
        GameProtectDispatcher.dispatch(27, 0, tag);
    }

    /** Called by the engine with a message the server pushed. */
    public void onMessage(int msgType, String data) {
        // Synchronous: the listeners run before this returns.
        SyncManager.getInstance().onSyncData(msgType, data);
    }

    /** Called by the engine when the server says the login token expired. */
    public void onTokenExpired() {
        SyncManager.getInstance().onTokenExpired();
    }
}
