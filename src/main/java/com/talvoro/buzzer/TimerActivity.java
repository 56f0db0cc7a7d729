/*
 * Measures one reaction time per round and saves each valid result to the stats file the other
 * screens read. onStart loads the stats and shows a dialog whose OK posts MSG_START. The handler
 * then shows a waiting state, starts a ReactionTimer and polls it every POLL_DELAY_MS, turning the
 * button green once it reports ready. A button press sends MSG_STOP, which ends polling, reads the
 * timer, shows the result and schedules the next MSG_START 2.5 seconds later. All of this runs as
 * messages on the main thread, and onStop drops every queued one.
 */
package com.talvoro.buzzer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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

public class TimerActivity extends AppCompatActivity {

    /**
     * Placeholder from onCreate until onStart loads the file; showResult appends to it and saves
     * after each valid time.
     */
    private StatsStore stats;
    private ReactionTimer timer;
    private Button measureButton;

    /**
     * Message codes for the handler; MSG_POLL is re-sent every POLL_DELAY_MS milliseconds while a
     * round runs.
     */
    final int MSG_START = 0;
    final int MSG_STOP = 1;
    final int MSG_POLL = 2;
    final int POLL_DELAY_MS = 10;
    private AdView adView;
    private FrameLayout adContainer;

    AudioManager audioManager;
    MediaPlayer beepPlayer;
    Vibrator vibrator;

    /**
     * Created as a field on the main thread with the no-argument constructor, so it runs on the
     * main looper and may touch the views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_START:
                    measureButton.setText(getString(R.string.wait));
                    measureButton.setBackgroundColor(0xFF505050);
                    // The timer starts before the first poll is queued, so every poll sees a
                    // running timer.
                    timer.start();
                    handler.sendEmptyMessage(MSG_POLL);
                    break;
                case MSG_STOP:
                    // A press while the next round waits to start is ignored, so starts never stack.
                    if (handler.hasMessages(MSG_START)) {
                        break;
                    }
                    // Polling stops before the result is shown, so a later poll cannot overwrite
                    // the result text with the press-now prompt.
                    handler.removeMessages(MSG_POLL);
                    final int reactionTime = timer.stop();
                    showResult(reactionTime);
                    break;

                case MSG_POLL:
                    if (timer.isReady()) {
                        measureButton.setText(getString(R.string.press_now));
                        measureButton.setBackgroundColor(0xFF51B46D);
                    }

                    // Re-posts unconditionally, so polling continues until MSG_STOP or onStop
                    // removes it.
                    handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
                    break;
            }

        }

    };

    /**
     * A negative time means the press came early: it is shown in red and never stored. Otherwise
     * it is added and saved, and shown in seconds, so 345 becomes "0.345s". In both cases the next
     * round starts after 2500 ms, and the MSG_STOP check ignores presses during that wait.
     */
    private void showResult(final Integer reactionTime) {
        if (reactionTime >= 0) {
            stats.addReactionTime(reactionTime);
            saveStats();
            measureButton.setText(getString(R.string.reaction_time)+reactionTime.floatValue()/1000+"s");
        } else {
            measureButton.setText(getString(R.string.too_early_reaction));
            measureButton.setBackgroundColor(0xFFC25975);
        }
        Toast toast = Toast.makeText(TimerActivity.this,
                getString(R.string.restarting_toast),
                Toast.LENGTH_SHORT);
        toast.show();
        startAfterDelay(2500);
    }

    /**
     * OK starts the first round at once; the dialog is cancelable, and dismissing it without OK
     * posts nothing.
     */
    public void showStartDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.timer_reaction_dialog));
        builder.setPositiveButton(getString(R.string.time_reaction_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(TimerActivity.this, getString(R.string.time_started_toast), Toast.LENGTH_SHORT).show();
                startAfterDelay(0);
            }
        });
        builder.create().show();
    }

    /**
     * The delay is in milliseconds; MSG_START stays queued until then, which is what the MSG_STOP
     * guard checks.
     */
    public void startAfterDelay(final Integer delay) {
        handler.sendEmptyMessageDelayed(MSG_START, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
        // The media player is made once here and released in onDestroy; stats is replaced in
        // onStart.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        stats = new StatsStore();
        timer = new ReactionTimer();
        measureButton = findViewById(R.id.measure_reaction);
        beepPlayer = MediaPlayer.create(this, R.raw.buzzernew);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        measureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press gives a 400 ms vibration and the beep, then raises music volume to
                // its maximum with flags 0, so no volume UI appears. Only then does it queue
                // MSG_STOP, and the handler decides whether the press counts.
                vibrator.vibrate(400);
                beepPlayer.start();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                handler.sendEmptyMessage(MSG_STOP);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadStats();
        showStartDialog();
    }

    /**
     * Drops the pending round and polling; the start dialog of onStart begins a new round.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        beepPlayer.release();
    }

    /**
     * Reads the JSON stats file with Gson; a missing file gives an empty store, and other read
     * errors are rethrown unchecked.
     */
    private void loadStats() {
        final Gson gson = new Gson();
        final Type type = new TypeToken<StatsStore>() {
        }.getType();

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
     * Rewrites the whole file from stats; flushing the writer before closing the stream keeps its
     * buffered output.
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
     * Gives the width in dp: pixels divided by density. It falls back to the screen width while
     * the container is unmeasured.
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
     * Replaces any earlier banner with a new one sized by getAdSize; the size must be set before
     * loadAd.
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

        // We suggest you set the adaptive ad's width that is no greater than the device's screen width.
        adView.setAdSize(adSize);

        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
