/*
 * Provides a static entry point that starts a protection runtime once and then forwards caller
 * requests to plugin components. init hands a wrapped application context to NativeLibraryLoader
 * and loads the native library, then runs init_gorgon and passes any stored host to
 * GameProtectDispatcher. It then sets startup mode 0, starts a CommonPluginInitializer thread and
 * finally clears sIsUnInitialized. Most later calls return silently while GP_DISABLED is set and
 * throw a RuntimeException until init has finished; getPayEnv and the two signing methods skip the
 * disabled check, and setEnabled, setHost and setPriority check neither. setHost only takes effect
 * if called before init, and setDeviceInfo relies on the config that init stores.
 */
package com.bytedance.gameprotect;

import android.content.Context;
import android.util.Log;

import com.ss.sys.ces.gg.tt;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.common.plugin.CommonPluginInitializer;
import jaldalix.common.plugin.EmulatorDetector;
import jaldalix.common.plugin.MonitorReporter;
import jaldalix.common.plugin.GameProtectDispatcher;
import jaldalix.common.plugin.RequestSigner;
import jaldalix.common.plugin.FrameCaptureManager;
import jaldalix.common.plugin.NativeLibraryLoader;
import jaldalix.common.plugin.WsChannelManager;
import jaldalix.common.plugin.ReportState;
import jaldalix.common.plugin.StartupConfig;

import java.util.Map;

/**
 * 通用GameProtect初始化类
 */
public final class GameProtect {
    /**
     * Event code that setPriority sends to GameProtectDispatcher.notifyEvent together with the
     * priority value.
     */
    private final static int OPTION_SET_PRIORITY = 1;
    /**
     * Stored by init before anything else can fail; setDeviceInfo later reads appContext, appId
     * and appChannel from it.
     */
    private static UserConfig CONFIG;
    /**
     * Non-null once init has started the thread, which is one of the conditions that turns a
     * second init call into a no-op.
     */
    private static CommonPluginInitializer mDriverThread;
    /**
     * Volatile because several unsynchronized methods read it while init writes it under the class
     * lock; it starts true and is cleared only as the last step of init.
     */
    private static volatile boolean sIsUnInitialized = true;
    private static final String NOT_INITIALIZED_EXCEPTION = "GameProtect Not Initialized!";

    /**
     * Levels 1 to 5 for setPriority, which sends whatever int it gets as a decimal string without
     * checking this range.
     */
    public static final int PRIORITY_LOWEST = 1;
    public static final int PRIORITY_BELOW_NORMAL = 2;
    public static final int PRIORITY_NORMAL = 3;
    public static final int PRIORITY_ABOVE_NORMAL = 4;
    public static final int PRIORITY_HIGHEST = 5;

    /**
     * Set by setEnabled; while true, init does nothing and most calls return early without
     * reaching any plugin component.
     */
    private static boolean GP_DISABLED;

    /**
     * Read only by init, so a host set after init has run never reaches GameProtectDispatcher through this
     * class.
     */
    private static String mHOST = "";

    /**
     * A Throwable from tt.init_gorgon is only logged, so init continues with the dispatcher and
     * thread steps even when this fails.
     */
    private static void init_gorgon() {
        try {
            tt.init_gorgon();
        } catch (Throwable throwable) {
            Log.e("CZL_META", "[-] ****** CRITICAL ERROR: network init failed!!!");
        }
    }


