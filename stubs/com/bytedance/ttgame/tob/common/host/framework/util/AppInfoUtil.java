// Stand-in for the game SDK host that loads the plug-in: its app info helper.
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;

public class AppInfoUtil {
    /** The app's version name from the package manager, "" when it has none. */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
