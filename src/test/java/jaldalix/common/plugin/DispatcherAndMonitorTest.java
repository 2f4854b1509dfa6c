/*
 * Checks GameProtectDispatcher's static helpers and its calls into the engine, then
 * MonitorReporter's buffering into the SDKMonitor looked up under the monitor id. Reported entries
 * are held until flushMonitor, which hands them over in the order they were reported, each tagged
 * with the host app id passed to initMonitor.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.gameprotect.IlIlllIiI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DispatcherAndMonitorTest {
    @Test
    public void dispatchCallsReachTheEngineAndAnswerAsDocumented() {
        IlIlllIiI.CALLS.clear();
        // This is the platform's file name for the library "gp", for example libgp.so on Linux.
        assertEquals(System.mapLibraryName("gp"), GameProtectDispatcher.getName());
        // The Base64 of bytes 1, 2, 3 is "AQID", and null encodes to empty text rather than
        // throwing.
        assertEquals("AQID", GameProtectDispatcher.encodeToString(new byte[]{1, 2, 3}));
        assertEquals("", GameProtectDispatcher.encodeToString(null));
        // The code reaches the engine as text, recorded under 4.
        GameProtectDispatcher.reportCode(7);
        assertArrayEquals(new Object[]{"7"}, TestHost.lastArgs(4));
        GameProtectDispatcher.init();
        assertNotNull(TestHost.lastArgs(12));
    }

    @Test
    public void monitorEntriesReachTheMonitorUnderItsAppIdWhenFlushed() throws Exception {
        // An empty third argument leaves the monitor uninitialised, so initParams stays null.
        // Repeating the call with "7001" initialises it and carries the channel.
        MonitorReporter.initMonitor(app(), "10086", "", "official");
        SDKMonitor monitor = SDKMonitorUtils.getInstance("YOUR_MONITOR_APP_ID");
        assertNull(monitor.initParams);

        MonitorReporter.initMonitor(app(), "10086", "7001", "official");
        assertEquals("official", monitor.initParams.getString("channel"));
        MonitorReporter.reportCommonLog("gp_log", new JSONObject().put("step", 1));
        MonitorReporter.reportEvent("gp_event", new JSONObject(), null, null);
        MonitorReporter.reportEventMaps("gp_event_map", Collections.singletonMap("cost", 3), null);
        // A null map still produces an entry, so four reports give four entries after the flush.
        MonitorReporter.reportCommonLogMap("gp_log_map", null);
        // Nothing reaches the monitor before the flush.
        assertTrue(monitor.reported.isEmpty());

        MonitorReporter.flushMonitor();
        assertEquals(4, monitor.reported.size());
        Map<String, Object> first = monitor.reported.get(0);
        assertEquals("gp_log", first.get("log"));
        assertEquals("10086", first.get("host_appid"));
        assertEquals("gp_event_map", monitor.reported.get(2).get("event"));
    }
}
