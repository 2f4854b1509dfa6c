/*
 * Thin static facade that forwards every call to IlIlllIiI.a through dispatch, which takes an
 * integer index, a long parameter and varargs. Each public method picks a fixed index and packs
 * its inputs either into the long parameter or into the argument array; the getters turn the
 * returned Object into a String. init, flush and getToken send no input and an empty argument
 * array. Every method first asks the patch proxy and returns its result instead when that is
 * non-null.
 */
package jaldalix.common.plugin;

import com.bytedance.gameprotect.IlIlllIiI;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Zeus JALDALIX 对外的实现类
 */
@SuppressWarnings("UnusedDeclaration")
public class GameProtectDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "72f48a06937a6cc4a65288deda940af6") != null) {
            return;
        }
        dispatch(12, 0, new Object[]{});
    }

    /**
     * 转发到游戏保护模块，出现异常时返回 null
     */
    public static Object dispatch(int index, long param, Object... args) {
        // Index, param and the argument array are boxed into the proxy's array; a non-null proxy
        // result is returned as is.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), new Long(param), args}, null,
                changeQuickRedirect, true, "32542f87255dbe4957c22cea9b2b7e26");
        if (result != null) {
            return result.result;
        }
        // Any Exception thrown by the call is swallowed and reported as a null return, so callers
        // cannot tell a failure from a null answer; Errors still propagate.
        try {
            return IlIlllIiI.a(index, param, args);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void flush() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e4212d7a3b814013e7199fdb11500124") != null) {
            return;
        }
        dispatch(19, 0, new Object[]{});
    }

    public static void reportCode(int code) {
        if (PatchProxy.proxy(new Object[]{new Integer(code)}, null, changeQuickRedirect, true,
                "5598b95e3e709eb0bec3cd1d7ff5312e") != null) {
            return;
        }
        // The code travels as a decimal String in the argument array, with 0 as the long
        // parameter; e.g. code 42 sends "42".
        dispatch(4, 0, String.valueOf(code));
    }

    public static void report(int code, String versionCode, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), versionCode, msg}, null, changeQuickRedirect, true,
                "bc9225c90403f497adadadd8c0255976") != null) {
            return;
        }
        // Unlike reportCode, the code goes in the long parameter and the two strings in the
        // arguments.
        dispatch(9, code, versionCode, msg);
    }

    public static void setTimeout(long timeout) {
        if (PatchProxy.proxy(new Object[]{new Long(timeout)}, null, changeQuickRedirect, true,
                "048fbfe12f2ee46efe63fc045a956de4") != null) {
            return;
        }
        dispatch(5, timeout, new Object[]{});
    }

    public static void bindSession(long param, String sessionId) {
        if (PatchProxy.proxy(new Object[]{new Long(param), sessionId}, null, changeQuickRedirect, true,
                "9d42ce035606a2d678b41000ceb62ac3") != null) {
            return;
        }
        dispatch(2, param, sessionId);
    }

    public static void write(long param, String type, byte[] data) {
        if (PatchProxy.proxy(new Object[]{new Long(param), type, data}, null, changeQuickRedirect, true,
                "e5328aa95c09032403957a409f786759") != null) {
            return;
        }
        dispatch(1, param, type, data);
    }

    public static String getName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "bfdc22de93775b1c48d3db79904b0068");
        if (result != null) {
            return (String) result.result;
        }
        Object obj = dispatch(6, 0, new Object[]{});
        // A null or non-String answer, including the null from a swallowed exception, gives null.
        if (obj != null && ZeusTransformUtils.instanceOf(obj, String.class)) {
            return (String) ZeusTransformUtils.preCheckCast(obj, String.class, "jaldalix.plugin.common");
        }
        return null;
    }

    public static String encodeToString(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true,
                "5620d862a04151b9c647bbaa417f1ba2");
        if (result != null) {
            return (String) result.result;
        }
        Object obj = dispatch(8, 0, (Object) data);
        if (obj != null && ZeusTransformUtils.instanceOf(obj, String.class)) {
            return (String) ZeusTransformUtils.preCheckCast(obj, String.class, "jaldalix.plugin.common");
        }
        // Unlike getName, a missing or non-String answer yields an empty string rather than null.
        return "";
    }

    public static void notifyEvent(int status, String message) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), message}, null, changeQuickRedirect, true,
                "46fe0092e81d9340f2b73130d97396c5") != null) {
            return;
        }
        // status is widened to the long parameter; message is the only argument.
        dispatch(7, status, message);
    }

    public static void notifyEventAt(long param, String message) {
        if (PatchProxy.proxy(new Object[]{new Long(param), message}, null, changeQuickRedirect, true,
                "fb559a5449200906dfa70c5e6967e476") != null) {
            return;
        }
        // The message is wrapped in an explicit one-element array, which has the same effect as
        // passing it directly to the varargs.
        dispatch(16, param, new Object[]{message});
    }

    public static void pushData(Object data) {
        if (PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, "fdaa969b964623d6549246ae15aaf0ba")
                != null) {
            return;
        }
        // Because data is typed Object, it always becomes the single element of the argument
        // array, even when it is itself an array.
        dispatch(13, 0, data);
    }

    public static String getToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "b2cda124bdec7fa5a275e6400777244f");
        if (result != null) {
            return (String) result.result;
        }
        // Unlike getName there is no instanceOf check; the dispatch result goes straight to
        // preCheckCast and then a String cast.
        return (String) ZeusTransformUtils.preCheckCast(dispatch(18, 0, new Object[]{}), String.class, "jaldalix.plugin.common");
    }
}
