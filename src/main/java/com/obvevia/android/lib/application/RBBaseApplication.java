/*
 * The application object holds the database adapter, the stored settings, favorites, partner and
 * global records, and one streaming player that every screen shares. onCreate opens the database,
 * reads the manifest version, loads the stored records and, when play-on-start is enabled, starts
 * playback. Start, pause and stop each run on their own background thread, and the thread's field
 * doubles as a busy flag, so a second request of the same kind is dropped while one is running.
 * killPlayer's thread interrupts a running start, and a start waits for a running stop. Player
 * events arrive through the ShoutcastCallback methods, which update the notification, wake lock
 * and broadcast receiver, and then pass each event on to the single callback set by setCallBack.
 */
package com.obvevia.android.lib.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvevia.android.lib.db.DBAdapter;
import com.obvevia.android.lib.inf.Constants;
import com.obvevia.android.lib.media.StreamingPlayer;
import com.obvevia.android.lib.util.DBUtil;
import com.obvevia.android.lib.util.FavoriteUtil;
import com.obvevia.android.lib.util.Logger;
import com.obvevia.android.lib.util.NotificationUtil;
import com.obvevia.lib.inf.ShoutcastCallback;
import com.obvevia.lib.to.FavoritesTO;
import com.obvevia.lib.to.GlobalTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PlayerStatus;
import com.obvevia.lib.to.SCGenreTO;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.MetaUtil;
import com.obvevia.lib.util.StationUtil;

import java.net.URLDecoder;
import java.util.Vector;

public class RBBaseApplication extends Application implements ShoutcastCallback {
	private int versionCodeFromManifest;
	private String packageName;
	private String versionNameFromManifest;
	private SettingsTO settings;
	private PartnerTO partner;
	/**
	 * Stays null if the DBAdapter constructor throws in onCreate, which is why onTerminate and
	 * onLowMemory check it first.
	 */
	public DBAdapter dbAdapter;
	private FavoritesTO favorites;
	private GlobalTO global;	
	private StationTO lastStation;
	private Vector<SCGenreTO> scGenres;
	/**
	 * Non-null only while a wake lock is held, so enableReceiver acquires at most one and
	 * disableReceiver releases it and clears the field.
	 */
	private PowerManager.WakeLock wl;

	StreamingPlayer player;

	private Thread startPlayerThread;
	private Thread stopPlayerThread;
	private Thread pausePlayerThread;

	/**
	 * The single listener that receives forwarded metadata, errors and state changes; it is null
	 * until setCallBack is called, and initFields resets it to null.
	 */
	private ShoutcastCallback cb;


	public void onCreate() {
		super.onCreate();
		Logger.d("creating db adapter...");
		// A failure here is only logged, so the application keeps starting without an open
		// database.
		try {
			dbAdapter = new DBAdapter(this);
			dbAdapter.open();

		} catch (Throwable e) {
			Logger.e(Log.getStackTraceString(e));
		}

		Logger.d("initiating fields...");

		// initFields loads the global record and reads the manifest, and it must run before the
		// settings are used below.
		initFields();
		lastStation = new StationTO();
		favorites = DBUtil.loadFavorites(this);
		settings = DBUtil.loadSettings(this);
		partner = DBUtil.loadPartner(this);

		// Nothing has assigned player yet during onCreate, so it is null here and the test comes
		// down to the play-on-start setting alone.
		boolean startPlaying = (
				settings.isLastPlayOnStartEnabled()
				&& (
						(player == null)
						||(!player.isPlaying())
						)
		);
		if (startPlaying){
			// With a null player this only hides the notification and logs.
			stopPlayer();
			String url = StationUtil.getLastPlayedUrl(lastStation);
			// Returns at once; preparing and playing happen on the start thread.
			startPlayer(url);
		}
	}

	@Override
	public void onTerminate() {
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		super.onTerminate();
	}
	@Override
	public void onLowMemory() {
		if (dbAdapter != null) {
			// Closing frees the database's memory; it is opened again at once, as the app goes on
			// using it.
			dbAdapter.close();
			dbAdapter.open();
		}
		super.onLowMemory();
	}

	public void setCallBack(ShoutcastCallback cb){
		this.cb = cb;
	}

	public String getVersionNameFromManifest(){
		return versionNameFromManifest;
	}
	public int getVersionCodeFromManifest(){
		return versionCodeFromManifest;
	}	

