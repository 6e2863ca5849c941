/*
 * Polls the Robolectric main looper until conditions on the screen hold, and reads the showing
 * dialog, station views, visible buttons and song title into text or a PNG. await is the core:
 * awaitLoad and each test's waits go through it. dialog() returns only a dialog still showing, so
 * describe and save skip one already dismissed.
 */
package com.obvevia.android.partner123639;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Test helpers that read the main screen as a person sees it.
 */
public class Screen {

    /** Runs the main looper until the partner fetch's progress dialog has gone. */
    public static void awaitLoad() {
        // Holds once the latest dialog is not a showing ProgressDialog, so it also returns at once
        // when no progress dialog was ever shown.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Runs the main looper until the condition holds, as the app's threads work on. */
    public static void await(BooleanSupplier condition) {
        // A 30-second deadline. The do-while checks the condition at least once, even when the
        // deadline has already passed.
        long end = System.currentTimeMillis() + 30000;
        do {
            // Idling runs the tasks other threads have posted to the main looper; the condition is
            // checked only after each idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms pause gives background threads time to post more work between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one is returned, otherwise
        // null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder();
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("dialog: ").append(shadowOf(dialog).getTitle());
            if (dialog instanceof AlertDialog) {
                text.append(" / ").append(shadowOf((AlertDialog) dialog).getMessage());
            }
            text.append('\n');
        }
        Spinner spinner = activity.findViewById(R.id.station_spinner);
        // Either the single station's name or the spinner's items are listed, never both.
        if (visible(activity, R.id.single_station_name)) {
            text.append("station: ").append(((TextView) activity.findViewById(R.id.single_station_name)).getText()).append('\n');
        } else if (spinner.getVisibility() == View.VISIBLE) {
            text.append(spinner.getCount() == 0 ? "stations: none" : "stations:");
            for (int i = 0; i < spinner.getCount(); i++) {
                // The selected item is bracketed; for example, selection 1 of three gives " Jazz
                // Lounge [Rock Arena] Classic Hall".
                text.append(i == spinner.getSelectedItemPosition() ? " [" : " ").append(spinner.getItemAtPosition(i))
                        .append(i == spinner.getSelectedItemPosition() ? "]" : "");
            }
            text.append('\n');
        }
        text.append("buttons:");
        // names and ids pair by index.
        String[] names = {"play", "pause", "progress", "stop", "refresh", "web", "facebook", "twitter", "song titles"};
        int[] ids = {R.id.play, R.id.pause, R.id.progress_bar, R.id.stop, R.id.refresh, R.id.web, R.id.facebook, R.id.twitter, R.id.tags_layout};
        for (int i = 0; i < ids.length; i++) {
            if (visible(activity, ids[i])) {
                text.append(' ').append(names[i]);
            }
        }
        text.append("\nsong title: ").append(((TextView) activity.findViewById(R.id.song_title)).getText());
        return text.toString();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Draws the window, and the dialog over it, into a PNG. */
    public static void save(Activity activity, File file) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; Bitmap.createBitmap throws if the window has not
        // been laid out to a non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        window.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            // Centres the dialog over the window. For example, a 1080-wide window and a 900-wide
            // dialog shift the canvas (1080 - 900) / 2 = 90 px right.
            canvas.translate((window.getWidth() - view.getWidth()) / 2f, (window.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        // Creates the parent directory, such as target/, if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
