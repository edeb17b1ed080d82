// Stand-in for the host program (teach-pendant host): sleeping and polling helpers.
package com.ur.util;

import java.util.concurrent.TimeUnit;

public class Waiting {

    private static final long POLL_MILLIS = 50;

    public interface ItHappens {
        boolean itHappened();
    }

    public static void pause(long duration, TimeUnit unit) {
        try {
            unit.sleep(duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Polls until it happened (true) or the time ran out or the thread was interrupted (false). */
    public static boolean until(ItHappens condition, long timeout, TimeUnit unit) {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (true) {
            if (condition.itHappened()) {
                return true;
            }
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            try {
                Thread.sleep(Math.min(POLL_MILLIS, Math.max(1, TimeUnit.NANOSECONDS.toMillis(left))));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.itHappened();
            }
        }
    }
}