	public StationTO getLastStation() {
		return lastStation;
	}


	/**
	 * Each of these setters writes through to the database at once, unlike setLastStation and
	 * setSCGenres, which keep the value in memory only.
	 */
	public void setPartner(PartnerTO partner){
		this.partner = partner;
		DBUtil.savePartner(this, partner);
	}
	public PartnerTO getPartner(){
		return partner;
	}

	public void setLastStation(StationTO lastStation) {
		this.lastStation = lastStation;
	}


	public SettingsTO getSettings() {
		return settings;
	}

	public void setSettings(SettingsTO settings) {
		this.settings = settings;
		DBUtil.saveSettings(this, settings);
	}

	public FavoritesTO getFavorites() {
		return favorites;
	}

	public void setFavorites(FavoritesTO favorites) {
		this.favorites = favorites;
		DBUtil.saveFavorites(this, favorites);
	}

	/**
	 * FavoriteUtil decides whether the station may be added; the list is saved only on success,
	 * and its exceptions reach the caller.
	 */
	public boolean addStationToFavorites(StationTO station) throws Exception {
		boolean success = FavoriteUtil.addStation(this, this.favorites, station);
		if (success){
			DBUtil.saveFavorites(this, favorites);
		}
		return success;
	}

	public boolean removeStationFromFavorites(StationTO station) {
		boolean success = FavoriteUtil.removeStation(this, this.favorites, station); 
		if (success) {
			// Clears the flag on the in-memory last station too, so it agrees with the saved list.
			if (StationUtil.areEqualStations(station, lastStation)) {
				lastStation.setAsFavorite(false);
			}
			DBUtil.saveFavorites(this, favorites);			
		}
		return success;
	}

	public Vector<SCGenreTO> getSCGenres() {
		return scGenres;
	}

	public void setSCGenres(Vector<SCGenreTO> scGenres) {
		this.scGenres = scGenres;
	}

	public GlobalTO getGlobalTO() {
		return this.global;
	}

	public void setGlobalTO(GlobalTO value) {
		this.global = value;
		DBUtil.saveGlobal(this, global);
	}


