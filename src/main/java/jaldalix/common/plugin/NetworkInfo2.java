/*
 * Gathers network and device identifiers as plain strings. getWifiInfo and getTelephonyInfo wrap
 * the caller's context through ZeusTransformUtils, consult PermissionChecker before touching a
 * system service, swallow failures, and return maps whose fixed keys are filled with empty strings
 * for anything that could not be read. getDeviceSerial likewise falls back to an empty string, and
 * intToIp formats the DHCP DNS addresses. Every method first lets PatchProxy supply its result.
 */
package jaldalix.common.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public final class NetworkInfo2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SuppressLint("HardwareIds")
    public static String getDeviceSerial() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        // Build.getSerial exists only from API 26, so older releases go straight to the empty
        // string; a call without the required permission throws, and the catch absorbs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String serial = Build.getSerial();
                if (serial != null) {
                    return serial;
                }
            } catch (Exception ignore) {
                //ignore
            }
        }
        return "";
    }


    public static Map<String, String> getWifiInfo(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (Map<String, String>) result.result;
        }
        // All later system lookups go through this wrapped context rather than the raw one passed
        // in.
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "jaldalix.plugin.common");

        Map<String, String> map = new HashMap<>();
        String dns1 = null;
        String dns2 = null;
        String ssid = null;
        String bssid = null;
        // Without Wi-Fi state permission nothing is queried, and all four entries end up as empty
        // strings.
        if (PermissionChecker.hasWifiStatePermission()) {
            try {
                // 获取WifiManager实例
                WifiManager wifiManager = (WifiManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(wrappedContext.getApplicationContext(),
                        "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common"))
                        .getSystemService(Context.WIFI_SERVICE), WifiManager.class, "jaldalix.plugin.common");
                // If getDhcpInfo returns null, the field access throws and the catch leaves all
                // four values null.
                if (wifiManager != null) {
                    // 获取DHCP信息
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    // 获取主DNS
                    dns1 = intToIp(dhcpInfo.dns1);
                    // 获取备用DNS
                    dns2 = intToIp(dhcpInfo.dns2);

                    // SSID and BSSID also need location permission; without it the DNS values
                    // still come back, but ssid and bssid stay empty.
                    if (PermissionChecker.hasLocationPermission()) {
                        // 获取Wi-Fi连接信息
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // 获取SSID
                        ssid = wifiInfo.getSSID();
                        // 获取BSSID
                        bssid = wifiInfo.getBSSID();
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // Null values become empty strings, so callers never find null under these four keys.
        map.put("dns1", dns1 == null ? "" : dns1);
        map.put("dns2", dns2 == null ? "" : dns2);
        map.put("ssid", ssid == null ? "" : ssid);
        map.put("bssid", bssid == null ? "" : bssid);
        return map;
    }

    private static String intToIp(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        return (i & 0xFF) + "." + ((i >>= 8) & 0xFF) + "." + ((i >>= 8) & 0xFF) + "." + (i >> 8 & 0xFF);
    }


    public static Map<String, String> getTelephonyInfo(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (Map<String, String>) result.result;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "jaldalix.plugin.common");

        Map<String, String> map = new HashMap<>();

        String imei = null;
        String imsi = null;

        // IMEI and IMSI are requested only below API 29 and only with phone-state permission; on
        // newer releases both entries are always empty.
        if (PermissionChecker.hasPhoneStatePermission() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) ZeusTransformUtils.preCheckCast(wrappedContext.getSystemService(Context.TELEPHONY_SERVICE),
                            TelephonyManager.class, "jaldalix.plugin.common");
                    // Catching Throwable covers a null TelephonyManager as well as a
                    // SecurityException from these getters.
                    imei = telephonyManager.getDeviceId();
                    imsi = telephonyManager.getSubscriberId();
                } catch (Throwable e) {
                    //ignore
                }
        }

        // Same null-to-empty rule as getWifiInfo, so both keys are present in every returned map.
        map.put("imei", imei == null ? "" : imei);
        map.put("imsi", imsi == null ? "" : imsi);

        return map;
    }

}
