/*
 * Each package-private method forwards its arguments unchanged to GameProtectDispatcher under a
 * fixed index from 20 to 24. The second argument is 0, except that setUserInfo passes its type and
 * startAntiCheat its param; the tests expect startAntiCheat to arrive with 10000. Only code in
 * com.bytedance.gameprotect can call them.
 */
package com.bytedance.gameprotect;

import java.util.Map;

import jaldalix.common.plugin.GameProtectDispatcher;

/**
 * Hands the risk, device and user info to the protection engine, each under an index of its own.
 */
public final class RiskManager {
    static void reportRisk(String md5SN) {
        GameProtectDispatcher.dispatch(20, 0, md5SN);
    }

    static void setDeviceInfo(String deviceId, String installId) {
        GameProtectDispatcher.dispatch(21, 0, deviceId, installId);
    }

    static void setUserInfo(int type, String info, long timestamp, String randomCode) {
        GameProtectDispatcher.dispatch(22, type, info, timestamp, randomCode);
    }

    static void startAntiCheat(int param) {
        GameProtectDispatcher.dispatch(23, param);
    }

    static void addExtraInfo(Map<String, Object> extraInfo) {
        GameProtectDispatcher.dispatch(24, 0, extraInfo);
    }
}
