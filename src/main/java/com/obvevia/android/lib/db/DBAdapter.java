/*
 * Stores the app's radio data in a local SQLite database through Android's SQLiteOpenHelper:
 * favorite stations with their substreams, one partner with its stations and substreams, the
 * settings, global info and a wake-up alarm. Each setter deletes every row of its table and then
 * inserts fresh rows, so a table always holds one whole snapshot. Getters read all rows, or only
 * the first row for single-record tables, into transfer objects. open() must run before any other
 * call, because only it assigns the db field. The nested helper builds the schema on first open
 * and migrates older stored versions one step at a time.
 */
package com.obvevia.android.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvevia.android.lib.inf.Constants;
import com.obvevia.android.lib.util.Logger;
import com.obvevia.lib.to.AlarmTO;
import com.obvevia.lib.to.FavoritesTO;
import com.obvevia.lib.to.GlobalTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.to.SubStreamTO;

import java.util.Vector;

/**
 * Public methods work on the single SQLiteDatabase opened by open(). Nothing here adds locking or
 * transactions around the delete-then-insert sequences.
 */
public class DBAdapter {
  /**
   * Autoincrement primary key present in every table. Station substream rows point back at a
   * station row through this value.
   */
  public static final String KEY_ID = "id";

  public static final String KEY_SUBSTREAM_TITLE = "title";
  public static final String KEY_SUBSTREAM_URL = "url";
  /**
   * Links a substream row to the id of its station row, in favorites or in partner_stations. No
   * foreign key is declared, so the remove methods clear substream tables themselves.
   */
  public static final String KEY_SUBSTREAM_STATION_ID = "station_id";

  /**
   * The station column names below are shared by the favorites and partner_stations tables, which
   * have identical layouts. That lets one cursor reader, getStationFromCursorWithoutStreams, serve
   * both tables.
   */
  public static final String KEY_STATION_NAME = "name";
  public static final String KEY_STATION_STREAMING_URL = "streaming_url";
  public static final String KEY_STATION_ENCODING = "encoding";
  public static final String KEY_STATION_BITRATE = "bitrate"; // bitrate for favorites, station table
  public static final String KEY_STATION_GENRE = "station_genre";
  public static final String KEY_STATION_PHONE = "station_phone";
  public static final String KEY_STATION_EMAIL = "station_email";
  public static final String KEY_STATION_WEB_URL = "station_web_url";
  public static final String KEY_STATION_FACEBOOK = "station_facebook";
  public static final String KEY_STATION_TWITTER = "station_twitter";
  public static final String KEY_STATION_SKYPE = "station_skype";
  public static final String KEY_STATION_WEBCAM = "station_webcam";
  public static final String KEY_STATION_LOGO_URL = "logo_url";
  public static final String KEY_STATION_SAVED_LOGO_FILE_NAME = "logo_file_name";
  public static final String KEY_STATION_SHOUTCAST_ID = "shoutcast_id";
  public static final String KEY_STATION_NOTE = "station_note";
  public static final String KEY_STATION_COUNTRY = "station_country";
  public static final String KEY_STATION_STATE = "state";
  public static final String KEY_STATION_CITY = "station_city";
  public static final String KEY_STATION_LANGUAGE = "language";
  public static final String KEY_STATION_TYPE = "station_type";
  /**
   * The only station column declared integer and without not null. Every other station column is
   * text not null.
   */
  public static final String KEY_STATION_SELECTED_SUBSTREAM_INDEX = "selected_substream_index";
  public static final String KEY_STATION_PARENT_PARTNER_ID = "partner_id";

  /**
   * Global table columns. The status column is created and written but never read back by
   * getGlobal.
   */
  public static final String KEY_GLOBAL_VERSION = "version";
  public static final String KEY_GLOBAL_STATUS = "status";
  /**
   * Held as text. setGlobal writes it with "" + int and getGlobal turns it back into a number
   * through setMaxFavoritesFromString.
   */
  public static final String KEY_MAX_FAVORITES = "max_favorites";

  /**
   * Same string as KEY_STATION_NAME. This causes no clash because the partner and station tables
   * are separate.
   */
  public static final String KEY_PARTNER_NAME = "name";
  public static final String KEY_PARTNER_NUMBER = "number";
  public static final String KEY_PARTNER_IMAGE_URL = "image_url";
  public static final String KEY_PARTNER_ANDROID_LICENSE = "android_license";
  public static final String KEY_PARTNER_SAVED_LOGO_FILE_NAME = "saved_logo_file_name";

  /**
   * Settings columns share the names bitrate and encoding with the station tables, but they live
   * in their own table.
   */
  public static final String KEY_SETTINGS_BITRATE = "bitrate";
  public static final String KEY_SETTINGS_ENCODING = "encoding";
  /**
   * Every settings flag is stored as the text "true" or "false". When read,
   * equalsIgnoreCase("true") decides the value, so any other text reads as false.
   */
  public static final String KEY_SETTINGS_BITRATE_FLAG = "bitrate_flag";
  public static final String KEY_SETTINGS_ENCODING_FLAG = "encoding_flag";
  public static final String KEY_SETTINGS_INCOME_CALL_FLAG = "income_call_flag";
  public static final String KEY_SETTINGS_STOP_PLAYER_ON_POWER_FLAG = "stop_on_power_button";
  public static final String KEY_SETTINGS_BATTERY_FLAG = "battery_flag";
  public static final String KEY_SETTINGS_TAGS_FLAG = "tags_flag";
  public static final String KEY_SETTINGS_ALARM_VOLUME_FLAG = "alarm_volume_flag";
  public static final String KEY_SETTINGS_ALARM_VOLUME = "alarm_volume";
  public static final String KEY_SETTINGS_KEEP_WAKE_LOCK_WHEN_PLAYING_FLAG = "keep_wake_lock_when_playing";


  /**
   * Alarm columns. Hour and minute are stored as text and converted by AlarmTO's string getters
   * and setters.
   */
  public static final String KEY_ALARM_STATION_NAME     = "alarm_station_name";
  public static final String KEY_ALARM_STATION_URL      = "alarm_station_url";
  public static final String KEY_ALARM_HOUR             = "alarm_hour";
  public static final String KEY_ALARM_MINUTE           = "alarm_minute";


  
  
  
  /**
   * File name of the database that SQLiteOpenHelper opens or creates in the app's private storage.
   */
  private static final String DATABASE_NAME = "rb_database";

  public static final String TABLE_ALARM                       = "wake_up_alarm";
  public static final String TABLE_SETTINGS                    = "settings";
  public static final String TABLE_FAVORITES                   = "favorites";
  public static final String TABLE_PARTNER                     = "partner";
  public static final String TABLE_GLOBAL                      = "global";
  public static final String TABLE_FAVORITES_SUBSTREAMS        = "favorites_substreams";
  public static final String TABLE_PARTNER_STATIONS            = "partner_stations";
  public static final String TABLE_PARTNER_STATIONS_SUBSTREAMS = "partner_stations_substreams";



