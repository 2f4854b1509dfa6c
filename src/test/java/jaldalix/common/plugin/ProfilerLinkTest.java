/*
 * Tests PluginEnvironment.init's link to a profiler app on the same device. Without the profiler
 * package, init is expected to end in an engine dispatch call of index 17. With the package
 * installed, init must instead connect to the first listening port in a fixed range, send a hello
 * naming the app's package, and answer a message with an ack, and no index-17 call may follow.
 * Both directions frame each message as a 4-byte big-endian length and then that many UTF-8 bytes.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.bytedance.gameprotect.IlIlllIiI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** PluginEnvironment's profiler link, against a profiler listening on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ProfilerLinkTest {
    @Before
    public void forgetCalls() {
        // CALLS is static and lives for the whole JVM, so it is emptied before each test;
        // otherwise lastArgs(17) could see a call from an earlier test.
        IlIlllIiI.CALLS.clear();
    }

    @Test
    public void withoutTheProfilerNativeDataReportingStops() {
        PluginEnvironment.init(app());
        assertNotNull(TestHost.lastArgs(17));
    }

    @Test
    public void withTheProfilerInstalledTheClientConnectsToTheFirstListeningPortAndExchangesData() throws Exception {
        ServerSocket server = null;
        // Tries ports 36666 to 36675 and keeps the first one it can bind, since another process
        // may hold some of them; the client is expected to scan the same range in the same order.
        for (int port = 36666; server == null && port < 36676; port++) {
            try {
                // A backlog of 1 lets init's connection complete before accept is called, so the
                // test works whether init connects on the calling thread or on another one.
                server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
            } catch (IOException taken) {
                server = null;
            }
        }
        PackageInfo profiler = new PackageInfo();
        profiler.packageName = "com.bytedance.gameprotect.profiler";
        // After this, Robolectric's package manager reports the profiler as installed, which is
        // what switches init onto the connecting path.
        shadowOf(app().getPackageManager()).installPackage(profiler);
        try (ServerSocket listening = server) {
            // accept waits at most 10 s, so a client that never connects fails the test instead of
            // hanging it.
            listening.setSoTimeout(10000);
            PluginEnvironment.init(app());
            try (Socket client = listening.accept()) {
                client.setSoTimeout(10000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                // The first message the client sends must be "hello:" followed by the package
                // name.
                assertEquals("hello:" + app().getPackageName(), readMessage(in));
                // Writes the same framing that readMessage reads: the int 4, then the four bytes
                // of "ping".
                out.writeInt(4);
                out.write("ping".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The client must answer each message with "ack:" followed by the payload it got.
                assertEquals("ack:ping", readMessage(in));
            }
        }
        assertNull(TestHost.lastArgs(17));
    }

    private static String readMessage(DataInputStream in) throws IOException {
        // readInt takes four bytes, most significant first, and readFully blocks until the whole
        // message has arrived or throws EOFException if the stream ends early.
        byte[] message = new byte[in.readInt()];
        in.readFully(message);
        return new String(message, StandardCharsets.UTF_8);
    }
}
