/*
 * Runs a first-to-press buzzer game for two or three players. onStart reloads the stats file and
 * asks for the player count, which shows or hides the buzzers and sets their layout. A buzzer
 * press marks the button, vibrates and beeps, and appends a ReactionRecord of the player and
 * current count to the stats file. It then shows a non-cancelable dialog naming the player, whose
 * button resets every buzzer. An interstitial ad loaded in onCreate takes over the back press;
 * after it closes, its callback clears it and calls onBackPressed again so the activity leaves,
 * then loads the next one.
 */
package com.talvoro.buzzer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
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

public class YehBuzzerActivity extends AppCompatActivity {

    /**
     * Shared, unchanging Player objects; each press passes one of them to recordPress and to the
     * dialog.
     */
    private static final Player PLAYER_ONE = new Player(1);
    private static final Player PLAYER_TWO = new Player(2);
    private static final Player PLAYER_THREE = new Player(3);
    private static final Player PLAYER_FOUR = new Player(4);

    private StatsStore stats;
    /**
     * Set to 2 in onCreate until the count dialog sets 2 or 3; stored in every record made by
     * recordPress.
     */
    private Integer playerCount;
    /**
     * Non-null only from a successful load until the ad is dismissed or fails to show;
     * onBackPressed shows it while it is set.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Built in onCreate and applied by showPlayerCountDialog. The two-player set fills the parent
     * and the three-player set wraps its content; both have weight 5.5 and are centered.
     */
    LinearLayout.LayoutParams twoPlayerParams;
    LinearLayout.LayoutParams threePlayerParams;
    private Button buzzer1;
    private Button buzzer2;
    private Button buzzer3;
    AudioManager audioManager;
    /**
     * Reassigned on every onCreate, after the previous one is released.
     */
    public static MediaPlayer beepPlayer;
    Vibrator vibrator;