  /**
   * Global table: one row with version, status and max favorites, all as text.
   */
  private static final String CREATE_GLOBAL = "create table " + TABLE_GLOBAL + " (" + KEY_ID
      + " integer primary key autoincrement, " + KEY_GLOBAL_VERSION + " text not null, " + KEY_GLOBAL_STATUS + " text not null, " + KEY_MAX_FAVORITES
      + " text not null );";


  /**
   * Favorites table. Apart from the selected substream index, every column is text not null, so
   * each value written by setFavorites must be non-null or SQLite rejects the row. The station
   * type is stored in a text column and read back with getInt, which converts the stored digits.
   */
  private static final String CREATE_FAVORITES = "create table " + TABLE_FAVORITES + " (" + KEY_ID
      + " integer primary key autoincrement, " + KEY_STATION_NAME + " text not null, " + KEY_STATION_STREAMING_URL + " text not null, "
      + KEY_STATION_ENCODING + " text not null, " + KEY_STATION_BITRATE + " text not null, " + KEY_STATION_GENRE + " text not null, " + KEY_STATION_PHONE
      + " text not null, " + KEY_STATION_EMAIL + " text not null, " + KEY_STATION_WEB_URL + " text not null, " + KEY_STATION_FACEBOOK + " text not null, "
      + KEY_STATION_TWITTER + " text not null, " + KEY_STATION_SKYPE + " text not null, " + KEY_STATION_WEBCAM + " text not null, " + KEY_STATION_LOGO_URL
      + " text not null, " + KEY_STATION_SAVED_LOGO_FILE_NAME + " text not null, " + KEY_STATION_SHOUTCAST_ID + " text not null, " + KEY_STATION_NOTE
      + " text not null, " + KEY_STATION_COUNTRY + " text not null, " + KEY_STATION_STATE + " text not null, " + KEY_STATION_CITY + " text not null, "
      + KEY_STATION_LANGUAGE + " text not null, " + KEY_STATION_TYPE + " text not null, " + KEY_STATION_SELECTED_SUBSTREAM_INDEX + " integer, "
      + KEY_STATION_PARENT_PARTNER_ID + " text not null );";

  /**
   * Favorite substreams: title, url and the favorites row id they belong to.
   */
  private static final String CREATE_FAVORITES_SUBSTREAMS = "create table " + TABLE_FAVORITES_SUBSTREAMS + " (" + KEY_ID
      + " integer primary key autoincrement, " + KEY_SUBSTREAM_TITLE + " text not null, " + KEY_SUBSTREAM_URL + " text not null, " + KEY_SUBSTREAM_STATION_ID
      + " integer );";



  /**
   * Partner table as created today. The 10-to-11 migration brings older databases to this same
   * column set.
   */
  private static final String CREATE_PARTNER = "create table " + TABLE_PARTNER + " (" + KEY_ID + " integer primary key autoincrement, "
      + KEY_PARTNER_NAME + " text not null, " + KEY_PARTNER_NUMBER + " text not null, " + KEY_PARTNER_IMAGE_URL + " text not null, "
      + KEY_PARTNER_SAVED_LOGO_FILE_NAME + " text not null, " + KEY_PARTNER_ANDROID_LICENSE + " text not null );";


  /**
   * Partner stations use the same column list as CREATE_FAVORITES, so reading and writing code can
   * be shared.
   */
  private static final String CREATE_PARTNER_STATIONS = "create table " + TABLE_PARTNER_STATIONS + " (" + KEY_ID
      + " integer primary key autoincrement, " + KEY_STATION_NAME + " text not null, " + KEY_STATION_STREAMING_URL + " text not null, "
      + KEY_STATION_ENCODING + " text not null, " + KEY_STATION_BITRATE + " text not null, " + KEY_STATION_GENRE + " text not null, " + KEY_STATION_PHONE
      + " text not null, " + KEY_STATION_EMAIL + " text not null, " + KEY_STATION_WEB_URL + " text not null, " + KEY_STATION_FACEBOOK + " text not null, "
      + KEY_STATION_TWITTER + " text not null, " + KEY_STATION_SKYPE + " text not null, " + KEY_STATION_WEBCAM + " text not null, " + KEY_STATION_LOGO_URL
      + " text not null, " + KEY_STATION_SAVED_LOGO_FILE_NAME + " text not null, " + KEY_STATION_SHOUTCAST_ID + " text not null, " + KEY_STATION_NOTE
      + " text not null, " + KEY_STATION_COUNTRY + " text not null, " + KEY_STATION_STATE + " text not null, " + KEY_STATION_CITY + " text not null, "
      + KEY_STATION_LANGUAGE + " text not null, " + KEY_STATION_TYPE + " text not null, " + KEY_STATION_SELECTED_SUBSTREAM_INDEX + " integer, "
      + KEY_STATION_PARENT_PARTNER_ID + " text not null );";


  /**
   * Partner station substreams, joined to partner_stations by station_id.
   */
  private static final String CREATE_PARTNER_STATIONS_SUBSTREAMS = "create table " + TABLE_PARTNER_STATIONS_SUBSTREAMS + " ("
      + KEY_ID + " integer primary key autoincrement, " + KEY_SUBSTREAM_TITLE + " text not null, " + KEY_SUBSTREAM_URL + " text not null, "
      + KEY_SUBSTREAM_STATION_ID + " integer );";



  /**
   * Settings table with one row. Every value, the numeric-looking bitrate and alarm volume
   * included, is text not null.
   */
  private static final String CREATE_SETTINGS = "create table " + TABLE_SETTINGS + " (" + KEY_ID
      + " integer primary key autoincrement, " + KEY_SETTINGS_BITRATE + " text not null, " + KEY_SETTINGS_ENCODING
      + " text not null, " + KEY_SETTINGS_BITRATE_FLAG + " text not null, " + KEY_SETTINGS_ENCODING_FLAG
      + " text not null, " + KEY_SETTINGS_ALARM_VOLUME_FLAG + " text not null, " + KEY_SETTINGS_ALARM_VOLUME
      + " text not null, " + KEY_SETTINGS_INCOME_CALL_FLAG + " text not null, " + KEY_SETTINGS_BATTERY_FLAG
      + " text not null, " + KEY_SETTINGS_STOP_PLAYER_ON_POWER_FLAG + " text not null, " + KEY_SETTINGS_KEEP_WAKE_LOCK_WHEN_PLAYING_FLAG
      + " text not null, " + KEY_SETTINGS_TAGS_FLAG + " text not null );";



  /**
   * Alarm table with one row: station name, stream url, hour and minute.
   */
  private static final String CREATE_ALARM = "create table " + TABLE_ALARM + " (" + KEY_ID
      + " integer primary key autoincrement, " + KEY_ALARM_STATION_NAME + " text not null, " + KEY_ALARM_STATION_URL + " text not null, "
      + KEY_ALARM_HOUR + " text not null, " + KEY_ALARM_MINUTE + " text not null );";


  /**
   * Static and non-final. The constructor fills it from Constants.DB_VERSION before creating the
   * helper, and the helper passes it on to SQLiteOpenHelper.
   */
  private static int DATABASE_VERSION;

  /**
   * Kept only so it can be handed to the helper.
   */
  private final Context context;