    /**
     * 常规初始化函数
     * <p>
     * 检测逻辑运行在独立的线程中，不影响主线程
     *
     * @param config 初始化参数
     * @see UserConfig
     */
    public synchronized static void init(final UserConfig config) {
        // A call made while disabled leaves the SDK uninitialized, so after setEnabled(true) init
        // has to be called again before other calls stop throwing.
        if (GP_DISABLED || !sIsUnInitialized || mDriverThread != null) {
            // 初始化完成后不再初始化
            return;
        }
        CONFIG = config;

        // The application context is passed through ZeusTransformUtils under the plugin name
        // before the native loader receives it; the thread below gets config.appContext unwrapped.
        Context context = (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.appContext.getApplicationContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common");
        NativeLibraryLoader.getInstance().setContext(context);
        NativeLibraryLoader.getInstance().initNativeLibrary();

        init_gorgon();

        // The host goes out as event 1 only when setHost stored a non-empty value before this
        // point.
        if (!mHOST.isEmpty()) {
            GameProtectDispatcher.notifyEventAt(1L, mHOST);
        }

        StartupConfig.setMode(0);

        mDriverThread = new CommonPluginInitializer(config.appContext, config);
        mDriverThread.start();

        // Cleared last, so other threads see the SDK as ready only after the detection thread has
        // been started.
        sIsUnInitialized = false;
    }

    /**
     * Passes 0 as the timeout; how EmulatorDetector treats 0 is decided there.
     */
    public static void isEmulator(IEmulatorCallback callback) {
        // The callback is wrapped before the disabled check, so this also happens when the call
        // then returns early.
        callback = (IEmulatorCallback)ZeusTransformUtils.wrapperContextForParams(callback, IEmulatorCallback.class, "jaldalix.plugin.common");
        if (GP_DISABLED) return;
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        EmulatorDetector.detect( callback,0L );
    }

    /**
     * 判断当前环境是否是模拟器
     *
     * @param callback 回调方法
     */
    public static void isEmulator(IEmulatorCallback callback, long timeout) {
        callback = (IEmulatorCallback)ZeusTransformUtils.wrapperContextForParams(callback, IEmulatorCallback.class, "jaldalix.plugin.common");
        if (GP_DISABLED) return;
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        EmulatorDetector.detect( callback, timeout);
    }

    /**
     * 异步返回录屏检测结果（默认超时2000ms），未初始化时抛出异常。
     *
     * @param callback 检测结果回调
     */
    public static void isFrameCapture(IFrameCaptureCallBack callback) {
        callback = (IFrameCaptureCallBack)ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class, "jaldalix.plugin.common");
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }
        // The two-argument overload wraps the callback and repeats both checks again, with a 2000
        // ms timeout.
        isFrameCapture(callback, 2000L);
    }

    public static void isFrameCapture(IFrameCaptureCallBack callback, long timeoutMs) {
        callback = (IFrameCaptureCallBack)ZeusTransformUtils.wrapperContextForParams(callback, IFrameCaptureCallBack.class, "jaldalix.plugin.common");
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        // Pending dispatcher data is flushed before the capture check starts.
        GameProtectDispatcher.flush();
        FrameCaptureManager.captureFrame(callback, timeoutMs);
    }

    public synchronized static void reportRiskInfo(String md5SN) {
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        RiskManager.reportRisk(md5SN);
    }

    /**
     * 设置device info
     */
    public synchronized static void setDeviceInfo(String deviceId, String installId) {
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        // An empty deviceId stops here with nothing forwarded, while a null one throws
        // NullPointerException; installId is not checked.
        if (deviceId.isEmpty()) return;

        // The ids reach RiskManager and WsChannelManager before the config check, then the monitor
        // and ReportState are set up with the same ids.
        RiskManager.setDeviceInfo(deviceId, installId);
        WsChannelManager.getInstance().sendEvent(deviceId, installId);

        if (CONFIG == null) {
            throw new RuntimeException("UserConfig is null！");
        }
        Context context = (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(CONFIG.appContext.getApplicationContext(), "jaldalix.plugin.common"), Context.class, "jaldalix.plugin.common");
        // The monitor combines the app id and channel from the stored config with the device id
        // given here.
        MonitorReporter.initMonitor(context, CONFIG.appId, deviceId, CONFIG.appChannel);
        ReportState.getInstance().setIds(deviceId, installId);
    }

    /**
     * 通用上报用户信息接口，使用type来传参。
     *
     * @param type 上报信息的类型
     * @param info 上报的字符串
     */
    public synchronized static void setUserInfo(int type, String info) {
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }
        // Defaults are a timestamp of -1 and an empty random code.
        setUserInfo(type, info, -1L, "");
    }

    /**
     * 通用上报用户信息接口，使用type来传参。
     *
     * @param type                  上报信息的类型
     * @param info                  上报的字符串
     */
    public synchronized static void setUserInfo(int type, String info, long timestamp, String randomCode) {
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }
        RiskManager.setUserInfo(type, info, timestamp, randomCode);
        // The same info string is also sent to WsChannelManager as its tag.
        WsChannelManager.getInstance().setTag(info);
    }

    /**
     * 关闭或打开 GP检测
     *
     * @param enabled false：关闭检测， true ：打开检测
     */
    public synchronized static void setEnabled(boolean enabled) {
        // Only flips the flag; a thread already started by init is not stopped here, and enabling
        // does not run init.
        GP_DISABLED = !enabled;
    }

    /**
     * 手动开启GP检测
     */
    public synchronized static void startAntiCheat() {
        if (GP_DISABLED) {
            return;
        }
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }
        RiskManager.startAntiCheat(10000);
    }

    public synchronized static void addExtraInfo(Map<String, Object> headersWrap) {
        // The header map is wrapped before the disabled check, as in the callback methods.
        Map<String, Object> headersMapWrap = (Map<String, Object>)ZeusTransformUtils.wrapperContextForParams(headersWrap, Map.class, "jaldalix.plugin.common");

        if (GP_DISABLED) {
            return;
        }

        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }
        RiskManager.addExtraInfo(headersMapWrap);
    }

    /**
     * Has no GP_DISABLED check, so it still throws when init was skipped because detection was
     * disabled.
     */
    public static String getPayEnv() {
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }
        return GameProtectDispatcher.getToken();
    }

    /**
     * Returns the boolean from RequestSigner.addChecksum for the URL and the wrapped header map;
     * works even while disabled, as long as init has run.
     */
    public static boolean signHttpGetRequest(String urlWrap, Map<String, String> headersWrap) {
        Map<String, String> headersMapWrap = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(headersWrap, Map.class, "jaldalix.plugin.common");
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        return RequestSigner.addChecksum(urlWrap, headersMapWrap);
    }

    /**
     * Same as the GET variant, but RequestSigner.signRequest also receives the body bytes.
     */
    public static boolean signHttpPostRequest(String urlWrap, Map<String, String> headersWrap, byte[] content) {
        Map<String, String> headersMapWrap = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(headersWrap, Map.class, "jaldalix.plugin.common");
        if (sIsUnInitialized) {
            throw new RuntimeException(NOT_INITIALIZED_EXCEPTION);
        }

        return RequestSigner.signRequest(urlWrap, headersMapWrap, content);
    }

    public synchronized static void setHost(String host) {
        // An empty host is ignored and the previous value stays; a null host throws
        // NullPointerException.
        if (host.isEmpty()) return;
        mHOST = host;
    }

    public static void setPriority(final int priority) {
        // Works before init and while disabled, because it checks neither flag.
        GameProtectDispatcher.notifyEvent(OPTION_SET_PRIORITY, String.valueOf(priority));
    }
}