	/**
	 * initFields calls this before it reads global.getVersion, so global must be loaded first.
	 */
	protected void loadGlobal()	{
		global = DBUtil.loadGlobal(this, 1);
	}


	
	/**
	 * A PHONE_STATE broadcast kills the player only when its state extra is ringing; any other
	 * registered action, such as screen off or low battery, kills it at once.
	 */
	private BroadcastReceiver stopPlayerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d("StopPlayerReceiver :  intent = " + intent.getAction() );
			if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")){
				String state = intent.getStringExtra("state");
				Logger.d("intent state = " + state);
				if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){
					Logger.d("call receiver : income call detected. Killing player.");
					killPlayer();
				}
			} else {
				Logger.d("Killing player.");
				killPlayer();
			}
		}
	};	


	/**
	 * If the package info cannot be read, the name fields become "NA" and the version code becomes
	 * 0, and startup goes on.
	 */
	private void initFields(){
		cb = null;
		try{
			PackageManager pm = this.getPackageManager();
			packageName = this.getPackageName();
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCodeFromManifest = pi.versionCode;
			versionNameFromManifest = pi.versionName;

		}catch(Exception e){
			Logger.e(Log.getStackTraceString(e));
			packageName = "NA";
			versionCodeFromManifest = 0;
			versionNameFromManifest = "NA";	
		}
		Logger.d(" app init from manifest: packageName = " + packageName 
				+ ", vCode = " + versionCodeFromManifest + ", vName = " + versionNameFromManifest);

		loadGlobal();

		// The version is stored only when the saved one is empty, as on first run; once set, this
		// code never overwrites it with a newer manifest name.
		boolean saveVersion  = (global.getVersion().length() == 0); 
		if (saveVersion){
			global.setVersion(versionNameFromManifest);
			DBUtil.saveGlobal(this, global);
		}
		scGenres = new Vector<SCGenreTO>();

		Logger.d(" packageName = " + packageName 
				+ ", vCode = " + versionCodeFromManifest + ", vName = " + versionNameFromManifest);
	}


	/**
	 * The tag-request setting is read when the player is built, so changing it affects only
	 * players created later.
	 */
	private void createPlayer(String url){
		if ((player != null) && (player.isPlaying())) {
			killPlayer();
		}
		player = new StreamingPlayer(url, this, this, settings.isMustRequestIcyTagsEnabled());
		Logger.d("Player created, enable tags = " + settings.isMustRequestIcyTagsEnabled());
	}

	/**
	 * Ignored when there is no player, when it is not playing, or when a pause is already running.
	 * The player is held in a local so that the thread pauses that instance even if the field is
	 * replaced.
	 */
	public void pausePlayer(){
		if ((player == null) || (!player.isPlaying()) || (pausePlayerThread != null)) {
			Logger.d("pause thread is already running");
			return;
		}
		final StreamingPlayer pausing = player;
		pausePlayerThread = new Thread() {
			public void run() {
				pausing.pause();
				pausePlayerThread = null;				
			}
		};
		Logger.d("start pause thread");
		pausePlayerThread.start(); 	
	}

	public void startPlayer(String url){
		if (startPlayerThread != null) {
			Logger.d("start thread is already running");
			return;
		}
		final String pUrl = url;
		startPlayerThread = new Thread() {
			public void run() {
				// A paused player is resumed with play(), and the given url is ignored in that
				// case.
				if ((player != null) && (player.stateUpdate() == PlayerStatus.PAUSED)){
					Logger.d("Player is paused, trying to restart it");
					player.play();
					startPlayerThread = null;				
					return;
				}
				// A pending stop is waited for, so that it has ended, and cleared the player, before
				// playback starts.
				if (stopPlayerThread != null) {
					try {
						stopPlayerThread.join();
						stopPlayer();
					}
					catch (Throwable t) {Logger.e(Log.getStackTraceString(t));}
					finally {
						stopPlayerThread = null;
					}
				}

				try {
					// After a stop has finished the player is null, so a new one is built for
					// pUrl; an existing player that is not playing is reused with its own stream.
					if (player == null) {
						createPlayer(pUrl);
					}
					if (player.isPlaying()) {
						startPlayerThread = null;
						return;
					}

					// The notification is shown only after prepare and play both return without
					// throwing.
					player.prepare();
					player.play();
					Logger.d("Player started");
					NotificationUtil.showPlayerIsOnNotification(RBBaseApplication.this);
				} catch (Throwable t) {
					Logger.e(Log.getStackTraceString(t));
					Logger.d("will kill the player");
					// Any failure in creating or starting the player kills it, which then reports
					// STOPPED to the callback.
					killPlayer();
				} finally {
					// Cleared on every path, so the next start request is accepted.
					startPlayerThread = null;								
				}
			}
		};                

		startPlayerThread.start(); 

	}

	/**
	 * Hides the notification first. stop is called only on a playing player, dismiss is always
	 * called, and the field is left set; killPlayer is what clears it. Errors are only logged.
	 */
	private void stopPlayer(){
		try {
			NotificationUtil.hidePlayerNotification(this);
			if (player != null){
				if (player.isPlaying()) {
					player.stop();
				}
				player.dismiss();			
				Logger.d("app.stopplay : Player stopped");
			} else {
				Logger.d("app.stopplay : Player is null");
			}
		}
		catch (Throwable t) {Logger.e(Log.getStackTraceString(t));}
	}

	public void killPlayer(){
		// Only one stop thread runs at a time. It interrupts any start in progress, stops the
		// player, and reports STOPPED.
		if (stopPlayerThread != null) {
			Logger.d("stop thread is already running");
			return;
		}
		stopPlayerThread = new Thread() {
			public void run() {

				if (startPlayerThread != null) {
					try {
						// Interrupts without waiting, so a start that is already past its checks
						// may still be running while the stop proceeds.
						startPlayerThread.interrupt();
					}
					catch (Throwable t) {Logger.e(Log.getStackTraceString(t));}
					finally {
						startPlayerThread = null;
					}
				}
				stopPlayer();
				// Cleared so that the next startPlayer builds a new player.
				player = null;
				Logger.d("Player killed, player = null.");
				try {
					// STOPPED releases the wake lock and unregisters the receiver through
					// disableReceiver.
					onPlayerStateChanged(PlayerStatus.STOPPED);
				} catch (Exception e) {
					Logger.e(Log.getStackTraceString(e));
				} finally{
					stopPlayerThread = null;						
				}
			}
		};                

		stopPlayerThread.start(); 

	}

	/**
	 * Returns false when there is no player.
	 */
	public boolean isPlayerPlaying(){
		boolean isPlaying = false;

		if (player != null){
			isPlaying = player.isPlaying();
		}		
		return isPlaying;
	}

	public int getPlayerStatus(){
		// Returns STOPPED when there is no player.
		int state = PlayerStatus.STOPPED;
		if (player != null){
			state = player.stateUpdate();
		}		
		return state;
	}


	/**
	 * Returns an empty string unless the player is playing; otherwise the name comes from the
	 * player's local server.
	 */
	public String getCurrentIcyName(){
		String iName= "";
		if (isPlayerPlaying()){
			iName = player.getLocalServer().getIcyName();
		}
		return iName;
	}
	
	@Override
	public void onMetadata(String metadata) {
		Logger.d(" --------- player listener : onMeta = " + metadata);
		Logger.d(" player is null? " + (player == null));
		NotificationUtil.hidePlayerNotification(this);
		// The title, the playing notification that shows it, and the callback are updated only
		// while there is a player and its state is not STOPPED. If decoding fails, the title becomes
		// "...".
		if ((player != null) && (player.stateUpdate() != PlayerStatus.STOPPED)){
			String lastSongTitle = "...";
			try {
				// URLDecoder turns "%20" and "+" into spaces, so a title such as "A+B%21" becomes
				// "A B!".
				lastSongTitle = URLDecoder.decode(MetaUtil.getTitle(metadata),"utf-8");
			} catch(Exception e){
				Logger.e(Log.getStackTraceString(e));
			}
			getLastStation().setContent(lastSongTitle);
			NotificationUtil.showPlayerIsOnNotification(this);
			if (cb != null){
				cb.onMetadata(metadata);
			}
		}
	}

	@Override
	public void onPlayerError(int what) {
		if (cb != null){
			cb.onPlayerError(what);
		}		
	}

	@Override
	public void onPlayerStateChanged(int what) {
		Logger.d("base app: onPlayerStateChanged = " + what);
		try {
			// STOPPED removes the receiver and wake lock, and every other state adds them. The
			// callback is still notified if this handling throws.
			if (what == PlayerStatus.STOPPED) {
				disableReceiver();
			} else {
				enableReceiver();
				// Only PLAYING shows the notification; any other state that is not STOPPED only
				// enables the receiver and wake lock.
				if (what == PlayerStatus.PLAYING){
					NotificationUtil.showPlayerIsOnNotification(this);
				}
			}
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}
		if (cb != null){
			cb.onPlayerStateChanged(what);
		}		
	}

	/**
	 * Does nothing but log when settings are null. The receiver is registered only with the
	 * actions whose settings are on; with none of them on, it is not registered at all.
	 */
	private void enableReceiver(){
		if (settings != null){
			//enable power lock, once while playing
			if (this.getSettings().isKeepPhoneWakeLockWhenPlaying() && (wl == null)) {
				PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
				// SCREEN_DIM_WAKE_LOCK keeps the screen on at least dimmed, and
				// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
				wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, Constants.LOG_TAG);
				wl.acquire();
				Logger.d("power lock aquired");
			}			
			//add recievers
			IntentFilter s_intentFilter = new IntentFilter();
			boolean addReceiver = false;
			if (this.getSettings().isStopOnPowerButton()) {
				s_intentFilter.addAction("android.intent.action.SCREEN_OFF");
				addReceiver = true;
			}
			if (this.getSettings().isCheckBatteryEnabled()) {
				s_intentFilter.addAction("android.intent.action.BATTERY_LOW");
				addReceiver = true;
			}
			if (this.getSettings().getStopOnIncomingCall()) {
				s_intentFilter.addAction("android.intent.action.PHONE_STATE");
				addReceiver = true;
			}

			if (addReceiver){
				this.registerReceiver(stopPlayerReceiver, s_intentFilter);
				Logger.d("stop playerreceiver enabled");				
			}
			else {
				Logger.d("stop playerreceiver has no filters, not enabled");
			}
		} else {
			Logger.d("settings are null, can not enable receiver");			
		}
	}


	/**
	 * Runs on every STOPPED state. The wake lock is released only if one is held, while the
	 * receiver is always unregistered.
	 */
	private void disableReceiver(){
		//remove power lock
		if (wl != null){
			wl.release();
			wl = null;
		}
		//remove receivers
		this.unregisterReceiver(stopPlayerReceiver);
		Logger.d("stop playerreceiver disabled");				
	}

}