  /**
   * Decides when the database file is created or upgraded. One helper exists per adapter.
   */
  private DatabaseHelper dBHelper;
  /**
   * Null until open() runs. Every query, insert and delete goes through this handle.
   */
  private SQLiteDatabase db;

  /**
   * Builds the helper but does not touch the database file. Creation or migration happens only on
   * the first open().
   */
  public DBAdapter(Context ctx) {
    context = ctx;
    // Must come before the helper is built. The helper's constructor reads DATABASE_VERSION, and
    // with the default 0 SQLiteOpenHelper would reject the version.
    DATABASE_VERSION = Constants.DB_VERSION;
    Logger.d("creating db helper");
    dBHelper = new DatabaseHelper(context);
    Logger.d("dbadapter created");
  }

  // ---opens the database---
  public void open() throws SQLException {
    // On the first call, getWritableDatabase runs onCreate when the file is new, or onUpgrade when
    // the stored version is lower than DATABASE_VERSION. A failure there surfaces from this call.
    db = dBHelper.getWritableDatabase();
  }

  // ---closes the database---
  public void close() {
    // Closes only the database handle. Called before open(), db is still null and a
    // NullPointerException follows.
    db.close();
  }

  /**
   * Drop all tables
   */
  public void drop() {
    // Drops every table without recreating any. Later queries through this adapter find no such
    // tables until createTables runs again.
    dBHelper.dropTables(db);
  }

  /**
   * Remove all favorites
   * 
   * @return true if the operation was successful
   */
  public boolean removeFavorites() {
    // Substreams are cleared first, and their delete count is ignored. The result reflects only
    // the favorites table, so an empty table yields false even though nothing failed.
    removeFavoritesSubStreams();
    // With a null where clause, delete removes all rows and returns how many went. For example, 3
    // favorites give 3 > 0, so true.
    return db.delete(TABLE_FAVORITES, null, null) > 0;
  }

  /**
   * Remove partner and all its stations
   * 
   * @return true if the operation was successful
   */
  public boolean removePartner() {
    // Cascades by hand: partner station substreams, then partner stations, then the partner row.
    // Only the last count decides the result.
    removePartnerStations();
    return db.delete(TABLE_PARTNER, null, null) > 0;
  }

  /**
   * Remove settings
   * 
   * @return true if the operation was successful
   */
  public boolean removeSettings() {
    // Clears the single settings row. setSettings calls this before inserting a new one.
    return db.delete(TABLE_SETTINGS, null, null) > 0;
  }

  /**
   * Remove global settings
   * 
   * @return true if the operation was successful
   */
  public boolean removeGlobal() {
    // Clears the global row ahead of setGlobal's insert.
    return db.delete(TABLE_GLOBAL, null, null) > 0;
  }



  /**
   * Remove alarm
   * 
   * @return true if the operation was successful
   */
  public boolean removeAlarm() {
    // Clears the alarm row ahead of setAlarm's insert.
    return db.delete(TABLE_ALARM, null, null) > 0;
  }



  /**
   * Deletes the substreams of every favorite. Favorite rows are deleted separately by the caller.
   */
  private boolean removeFavoritesSubStreams() {
    return db.delete(TABLE_FAVORITES_SUBSTREAMS, null, null) > 0;
  }

  /**
   * Substreams go first, then the station rows. Both tables end up empty.
   */
  private boolean removePartnerStations() {
    removePartnerStationsSubStreams();
    return db.delete(TABLE_PARTNER_STATIONS, null, null) > 0;
  }


  private boolean removePartnerStationsSubStreams() {
    return db.delete(TABLE_PARTNER_STATIONS_SUBSTREAMS, null, null) > 0;
  }


  /**
   * Retrieve all favorites stations
   * 
   * @return FavoritesTO
   */
  public FavoritesTO getFavorites() {
    // No ORDER BY, so stations come back in whatever order SQLite returns the rows.
    Cursor cursor = db.query(TABLE_FAVORITES,
                             new String[] { KEY_ID, KEY_STATION_NAME, KEY_STATION_STREAMING_URL, KEY_STATION_ENCODING, KEY_STATION_BITRATE,
                                 KEY_STATION_GENRE, KEY_STATION_PHONE, KEY_STATION_EMAIL, KEY_STATION_WEB_URL, KEY_STATION_FACEBOOK, KEY_STATION_TWITTER, KEY_STATION_SKYPE,
                                 KEY_STATION_WEBCAM, KEY_STATION_LOGO_URL, KEY_STATION_SAVED_LOGO_FILE_NAME, KEY_STATION_SHOUTCAST_ID, KEY_STATION_NOTE,
                                 KEY_STATION_COUNTRY, KEY_STATION_STATE, KEY_STATION_CITY, KEY_STATION_LANGUAGE, KEY_STATION_TYPE, KEY_STATION_SELECTED_SUBSTREAM_INDEX,
                                 KEY_STATION_PARENT_PARTNER_ID }, null, null, null, null, null);


    FavoritesTO favorites = new FavoritesTO();

    StationTO station;

    // moveToFirst is false on an empty table, and the method then returns an empty FavoritesTO.
    if (cursor.moveToFirst()) {
      do {

        // Reads the row id into the station. The substream lookup on the next line depends on that
        // id.
        station = getStationFromCursorWithoutStreams(cursor);
        // Attaches the favorites_substreams rows whose station_id equals this station's id.
        getStationStreamsForFavoriteStation(station);
        // The selected substream index is applied after the streams are attached, from a nullable
        // integer column.
        station.setSelectedSubStreamIndex(cursor.getInt(cursor.getColumnIndex(KEY_STATION_SELECTED_SUBSTREAM_INDEX)));
        // Marks the station as a favorite. The same reader builds partner stations, which are
        // never marked.
        station.setAsFavorite(true);
        favorites.add(station);

      } while (cursor.moveToNext());
    }

    // Any exception on close is swallowed, so the already built result is still returned.
    try {
      cursor.close();
    } catch (Exception e) {
    }

    return favorites;
  }


  private void getStationStreamsForFavoriteStation(StationTO favoriteStation) {
    Cursor substreamCursor;

    // The selection is a concatenated integer comparison, for example "station_id=7". Because the
    // id is numeric, it needs no quoting or selection arguments.
    substreamCursor = db.query(TABLE_FAVORITES_SUBSTREAMS, null, KEY_SUBSTREAM_STATION_ID + "=" + favoriteStation.getId(), null, null, null, null, null);

    // When a station has no substream rows, setStationStreams is never called, so the station
    // keeps whatever stream list StationTO starts with.
    if (substreamCursor.moveToFirst()) {
      Vector<SubStreamTO> streams = new Vector<SubStreamTO>();
      do {
        SubStreamTO subStream = new SubStreamTO();
        subStream.setTitle(substreamCursor.getString(substreamCursor.getColumnIndex(KEY_SUBSTREAM_TITLE)));
        subStream.setUrl(substreamCursor.getString(substreamCursor.getColumnIndex(KEY_SUBSTREAM_URL)));

        streams.add(subStream);
      } while (substreamCursor.moveToNext());

      favoriteStation.setStationStreams(streams);
    }


    try {
      substreamCursor.close();
    } catch (Exception e) {
    }
  }



