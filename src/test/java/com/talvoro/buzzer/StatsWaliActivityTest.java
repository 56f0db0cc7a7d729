/*
 * Opens the stats screen through its launcher entry over a seeded stats file. It checks the
 * reaction-time and press tables and the mail the screen sends. It also checks that the clear
 * dialog erases the file and tables only on the positive answer.
 */
package com.talvoro.buzzer;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsWaliActivityTest {

    /**
     * Gives the texts of one table row cell by cell; row 0 is the header, so data rows start at 1.
     */
    private static List<String> row(StatsWaliActivity activity, int tableId, int index) {
        final TableRow row = (TableRow) ((TableLayout) activity.findViewById(tableId)).getChildAt(index);
        final List<String> cells = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            cells.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    /**
     * Picks the clear menu item and presses one button of the confirmation dialog it opens. It
     * then runs queued main-thread work so that any saving and redrawing finishes before the
     * asserts.
     */
    private static void answerClear(StatsWaliActivity activity, int button) {
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tablesShowSavedStatsAndAreClearedAndMailed() throws Exception {
        final StatsStore saved = new StatsStore();
        // Four times give minimum 1000, average 12000 / 4 = 3000 and median (2000 + 3000) / 2 =
        // 2500; with fewer than ten times, All, Last 10 and Last 100 agree.
        for (final int time : new int[]{1000, 2000, 3000, 6000}) {
            saved.addReactionTime(time);
        }
        saved.addRecord(new ReactionRecord(new Player(1), 2));
        saved.addRecord(new ReactionRecord(new Player(1), 2));
        saved.addRecord(new ReactionRecord(new Player(3), 3));
        // Saved before launch because the tables are filled from the file when the screen starts.
        Screens.writeStats(RuntimeEnvironment.getApplication(), saved);

        final StatsWaliActivity activity = Screens.launch(StatsWaliActivity.class, R.string.label_stats).get();
        assertEquals(Arrays.asList("Reaction time", "All", "Last 10", "Last 100"), row(activity, R.id.rs_table, 0));
        assertEquals(Arrays.asList("Minimum", "1.0 s", "1.0 s", "1.0 s"), row(activity, R.id.rs_table, 1));
        assertEquals(Arrays.asList("Average", "3.0 s", "3.0 s", "3.0 s"), row(activity, R.id.rs_table, 3));
        assertEquals(Arrays.asList("Median", "2.5 s", "2.5 s", "2.5 s"), row(activity, R.id.rs_table, 4));
        // Player 1's two presses in two-player games show in the first count column, and player
        // 3's three-player press shows in the second.
        assertEquals(Arrays.asList("Player 1", "2", "0", "0"), row(activity, R.id.bs_table, 1));
        assertEquals(Arrays.asList("Player 3", "0", "1", "0"), row(activity, R.id.bs_table, 3));

        shadowOf(activity).clickMenuItem(R.id.action_email);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail goes through a chooser, so the SEND intent with the subject and text is read
        // from the chooser's EXTRA_INTENT.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.stats_mail), send.getStringExtra(Intent.EXTRA_SUBJECT));
        final String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Median,2.5 s,2.5 s,2.5 s") && text.contains("Player 3,0,1,0"));

        answerClear(activity, AlertDialog.BUTTON_NEGATIVE);
        // The negative answer must leave both the saved file and the shown table as they were.
        assertEquals(4, Screens.readStats(activity).getReactionTimes().size());
        assertEquals("1.0 s", row(activity, R.id.rs_table, 1).get(1));

        answerClear(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.stat_deleted_toast), ShadowToast.getTextOfLatestToast());
        // After the positive answer the file holds empty lists, and every cell shows the zeros an
        // empty store yields.
        final StatsStore cleared = Screens.readStats(activity);
        assertTrue(cleared.getReactionTimes().isEmpty() && cleared.getRecords().isEmpty());
        assertEquals(Arrays.asList("Minimum", "0.0 s", "0.0 s", "0.0 s"), row(activity, R.id.rs_table, 1));
        assertEquals(Arrays.asList("Player 1", "0", "0", "0"), row(activity, R.id.bs_table, 1));
    }
}
