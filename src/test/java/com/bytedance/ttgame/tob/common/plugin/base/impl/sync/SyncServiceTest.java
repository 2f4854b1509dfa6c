/*
 * Checks that SyncService hands messages pushed through IlIlllIiI only to the listener registered
 * for that message type, and only between login and logout. It also checks that the token-expired
 * notice reaches whichever listener is set at that moment. Each test builds its own SyncService,
 * and received collects what the listeners saw, in order.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.sync;

import static org.junit.Assert.assertEquals;

import com.bytedance.gameprotect.IlIlllIiI;
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Records "type:data", so the final assertion checks both which messages arrived and which
     * type they came under.
     */
    private final SyncDataListener listener = (msgType, data) -> received.add(msgType + ":" + data);

    @Test
    public void pushedMessagesReachTheirTypesListenersOnlyWhileLoggedIn() {
        SyncService sync = new SyncService();
        sync.onInit(RuntimeEnvironment.getApplication());
        sync.registerSyncDataListener(3, listener);
        // Registering null for a type that already has a listener neither replaces it nor breaks
        // delivery, since "friend online" still arrives.
        sync.registerSyncDataListener(3, null);

        // Sent before login, so it must not be delivered.
        IlIlllIiI.pushSyncMessage(3, "before login");
        sync.login("token", "open-1", "uid-1");
        IlIlllIiI.pushSyncMessage(3, "friend online");
        IlIlllIiI.pushSyncMessage(4, "other type");
        sync.logout();
        IlIlllIiI.pushSyncMessage(3, "after logout");
        // After a login with null credentials and the listener's removal, the last message reaches
        // no one.
        sync.login(null, null, null);
        sync.unregisterSyncDataListener(3, listener);
        IlIlllIiI.pushSyncMessage(3, "after unregister");

        assertEquals(List.of("3:friend online"), received);
    }

    @Test
    public void tokenExpiredNoticeReachesItsListener() {
        SyncService sync = new SyncService();
        sync.setTokenExpiredListener(() -> received.add("expired"));
        IlIlllIiI.pushTokenExpired();
        // Clearing the listener with null turns the second notice into a no-op rather than an
        // error.
        sync.setTokenExpiredListener(null);
        IlIlllIiI.pushTokenExpired();
        assertEquals(List.of("expired"), received);
    }
}
