/*
 * Gives both check callbacks the same text form. The future holds the first answer for get and
 * answered, and the list records every answer, so a test can see that a callback was answered only
 * once.
 */
package com.bytedance.gameprotect;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** A game's callback for the emulator and screen-capture checks, read as text. */
final class Answer implements IEmulatorCallback, IFrameCaptureCallBack {
    /**
     * Completed only once; any later answer leaves it as it is and only lands in the list.
     */
    private final CompletableFuture<String> text = new CompletableFuture<>();
    private final List<String> all = new CopyOnWriteArrayList<>();

    /**
     * One onSuccess serves both interfaces, because their methods have the same signatures.
     */
    @Override
    public void onSuccess(boolean yes, String message) {
        answer("onSuccess(" + yes + ", " + message + ")");
    }

    @Override
    public void onFailure(String message) {
        answer("onFailure(" + message + ")");
    }

    private void answer(String answer) {
        // Added to the list before the future completes, so a thread that sees the future done
        // also finds the entry.
        all.add(answer);
        text.complete(answer);
    }

    String get() throws Exception {
        // Throws TimeoutException if no answer arrives within 5 seconds.
        return text.get(5, TimeUnit.SECONDS);
    }

    boolean answered() {
        // Does not block, unlike get.
        return text.isDone();
    }

    /** Every answer given, in order. */
    List<String> all() {
        return all;
    }
}
