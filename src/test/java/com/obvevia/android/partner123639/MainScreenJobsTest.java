/*
 * Drives MainActivity against a local HTTP server that TestServers starts per test. Each test
 * builds the screen, triggers a job by clicking views or dialog buttons or by broadcasting
 * intents, then polls with Screen.await until the app's status, views or notifications reach the
 * expected state. All tests share the RBBaseApplication and its player, and stop() kills the
 * player before stopping the server. Tests that need the screen past the licence check start
 * through licensedScreen, which stores a licensed partner and a fresh verification time before the
 * activity starts; the others see the server's refusal.
 */
package com.obvevia.android.partner123639;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvevia.android.lib.application.Players;
import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.android.lib.util.PartnerLicenseUtil;
import com.obvevia.android.lib.util.RBAPIUtil;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PlayerStatus;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.LibRBAPIUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;
import standin.TestServers;

/**
 * The main screen's jobs, from the screen to their result, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class MainScreenJobsTest {

    /**
     * One hour in milliseconds, the duration every prepared media reports, so no stream ends
     * during a test.
     */
    private static final int HOUR = 3600000;
    private StandInServer server;
    /**
     * The Robolectric application, cast once per test. Its player, settings, partner and status
     * are what most assertions read.
     */
    private RBBaseApplication app;

    @Before
    public void start() throws Exception {
        server = TestServers.start();
        app = (RBBaseApplication) RuntimeEnvironment.getApplication();
        // Every source MediaPlayer opens reports HOUR as its duration and zero preparation delay,
        // so prepare completes. playPauseResumeAndStop replaces this provider with one that
        // blocks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(HOUR, 0));
    }

    @After
    public void stop() {
        // The player is killed before the server goes, so no playback carries into the next test.
        app.killPlayer();
        server.stop();
    }

    @Test
    public void eachErrorCodeShowsItsTextAndYesFetchesAgain() throws Exception {
        // The four codes pair by index with their expected texts. The handler answers the nth
        // request with codes[n], so each Yes must trigger exactly one new fetch.
        int[] codes = {1, 2, 4, 8};
        int[] texts = {R.string.bad_key, R.string.under_maintenance, R.string.old_api, R.string.missing_parameters};
        // A one-element array lets the handler lambda, which runs on the HttpServer's thread,
        // count requests. The count also indexes the next code to serve.
        int[] served = {0};
        // Port 0 lets the system pick a free port, read back below with getAddress().getPort().
        HttpServer api = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        api.createContext("/", exchange -> {
            byte[] body = ("<rb_response><response_code>" + codes[served[0]++] + "</response_code></rb_response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        // Setting LibRBAPIUtil's API URL property to this server sends the screen's partner fetch
        // here instead of to TestServers' server.
        System.setProperty(LibRBAPIUtil.API_URL_PROPERTY, "http://localhost:" + api.getAddress().getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For i = 0 the first fetch shows code 1 and bad_key; Yes fetches again and code 2 shows,
        // and so on. The last dialog is left open, so no fifth request is made, which the count of
        // 4 confirms.
        for (int i = 0; i < codes.length; i++) {
            Screen.awaitLoad();
            // Screen.dialog() returns only a showing dialog, so this read fails if no error dialog
            // appeared.
            assertEquals(activity.getString(R.string.technical_error), shadowOf(Screen.dialog()).getTitle());
            assertEquals(activity.getString(R.string.can_not_get_partner_data) + activity.getString(texts[i]), message());
            if (i < codes.length - 1) {
                click(DialogInterface.BUTTON_POSITIVE);
            }
        }
        assertEquals(4, served[0]);
        api.stop(0);
    }

    @Test
    public void refusedLicenceStoresThePartnerAndNoClosesTheScreen() {
        // The server's partner has no Android licence, so this fetch ends in the expired-licence
        // prompt.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() has already shown the loading progress dialog before any idling.
        assertEquals(controller.get().getString(R.string.loading_please_wait), progressMessages().get(0));
        Screen.awaitLoad();
        assertEquals(controller.get().getString(R.string.expired_license) + controller.get().getString(R.string.would_you_like_to_try_again), message());
        // Although the licence is refused, the fetched partner is kept on the application and in
        // the database with all three stations.
        assertEquals("Partner Radio 123639", app.getPartner().getName());
        assertEquals(3, app.dbAdapter.getPartner().getStations().size());

        // No finishes the activity and leaves the player stopped.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(controller.get().isFinishing());
        assertEquals(PlayerStatus.STOPPED, app.getPlayerStatus());
    }

    @Test
    public void unreachableServerShowsTheCommunicationError() throws Exception {
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // fetch's connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(LibRBAPIUtil.API_URL_PROPERTY, "http://localhost:" + closedPort);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.awaitLoad();
        assertEquals(activity.getString(R.string.communication_err_cant_load_data) + activity.getString(R.string.would_you_like_to_try_again), message());
    }

    @Test
    public void refreshFetchesAgainWithItsOwnMessage() throws Exception {
        // The fresh verification time means no progress dialog has been shown yet, so any progress
        // message afterwards comes from refresh.
        MainActivity activity = licensedScreen(0).get();
        assertTrue(progressMessages().isEmpty());
        activity.findViewById(R.id.refresh).performClick();
        // Refresh shows its own message. The refetched partner still has no licence, so the
        // refusal dialog follows.
        assertEquals(activity.getString(R.string.refreshing_radio_data), progressMessages().get(0));
        Screen.awaitLoad();
        assertEquals(activity.getString(R.string.expired_license) + activity.getString(R.string.would_you_like_to_try_again), message());
    }

    @Test
    public void oneStationShowsItsNameAndItsPickerPlaysTheChosenStream() throws Exception {
        // Only station 2, which has two sub-streams, so the screen shows its name and hides the
        // spinner.
        MainActivity activity = licensedScreen(2).get();
        TextView name = activity.findViewById(R.id.single_station_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Classic Hall", name.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.station_spinner).getVisibility());

        // Tapping the name opens a stream picker. Item 1 is the romantic sub-stream: the player
        // reports its ICY name once playing, and the station keeps 1 as its selected index.
        name.performClick();
        // An always-true condition idles the main looper once, letting the picker dialog appear.
        Screen.await(() -> true);
        assertEquals(activity.getString(R.string.select_stream), shadowOf(Screen.dialog()).getTitle());
        assertEquals("Classic Hall - Romantic", shadowOf((AlertDialog) Screen.dialog()).getItems()[1].toString());
        shadowOf((AlertDialog) Screen.dialog()).clickOnItem(1);
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
        assertEquals("Classic Hall Romantic", app.getCurrentIcyName());
        assertEquals(1, app.getPartner().getStations().get(0).getSelectedSubStreamIndex());
    }

    @Test
    public void severalStationsShowTheSpinnerAndTheChoiceIsPlayedAndKept() throws Exception {
        // Three stations, so the spinner is shown instead of a single name.
        ActivityController<MainActivity> controller = licensedScreen(0, 1, 2);
        Spinner spinner = controller.get().findViewById(R.id.station_spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(3, spinner.getCount());
        Thread.sleep(400); // configureSpinner ignores selections for 300 ms
        spinner.setSelection(1);
        // Selecting position 1 starts playback by itself, without a click on play.
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
        assertEquals("Rock Arena", app.getCurrentIcyName()); // its URL redirects to the stream

        // Pausing and resuming the activity must not reset the spinner; position 1 is expected to
        // stay selected.
        controller.pause().resume();
        Screen.await(() -> true);
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    @Test
    public void playPauseResumeAndStop() throws Exception {
        // The provider blocks until countDown, holding prepare pending so the screen can be
        // checked in its preparing state.
        CountDownLatch preparing = new CountDownLatch(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                preparing.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(HOUR, 0);
        });
        MainActivity activity = licensedScreen(0).get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.findViewById(R.id.play).performClick();
        // While preparing, only the progress bar shows; play, pause and the song-tag row are
        // hidden.
        Screen.await(() -> Screen.visible(activity, R.id.progress_bar));
        assertFalse(Screen.visible(activity, R.id.play) || Screen.visible(activity, R.id.pause) || Screen.visible(activity, R.id.tags_layout));
        preparing.countDown();
        // Once prepared, pause replaces the progress bar and notification 9 is posted.
        Screen.await(() -> Screen.visible(activity, R.id.pause) && shadowOf(notifications).getNotification(9) != null);
        assertFalse(Screen.visible(activity, R.id.play) || Screen.visible(activity, R.id.progress_bar) || Screen.visible(activity, R.id.tags_layout));

        // Pause, then play, resume the same player. Stop returns to play, shows the song-tag row
        // again and removes notification 9.
        activity.findViewById(R.id.pause).performClick();
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PAUSED && Screen.visible(activity, R.id.play));
        assertFalse(Screen.visible(activity, R.id.pause) || Screen.visible(activity, R.id.tags_layout));
        activity.findViewById(R.id.play).performClick();
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING && Screen.visible(activity, R.id.pause));

        activity.findViewById(R.id.stop).performClick();
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.STOPPED && Screen.visible(activity, R.id.play));
        assertTrue(Screen.visible(activity, R.id.tags_layout));
        assertEquals(null, shadowOf(notifications).getNotification(9));
    }

    @Test
    public void songTitleReachesTheScreenAndWithoutTagsTheIcyNameShows() throws Exception {
        MainActivity activity = licensedScreen(0).get();
        TextView title = activity.findViewById(R.id.song_title);
        // The player must be PLAYING before Players.listen runs, since listen takes its port from
        // the current player's local server.
        play(activity);
        // Reads the app's local stream as a device player would, because Robolectric's MediaPlayer
        // never reads it. Try-with-resources closes the socket, which ends the reader thread.
        try (Socket player = Players.listen(app)) {
            Screen.await(() -> title.getText().toString().equals("Miles Davis - So What"));
            // the titles come in turn; the playing notification shows the current one
            Screen.await(() -> title.getText().toString().equals("John Coltrane - Naima"));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification's text is expected to match the last station's content, so it
            // follows the current title.
            Screen.await(() -> shadowOf(notifications).getNotification(9) != null && app.getLastStation().getContent()
                    .equals(shadowOf(notifications).getNotification(9).extras.getCharSequence("android.text").toString()));
            activity.findViewById(R.id.stop).performClick();
            // Stopping clears the song title.
            Screen.await(() -> app.getPlayerStatus() == PlayerStatus.STOPPED && title.getText().toString().isEmpty());
        }

        // With song tags turned off, playing again shows the station's name where titles would go.
        activity.findViewById(R.id.tags_checkbox).performClick();
        play(activity);
        try (Socket player = Players.listen(app)) {
            Screen.await(() -> title.getText().toString().equals("Jazz Lounge"));
        }
    }

    @Test
    public void songTagOptionIsSavedAndReadBackAtTheNextStart() throws Exception {
        MainActivity activity = licensedScreen(0).get();
        CheckBox tags = activity.findViewById(R.id.tags_checkbox);
        assertTrue(tags.isChecked());
        // The click updates the application's settings at once, before any restart.
        tags.performClick();
        assertFalse(app.getSettings().isMustRequestIcyTagsEnabled());

        // onTerminate then onCreate repeat the application's start within one process. The next
        // activity's checkbox state must therefore come from the stored settings.
        app.onTerminate();
        app.onCreate(); // the next start reads the settings table
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((CheckBox) next.findViewById(R.id.tags_checkbox)).isChecked());
    }

    @Test
    public void linksOpenTheStationsOwnUrls() throws Exception {
        MainActivity activity = licensedScreen(0).get();
        // Buttons and URLs pair by index.
        int[] buttons = {R.id.web, R.id.facebook, R.id.twitter};
        String[] urls = {"http://www.jazz-lounge.example", "http://facebook.example/jazzlounge", "http://twitter.example/jazzlounge"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the started intent, so each pass reads only its own
            // button's ACTION_VIEW.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    @Test
    public void ringingScreenOffAndBatteryLowStopPlaybackWhenTheirSettingIsOn() throws Exception {
        // Only the power-button setting is changed here; ringing and battery low are expected to
        // stop playback under the settings already stored.
        SettingsTO settings = app.getSettings();
        settings.setStopOnPowerButton(true);
        app.setSettings(settings);
        MainActivity activity = licensedScreen(0).get();
        // Each event gets its own play first, because the previous event left the player stopped.
        for (Intent event : events()) {
            play(activity);
            app.sendBroadcast(event);
            Screen.await(() -> app.getPlayerStatus() == PlayerStatus.STOPPED);
        }
    }

    @Test
    public void eventsDoNotStopPlaybackWhenTheirSettingIsOff() throws Exception {
        // Call and battery checks are turned off. The screen-off event is also expected not to
        // stop playback, with stopOnPowerButton left as stored.
        SettingsTO settings = app.getSettings();
        settings.setStopOnIncomingCall(false);
        settings.setCheckBattery(false);
        app.setSettings(settings);
        MainActivity activity = licensedScreen(0).get();
        play(activity);
        for (Intent event : events()) {
            app.sendBroadcast(event);
        }
        // One idle lets the receivers run before the check that playback carried on.
        Screen.await(() -> true);
        assertEquals(PlayerStatus.PLAYING, app.getPlayerStatus());
    }

    /**
     * A ringing phone-state change, screen off and battery low, in that order.
     */
    private static Intent[] events() {
        return new Intent[] {new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING),
                new Intent(Intent.ACTION_SCREEN_OFF), new Intent(Intent.ACTION_BATTERY_LOW)};
    }

    /**
     * Waits for PLAYING, so callers act on a player that is already playing.
     */
    private void play(MainActivity activity) {
        activity.findViewById(R.id.play).performClick();
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
    }

    /**
     * Begins behind the licence check, as the tests alone may: stores partner 123639 with the given
     * stations and an Android licence through the app's DBAdapter, and a fresh verification time,
     * then shows the screen.
     */
    private ActivityController<MainActivity> licensedScreen(int... stations) throws Exception {
        // Fetches the server's partner, then keeps only the stations at the given indexes, in that
        // order. For example, (2) keeps Classic Hall alone and (0, 1, 2) keeps all three.
        PartnerTO partner = RBAPIUtil.getPartnerAndAllStationsAndSubStreams("123639").getPartner();
        Vector<StationTO> chosen = new Vector<StationTO>();
        for (int i : stations) {
            chosen.add(partner.getStations().get(i));
        }
        partner.setStations(chosen);
        // Granting the licence here is what lets the screen past the check; the fetched partner
        // has none.
        partner.setAndroidLicense(true);
        app.setPartner(partner);
        // create() alone, so the verification time can be written through the activity's context
        // before start() and resume() run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        PartnerLicenseUtil.updatePartnerVerifiedTime(controller.get());
        controller.start().resume().visible();
        // An always-true condition idles the main looper once, running the start-up work posted to
        // it.
        Screen.await(() -> true);
        return controller;
    }

    /**
     * Requires a showing AlertDialog; with none showing, shadowOf receives null.
     */
    static String message() {
        return shadowOf((AlertDialog) Screen.dialog()).getMessage().toString();
    }

    /**
     * Presses a button on the showing dialog and idles once so its listener's work runs.
     */
    static void click(int button) {
        ((AlertDialog) Screen.dialog()).getButton(button).performClick();
        Screen.await(() -> true);
    }

    /**
     * Collects the message of every ProgressDialog Robolectric recorded as shown, in order, so a
     * test can check which message a fetch used even after that dialog has closed.
     */
    static List<CharSequence> progressMessages() {
        List<CharSequence> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                messages.add(shadowOf((ProgressDialog) dialog).getMessage());
            }
        }
        return messages;
    }
}