  /**
   * Retrieve partner with its stations
   * 
   * @return PartnerTO
   */
  public PartnerTO getPartner() {
    // The table may hold several rows, but only the first one is read.
    Cursor cursor = db.query(TABLE_PARTNER,
                             new String[] { KEY_ID, KEY_PARTNER_NAME, KEY_PARTNER_NUMBER, KEY_PARTNER_IMAGE_URL, KEY_PARTNER_ANDROID_LICENSE,
                                 KEY_PARTNER_SAVED_LOGO_FILE_NAME }, null, null, null, null, null);

    PartnerTO partner = new PartnerTO();

    // On an empty table the PartnerTO keeps its defaults, yet the station list is still loaded
    // below.
    if (cursor.moveToFirst()) {
      partner.setName(cursor.getString(cursor.getColumnIndex(KEY_PARTNER_NAME)));
      partner.setNumber(cursor.getString(cursor.getColumnIndex(KEY_PARTNER_NUMBER)));
      partner.setLogoUrl(cursor.getString(cursor.getColumnIndex(KEY_PARTNER_IMAGE_URL)));
      // The column is text not null holding "true" or "false". Any other text, such as the '' a
      // migration writes, gives false.
      partner.setAndroidLicense(cursor.getString(cursor.getColumnIndex(KEY_PARTNER_ANDROID_LICENSE)).equalsIgnoreCase("true"));
      partner.setSavedLogoFileName(cursor.getString(cursor.getColumnIndex(KEY_PARTNER_SAVED_LOGO_FILE_NAME)));
    }

    try {
      cursor.close();
    } catch (Exception e) {
    }

    // Runs after the partner cursor is closed. It attaches every partner_stations row to this one
    // partner, without filtering by partner id.
    getStationsForPartner(partner);

    return partner;
  }

  /**
   * Loads all partner stations with their substreams and always sets a vector on the partner,
   * which is empty when no rows exist.
   */
  private void getStationsForPartner(PartnerTO partner) {
    Cursor cursor = db.query(TABLE_PARTNER_STATIONS,
                             new String[] { KEY_ID, KEY_STATION_NAME, KEY_STATION_STREAMING_URL, KEY_STATION_ENCODING, KEY_STATION_BITRATE,
                                 KEY_STATION_GENRE, KEY_STATION_PHONE, KEY_STATION_EMAIL, KEY_STATION_WEB_URL, KEY_STATION_FACEBOOK, KEY_STATION_TWITTER, KEY_STATION_SKYPE,
                                 KEY_STATION_WEBCAM, KEY_STATION_LOGO_URL, KEY_STATION_SAVED_LOGO_FILE_NAME, KEY_STATION_SHOUTCAST_ID, KEY_STATION_NOTE,
                                 KEY_STATION_COUNTRY, KEY_STATION_STATE, KEY_STATION_CITY, KEY_STATION_LANGUAGE, KEY_STATION_TYPE, KEY_STATION_SELECTED_SUBSTREAM_INDEX,
                                 KEY_STATION_PARENT_PARTNER_ID }, null, null, null, null, null);



    Vector<StationTO> stations = new Vector<StationTO>();

    StationTO station;

    if (cursor.moveToFirst()) {
      do {

        // Shares the row mapping with getFavorites, because both tables have the same columns.
        station = getStationFromCursorWithoutStreams(cursor);
        // Needs the id that the previous line has just set.
        getStationStreamsForPartnerStation(station);
        station.setSelectedSubStreamIndex(cursor.getInt(cursor.getColumnIndex(KEY_STATION_SELECTED_SUBSTREAM_INDEX)));
        stations.add(station);

      } while (cursor.moveToNext());
    }

    try {
      cursor.close();
    } catch (Exception e) {
    }

    partner.setStations(stations);
  }