    /**
     * Maps the clicked view's id to a player and gives that buzzer the pressed background, a 400
     * ms vibration, the beep and maximum music volume. An id other than the three buzzers leaves
     * player null, so nothing is recorded or shown. The press is saved before the dialog appears.
     */
    final View.OnClickListener buzzerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Player player = null;
            switch (v.getId()) {
                case R.id.buzzer_1:
                    player = PLAYER_ONE;
                    YehBuzzerActivity.this.buzzer1.setBackgroundResource(R.drawable.pressed);
                    vibrator.vibrate(400);
                    beepPlayer.start();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    break;
                case R.id.buzzer_2:
                    YehBuzzerActivity.this.buzzer2.setBackgroundResource(R.drawable.pressed);
                    player = PLAYER_TWO;
                    vibrator.vibrate(400);
                    beepPlayer.start();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    break;
                case R.id.buzzer_3:
                    YehBuzzerActivity.this.buzzer3.setBackgroundResource(R.drawable.pressed);
                    player = PLAYER_THREE;
                    vibrator.vibrate(400);
                    beepPlayer.start();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    break;
            }
            if (player != null) {
                recordPress(player);
                showPressedDialog(player);
            }
        }
    };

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
     * Each call puts a fresh AdView in the emptied container, so at most one banner is attached;
     * its adaptive size is set before loadAd.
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

    /**
     * Gson reads the whole JSON file into a StatsStore; a missing file yields an empty store, and
     * other read errors are rethrown as RuntimeException.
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
     * Writes the full store over the file; the writer is flushed first because only the underlying
     * stream is closed.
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
     * Adds one record per press and rewrites the whole store on each call. Because stats holds
     * what onStart loaded, records saved earlier stay in the file.
     */
    private void recordPress(final Player player) {
        final ReactionRecord reactionRecord = new ReactionRecord(player, playerCount);

        stats.addRecord(reactionRecord);
        saveStats();
    }

    /**
     * Only 2 and 3 change visibility; any other value is still stored but leaves the buttons as
     * they are. GONE takes the third buzzer out of the layout, so the other two can use its space.
     */
    private void setPlayerCount(final Integer playerCount) {
        this.playerCount = playerCount;

        switch (playerCount) {
            case 2:
                findViewById(R.id.buzzer_1).setVisibility(View.VISIBLE);
                findViewById(R.id.buzzer_2).setVisibility(View.VISIBLE);
                findViewById(R.id.buzzer_3).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.buzzer_1).setVisibility(View.VISIBLE);
                findViewById(R.id.buzzer_2).setVisibility(View.VISIBLE);
                findViewById(R.id.buzzer_3).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so play again is the only way out. It resets all three
     * buttons, including a hidden third one, to the unpressed background.
     */
    public void showPressedDialog(final Player player) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.player_name)+player.getPlayerNumber().toString()+getString(R.string.pressed_it_first));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.play_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                YehBuzzerActivity.this.buzzer1.setBackgroundResource(R.drawable.nonpressed);
                YehBuzzerActivity.this.buzzer2.setBackgroundResource(R.drawable.nonpressed);
                YehBuzzerActivity.this.buzzer3.setBackgroundResource(R.drawable.nonpressed);
            }
        });
        builder.create().show();
    }

    /**
     * If loading fails, the ad stays cleared, so a back press takes the default back path. A loaded
     * ad is kept so the next back press shows it instead of leaving.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                this,
                getString(R.string.splashinter),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                        YehBuzzerActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        YehBuzzerActivity.this.interstitialAd = ad;
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // The ad is cleared before onBackPressed, so that call
                                        // reaches the superclass and leaves instead of showing the
                                        // ad again; a new ad is then requested.
                                        YehBuzzerActivity.this.interstitialAd = null;
                                        YehBuzzerActivity.this.onBackPressed();
                                        YehBuzzerActivity.this.loadInterstitialAd();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Clears the ad as on dismissal, so the back press that
                                        // failed to show the ad still leaves; no new ad is
                                        // requested here.
                                        YehBuzzerActivity.this.interstitialAd = null;
                                        YehBuzzerActivity.this.onBackPressed();
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                    }
                });
    }

    /**
     * Item 0 selects two players and item 1 selects three; the dialog cannot be cancelled, so a
     * count must be chosen. Visibility is set before the layout params, and with two players the
     * third button keeps its old params.
     */
    public void showPlayerCountDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_player_dialog));
        builder.setCancelable(false);
        builder.setItems(new String[]{getString(R.string.select_type), getString(R.string.select_type_threee)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0:
                            YehBuzzerActivity.this.setPlayerCount(2);
                            YehBuzzerActivity.this.buzzer1.setLayoutParams(twoPlayerParams);
                            YehBuzzerActivity.this.buzzer2.setLayoutParams(twoPlayerParams);
                            break;
                        case 1:
                            YehBuzzerActivity.this.setPlayerCount(3);
                            YehBuzzerActivity.this.buzzer1.setLayoutParams(threePlayerParams);
                            YehBuzzerActivity.this.buzzer2.setLayoutParams(threePlayerParams);
                            YehBuzzerActivity.this.buzzer3.setLayoutParams(threePlayerParams);
                            break;
                    }
                }
        });
        builder.show();
    }

    /**
     * While an ad is loaded, the back press shows it and the activity stays; leaving happens
     * through the ad's callbacks.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzzer);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // beepPlayer is static, so a player left from an earlier creation of the activity is
        // released before it is replaced.
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        beepPlayer = MediaPlayer.create(this, R.raw.buzzernew);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Placeholder until onStart loads the file.
        stats = new StatsStore();
        buzzer1 = findViewById(R.id.buzzer_1);
        buzzer2 = findViewById(R.id.buzzer_2);
        buzzer3 = findViewById(R.id.buzzer_3);
        buzzer1.setOnClickListener(buzzerClickListener);
        buzzer2.setOnClickListener(buzzerClickListener);
        buzzer3.setOnClickListener(buzzerClickListener);
        // Started at creation so an ad may be ready by the first back press.
        loadInterstitialAd();

        adContainer = findViewById(R.id.ad_view_container);
        // Posted so the banner is sized after the container has been measured.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });

        playerCount = 2;
        // FILL_PARENT is the older name of MATCH_PARENT; weight 5.5 shares the remaining space
        // among the buzzers.
        twoPlayerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 5.5f);
        twoPlayerParams.gravity= Gravity.CENTER;
        threePlayerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.5f);
        threePlayerParams.gravity= Gravity.CENTER;
    }

    /**
     * Runs on every return to the screen, so the stats are reloaded and the player count is asked
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadStats();
        showPlayerCountDialog();
    }
}
