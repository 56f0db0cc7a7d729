/*
 * Gives the screen tests two kinds of help. launch opens an activity through its launcher entry,
 * found by its label. readStats and writeStats move a whole StatsStore as JSON through the private
 * file named by R.string.filename. Tests write before launching to seed a screen, and read
 * afterwards to see what it saved.
 */
package com.talvoro.buzzer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import static org.junit.Assert.assertEquals;

/**
 * Starts screens as a launcher does, and reads and writes the shared stats file as the app does.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Starts the launcher entry of the manifest whose label is labelId, and checks that it is type.
     */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, int labelId) {
        final Context context = RuntimeEnvironment.getApplication();
        final PackageManager pm = context.getPackageManager();
        // Limiting the query to this package keeps other installed apps' launcher entries out of
        // the label search.
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (final ResolveInfo info : pm.queryIntentActivities(main, 0)) {
            if (info.loadLabel(pm).toString().equals(context.getString(labelId))) {
                // Fails if the label belongs to another activity class, instead of building the
                // wrong one.
                assertEquals(type.getName(), info.activityInfo.name);
                final Intent intent = new Intent(main).setClassName(context, info.activityInfo.name);
                // setup drives create, start, postCreate, resume and visible, so the screen is on
                // display when it is returned.
                return Robolectric.buildActivity(type, intent).setup();
            }
        }
        throw new AssertionError("no launcher entry labelled " + context.getString(labelId));
    }

    static StatsStore readStats(Context context) throws IOException {
        // openFileInput throws FileNotFoundException when nothing has been saved yet.
        try (Reader reader = new InputStreamReader(context.openFileInput(context.getString(R.string.filename)))) {
            return new Gson().fromJson(reader, StatsStore.class);
        }
    }

    static void writeStats(Context context, StatsStore stats) throws IOException {
        // MODE_PRIVATE replaces any existing file, so the written store overwrites all saved
        // stats.
        final FileOutputStream fos = context.openFileOutput(context.getString(R.string.filename), Context.MODE_PRIVATE);
        // Closing the writer also closes fos, so the file is complete when the method returns.
        try (Writer writer = new OutputStreamWriter(fos)) {
            new Gson().toJson(stats, writer);
        }
    }
}
