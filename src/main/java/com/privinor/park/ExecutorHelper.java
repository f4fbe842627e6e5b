/*
 * Lazily creates one shared fixed thread pool and runs submitted tasks on it.
 */
package com.privinor.park;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {

    /**
     * volatile plus the second null check inside the lock mean only one pool is created when
     * threads race on first use.
     */
    private static volatile ExecutorService executor;

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (ExecutorHelper.class) {
                if (executor == null) {
                    // Pool size equals the processor count, for example 8 threads on an 8-core
                    // device, or 2 if the count is zero or less.
                    executor = Executors.newFixedThreadPool(
                            Runtime.getRuntime().availableProcessors() > 0 ?
                                    Runtime.getRuntime().availableProcessors() : 2);
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
