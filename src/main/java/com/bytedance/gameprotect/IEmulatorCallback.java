/*
 * The emulator check answers through exactly one of these, with a failure code such as
 * GP_Emulator_Err_TimeOut.
 */
package com.bytedance.gameprotect;

/**
 * 模拟器检测结果回调
 */
public interface IEmulatorCallback {
    void onSuccess(boolean isEmulator, String message);

    void onFailure(String message);
}
