/*
 * Opens the buzzer screen from its launcher entry. It checks that the player-count choice sets
 * which buzzers show, and that a press is announced, marks its buzzer and is saved at once.
 * Earlier presses must be kept across a stop and restart. The second test checks that the screen
 * stays open when the interstitial fails to load.
 */
package com.talvoro.buzzer;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YehBuzzerActivityTest {

    @Before
    public void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Clicks one item of the player-count dialog, which must already be showing, then runs queued
     * main-thread work.
     */
    private static AlertDialog choosePlayers(int item) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
        return dialog;
    }

    /**
     * Gives the drawable resource the background was made from, so the pressed and nonpressed
     * looks can be told apart.
     */
    private static int backgroundOf(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pressIsAnnouncedSavedAndKeptOverARestart() throws Exception {
        final ActivityController<YehBuzzerActivity> controller =
                Screens.launch(YehBuzzerActivity.class, R.string.label_buzzer);
        final YehBuzzerActivity activity = controller.get();
        final Button buzzer1 = activity.findViewById(R.id.buzzer_1);
        final Button buzzer3 = activity.findViewById(R.id.buzzer_3);

        // Item 1 gives three players, as the saved player count of 3 shows; item 0 later gives two
        // players and hides buzzer 3.
        choosePlayers(1);
        assertEquals(View.VISIBLE, buzzer3.getVisibility());
        buzzer3.performClick();
        final AlertDialog pressed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Player 3 pressed it first!", shadowOf(pressed).getMessage().toString());
        assertEquals(R.drawable.pressed, backgroundOf(buzzer3));
        // Read right after the click with no looper run, so the press must be saved during the
        // click itself.
        List<ReactionRecord> records = Screens.readStats(activity).getRecords();
        assertEquals(1, records.size());
        assertEquals(Integer.valueOf(3), records.get(0).getPlayer().getPlayerNumber());
        assertEquals(Integer.valueOf(3), records.get(0).getPlayerCount());

        pressed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.nonpressed, backgroundOf(buzzer3));

        // After stop and restart the player count is asked again, and the new press is appended
        // after the saved one.
        controller.pause().stop().restart().resume();
        choosePlayers(0);
        assertEquals(View.GONE, buzzer3.getVisibility());
        buzzer1.performClick();
        records = Screens.readStats(activity).getRecords();
        assertEquals(2, records.size());
        assertEquals(Integer.valueOf(1), records.get(1).getPlayer().getPlayerNumber());
        assertEquals(Integer.valueOf(2), records.get(1).getPlayerCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenStaysOpenWhenTheInterstitialFailsToLoad() {
        final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, InterstitialAd.load posts a failed load to the main looper;
        // idling delivers it before the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        final YehBuzzerActivity activity = Screens.launch(YehBuzzerActivity.class, R.string.label_buzzer).get();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        choosePlayers(0);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
