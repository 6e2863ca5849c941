/*
 * Robolectric tests that drive the shared RBBaseApplication through favorites, the wake-up alarm
 * and its restore after boot, the sleep timer, player start and stop ordering, alarm sound volume,
 * the cache, contact intents, version lookup and database creation and upgrade. The application
 * comes from RuntimeEnvironment. Tests reach its database through app.dbAdapter, and its system
 * services through Robolectric shadows of AlarmManager, NotificationManager, PowerManager,
 * MediaPlayer and SoundPool. Player tests start a local HTTP server and give ShadowMediaPlayer a
 * one-hour media length. They then poll the player status with Screen.await instead of sleeping
 * for a fixed time.
 */
package com.obvevia.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.obvevia.android.lib.application.Players;
import com.obvevia.android.lib.application.RBBaseApplication;
import com.obvevia.android.lib.db.DBAdapter;
import com.obvevia.android.lib.receiver.BootReceiver;
import com.obvevia.android.lib.receiver.WakeUpAlarmReceiver;
import com.obvevia.android.lib.service.CheckWakeUpAlarmStatusService;
import com.obvevia.android.lib.util.AlarmUtil;
import com.obvevia.android.lib.util.CacheUtil;
import com.obvevia.android.lib.util.SoundUtil;
import com.obvevia.android.lib.util.SystemUtil;
import com.obvevia.android.lib.util.TimerUtil;
import com.obvevia.android.lib.version.VersionController;
import com.obvevia.android.lib.version.VersionTypeTO;
import com.obvevia.android.partner123639.MainActivity;
import com.obvevia.android.partner123639.Screen;
import com.obvevia.lib.inf.ShoutcastCallback;
import com.obvevia.lib.to.FavoritesTO;
import com.obvevia.lib.to.GlobalTO;
import com.obvevia.lib.to.PlayerStatus;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.to.SubStreamTO;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;
import standin.TestServers;

