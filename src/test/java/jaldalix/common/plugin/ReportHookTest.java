/*
 * Starts the SDK afresh through TestHost and checks that two kinds of report reach the engine's
 * index-9 dispatch: starting an activity with a VIEW intent carrying pay parameters, and
 * ReportTask.executeByName. The reports are numbered in arrival order, 1 then 2. The args of each
 * report hold the plug-in's version code as a string, followed by report text that contains the
 * reported data. Both paths are checked in one method because the hook is installed only once per
 * JVM.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bytedance.gameprotect.IlIlllIiI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launch and pay intents reach the engine as reports; in a JVM of its own, where the hook is installed once. */
@RunWith(RobolectricTestRunner.class)
public class ReportHookTest {
    @Test
    public void payAndLaunchIntentsAreReportedToTheEngine() throws Exception {
        TestHost.resetSdk();
        TestHost.startSdk();

        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("prepayid=wx42&noncestr=n1&sign=s1"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(pay);
        // The intent must still start as usual; the report is made beside it, not instead of it.
        assertSame(pay, shadowOf(app()).getNextStartedActivity());
        // The report arrives from another thread, so the test polls until the first index-9 call
        // appears.
        TestHost.await(() -> !IlIlllIiI.calls(9).isEmpty());
        assertEquals(1L, IlIlllIiI.calls(9).get(0)[0]);
        Object[] payReport = TestHost.lastArgs(9);
        assertEquals(String.valueOf(PluginManager.getVersionCode()), payReport[0]);
        assertTrue((String) payReport[1], ((String) payReport[1]).contains("prepayid=wx42"));

        ReportTask.executeByName("=%7B%22%22%3A%22com.game.app%22%7D", "cert");
        // resetSdk emptied the call list, so exactly two index-9 calls mean this second report
        // arrived.
        TestHost.await(() -> IlIlllIiI.calls(9).size() == 2);
        assertEquals(2L, IlIlllIiI.calls(9).get(1)[0]);
        assertTrue(((String) TestHost.lastArgs(9)[1]).contains("com.game.app"));
    }
}
