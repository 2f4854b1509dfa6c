/*
 * The screen-capture check answers through one of these, with a detail message either way.
 */
package com.bytedance.gameprotect;

/**
 * 录屏检测结果回调
 */
public interface IFrameCaptureCallBack {
    void onSuccess(boolean isCapturing, String message);

    void onFailure(String message);
}
