/*
 * Runs one ReactionTimer round on Robolectric's controlled clock and checks that, before start and
 * after stop, the timer is never ready and stop gives a negative value.
 */
package com.talvoro.buzzer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReactionTimerTest {

    @Test
    public void roundIsReadyAfterItsWaitAndEndsAtStop() {
        final ReactionTimer timer = new ReactionTimer();
        assertFalse(timer.isReady());
        assertTrue(timer.stop() < 0);

        timer.start();
        assertFalse(timer.isReady());
        // Five seconds exceed the longest wait of 4999 ms, so the round is ready whatever wait was
        // drawn.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertTrue(timer.isReady());
        assertTrue(timer.stop() >= 0);

        assertFalse(timer.isReady());
        assertTrue(timer.stop() < 0);
    }
}
