// Stand-in for the native protection engine (libgp), which nothing here can run. It keeps every call it
// receives, in order, answers from what reached it, and plays the sync server's part.
package com.bytedance.gameprotect;

import android.content.Context;
import android.hardware.display.DisplayManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jaldalix.common.plugin.FrameCaptureManager;
import jaldalix.common.plugin.PluginEnvironment;
import jaldalix.common.plugin.WsChannelManager;

public class IlIlllIiI {
    /**
     * Every call, in order: {"init", appId, flavor, region, sandbox, packetChannel, flag}, {"start"},
     * {"d", id, value} or {"a", index, number, args}.
     */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();
    private static volatile String appId;
    private static volatile String deviceId;

    public static void a(String appId, String flavor, int region, boolean sandbox, boolean packetChannel, boolean flag) {
        CALLS.add(new Object[]{"init", appId, flavor, region, sandbox, packetChannel, flag});
        IlIlllIiI.appId = appId;
    }

    public static void a() {
        CALLS.add(new Object[]{"start"});
    }

    public static void d(int id, String value) {
        CALLS.add(new Object[]{"d", id, value});
    }

    public static Object a(int index, long number, Object[] args) {
        CALLS.add(new Object[]{"a", index, number, args});
        switch (index) {
            case 6:
                return System.mapLibraryName("gp");
            case 8:
                return Base64.getEncoder().encodeToString((byte[]) args[0]);
            case 18:
                return payToken();
            case 19:
                checkFrameCapture();
                return null;
            case 21:
                deviceId = (String) args[0];
                return null;
            default:
                return null;
        }
    }

    /** The dispatch calls of one index, each as {number, args}. */
    public static List<Object[]> calls(int index) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] call : CALLS) {
            if ("a".equals(call[0]) && (Integer) call[1] == index) {
                found.add(new Object[]{call[2], call[3]});
            }
        }
        return found;
    }

    private static String payToken() {
        if (appId == null || deviceId == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((appId + ":" + deviceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A display besides the default one (a virtual or presentation display) means the screen is being captured. */
    private static void checkFrameCapture() {
        Context context = PluginEnvironment.getAppContext();
        int displays = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays().length;
        FrameCaptureManager.dispatchStatus(5, displays > 1 ? 2 : 1, "displays:" + displays);
    }

    /** The sync server's part: pushes a message of a type through the plug-in's channel. */
    public static void pushSyncMessage(int msgType, String data) {
        WsChannelManager.getInstance().onMessage(msgType, data);
    }

    /** The sync server's part: tells the plug-in, through its channel, that the login token expired. */
    public static void pushTokenExpired() {
        WsChannelManager.getInstance().onTokenExpired();
    }
}
