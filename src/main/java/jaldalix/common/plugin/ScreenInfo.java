/*
 * Builds a "density-width*height" summary of the display. getScreenInfo calls updateScreenSize and
 * then updateDensity, which write the shared public static fields, and then formats those fields.
 * Because failures are swallowed, a field that could not be refreshed keeps its previous value, or
 * 0 before any success. All three methods first let PatchProxy take over, and the two updaters
 * return without writing when it does.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ScreenInfo {

    /**
     * Density in dpi from DisplayMetrics.densityDpi; it is shared across calls and can be read
     * directly by other classes.
     */
    public static int screenDensity;

    public static int screenWidth;

    public static int screenHeight;

    public static ChangeQuickRedirect changeQuickRedirect;

    private static void updateScreenSize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "") != null) {
            return;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "jaldalix.plugin.common");
        // A null WindowManager throws on getDefaultDisplay, and the catch leaves width and height
        // unchanged.
        try {
            WindowManager wm = (WindowManager) ZeusTransformUtils.preCheckCast(wrappedContext.getSystemService(Context.WINDOW_SERVICE),
                    WindowManager.class, "jaldalix.plugin.common");

            Display display = wm.getDefaultDisplay();
            Point realSize = new Point();
            // From API 17 getRealSize reports the full panel, including system bars; below API 13
            // the older getWidth and getHeight are used; API 13 to 16 use getSize, which excludes
            // system decorations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            } else {
                display.getSize(realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            }
        } catch (Throwable e) {
            //ignore
        }


    }

    public static String getScreenInfo(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "");
        if (result != null) {
            return (String) result.result;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "jaldalix.plugin.common");
        try {
            // Size is read before density; each updater catches its own errors inside its try, so
            // this outer catch covers the context wrapping that sits outside those tries.
            updateScreenSize(wrappedContext);
            updateDensity(wrappedContext);
        }catch (Throwable e){
            //ignore
        }
        // With density 440 and a 1080 by 2400 display this yields "440-1080*2400"; the char '*' is
        // appended as text because the left side is already a String.
        return screenDensity + "-" + screenWidth + '*' + screenHeight;
    }

    private static void updateDensity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "") != null) {
            return;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "jaldalix.plugin.common");
        // Returns early on a null wrapped context before resources are fetched; updateScreenSize
        // has no such check and relies on its catch.
        if (wrappedContext == null) {
            return;
        }
        Resources res = null;
            try {
                // Resources come from ZeusTransformUtils.getResources with the plugin name, not
                // from the context directly.
                res = ZeusTransformUtils.getResources(wrappedContext, "jaldalix.plugin.common");
                screenDensity = res.getDisplayMetrics().densityDpi;
            } catch (Throwable ignore) {
                //ignore
            }

    }
}