  /**
   * The cursor must be positioned on a row that has every station column. getColumnIndex returns
   * -1 for a missing column, and the getter then throws. Substreams and the selected index are
   * left to the caller.
   */
  private StationTO getStationFromCursorWithoutStreams(Cursor cursor) {
    StationTO station = new StationTO();
    station.setName(cursor.getString(cursor.getColumnIndex(KEY_STATION_NAME)));
    station.setMainStreamingUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_STREAMING_URL)));
    station.setEncoding(cursor.getString(cursor.getColumnIndex(KEY_STATION_ENCODING)));
    station.setBitrate(cursor.getString(cursor.getColumnIndex(KEY_STATION_BITRATE)));
    station.setGenre(cursor.getString(cursor.getColumnIndex(KEY_STATION_GENRE)));
    station.setPhone(cursor.getString(cursor.getColumnIndex(KEY_STATION_PHONE)));
    station.setEmail(cursor.getString(cursor.getColumnIndex(KEY_STATION_EMAIL)));
    station.setWebUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_WEB_URL)));
    station.setFacebookUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_FACEBOOK)));
    station.setTwitterUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_TWITTER)));
    station.setSkypeUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_SKYPE)));
    station.setWebcamUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_WEBCAM)));
    station.setLogoUrl(cursor.getString(cursor.getColumnIndex(KEY_STATION_LOGO_URL)));
    station.setSavedLogoFileName(cursor.getString(cursor.getColumnIndex(KEY_STATION_SAVED_LOGO_FILE_NAME)));
    station.setShoutcastId(cursor.getString(cursor.getColumnIndex(KEY_STATION_SHOUTCAST_ID)));
    station.setNotes(cursor.getString(cursor.getColumnIndex(KEY_STATION_NOTE)));
    station.setCountry(cursor.getString(cursor.getColumnIndex(KEY_STATION_COUNTRY)));
    station.setState(cursor.getString(cursor.getColumnIndex(KEY_STATION_STATE)));
    station.setCity(cursor.getString(cursor.getColumnIndex(KEY_STATION_CITY)));
    station.setLanguage(cursor.getString(cursor.getColumnIndex(KEY_STATION_LANGUAGE)));
    // The type column is declared text, so getInt converts the stored value. For example, the
    // migration default '2' gives 2.
    station.setStationType(cursor.getInt(cursor.getColumnIndex(KEY_STATION_TYPE)));
    station.setPartnerId(cursor.getString(cursor.getColumnIndex(KEY_STATION_PARENT_PARTNER_ID)));
    // The id is what the substream lookups match against station_id.
    station.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));

    return station;
  }


  private void getStationStreamsForPartnerStation(StationTO partnerStation) {
    Cursor substreamCursor;

    // Same concatenated selection as for favorites, here against the partner station substream
    // table.
    substreamCursor = db.query(TABLE_PARTNER_STATIONS_SUBSTREAMS, null, KEY_SUBSTREAM_STATION_ID + "=" + partnerStation.getId(), null, null, null, null, null);

    if (substreamCursor.moveToFirst()) {
      Vector<SubStreamTO> streams = new Vector<SubStreamTO>();
      do {
        SubStreamTO subStream = new SubStreamTO();
        subStream.setTitle(substreamCursor.getString(substreamCursor.getColumnIndex(KEY_SUBSTREAM_TITLE)));
        subStream.setUrl(substreamCursor.getString(substreamCursor.getColumnIndex(KEY_SUBSTREAM_URL)));

        streams.add(subStream);
      } while (substreamCursor.moveToNext());

      // Only reached when at least one substream row exists.
      partnerStation.setStationStreams(streams);
    }


    try {
      substreamCursor.close();
    } catch (Exception e) {
    }
  }



  /**
   * Retrieve global info
   * 
   * @return GlobalTO
   */
  public GlobalTO getGlobal(int defaultMaxFavorites) {
    // The status column is fetched but not read.
    Cursor cursor = db.query(TABLE_GLOBAL, new String[] { KEY_ID, KEY_GLOBAL_VERSION, KEY_GLOBAL_STATUS, KEY_MAX_FAVORITES }, null, null, null, null, null);

    // defaultMaxFavorites stays in effect when the global table is empty.
    GlobalTO global = new GlobalTO(defaultMaxFavorites);

    if (cursor.moveToFirst()) {
      global.setVersion(cursor.getString(cursor.getColumnIndex(KEY_GLOBAL_VERSION)));

      // Only the first row's version and max favorites are applied. Turning the text into a number
      // is left to GlobalTO.
      global.setMaxFavoritesFromString(cursor.getString(cursor.getColumnIndex(KEY_MAX_FAVORITES)));
    }

    try {
      cursor.close();
    } catch (Exception e) {
    }

    return global;
  }


  /**
   * Retrieve alarm info
   * 
   * @return AlarmTO
   */
  public AlarmTO getAlarm() {
    // Reads the single alarm row. The id is fetched but not used.
    Cursor cursor = db.query(TABLE_ALARM, new String[] { KEY_ID, KEY_ALARM_STATION_NAME, KEY_ALARM_STATION_URL, KEY_ALARM_HOUR, KEY_ALARM_MINUTE }, null,
                             null, null, null, null);

    // An empty table gives an AlarmTO with its default values.
    AlarmTO alarm = new AlarmTO();

    if (cursor.moveToFirst()) {
      alarm.setName(cursor.getString(cursor.getColumnIndex(KEY_ALARM_STATION_NAME)));
      alarm.setUrl(cursor.getString(cursor.getColumnIndex(KEY_ALARM_STATION_URL)));

      // Hour and minute are stored as text, for example "07" or "7". AlarmTO does the conversion.
      alarm.setHourFromString(cursor.getString(cursor.getColumnIndex(KEY_ALARM_HOUR)));
      alarm.setMinuteFromString(cursor.getString(cursor.getColumnIndex(KEY_ALARM_MINUTE)));
    }

    try {
      cursor.close();
    } catch (Exception e) {
    }

    return alarm;
  }
  

  /**
   * Retrieve settings
   * 
   * @return SettingsTO
   */
  public SettingsTO getSettings() {
    // Fetches every settings column. Only the first row is used.
    Cursor cursor = db.query(TABLE_SETTINGS,
                             new String[] { KEY_ID, KEY_SETTINGS_BITRATE_FLAG, KEY_SETTINGS_ENCODING_FLAG, KEY_SETTINGS_BITRATE,
                                 KEY_SETTINGS_ENCODING, KEY_SETTINGS_INCOME_CALL_FLAG, KEY_SETTINGS_BATTERY_FLAG, KEY_SETTINGS_TAGS_FLAG,
                                 KEY_SETTINGS_ALARM_VOLUME_FLAG, KEY_SETTINGS_ALARM_VOLUME, KEY_SETTINGS_STOP_PLAYER_ON_POWER_FLAG,
                                 KEY_SETTINGS_KEEP_WAKE_LOCK_WHEN_PLAYING_FLAG }, null, null, null, null, null);

    SettingsTO settings = new SettingsTO();

    if (cursor.moveToFirst()) {
      // Bitrate, encoding and alarm volume pass through as strings, without parsing here.
      settings.setMaxBitrate(cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_BITRATE)));
      settings.setEncoding(cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_ENCODING)));
      settings.setAlarmVolume(cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_ALARM_VOLUME)));

      String encodingFlag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_ENCODING_FLAG));
      String bitrateFlag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_BITRATE_FLAG));
      String alarmFlag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_ALARM_VOLUME_FLAG));

      // The text "TRUE" or "true" gives true, while "false", "" or "1" give false.
      settings.setLimitByEncoding(encodingFlag.equalsIgnoreCase("true"));
      settings.setLimitByBitrate(bitrateFlag.equalsIgnoreCase("true"));
      settings.setAutoAdjustAlarmVolume(alarmFlag.equalsIgnoreCase("true"));

      String incomeCallFlag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_INCOME_CALL_FLAG));
      String batteryFlag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_BATTERY_FLAG));

      settings.setStopOnIncomingCall(incomeCallFlag.equalsIgnoreCase("true"));
      settings.setCheckBattery(batteryFlag.equalsIgnoreCase("true"));

      String tagsFlag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_TAGS_FLAG));
      settings.setMustRequestIcyTags(tagsFlag.equalsIgnoreCase("true"));
      
      // Added by the 11-to-12 migration with a 'false' default, so upgraded rows read false here.
      settings.setStopOnPowerButton(cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_STOP_PLAYER_ON_POWER_FLAG)).equalsIgnoreCase("true"));
      String wakeLockflag = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_KEEP_WAKE_LOCK_WHEN_PLAYING_FLAG));
      settings.setKeepPhoneWakeLockWhenPlaying(wakeLockflag.equalsIgnoreCase("true"));
    }

    try {
      cursor.close();
    } catch (Exception e) {
    }

    return settings;
  }



  /**
   * Set station list for favorite tab
   * 
   * @param favorites
   */
  public void setFavorites(FavoritesTO favorites) {
    // Replaces the whole list: all old favorites and substreams go first, then each station is
    // inserted in list order, so new ids rise with the list index.
    removeFavorites();
    for (int i = 0; i < favorites.size(); i++) {
      StationTO station = favorites.get(i);
      ContentValues values = new ContentValues();
      values.put(KEY_STATION_NAME, station.getName());
      values.put(KEY_STATION_STREAMING_URL, station.getMainStreamingUrl());
      values.put(KEY_STATION_ENCODING, station.getEncoding());
      values.put(KEY_STATION_BITRATE, station.getBitrate());
      values.put(KEY_STATION_GENRE, station.getGenre());
      values.put(KEY_STATION_PHONE, station.getPhone());
      values.put(KEY_STATION_EMAIL, station.getEmail());
      values.put(KEY_STATION_WEB_URL, station.getWebUrl());
      values.put(KEY_STATION_FACEBOOK, station.getFacebookUrl());
      values.put(KEY_STATION_TWITTER, station.getTwitterUrl());
      values.put(KEY_STATION_SKYPE, station.getSkypeUrl());
      values.put(KEY_STATION_WEBCAM, station.getWebcamUrl());
      values.put(KEY_STATION_LOGO_URL, station.getLogoUrl());
      values.put(KEY_STATION_SAVED_LOGO_FILE_NAME, station.getSavedLogoFileName());
      values.put(KEY_STATION_SHOUTCAST_ID, station.getShoutcastId());
      values.put(KEY_STATION_NOTE, station.getNotes());
      values.put(KEY_STATION_COUNTRY, station.getCountry());
      values.put(KEY_STATION_STATE, station.getState());
      values.put(KEY_STATION_CITY, station.getCity());
      values.put(KEY_STATION_LANGUAGE, station.getLanguage());
      // The station type goes into a text column and getFavorites reads it back with getInt.
      values.put(KEY_STATION_TYPE, station.getStationType());
      values.put(KEY_STATION_SELECTED_SUBSTREAM_INDEX, station.getSelectedSubStreamIndex());
      values.put(KEY_STATION_PARENT_PARTNER_ID, station.getPartnerId());

      // insert returns the new row id, or -1 when SQLite rejects the row, for example over a null
      // in a not null column.
      long newId = db.insert(TABLE_FAVORITES, null, values);
      // Writes the new id into the caller's StationTO. The caller's objects therefore carry
      // database ids afterwards, and the substream rows rely on it.
      station.setId(newId);
      // Same object as station, so the id just set is what the substream rows receive.
      setStationStreamsForFavoriteStation(favorites.get(i));
    }
  }

  /**
   * Writes one row per substream, tagged with the station's id. Must run after the station insert
   * has set that id.
   */
  private void setStationStreamsForFavoriteStation(StationTO station) {
    // A null stream list writes no rows. On reload the station then keeps StationTO's initial
    // stream list.
    if (station.getStationStreams() != null) {
      for (int i = 0; i < station.getStationStreams().size(); i++) {
        ContentValues values = new ContentValues();
        values.put(KEY_SUBSTREAM_TITLE, station.getStationStreams().elementAt(i).getTitle());
        values.put(KEY_SUBSTREAM_URL, station.getStationStreams().elementAt(i).getUrl());
        values.put(KEY_SUBSTREAM_STATION_ID, station.getId());
        db.insert(TABLE_FAVORITES_SUBSTREAMS, null, values);
      }
    }
  }




  /**
   * Set settings
   * 
   * @param settings
   */
  public void setSettings(SettingsTO settings) {
    // Keeps the table at a single row: the old one is deleted before the new insert.
    removeSettings();
    ContentValues values = new ContentValues();

    // Each boolean becomes "true" or "false", the format getSettings expects when it reads the row
    // back.
    String bitrateFlag = "false";
    if (settings.isLimitedByBitrate()) {
      bitrateFlag = "true";
    }

    String encodingFlag = "false";
    if (settings.isLimitedByEncoding()) {
      encodingFlag = "true";
    }

    String alarmFlag = "false";
    if (settings.isAutoAdjustAlarmVolumeEnabled()) {
      alarmFlag = "true";
    }

    String incomeCallFlag = "false";
    if (settings.getStopOnIncomingCall()) {
      incomeCallFlag = "true";
    }

    String batteryFlag = "false";
    if (settings.isCheckBatteryEnabled()) {
      batteryFlag = "true";
    }

    String tagsFlag = "false";
    if (settings.isMustRequestIcyTagsEnabled()) {
      tagsFlag = "true";
    }
    
    String powerButtonFlag = "false";
    if (settings.isStopOnPowerButton()) {
    	powerButtonFlag = "true";
    }
    
    String wakeLockFlag = "false";
    if (settings.isKeepPhoneWakeLockWhenPlaying()) {
    	wakeLockFlag = "true";
    }

    values.put(KEY_SETTINGS_BITRATE_FLAG, bitrateFlag);
    values.put(KEY_SETTINGS_ENCODING_FLAG, encodingFlag);
    values.put(KEY_SETTINGS_INCOME_CALL_FLAG, incomeCallFlag);
    values.put(KEY_SETTINGS_BATTERY_FLAG, batteryFlag);
    values.put(KEY_SETTINGS_TAGS_FLAG, tagsFlag);
    values.put(KEY_SETTINGS_ALARM_VOLUME_FLAG, alarmFlag);
    values.put(KEY_SETTINGS_STOP_PLAYER_ON_POWER_FLAG, powerButtonFlag);
    values.put(KEY_SETTINGS_KEEP_WAKE_LOCK_WHEN_PLAYING_FLAG, wakeLockFlag);

    // The value strings are stored as given. A null would break the text not null constraint and
    // the row would not be inserted.
    values.put(KEY_SETTINGS_BITRATE, settings.getMaxBitrate());
    values.put(KEY_SETTINGS_ENCODING, settings.getEncoding());
    values.put(KEY_SETTINGS_ALARM_VOLUME, settings.getAlarmVolume());

    db.insert(TABLE_SETTINGS, null, values);
  }



  /**
   * Set partner data
   * 
   * @param partner
   */
  public void setPartner(PartnerTO partner) {
    // Removes the old partner, its stations and their substreams before writing the new data.
    removePartner();
    ContentValues values = new ContentValues();

    values.put(KEY_PARTNER_NAME, partner.getName());
    values.put(KEY_PARTNER_NUMBER, partner.getNumber());
    values.put(KEY_PARTNER_IMAGE_URL, partner.getLogoUrl());
    // Written as text, which getPartner matches case-insensitively against "true".
    values.put(KEY_PARTNER_ANDROID_LICENSE, partner.hasAndroidLicense() ? "true" : "false");
    values.put(KEY_PARTNER_SAVED_LOGO_FILE_NAME, partner.getSavedLogoFileName());

    // The partner row id is discarded, since station rows do not refer to it.
    db.insert(TABLE_PARTNER, null, values);

    // Stations are written after the partner row, each followed by its substreams.
    setStationsForPartner(partner);
  }

  /**
   * A null station list writes no station rows. getPartner then returns an empty vector.
   */
  private void setStationsForPartner(PartnerTO partner) {
    if (partner.getStations() != null) {
      for (int i = 0; i < partner.getStations().size(); i++) {
        StationTO station = partner.getStations().elementAt(i);
        ContentValues values = new ContentValues();

        values.put(KEY_STATION_NAME, station.getName());
        values.put(KEY_STATION_STREAMING_URL, station.getMainStreamingUrl());
        values.put(KEY_STATION_ENCODING, station.getEncoding());
        values.put(KEY_STATION_BITRATE, station.getBitrate());
        values.put(KEY_STATION_GENRE, station.getGenre());
        values.put(KEY_STATION_PHONE, station.getPhone());
        values.put(KEY_STATION_EMAIL, station.getEmail());
        values.put(KEY_STATION_WEB_URL, station.getWebUrl());
        values.put(KEY_STATION_FACEBOOK, station.getFacebookUrl());
        values.put(KEY_STATION_TWITTER, station.getTwitterUrl());
        values.put(KEY_STATION_SKYPE, station.getSkypeUrl());
        values.put(KEY_STATION_WEBCAM, station.getWebcamUrl());
        values.put(KEY_STATION_LOGO_URL, station.getLogoUrl());
        values.put(KEY_STATION_SAVED_LOGO_FILE_NAME, station.getSavedLogoFileName());
        values.put(KEY_STATION_SHOUTCAST_ID, station.getShoutcastId());
        values.put(KEY_STATION_NOTE, station.getNotes());
        values.put(KEY_STATION_COUNTRY, station.getCountry());
        values.put(KEY_STATION_STATE, station.getState());
        values.put(KEY_STATION_CITY, station.getCity());
        values.put(KEY_STATION_LANGUAGE, station.getLanguage());
        values.put(KEY_STATION_TYPE, station.getStationType());
        values.put(KEY_STATION_SELECTED_SUBSTREAM_INDEX, station.getSelectedSubStreamIndex());
        values.put(KEY_STATION_PARENT_PARTNER_ID, station.getPartnerId());

        // The returned row id, or -1 on failure, becomes the station id used by its substream
        // rows.
        long newId = db.insert(TABLE_PARTNER_STATIONS, null, values);
        station.setId(newId);

        // Must follow setId, because the substream rows copy station.getId().
        setStationStreamsForPartnerStation(station);

      }
    }
  }



  /**
   * Same as the favorites version, but writes to partner_stations_substreams.
   */
  private void setStationStreamsForPartnerStation(StationTO station) {
    if (station.getStationStreams() != null) {
      for (int i = 0; i < station.getStationStreams().size(); i++) {
        ContentValues values = new ContentValues();
        values.put(KEY_SUBSTREAM_TITLE, station.getStationStreams().elementAt(i).getTitle());
        values.put(KEY_SUBSTREAM_URL, station.getStationStreams().elementAt(i).getUrl());
        values.put(KEY_SUBSTREAM_STATION_ID, station.getId());
        db.insert(TABLE_PARTNER_STATIONS_SUBSTREAMS, null, values);
      }
    }
  }



  /**
   * Set global data
   * 
   * @param global
   */
  public void setGlobal(GlobalTO global) {
    // Keeps a single global row, deleted before the insert.
    removeGlobal();
    ContentValues values = new ContentValues();

    values.put(KEY_GLOBAL_VERSION, global.getVersion());
    // Status is always written as an empty string so that it meets the not null constraint.
    values.put(KEY_GLOBAL_STATUS, "");
    // The int becomes text, for example 25 becomes "25". getGlobal parses it back.
    values.put(KEY_MAX_FAVORITES, "" + global.getMaxFavorites());

    db.insert(TABLE_GLOBAL, null, values);
  }



  /**
   * Set alarm data
   * 
   * @param alarm
   */
  public void setAlarm(AlarmTO alarm) {
    // Keeps a single alarm row, deleted before the insert.
    removeAlarm();
    ContentValues values = new ContentValues();

    values.put(KEY_ALARM_STATION_NAME, alarm.getName());
    values.put(KEY_ALARM_STATION_URL, alarm.getUrl());
    // AlarmTO renders hour and minute as strings for the text columns.
    values.put(KEY_ALARM_HOUR, alarm.getHourAsString());
    values.put(KEY_ALARM_MINUTE, alarm.getMinuteAsString());

    db.insert(TABLE_ALARM, null, values);
  }



  /**
   * Static, so it can reach the outer class's static SQL strings and version but not the adapter
   * instance. SQLiteOpenHelper calls onCreate or onUpgrade when the database is first opened.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
      // A null cursor factory selects the default cursors. DATABASE_VERSION must already be set by
      // the outer constructor.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
      Logger.d("helper constructor called");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      Logger.d("helper on create called");
      try {
        createTables(db);
      } catch (Exception e) {
        Logger.d("initial db creatin error");
        Logger.e(Log.getStackTraceString(e));
        // Removes tables created before the failure, because createTables uses plain CREATE TABLE
        // and would fail on any that already exist.
        dropTables(db);
        try {
          createTables(db);
        } catch (Exception e1) {
        }
      }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      Logger.d("DBHelper - onUpgrade : Upgrading database from version " + oldVersion + " to " + newVersion);
      // Cases 4 through 11 fall through, so each runs every later step in order up to 11-to-12.
      switch (oldVersion) {
        case 4:
          updateFrom4To5(db);
        case 5:
          updateFrom5To6(db);
        case 6:
          updateFrom6To7(db);
        case 7:
          updateFrom7To8(db);
        case 8:
          updateFrom8To9(db);
        case 9:
          updateFrom9To10(db);
        case 10:
          updateFrom10To11(db);
      case 11:
    	  updateFrom11To12(db);
    	  break;
        default:
          // Any stored version without a case, such as 3 or 12, drops all tables and rebuilds the
          // empty schema, so stored data is lost.
          dropTables(db);
          onCreate(db);
          break;
      }
    }

    /**
     * Adds the alarm table. An exception, for example when the table already exists, is ignored.
     */
    private void updateFrom4To5(SQLiteDatabase db) {
      Logger.d("update from 1.9.3 - just create a new table for alarm");


      try {
        db.execSQL(CREATE_ALARM);
      } catch (Exception e) {

      }


    }

    /**
     * Drops and recreates settings with today's full CREATE_SETTINGS, so saved settings are lost.
     * Starting from 5, the later settings steps then find their columns already present. Their
     * ALTER fails, and the catch recreates the table again, which gives the same schema.
     */
    private void updateFrom5To6(SQLiteDatabase db) {
      Logger.d("update to 1.9.6 - update settings for incomecall, batteryflag");

      db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
      db.execSQL(CREATE_SETTINGS);
    }

    /**
     * Same drop and recreate of settings as the previous step.
     */
    private void updateFrom6To7(SQLiteDatabase db) {
      Logger.d("update to 1.9.9 - update settings for tagsFlag");

      db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
      db.execSQL(CREATE_SETTINGS);
    }


    /**
     * Rebuilds the global table with the max favorites column. The stored global row is lost.
     */
    private void updateFrom7To8(SQLiteDatabase db) {
      Logger.d("update to 2.0.0 - update settings for maxFavorites");

      db.execSQL("DROP TABLE IF EXISTS " + TABLE_GLOBAL);
      db.execSQL(CREATE_GLOBAL);
    }


    /**
     * Adds columns to the partner table with empty defaults so existing rows still meet not null.
     * On any failure the table is recreated empty in today's form. The 10-to-11 step removes these
     * columns again.
     */
    private void updateFrom8To9(SQLiteDatabase db) {
      Logger.d("update to 2.1.0 - update partner data");

      try {
        String st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_FACEBOOK + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_TWITTER + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_SKYPE + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_NOTE + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_WEBCAM + " text not null DEFAULT('')";
        db.execSQL(st);

        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_GENRE + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_COUNTRY + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_STATION_CITY + " text not null DEFAULT('')";
        db.execSQL(st);
      } catch (Exception e) {
        Logger.e(Log.getStackTraceString(e));
        Logger.d("db error. crop/create partner");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARTNER);
        db.execSQL(CREATE_PARTNER);
      }



    }



    /**
     * Adds the alarm volume columns with defaults of '70' and 'true', so the existing settings row
     * keeps its other values.
     */
    private void updateFrom9To10(SQLiteDatabase db) {
      Logger.d("update to 2.3.5 - alarm volume");

      try {
        String st = "ALTER TABLE " + TABLE_SETTINGS + " ADD " + KEY_SETTINGS_ALARM_VOLUME + " text not null DEFAULT('70')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_SETTINGS + " ADD " + KEY_SETTINGS_ALARM_VOLUME_FLAG + " text not null DEFAULT('true')";
        db.execSQL(st);
      } catch (Exception e) {
        // A failure, such as a duplicate column after the 5-to-6 rebuild, resets settings to
        // today's empty table.
        Logger.e(Log.getStackTraceString(e));
        Logger.d("db error. crop/create settings");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        db.execSQL(CREATE_SETTINGS);
      }



    }

    /**
     * Brings the partner table to today's layout, replaces the partner station tables with empty
     * ones, and widens favorites. Existing favorites keep their rows, but their substreams are
     * discarded.
     */
    private void updateFrom10To11(SQLiteDatabase db) {
      Logger.d("update to 2.5.0 - lib db");

      // Outside the partner table's try/catch, a failing statement escapes onUpgrade. The helper's
      // transaction then rolls back the whole upgrade, and opening the database throws.
      String st;
      // Runs the column removals and additions in a single try. If any statement fails, the catch
      // rebuilds the partner table.
      try {
        // remove obsolete columns from partner table
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_name";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_web_url";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_streaming_url";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_phone";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_email";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_facebook";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_twitter";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_skype";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_note";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_webcam";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_genre";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_country";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " DROP COLUMN " + "station_city";
        db.execSQL(st);

        // add new columns to partner table
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_PARTNER_ANDROID_LICENSE + " text not null DEFAULT('')";
        db.execSQL(st);
        st = "ALTER TABLE " + TABLE_PARTNER + " ADD " + KEY_PARTNER_SAVED_LOGO_FILE_NAME + " text not null DEFAULT('')";
        db.execSQL(st);
      } catch (Exception e) {
        Logger.e(Log.getStackTraceString(e));
        // SQLite before 3.35 has no DROP COLUMN: the partner table is rebuilt in its current form,
        // keeping the partner.
        db.execSQL("ALTER TABLE " + TABLE_PARTNER + " RENAME TO " + TABLE_PARTNER + "_old");
        db.execSQL(CREATE_PARTNER);
        // Copies id, name, number and image url from the renamed table. Logo file name and license
        // become '', which getPartner reads as no license.
        db.execSQL("INSERT INTO " + TABLE_PARTNER + " (" + KEY_ID + ", " + KEY_PARTNER_NAME + ", " + KEY_PARTNER_NUMBER + ", "
            + KEY_PARTNER_IMAGE_URL + ", " + KEY_PARTNER_SAVED_LOGO_FILE_NAME + ", " + KEY_PARTNER_ANDROID_LICENSE + ") SELECT "
            + KEY_ID + ", " + KEY_PARTNER_NAME + ", " + KEY_PARTNER_NUMBER + ", " + KEY_PARTNER_IMAGE_URL + ", '', '' FROM " + TABLE_PARTNER + "_old");
        // Removes the renamed copy once its data has moved into the new table.
        db.execSQL("DROP TABLE " + TABLE_PARTNER + "_old");
      }

      // drop partner station table
      st = "DROP TABLE IF EXISTS " + TABLE_PARTNER_STATIONS;
      // Stored partner stations are discarded. The next setPartner writes them again.
      db.execSQL(st);

      // create new partner station table
      db.execSQL(CREATE_PARTNER_STATIONS);

      // drop partner station substreams table
      st = "DROP TABLE IF EXISTS " + TABLE_PARTNER_STATIONS_SUBSTREAMS;
      db.execSQL(st);

      // create new partner station substreams table
      db.execSQL(CREATE_PARTNER_STATIONS_SUBSTREAMS);



      // Each new favorites column has a default so existing rows meet the not null rule. Most
      // defaults are '', except type '2' and selected index 0.
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_GENRE + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_PHONE + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_EMAIL + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_WEB_URL + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_FACEBOOK + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_TWITTER + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_SKYPE + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_WEBCAM + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_LOGO_URL + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_SAVED_LOGO_FILE_NAME + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_SHOUTCAST_ID + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_NOTE + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_COUNTRY + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_STATE + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_CITY + " text not null DEFAULT('')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_LANGUAGE + " text not null DEFAULT('')";
      db.execSQL(st);
      // Existing favorites get station type '2', which getInt later reads as 2.
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_TYPE + " text not null DEFAULT('2')";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_SELECTED_SUBSTREAM_INDEX + " integer DEFAULT(0)";
      db.execSQL(st);
      st = "ALTER TABLE " + TABLE_FAVORITES + " ADD " + KEY_STATION_PARENT_PARTNER_ID + " text not null DEFAULT('')";
      db.execSQL(st);


      // drop favorites substreams table
      st = "DROP TABLE IF EXISTS " + TABLE_FAVORITES_SUBSTREAMS;
      // Dropping the substream table leaves upgraded favorites without any substreams until
      // setFavorites writes them again.
      db.execSQL(st);

      // create new favorites substreams table
      db.execSQL(CREATE_FAVORITES_SUBSTREAMS);

    }
    
    /**
     * Adds the power button and wake lock flags with a 'false' default. On failure, settings are
     * reset to today's empty table.
     */
    public void updateFrom11To12(SQLiteDatabase db) {
        Logger.d("update to 2.5.1 - update settings");

        try {
          String st = "ALTER TABLE " + TABLE_SETTINGS + " ADD " + KEY_SETTINGS_STOP_PLAYER_ON_POWER_FLAG + " text not null DEFAULT('false')";
          db.execSQL(st);
          st = "ALTER TABLE " + TABLE_SETTINGS + " ADD " + KEY_SETTINGS_KEEP_WAKE_LOCK_WHEN_PLAYING_FLAG + " text not null DEFAULT('false')";
          db.execSQL(st);
        } catch (Exception e) {
          Logger.e(Log.getStackTraceString(e));
          Logger.d("db error. crop/create settings");
          db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
          db.execSQL(CREATE_SETTINGS);
        }
    }

    /**
     * DROP TABLE IF EXISTS lets this run on a database missing some or all of the tables without
     * error.
     */
    public void dropTables(SQLiteDatabase db) {
      Logger.d("drop tables started");

      db.execSQL("DROP TABLE IF EXISTS " + TABLE_GLOBAL);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARTNER);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARM);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES_SUBSTREAMS);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARTNER_STATIONS);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARTNER_STATIONS_SUBSTREAMS);

      Logger.d("drop tables ended");
    }


    /**
     * Plain CREATE TABLE statements fail if a table already exists, which is why onCreate drops
     * everything before retrying. The order of creation has no effect, since no table references
     * another.
     */
    private void createTables(SQLiteDatabase db) throws Exception {
      Logger.d("create tables started");
      db.execSQL(CREATE_GLOBAL);
      db.execSQL(CREATE_FAVORITES);
      db.execSQL(CREATE_PARTNER);
      db.execSQL(CREATE_SETTINGS);
      db.execSQL(CREATE_ALARM);
      db.execSQL(CREATE_FAVORITES_SUBSTREAMS);
      db.execSQL(CREATE_PARTNER_STATIONS);
      db.execSQL(CREATE_PARTNER_STATIONS_SUBSTREAMS);
      Logger.d("create tables ended");
    }

  }
}
