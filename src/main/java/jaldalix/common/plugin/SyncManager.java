/*
 * login and logout switch loggedIn and tell the engine under indexes 34 and 35. WsChannelManager
 * passes pushed messages to onSyncData, which hands each one to the listeners registered for its
 * type, but only while logged in. Messages that arrive while logged out are dropped, not queued. A
 * token-expiry notice goes to the single listener last set.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.bytedance.ttgame.tob.common.plugin.api.sync.ITokenExpiredListener;
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Account sync: while a session is logged in, each message the server pushes reaches the listeners
 * registered for its type.
 */
public final class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    /**
     * Lists are made on the first registration for a type and are never removed, even after they
     * empty. Copy-on-write lets delivery iterate while listeners are added or removed.
     */
    private final Map<Integer, CopyOnWriteArrayList<SyncDataListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Only one listener is held; each set replaces the last one, and null clears it.
     */
    private volatile ITokenExpiredListener tokenExpiredListener;
    /**
     * Volatile, so a change made on one thread is seen at once by the thread that delivers
     * messages.
     */
    private volatile boolean loggedIn;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The context is passed on to the engine under index 33.
        GameProtectDispatcher.dispatch(33, 0, context);
    }

    /** Hands the session to the channel; the arguments may be null. */
    public void login(String accessToken, String sdkOpenId, String passportUid) {
        // Set before dispatching, so a message pushed as soon as the engine has the session is
        // still delivered.
        loggedIn = true;
        GameProtectDispatcher.dispatch(34, 0, accessToken, sdkOpenId, passportUid);
    }

    public void logout() {
        // Cleared before dispatching, so pushes that race with logout are dropped.
        loggedIn = false;
        GameProtectDispatcher.dispatch(35, 0);
    }

    public void registerSyncDataListener(int msgType, SyncDataListener listener) {
        // A null listener is ignored. addIfAbsent makes a repeat registration a no-op, so a
        // listener gets each message once; the same listener registered under two types gets both.
        if (listener != null) {
            listeners.computeIfAbsent(msgType, type -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
        }
    }

    public void unregisterSyncDataListener(int msgType, SyncDataListener listener) {
        List<SyncDataListener> registered = listeners.get(msgType);
        // An unknown type, or a listener that was never registered, changes nothing.
        if (registered != null) {
            registered.remove(listener);
        }
    }

    public void setTokenExpiredListener(ITokenExpiredListener listener) {
        tokenExpiredListener = listener;
    }

    void onSyncData(int msgType, String data) {
        List<SyncDataListener> registered = listeners.get(msgType);
        // loggedIn is read once for each message; delivery runs on the caller's thread, and a
        // listener that throws stops delivery to the listeners after it.
        if (loggedIn && registered != null) {
            // The iteration works on a snapshot, so a listener that unregisters during delivery
            // still lets the rest of this round finish.
            for (SyncDataListener listener : registered) {
                listener.onSyncData(msgType, data);
            }
        }
    }

    void onTokenExpired() {
        // Read once into a local, so a concurrent setTokenExpiredListener(null) between the check
        // and the call cannot cause a NullPointerException.
        ITokenExpiredListener listener = tokenExpiredListener;
        if (listener != null) {
            listener.onTokenExpired();
        }
    }
}
