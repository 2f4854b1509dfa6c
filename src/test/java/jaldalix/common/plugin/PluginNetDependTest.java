/*
 * Tests PluginNetDepend, the object the network library is handed, against the fake host that
 * TestHost registers. Before each test, the host's core data and app log services are registered
 * again and SENT_LOGS is emptied, so log indexes start at 0 in every test. The tests check four
 * things: context and app id come from the host config; events go to the host's sendLog and config
 * updates go to the registered IMonitorService; executeGet goes through the registered
 * IRetrofitService to NetworkSettingsConfig's domain and adds the common params; provider values
 * come back as saved.
 */
package jaldalix.common.plugin;

import static jaldalix.common.plugin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.settings.NetworkSettingsConfig;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttnet.TTNetInit;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The network library's dependency handler, as the library calls it. */
@RunWith(RobolectricTestRunner.class)
public class PluginNetDependTest {
    /**
     * JUnit 4 builds a new test object for each test method, so every test gets its own
     * PluginNetDepend.
     */
    private final PluginNetDepend depend = new PluginNetDepend();

    @Before
    public void registerHost() {
        // registerHost creates a new config each time, so an app id changed by an earlier test,
        // such as the non-numeric one below, does not carry over.
        TestHost.registerHost();
        TestHost.SENT_LOGS.clear();
    }

    @Test
    public void contextAndAppIdComeFromTheHostsCoreData() {
        assertSame(app(), depend.getContext());
        assertEquals(10086, depend.getAppId());
        // registerHost returns the config the core data service now serves, so changing its appId
        // changes what the next getAppId reads; a non-numeric id is expected to give 0 rather than
        // throw.
        TestHost.registerHost().appId = "not a number";
        assertEquals(0, depend.getAppId());
    }

    @Test
    public void eventsGoToTheHostLogAndConfigToTheHostMonitor() throws Exception {
        JSONObject extra = new JSONObject().put("cost", 12);
        depend.mobOnEvent(app(), "ttnet_request", "label", extra);
        // A null extra must still produce a log entry; the assertions expect an empty JSON object
        // in its place.
        depend.mobOnEvent(app(), "ttnet_empty", "label", null);
        // SENT_LOGS entries are {name, params}, and the params must be the very object passed in,
        // not a copy.
        assertSame(extra, TestHost.SENT_LOGS.get(0)[1]);
        assertEquals("ttnet_empty", TestHost.SENT_LOGS.get(1)[0]);
        assertEquals("{}", TestHost.SENT_LOGS.get(1)[1].toString());

        List<Object[]> monitored = new ArrayList<>();
        ServiceManager.registerService(IMonitorService.class, (logType, data) -> monitored.add(new Object[]{logType, data}));
        JSONObject config = new JSONObject().put("timeout", 15);
        depend.onAppConfigUpdated(app(), config);
        // A config update must reach the monitor with log type "api_all" and the same config
        // object.
        assertEquals("api_all", monitored.get(0)[0]);
        assertSame(config, monitored.get(0)[1]);
    }

    @Test
    public void getGoesThroughTheHostsNetworkServiceWithTheCommonParams() throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local
        // to this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The server echoes the raw query, so the reply shows exactly which params the request
            // carried.
            byte[] reply = ("query " + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // The service is given Retrofit's one-argument constructor as its factory, so it
            // builds its Retrofit from a base url.
            ServiceManager.registerService(IRetrofitService.class, Retrofit::new);
            // executeGet is expected to resolve its relative path against this domain, so the
            // request reaches the local server.
            NetworkSettingsConfig.getInstance().bsdkDomain = "http://127.0.0.1:" + server.getAddress().getPort();
            // The common-params step reads the app id through TTNetInit's depend, so without this
            // line no aid would be added.
            TTNetInit.setTTNetDepend(depend);
            // Trace: the path keeps its own query "v=1", then aid=10086 from the host config is
            // appended after '&' because the url already contains '?', giving the reply "query
            // v=1&aid=10086".
            assertEquals("query v=1&aid=10086", depend.executeGet(1000, "/settings?v=1"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void providerValuesAreSavedAndRead() {
        Map<String, Object> values = new HashMap<>();
        values.put("retry", 3);
        values.put("region", "sg");
        depend.saveMapToProvider(app(), values);
        // Values saved as a map must be read back by type: the int 3 as an int and "sg" as a
        // string.
        assertEquals(3, depend.getProviderInt(app(), "retry", 0));
        assertEquals("sg", depend.getProviderString(app(), "region", "cn"));
        // A key that was never saved gives back the caller's default.
        assertEquals("cn", depend.getProviderString(app(), "missing", "cn"));
    }
}
