/*
 * setIds sends both ids with 0 under index 28; the tests expect GameProtect.setDeviceInfo to reach
 * this index along with 21 and 26.
 */
package jaldalix.common.plugin;

/**
 * Hands the device ids the reports carry to the protection engine.
 */
public final class ReportState {
    private static final ReportState INSTANCE = new ReportState();

    public static ReportState getInstance() {
        return INSTANCE;
    }

    public void setIds(String deviceId, String installId) {
        GameProtectDispatcher.dispatch(28, 0, deviceId, installId);
    }
}
