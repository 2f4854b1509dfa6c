/*
 * Every caller shares one daemon thread named jaldalix-plugin-worker, so a long task holds up
 * every task queued after it. EmulatorDetector's timeout depends on this. Because the thread is a
 * daemon, it does not keep the process alive.
 */
package jaldalix.common.plugin;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The plug-in's one background worker: tasks run in order, delayed ones when they fall due.
 */
public final class PluginExecutor {
    /**
     * The factory is used for the executor's single thread.
     */
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "jaldalix-plugin-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        // Tasks run one at a time in the order they were queued.
        WORKER.execute(task);
    }

    public static void executeDelayed(Runnable task, long delayMs) {
        // The delay counts from this call; a task that is due still waits for the task running
        // ahead of it.
        WORKER.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
