/*
 * Reads Build.SUPPORTED_ABIS on every call; the ABIs arm64-v8a and armeabi-v7a give
 * "arm64-v8a,armeabi-v7a".
 */
package jaldalix.common.plugin;

import android.os.Build;

public final class DeviceInfoUtils {
    /** The ABIs the device supports, most preferred first, joined with commas. */
    public static String getSupportedAbis() {
        return String.join(",", Build.SUPPORTED_ABIS);
    }
}
