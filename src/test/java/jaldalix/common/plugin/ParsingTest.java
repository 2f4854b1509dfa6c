/*
 * Checks how PayParams and PluginLaunchInfo are parsed from intents and query text, and how their
 * toJson reports stay within 2000 characters. A pay report cuts its extra info to fit. When the
 * other fields alone exceed the limit, the extra info is dropped. Launch reports treat the state
 * the same way.
 */
package jaldalix.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** How pay and launch intents are parsed, and how their reports are kept within 2000 characters. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    /**
     * Percent-encoded text that, as the launch tests show, yields the package com.game.app.
     */
    private static final String LAUNCH_URL = "=%7B%22%22%3A%22com.game.app%22%7D";

    @Test
    public void payParamsComeFromTheDataUriAndNeedAPrepayId() {
        // The fields come from the data URI's pairs, but the package value comes back empty. The
        // timestamp is generated as digits, and setting another component leaves the result
        // unchanged.
        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("prepayid=wx1&noncestr=n1&sign=s1&package=Sign%3DWXPay"));
        PayParams params = PayParams.parse(pay, "cert");
        assertEquals("wx1", params.prepayId);
        assertEquals("n1", params.nonceStr);
        assertEquals("s1", params.sign);
        assertEquals("", params.packageValue);
        assertTrue(params.timestamp.matches("\\d+"));
        assertEquals("cert", params.extraInfo);
        pay.setComponent(new ComponentName("other.app", "PayActivity"));
        assertEquals("wx1", PayParams.parse(pay, "cert").prepayId);

        // Without a prepayid, or without any data at all, parse returns null.
        assertNull(PayParams.parse(new Intent(Intent.ACTION_VIEW, Uri.parse("noncestr=n1&sign=s1")), "cert"));
        assertNull(PayParams.parse(new Intent(), "cert"));
    }

    @Test
    public void payReportDropsFieldsThenCutsTheExtraInfoToFit() throws Exception {
        // An unknown 3000-character field does not push the report past 2000, and "st" keeps the
        // extra info "cert".
        PayParams params = PayParams.parse(new Intent(Intent.ACTION_VIEW, Uri.parse("prepayid=wx1&x=" + "r".repeat(3000))), "cert");
        assertTrue(params.toJson().toString().length() <= 2000);
        assertEquals("cert", params.toJson().getString("st"));

        // An extra info of 2500 is shortened in place until the JSON is exactly 2000 characters.
        params.setExtraInfo("e".repeat(2500));
        assertEquals(2000, params.toJson().toString().length());
        assertTrue(params.extraInfo.length() < 2500);

        // When packageValue and timestamp alone exceed the limit, "st" is left out entirely
        // instead of being cut to nothing.
        params.packageValue = "p".repeat(2100);
        params.timestamp = "9".repeat(2100);
        params.setExtraInfo("short");
        assertFalse(params.toJson().has("st"));
    }

    @Test
    public void queryPairsNeedExactlyOneEqualsSignAndLaterOnesWin() {
        // Only k, w and v survive; "a=b=c" and "d=" are dropped. "abc==" yields "abc", %20 becomes
        // a space, and the second v overrides the first.
        Map<String, String> query = PluginLaunchInfo.parseQuery("a=b=c&d=&k=abc==&w=x%20y&v=1&v=2");
        assertEquals(3, query.size());
        assertEquals("abc", query.get("k"));
        assertEquals("x y", query.get("w"));
        assertEquals("2", query.get("v"));
    }

    @Test
    public void launchInfoNeedsAPackageAndTakesTheState() {
        PluginLaunchInfo info = PluginLaunchInfo.create(LAUNCH_URL, "state-1");
        assertEquals("com.game.app", info.packageName);
        assertEquals("state-1", info.state);
        // The signature is generated as digits, and text without the package gives null.
        assertTrue(info.signature.matches("\\d+"));
        assertNull(PluginLaunchInfo.create("plugin=shop", "state-1"));

        // The URL may also arrive in an extra under the empty key, and the state argument is what
        // the result takes.
        Intent launch = new Intent().putExtra("", LAUNCH_URL);
        PluginLaunchInfo fromExtras = PluginLaunchInfo.parseIntentWithState(launch, "state-2");
        assertEquals("com.game.app", fromExtras.packageName);
        assertEquals("state-2", fromExtras.state);
    }

    @Test
    public void launchReportCutsTheStateByTheOverflowOrLeavesItOut() throws Exception {
        // A 3000-character state is shortened so the JSON is exactly 2000 characters.
        PluginLaunchInfo info = PluginLaunchInfo.create(LAUNCH_URL, "s".repeat(3000));
        assertEquals(2000, info.toJson().toString().length());
        assertTrue(info.state.length() < 3000);

        // When other fields alone exceed the limit, "st" is omitted.
        info.originalUrl = "u".repeat(2100);
        info.callerId = "c".repeat(2100);
        info.state = "short";
        assertFalse(info.toJson().has("st"));
    }
}
