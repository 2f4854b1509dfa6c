package com.bytedance.gameprotect;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A game's callback for the emulator and screen-capture checks, read as text. */
final class Answer implements IEmulatorCallback, IFrameCaptureCallBack {
    private final CompletableFuture<String> text = new CompletableFuture<>();

    @Override
    public void onSuccess(boolean yes, String message) {
        text.complete("onSuccess(" + yes + ", " + message + ")");
    }

    @Override
    public void onFailure(String message) {
        text.complete("onFailure(" + message + ")");
    }

    String get() throws Exception {
        return text.get(5, TimeUnit.SECONDS);
    }

    boolean answered() {
        return text.isDone();
    }
}