/**
 * The library's own jobs, each from its public call to its result, as RBBaseApplication joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    /**
     * Robolectric sets the application up anew for each test method, so settings changed in one
     * test start from their stored defaults in the next.
     */
    private final RBBaseApplication app = (RBBaseApplication) RuntimeEnvironment.getApplication();

    @Test
    public void favoritesAreAddedUpToTheMaximumAndKeptAcrossARestart() throws Exception {
        GlobalTO global = app.getGlobalTO();
        // Caps the list at two, so the third distinct station reaches the limit.
        global.setMaxFavorites(2);
        app.setGlobalTO(global);
        // A .pls url with two sub-streams and the second one selected checks that both the
        // sub-streams and the selection survive the database round trip.
        StationTO classic = station("Classic Hall", "http://host/classic.pls");
        Vector<SubStreamTO> streams = new Vector<SubStreamTO>();
        streams.add(subStream("Baroque", "http://host/baroque"));
        streams.add(subStream("Romantic", "http://host/romantic"));
        classic.setStationStreams(streams);
        classic.setSelectedSubStreamIndex(1);

        assertTrue(app.addStationToFavorites(classic));
        // Same name and url as classic, so it is refused as a duplicate with false rather than
        // with an exception.
        assertFalse(app.addStationToFavorites(station("Classic Hall", "http://host/classic.pls")));
        // A station with no name, url or Shoutcast id is refused in the same way.
        assertFalse(app.addStationToFavorites(new StationTO()));
        assertEquals(1, app.getFavorites().size());
        app.onLowMemory(); // the app runs on and keeps saving
        assertTrue(app.addStationToFavorites(station("Rock Arena", "http://host/rock")));
        // A full list is reported differently from a duplicate: an exception whose message is the
        // can_not_add_more_favorites string.
        try {
            app.addStationToFavorites(station("Jazz Lounge", "http://host/jazz"));
            fail("a full list takes no more");
        } catch (Exception e) {
            assertEquals(app.getString(R.string.can_not_add_more_favorites), e.getMessage());
        }

        app.onTerminate();
        app.onCreate(); // a restart loads them from the database
        FavoritesTO favorites = app.getFavorites();
        assertEquals(2, favorites.size());
        // Element 0 is classic, as its second sub-stream title Romantic shows, so the reload keeps
        // the favorites in the order they were added.
        StationTO kept = favorites.get(0);
        assertTrue(kept.isFavorite());
        assertEquals("Romantic", kept.getStationStreams().get(1).getTitle());
        assertEquals(1, kept.getSelectedSubStreamIndex());

        // Removing and then restarting again proves that the removal reached the database, not
        // just the in-memory list.
        assertTrue(app.removeStationFromFavorites(kept));
        app.onTerminate();
        app.onCreate();
        assertEquals(1, app.getFavorites().size());
        assertEquals("Rock Arena", app.getFavorites().get(0).getName());
    }

    @Test
    public void wakeUpAlarmIsSetClearedSnoozedAndSetAgainAtBoot() {
        // Two hours from now; the alarm is given only an hour and a minute, so near midnight the
        // next occurrence falls on the following day.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.HOUR_OF_DAY, 2);
        AlarmUtil.setAlarmOn(app, station("Jazz Lounge", "http://host/jazz"), next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE));
        assertTrue(AlarmUtil.isWakeUpAlarmScheduled(app));
        assertEquals("http://host/jazz", app.dbAdapter.getAlarm().getUrl());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long inTwoHours = alarm.triggerAtTime - System.currentTimeMillis();
        // setAlarmOn gets the hour and minute without seconds, so the trigger lands up to a minute
        // before now plus two hours: more than 119 and at most 120 minutes away.
        assertTrue(inTwoHours > 119 * 60000L && inTwoHours <= 120 * 60000L);
        // The broadcast names this package; the receiver test below shows that a different package
        // name starts nothing.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.obvevia.android.intent.StartWakeUpAlarm", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getStringExtra("com.obvevia.android.intent.ExtraPackageName"));
        // Notification 8 holds the alarm text, with the hour followed by a colon and the minute.
        String title = shadowOf(notifications().getNotification(8)).getContentTitle().toString();
        assertTrue(title, title.startsWith(app.getString(R.string.alarm_is_on) + " -> " + next.get(Calendar.HOUR_OF_DAY) + ":"));

        // Snoozing replaces the scheduled alarm: its trigger is 9 to 10 minutes ahead and still
        // only one alarm is scheduled.
        AlarmUtil.snoozeAlarmFor10Min(app);
        long inTenMinutes = alarms().peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(inTenMinutes > 9 * 60000L && inTenMinutes <= 10 * 60000L);
        assertEquals(1, alarms().getScheduledAlarms().size());

        alarms().getNextScheduledAlarm(); // a reboot loses the scheduled alarm, not the stored one
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The receiver only starts CheckWakeUpAlarmStatusService; the service, run synchronously
        // by handleIntent, schedules again from the stored alarm.
        new BootReceiver().onReceive(app, boot);
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckWakeUpAlarmStatusService.class.getName(), app.getPackageManager().resolveService(check, 0).serviceInfo.name);
        Robolectric.buildIntentService(CheckWakeUpAlarmStatusService.class, check).handleIntent();
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Turning the alarm off removes the scheduled alarm, the stored flag and notification 8
        // together.
        AlarmUtil.setAlarmOff(app);
        assertFalse(AlarmUtil.isWakeUpAlarmScheduled(app));
        assertNull(alarms().peekNextScheduledAlarm());
        assertNull(notifications().getNotification(8));
    }

    @Test
    public void wakeUpAlarmReceiverStartsItsSubclassActivityForItsOwnPackageOnly() {
        WakeUpAlarmReceiver receiver = new WakeUpAlarmReceiver() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            protected void initCalledClass() {
                // The anonymous subclass fills calledClass, the activity that the receiver opens.
                calledClass = (Class) MainActivity.class;
            }
        };
        Intent alarm = new Intent("com.obvevia.android.intent.StartWakeUpAlarm");
        // The extra names another package, so no activity starts.
        receiver.onReceive(app, alarm.putExtra("com.obvevia.android.intent.ExtraPackageName", "com.other.radio"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // putExtra overwrites the same key on the reused intent, and now the package matches.
        receiver.onReceive(app, alarm.putExtra("com.obvevia.android.intent.ExtraPackageName", app.getPackageName()));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepTimerKillsThePlayerWhenItRunsOut() throws Exception {
        // 60000 ms is one minute, so at least 59 whole seconds remain just after the start.
        TimerUtil.startSleepTimer(app, 60000);
        assertTrue(TimerUtil.isSleepTimerOn());
        assertTrue(TimerUtil.getRemainingSeconds() >= 59);
        // Notification 7 shows while the sleep timer runs and is gone after the stop.
        assertNotNull(notifications().getNotification(7));
        TimerUtil.stopSleepTimer();
        assertFalse(TimerUtil.isSleepTimerOn());
        assertEquals(0, TimerUtil.getRemainingSeconds());
        assertNull(notifications().getNotification(7));

        StandInServer server = TestServers.start();
        // A one-hour length with no preparation delay keeps the shadow player from reaching
        // completion during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        app.startPlayer(server.baseUrl() + "/stream/jazz");
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
        // With only 300 ms on the timer, its expiry kills the player; the wait ends only once the
        // player is stopped and the timer reports off.
        TimerUtil.startSleepTimer(app, 300);
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.STOPPED && !TimerUtil.isSleepTimerOn());
        assertNull(notifications().getNotification(7));
        server.stop();
    }

    @Test
    public void aStartWhileAStopIsPendingPlaysTheNewStreamAndKeepsIt() throws Exception {
        StandInServer server = TestServers.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        app.startPlayer(server.baseUrl() + "/stream/jazz");
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
        // The callback blocks the first stop report (state 0) until stopHeld clears, so the rock
        // start runs while the jazz kill is still in progress.
        AtomicBoolean stopHeld = new AtomicBoolean(true);
        CountDownLatch stopReported = new CountDownLatch(1);
        app.setCallBack(new Callback() {
            @Override
            public void onPlayerStateChanged(int state) {
                // The count guard makes only the first stop report wait; later ones pass straight
                // through.
                if (state == 0 && stopReported.getCount() > 0) {
                    stopReported.countDown();
                    while (stopHeld.get()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            // the stop goes on only when the test lets it
                        }
                    }
                }
            }
        });
        app.killPlayer();
        // Ensures the kill has reached the callback before the new start is issued.
        stopReported.await();
        app.startPlayer(server.baseUrl() + "/stream/rock");
        // Gives the new start half a second to run into the pending stop before the stop is
        // released.
        Thread.sleep(500);
        stopHeld.set(false);
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
        // After PLAYING is reached, another 300 ms shows that the released stop does not then stop
        // the rock stream.
        Thread.sleep(300);
        assertEquals(PlayerStatus.PLAYING, app.getPlayerStatus());
        // The icy-name from the rock path shows that the stream now playing is the new one.
        assertEquals("Rock Arena", app.getCurrentIcyName());
        app.killPlayer();
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.STOPPED);
        server.stop();
    }

    @Test
    public void aStreamIsAskedForWithItsQueryAndItsStopReleasesTheWakeLockAndTheLocalServer() throws Exception {
        SettingsTO settings = app.getSettings();
        settings.setKeepPhoneWakeLockWhenPlaying(true);
        app.setSettings(settings);
        // One-element arrays let the handler and callback lambdas record values that the test
        // reads afterwards.
        String[] asked = new String[1];
        HttpServer radio = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        radio.createContext("/live", exchange -> {
            // The raw query shows that the ?sid=2 part of the stream url reaches the radio
            // unchanged.
            asked[0] = exchange.getRequestURI().getRawQuery();
            exchange.getResponseHeaders().set("icy-name", "Live");
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        radio.start();
        PowerManager.WakeLock[] lock = new PowerManager.WakeLock[1];
        CountDownLatch stopped = new CountDownLatch(2); // reported by the player's stop, then by the kill
        app.setCallBack(new Callback() {
            @Override
            public void onPlayerStateChanged(int state) {
                if (state == 1) {
                    // Taken while playing, because keepPhoneWakeLockWhenPlaying was switched on
                    // above.
                    lock[0] = ShadowPowerManager.getLatestWakeLock();
                } else if (state == 0) {
                    stopped.countDown();
                }
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        app.startPlayer("http://localhost:" + radio.getAddress().getPort() + "/live?sid=2");
        Screen.await(() -> app.getPlayerStatus() == PlayerStatus.PLAYING);
        assertEquals("sid=2", asked[0]);
        assertTrue(lock[0].isHeld());
        int port;
        // Players.listen gives a socket whose remote port is the local server the player reads
        // from; the port is kept to check later that the server is closed.
        try (Socket player = Players.listen(app)) {
            port = player.getPort();
            app.killPlayer();
            // Bounds the wait for both stop reports to 30 seconds.
            assertTrue(stopped.await(30, TimeUnit.SECONDS));
        }
        assertFalse(lock[0].isHeld());
        // After the kill, nothing accepts connections on that port any more.
        assertTrue(refuses(port));
        app.onMetadata("StreamTitle='Late title';"); // a title read just before the stop
        radio.stop(0);
    }

    @Test
    public void alarmSoundPlaysOnceWithinItsDelayAtTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division: max / 3 is the level actually set, for example 5 when max is 15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 3, 0);
        SoundUtil.prepareSoundFromResources(app, R.raw.alarm_clock, 1000);
        Field pool = SoundUtil.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
        // Playing twice in a row records only one playback of the alarm sound.
        SoundUtil.playLastPreparedSound();
        SoundUtil.playLastPreparedSound();
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.alarm_clock).size());
        // The left volume is the music level as a fraction of max: with max 15 it is 5/15, about
        // 0.333.
        assertEquals((float) (max / 3) / max, sounds.getResourcePlaybacks(R.raw.alarm_clock).get(0).leftVolume, 0.001);
        SoundUtil.stopLastSound();

        SettingsTO settings = app.getSettings();
        // An alarm volume of 60 raises music to 60 percent of max, truncated to an int: max 15
        // gives 9.
        settings.setAlarmVolume("60");
        app.setSettings(settings);
        SoundUtil.setMinimumRequredMusicVolume(app, app);
        assertEquals((int) (max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Restoring brings back the level saved before the raise, max / 3.
        SoundUtil.restorePreviousMusicVolume(app, app);
        assertEquals(max / 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void cacheKeepsObjectsBitmapsAndReadsRawResources() {
        ArrayList<String> genres = new ArrayList<String>(Arrays.asList("Jazz", "Rock"));
        // Serializes the list under a key; reading it back gives an equal list.
        assertTrue(CacheUtil.saveObjectToCache(app, genres, "genres"));
        assertEquals(genres, CacheUtil.retrieveCachedObject(app, "genres"));
        // An unknown key gives null rather than throwing.
        assertNull(CacheUtil.retrieveCachedObject(app, "missing"));

        Bitmap logo = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        // Width and height survive the save to a file and the decode back.
        assertTrue(CacheUtil.saveBitmapAsFile(app, logo, "logo.jpg"));
        Bitmap read = CacheUtil.getBitmapFromFile(app, "logo.jpg");
        assertEquals(24, read.getWidth());
        assertEquals(16, read.getHeight());

        // The raw resource is read into a String; it starts with the RIFF header of the sound
        // file, and both helpers give the same text.
        assertTrue(CacheUtil.loadRawResource(app, R.raw.alarm_clock).startsWith("RIFF"));
        assertEquals(CacheUtil.loadRawResource(app, R.raw.alarm_clock), SystemUtil.loadRawResource(app, R.raw.alarm_clock));
    }

    @Test
    public void contactHelpersStartTheirIntents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Letters in the dialled number become their keypad digits in the tel: URI.
        SystemUtil.call(activity, "1-800-FLOWERS");
        assertEquals("tel:1-800-3569377", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(SystemUtil.launchUrl(activity, "radio.example/live"));
        assertEquals("http://radio.example/live", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(SystemUtil.sendEmail(activity, "Hello", "Subject", "studio@radio.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("studio@radio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The chooser titled select_program wraps a send intent whose text is Hear this; the span
        // over characters 5 to 9, the word this, carries the link.
        assertTrue(SystemUtil.sendEmailWithLink(activity, "Listen", "Hear", "this", "http://radio.example"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.select_program), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Spanned text = (Spanned) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertEquals("Hear this", text.toString());
        assertEquals("http://radio.example", text.getSpans(5, 9, URLSpan.class)[0].getURL());

        assertEquals(Build.MODEL, SystemUtil.getDeviceModel());
        assertEquals(Build.VERSION.SDK_INT, SystemUtil.getSDKVersionNumber());
        assertFalse(SystemUtil.isDebugableModeOn(app));
        // Setting FLAG_DEBUGGABLE on the shadow package info makes isDebugableModeOn return true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |=
                android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(SystemUtil.isDebugableModeOn(app));
    }

    @Test
    public void versionIsFoundByPackageIgnoringCaseElseTheFirst() {
        ArrayList<VersionTypeTO> versions = new ArrayList<VersionTypeTO>();
        versions.add(version("com.obvevia.android.free", 5));
        versions.add(version("com.obvevia.android.partner123639", 25));
        // Matching ignores case, so the upper-case name finds the entry with 25.
        assertEquals(25, new VersionController("COM.OBVEVIA.ANDROID.PARTNER123639", versions).getCurrentVersion().getMaxFavorites());
        // An unknown package falls back to the first entry in the list, 5.
        assertEquals(5, new VersionController("com.unknown", versions).getCurrentVersion().getMaxFavorites());
    }

    @Test
    public void databaseIsCreatedOnFirstOpenAndAnOlderOneUpgradedTo12() {
        // The app's adapter is closed and the file deleted so that open() takes the create path.
        app.dbAdapter.close();
        app.deleteDatabase("rb_database");
        DBAdapter fresh = new DBAdapter(app);
        fresh.open();
        SQLiteDatabase created = app.openOrCreateDatabase("rb_database", 0, null);
        assertEquals(12, created.getVersion());
        // Eight tables of the library's own, not counting the android_metadata and sqlite_sequence
        // bookkeeping tables.
        assertEquals(8, count(created, "select count(*) from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence')"));
        created.close();
        fresh.close();

        app.deleteDatabase("rb_database");
        // Builds a version 9 database by hand; it lacks the licence, alarm volume and
        // stop-on-power-button columns, so the asserts below check what the upgrade fills in.
        SQLiteDatabase old = app.openOrCreateDatabase("rb_database", 0, null);
        old.execSQL("create table global (id integer primary key autoincrement, version text not null, status text not null, max_favorites text not null)");
        old.execSQL("insert into global (version, status, max_favorites) values ('2.3.5', '', '7')");
        old.execSQL("create table favorites (id integer primary key autoincrement, name text not null, streaming_url text not null, encoding text not null, bitrate text not null)");
        old.execSQL("insert into favorites (name, streaming_url, encoding, bitrate) values ('Old Favorite', 'http://host/old', 'audio/mpeg', '128')");
        old.execSQL("create table favorites_substreams (id integer primary key autoincrement, title text not null, url text not null, station_id integer)");
        old.execSQL("create table partner (id integer primary key autoincrement, name text not null, number text not null, image_url text not null, "
                + "station_name text, station_web_url text, station_streaming_url text, station_phone text, station_email text, station_facebook text, "
                + "station_twitter text, station_skype text, station_note text, station_webcam text, station_genre text, station_country text, station_city text)");
        old.execSQL("insert into partner (name, number, image_url) values ('Old Partner', '123639', 'http://host/logo.png')");
        old.execSQL("create table settings (id integer primary key autoincrement, bitrate text not null, encoding text not null, bitrate_flag text not null, "
                + "encoding_flag text not null, income_call_flag text not null, battery_flag text not null, tags_flag text not null)");
        old.execSQL("insert into settings (bitrate, encoding, bitrate_flag, encoding_flag, income_call_flag, battery_flag, tags_flag) "
                + "values ('64', 'audio/aacp', 'true', 'true', 'false', 'true', 'false')");
        old.execSQL("create table wake_up_alarm (id integer primary key autoincrement, alarm_station_name text not null, alarm_station_url text not null, "
                + "alarm_hour text not null, alarm_minute text not null)");
        old.setVersion(9);
        old.close();

        DBAdapter upgraded = new DBAdapter(app);
        upgraded.open();
        // max_favorites was stored as the text '7' and reads back as the int 7.
        assertEquals(7, upgraded.getGlobal(1).getMaxFavorites());
        StationTO favorite = upgraded.getFavorites().get(0);
        assertEquals("Old Favorite", favorite.getName());
        // A favorite carried over from version 9 reads back with station type 2.
        assertEquals(2, favorite.getStationType());
        assertEquals("Old Partner", upgraded.getPartner().getName());
        assertFalse(upgraded.getPartner().hasAndroidLicense());
        SettingsTO settings = upgraded.getSettings();
        assertEquals("64", settings.getMaxBitrate());
        assertTrue(settings.isLimitedByEncoding());
        assertFalse(settings.getStopOnIncomingCall());
        // The alarm volume, which version 9 lacks, comes back as 70.
        assertEquals("70", settings.getAlarmVolume());
        settings.setStopOnPowerButton(true);
        upgraded.setSettings(settings);
        // Writing and reading back stopOnPowerButton shows that the upgraded table can store that
        // setting.
        assertTrue(upgraded.getSettings().isStopOnPowerButton());
        upgraded.close();
    }

    /**
     * True when the connect fails, meaning nothing is listening on that port.
     */
    private static boolean refuses(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    /** A screen's callback that takes only the state changes. */
    private abstract static class Callback implements ShoutcastCallback {
        /**
         * Metadata and error reports are ignored, so each test overrides only
         * onPlayerStateChanged.
         */
        @Override
        public void onMetadata(String metadata) {
        }

        @Override
        public void onPlayerError(int error) {
        }
    }

    /**
     * Returns the first column of the first row; meant for single count(*) queries.
     */
    private static int count(SQLiteDatabase db, String sql) {
        android.database.Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static StationTO station(String name, String url) {
        StationTO station = new StationTO();
        station.setName(name);
        station.setMainStreamingUrl(url);
        return station;
    }

    private static SubStreamTO subStream(String title, String url) {
        SubStreamTO stream = new SubStreamTO();
        stream.setTitle(title);
        stream.setUrl(url);
        return stream;
    }

    /**
     * Only the package and max favorites are used in these tests; the other constructor arguments
     * are left blank or false.
     */
    private static VersionTypeTO version(String pkg, int maxFavorites) {
        return new VersionTypeTO(pkg, maxFavorites, "", false, false, false, "", "", false, false, "");
    }
}
