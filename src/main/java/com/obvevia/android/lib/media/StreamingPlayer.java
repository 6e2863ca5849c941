/*
 * Plays a remote stream by putting a LocalServer between the network and a MediaPlayer: prepare
 * opens the remote connection, points the player at the local URL and prepares it, then play
 * starts it. Each state change goes to the callback as a PlayerStatus, and metadata from the local
 * server is passed on. The preparing and paused flags let stateUpdate tell tuning and paused apart
 * from stopped.
 */
package com.obvevia.android.lib.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import com.obvevia.android.lib.util.Logger;
import com.obvevia.lib.inf.ShoutcastCallback;
import com.obvevia.lib.to.PlayerStatus;

import java.io.IOException;

/**
 *         Class which implements a MediaPlayer associated with a local server
 */
public class StreamingPlayer implements MetadataListener, MediaPlayer.OnErrorListener {

	/**
	 * Made once and never recreated; stop, dismiss and onError release it, so a released instance
	 * cannot play again.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	private String media;

	private Context context;

	private LocalServer localServer;

	private ShoutcastCallback callback;

	private boolean paused = false;

	private boolean preparing = false;

	private boolean mustRequestIcyTags;

	public StreamingPlayer(String media, ShoutcastCallback callback, Context context, boolean mustRequestIcyTags) {
		this.media = media;
		this.callback = callback;
		this.context = context;
		this.mustRequestIcyTags = mustRequestIcyTags;
	}

	public void prepare() throws IllegalStateException, IOException {
		preparing = true;

		try {
			callback.onPlayerStateChanged(PlayerStatus.TUNING);
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}

		// Connects and reads the remote header here, so prepare blocks on the network and throws
		// IOException if that fails.
		localServer = new LocalServer(media, mustRequestIcyTags);

		mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		// Set before the player prepares, because the local server reads the listener when the
		// player's GET arrives.
		localServer.setMetadataListener(this);
		mediaPlayer.setDataSource(localServer.toString());
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.prepare();
	}

	public void play() {
		try {
			mediaPlayer.start();
			// preparing is cleared only once start has not thrown.
			preparing = false;

			callback.onPlayerStateChanged(PlayerStatus.PLAYING);
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}
	}

	public void stop() {
		// Each step swallows its own failure so release and the server shutdown still run.
		try {
			preparing = false;
			mediaPlayer.stop();
		} catch (Exception e) {
		}

		try {
			mediaPlayer.release();
		} catch (Exception e) {
		}

		if (localServer != null) {
			localServer.release();
		}

		try {
			callback.onPlayerStateChanged(PlayerStatus.STOPPED);
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}
	}

	public void pause() {
		mediaPlayer.pause();
		paused = true;
		preparing = false;

		try {
			callback.onPlayerStateChanged(PlayerStatus.PAUSED);
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}
	}

	public void resume() {
		mediaPlayer.start();
		paused = false;
		preparing = false;

		try {
			callback.onPlayerStateChanged(PlayerStatus.PLAYING);
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}
	}

	public boolean isPlaying() {
		boolean isPlaying = false;

		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (Throwable t) {
			Logger.e(Log.getStackTraceString(t));
		}

		return isPlaying;
	}

	/**
	 * Called from the local server's accept thread while piping, not from the thread that started
	 * playback.
	 */
	@Override
	public void onMetadata(String meta) {
		try {
			callback.onMetadata(meta);
		} catch (Exception e) {
			Logger.e(Log.getStackTraceString(e));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		preparing = false;
		mp.release();
		if (localServer != null)
			localServer.release();

		try {
			callback.onPlayerStateChanged(PlayerStatus.STOPPED);
		} catch (Exception e) {
		}

		return false;
	}

	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public String getMedia() {
		return media;
	}

	public LocalServer getLocalServer() {
		return localServer;
	}

	public void setCallback(ShoutcastCallback callback) {
		this.callback = callback;
	}

	public void dismiss() {
		mediaPlayer.release();
		if (localServer != null) {
			localServer.release();
		}
	}

	/**
	 * Playing wins over tuning, then paused; anything else, including a released player whose
	 * isPlaying throws, gives STOPPED.
	 */
	public int stateUpdate() {
		int state = PlayerStatus.STOPPED;
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					state = PlayerStatus.PLAYING;
				} else if (preparing) {
					state = PlayerStatus.TUNING;
				} else if (paused) {
					state = PlayerStatus.PAUSED;
				}
			} catch (Exception e) {}
		}
		return state;
	}
}
