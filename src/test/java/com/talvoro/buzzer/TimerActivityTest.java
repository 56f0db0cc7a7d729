/*
 * Drives the reaction-timer screen by hand on the paused main looper. The opening dialog starts a
 * round, an early press restarts it, a press one second after the prompt is saved, and a press
 * during the restart delay changes nothing. Finally it checks that stopping the screen removes the
 * queued MSG_POLL and that starting again queues it anew.
 */
package com.talvoro.buzzer;

import android.app.AlertDialog;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @Before
    public void registerMedia() {
        // Robolectric's media player shadow refuses data sources it has no info for, so a blank
        // MediaInfo is supplied for every source the screen plays.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void earlyPressSavesNothingTimelyPressSavesItsTimeAndLeavingStopsTheRound() throws Exception {
        final ActivityController<TimerActivity> controller = Screens.launch(TimerActivity.class, R.string.label_timer);
        final TimerActivity activity = controller.get();
        final ShadowLooper looper = shadowOf(getMainLooper());
        final Button button = activity.findViewById(R.id.measure_reaction);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        looper.idle();
        assertEquals(activity.getString(R.string.time_started_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.wait), button.getText().toString());

        // A press while the button still says wait is early: the round restarts and nothing is
        // saved, so the stats file does not exist yet.
        button.performClick();
        looper.idle();
        assertEquals(activity.getString(R.string.too_early_reaction), button.getText().toString());
        assertEquals(activity.getString(R.string.restarting_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getFileStreamPath(activity.getString(R.string.filename)).exists());

        looper.idleFor(Duration.ofMillis(2500));
        assertEquals(activity.getString(R.string.wait), button.getText().toString());
        // The ready moment is random, so the clock moves in 10 ms steps until the prompt appears.
        while (!button.getText().toString().equals(activity.getString(R.string.press_now))) {
            looper.idleFor(Duration.ofMillis(10));
        }
        looper.idleFor(Duration.ofMillis(1000));
        button.performClick();
        looper.idle();

        final List<Integer> times = Screens.readStats(activity).getReactionTimes();
        assertEquals(1, times.size());
        final int time = times.get(0);
        // A press 1000 ms after the prompt reads at least 1000 ms; the upper bound leaves room for
        // the prompt trailing readiness by part of a 10 ms step.
        assertTrue(time >= 1000 && time < 1010);
        // For example, 1004 ms shows as the label followed by 1.004s.
        final String result = activity.getString(R.string.reaction_time) + time / 1000f + "s";
        assertEquals(result, button.getText().toString());

        // A press during the restart delay keeps the result and queues no second round.
        button.performClick();
        looper.idle();
        assertEquals(result, button.getText().toString());
        assertEquals(1, Screens.readStats(activity).getReactionTimes().size());

        looper.idleFor(Duration.ofMillis(2500));
        assertEquals(activity.getString(R.string.wait), button.getText().toString());
        // Stopping must drop the queued poll so that nothing keeps polling while the screen is
        // hidden.
        controller.pause().stop();
        assertFalse(activity.handler.hasMessages(activity.MSG_POLL));
        controller.restart().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        looper.idle();
        assertTrue(activity.handler.hasMessages(activity.MSG_POLL));
    }
}
