/*
 * Shows saved reaction-time and buzzer-press statistics in two tables, lets the user clear or
 * email them, and shows a banner ad. Each onStart and onResume calls refreshTables. It reloads the
 * StatsStore from the JSON file in private storage, asks a StatsCalculator for figures, writes
 * them as comma-separated lines and splits those lines back into table cells. sendStatsEmail
 * reuses the same text as the message body. Clearing empties the loaded store, writes it over the
 * file, then refreshes, so the tables show what was saved.
 */
package com.talvoro.buzzer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public class StatsWaliActivity extends AppCompatActivity {

    /**
     * Replaced on every refresh by loadStats; the clear dialog and the email text both use
     * whatever was loaded last.
     */
    private StatsStore stats;
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Returns a header line, then min, max, average and median lines, each a label followed by one
     * comma-separated value per entry of timeRanges. refreshTables splits on commas and newlines,
     * so a comma inside any string resource used here would move later values one cell to the
     * right.
     */
    private String buildStatsText() {
        final StringBuilder statsBuff = new StringBuilder();
        final StatsCalculator sc = new StatsCalculator(stats);
        // Each entry is passed unchanged to every StatsCalculator getter, giving three value
        // columns per line.
        final int[] timeRanges = {0, 10, 100};

        statsBuff.append(getString(R.string.time_ranges));
        statsBuff.append("\n");
        statsBuff.append(getString(R.string.min_time));
        for (final int i : timeRanges) {
            statsBuff.append(",");
            // Dividing as double keeps fractions: 1250 ms becomes "1.25 s".
            statsBuff.append(String.valueOf(sc.getMinTime(i).doubleValue()/1000.0)).append(" s");
        }
        statsBuff.append("\n");
        statsBuff.append(getString(R.string.max_time));
        for (final int i : timeRanges) {
            statsBuff.append(",");
            statsBuff.append(String.valueOf(sc.getMaxTime(i).doubleValue()/1000.0)).append(" s");
        }
        statsBuff.append("\n");
        statsBuff.append(getString(R.string.average_time));
        for (final int i : timeRanges) {
            statsBuff.append(",");
            statsBuff.append(String.valueOf(sc.getAverageTime(i).doubleValue()/1000.0)).append(" s");
        }
        statsBuff.append("\n");
        statsBuff.append(getString(R.string.median_time));
        for (final int i : timeRanges) {
            statsBuff.append(",");
            statsBuff.append(String.valueOf(sc.getMedianTime(i).doubleValue()/1000.0)).append(" s");
        }

        return statsBuff.toString();

    }

    /**
     * Builds a header line and one line for each player number 1 to 4. Each line is the player
     * label joined to the number, then the press count for each entry of timeRanges, in the same
     * comma format refreshTables parses.
     */
    private String buildPlayerStatsText() {
        final StringBuilder statsBuff = new StringBuilder();
        final StatsCalculator sc = new StatsCalculator(stats);
        final int[] timeRanges = {2, 3, 4};

        statsBuff.append(getString(R.string.players_apend));
        for (int i=1; i<=4; i++) {
            statsBuff.append("\n");
            statsBuff.append(getString(R.string.player_name));
            statsBuff.append(i);
            for (final int j : timeRanges) {
                statsBuff.append(",");
                statsBuff.append(String.valueOf(sc.getPressCount(new Player(i), j)));
            }

        }

        return statsBuff.toString();

    }

    /**
     * Parses the whole JSON file into a StatsStore with Gson. A missing file, as on first use,
     * gives an empty store; any other read error is rethrown as an unchecked RuntimeException and
     * ends the app.
     */
    private void loadStats() {
        final Gson gson = new Gson();
        final Type type = new TypeToken<StatsStore>() {}.getType();

        try {
            final FileInputStream fis = openFileInput(getString(R.string.filename));
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));

            stats = gson.fromJson(bufferedReader, type);
            bufferedReader.close();
        } catch (FileNotFoundException e) {
            stats = new StatsStore();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * onStart and onResume both refresh, so the tables show results saved to the same file by the
     * other screens before this one was shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshTables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTables();
    }

    /**
     * Line i of each text goes into child i of its table, and cell j goes into child j of that
     * row. A child that is not a TableRow is skipped, but its line is still used up. Each TableRow
     * must hold a TextView for every cell of its line, or the cast or setText fails.
     */
    private void refreshTables() {
        stats = new StatsStore();
        loadStats();
        String[] lines;
        String[] cols;
        final TableLayout rsTable = findViewById(R.id.rs_table);
        final TableLayout bsTable = findViewById(R.id.bs_table);

        //load reaction time stats
        lines = buildStatsText().split("\\n");
        for (int i=0; i < lines.length; i++) {
            // A line "Min,0.1 s,0.2 s,0.3 s" gives four cells: the label and three values.
            cols = lines[i].split(",");
            View view = rsTable.getChildAt(i);
            if (view instanceof TableRow) {
                TableRow row = (TableRow) view;
                for (int j=0; j < cols.length; j++) {
                    ((TextView) row.getChildAt(j)).setText(cols[j]);
                }
            }
        }

        //load buzzer stats
        lines = buildPlayerStatsText().split("\\n");
        for (int i=0; i < lines.length; i++) {
            cols = lines[i].split(",");
            View view = bsTable.getChildAt(i);
            if (view instanceof TableRow) {
                TableRow row = (TableRow) view;
                for (int j=0; j < cols.length; j++) {
                    ((TextView) row.getChildAt(j)).setText(cols[j]);
                }
            }
        }
    }

    /**
     * Writes the whole store as JSON, replacing the file. The writer is flushed before the stream
     * is closed because closing only the stream would leave characters still buffered in the
     * writer unwritten.
     */
    private void saveStats() {
        final Gson gson = new Gson();

        try {
            final FileOutputStream fos = openFileOutput(getString(R.string.filename), Context.MODE_PRIVATE);
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            gson.toJson(stats, outputStreamWriter);
            outputStreamWriter.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * On yes, the store is emptied and saved before refreshTables runs. refreshTables reloads from
     * the file, so saving after it would show the old figures again. No does nothing.
     */
    public void showClearDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.clear_stat));
        builder.setPositiveButton(getString(R.string.yes_dialog_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                stats.clear();
                saveStats();
                Toast.makeText(StatsWaliActivity.this, getString(R.string.stat_deleted_toast), Toast.LENGTH_SHORT).show();
                StatsWaliActivity.this.refreshTables();
            }
        });
        builder.setNegativeButton(getString(R.string.no_dialog_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });
        builder.create().show();
    }

    /**
     * Sends the same comma-separated text the tables are built from, each block after its own
     * heading string, and lets the user pick the sending app through a chooser. The figures come
     * from the store loaded at the last refresh.
     */
    public void sendStatsEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType(getString(R.string.email_type));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, Uri.parse(getString(R.string.mail_to)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stats_mail));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.reaction_time_statistics)+
                buildStatsText()+getString(R.string.mail_stat_buzzer)+buildPlayerStatsText());
        startActivity(Intent.createChooser(emailIntent, getString(R.string.mail_title)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        // Loading the banner is posted to the container so it runs after layout, when getAdSize
        // can read a measured width.
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stats, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the item as handled; other ids go to the superclass.
        if (id == R.id.action_clear) {
            showClearDialog();
            return true;
        } else if (id == R.id.action_email) {
            sendStatsEmail();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * The result is in dp: pixel width divided by density. For example, 1080 px at density 2.75
     * gives 392. If the container is not laid out yet, the full screen width is used.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Each call builds a new AdView and empties the container first, so only one banner is
     * attached at a time. The size is set before loadAd because an AdView needs its size before it
     * can load.
     */
    private void loadBannerAd() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner));

        // Replace ad container with new ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Calculate the adaptive ad size.
        AdSize adSize = getAdSize();

        // We suggest you set the adaptive ad's width that is no greater than the device’s screen width.
        adView.setAdSize(adSize);

        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
