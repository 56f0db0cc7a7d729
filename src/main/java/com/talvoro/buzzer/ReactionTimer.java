/*
 * Times one reaction round on the uptime clock. start picks a random ready moment, isReady polls
 * it, and stop ends the round and measures from that moment. A second stop without a new start
 * gives -1.
 */
package com.talvoro.buzzer;

import android.os.SystemClock;

import java.util.Random;

/**
 * One round of the reaction test. Times come from SystemClock.uptimeMillis, the clock of the main
 * thread's messages.
 */
public class ReactionTimer {
    private static final int MIN_WAIT_MS = 2000;
    private static final int MAX_EXTRA_WAIT_MS = 3000;

    private final Random random = new Random();
    private boolean running;
    private long readyAt;

    /**
     * Begins a round that becomes ready after a random wait of two to five seconds.
     */
    public void start() {
        // nextInt(3000) gives 0 to 2999, so readyAt falls 2000 to 4999 ms after now.
        readyAt = SystemClock.uptimeMillis() + MIN_WAIT_MS + random.nextInt(MAX_EXTRA_WAIT_MS);
        running = true;
    }

    public boolean isReady() {
        return running && SystemClock.uptimeMillis() >= readyAt;
    }

    /**
     * Ends the round. Returns the milliseconds from the moment it became ready to now, or a
     * negative number when that moment had not come yet or no round was running.
     */
    public int stop() {
        if (!running) {
            return -1;
        }
        running = false;
        // An early press gives a negative result; for example, stopping 300 ms before readyAt
        // returns -300.
        return (int) (SystemClock.uptimeMillis() - readyAt);
    }
}
