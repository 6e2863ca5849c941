package com.obvevia.android.lib.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.obvevia.android.lib.application.RBBaseApplication;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * All state is static, so only one prepared sound exists at a time. Preparing again replaces the
 * pool and the stored context.
 */
public class SoundUtil {

    private static Context ctx;
    /** used for releasePool in case it was not released in the normal flow */
    private static SoundPool soundPool;
    /**
     * id of the sound loaded into the pool
     */
    private static int soundID = 1;
    /**
     * time in milliseconds during which the sound is not played again.
     */
    private static long playingDelay = 0;
    /**
     * true if the sound if currently plyaing.
     */
    private static boolean isPlaying = false;
    
    /**
     * last selected music volume so it can be restored later.
     */
    private static int lastVolume;
    
    
    
    

    /**
     * Prepares sounds from resources just not to load into memory all the time on the fly.
     * 
     * @param soundResId
     */
    public static void prepareSoundFromResources(Context context, int soundResId, long playingDelaySec) {
        ctx = context;
        // A value of 0 disables the repeat guard in playLastPreparedSound.
        playingDelay = playingDelaySec;
        // The pool allows up to 4 simultaneous streams, all played on the music stream. A pool made
        // before is released first.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,100);
        HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(soundID, soundPool.load(ctx, soundResId, 1));
    }
    
    
    public static void stopLastSound() {
        try {
            if(soundPool != null) {
                soundPool.stop(soundID);
                // Once released, the pool cannot play again until prepareSoundFromResources
                // creates a new one.
                soundPool.release();
            }
        } catch(Exception e) {
            Logger.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Plays back the sound prepared from resources.
     */
    public static void playLastPreparedSound() {

        try {
            // sound must play for a certain delay not more frequently than once
            if (!isPlaying) {
                // Set before playing and cleared after playingDelay by a background thread. Calls
                // made within that window are ignored.
                isPlaying = true;
                AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
                float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Playback follows the music stream level. For example, current 6 of max 15 gives
                // 0.4 on both channels.
                float leftVolume = curVolume / maxVolume;
                float rightVolume = curVolume / maxVolume;
                int priority = 1;
                int no_loop = 0;
                float normal_playback_rate = 1f;
                soundPool.play(soundID, leftVolume, rightVolume, priority, no_loop, normal_playback_rate);
                
                Logger.d("soundPool started with left vol =" + leftVolume + ", right vol = " + rightVolume);
                if (playingDelay == 0) {
                    // With no delay the guard is lifted immediately, so every call plays.
                    isPlaying = false;
                } else {
                    Thread t = new Thread() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(playingDelay);
                            } catch (Exception e) {
                            }
                            // Cleared even if the sleep is interrupted.
                            isPlaying = false;
                        }

                    };
                    t.start();
                }

            }
        } catch (Exception e) {
            Logger.e(Log.getStackTraceString(e));
            // Cleared so that one failed attempt does not block later ones.
            isPlaying = false;
        }
    }
    
    
    public static void setMinimumRequredMusicVolume(Context context, RBBaseApplication app) {
        AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = aMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Saved before any change so restorePreviousMusicVolume can put it back. A second call
        // before restoring overwrites it with the already-raised level.
        lastVolume = currentVolume;
        
        if(app.getSettings().isAutoAdjustAlarmVolumeEnabled()) {
            
            Logger.d("util: c = " + currentVolume);
            
            int maxVolume = aMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float MIN_VOLUME = 0.8f;
            try {
                // The alarm volume setting is a percentage string, so "60" gives 0.6. If it is not
                // a number, the default of 0.8 stays.
                MIN_VOLUME = Integer.parseInt(app.getSettings().getAlarmVolume()) / 100f;
            } catch(Exception e) {
                Logger.e(Log.getStackTraceString(e));
            }
            
            Logger.d("util: m = " + maxVolume);
            float volume = (float) currentVolume / maxVolume;
            Logger.d("util: volume = " + volume);
            Logger.d("util: current before= " + currentVolume);
            
            // Volume is only ever raised. With max 15 and a minimum of 0.6, a level of 5 (0.33)
            // becomes (int)(15*0.6)=9, while 12 is left alone.
            if (volume < MIN_VOLUME) {
                currentVolume = (int) (maxVolume * MIN_VOLUME);
            }
            
            Logger.d("util: current after = " + currentVolume);
            
            aMgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 100);
        }
        
        
        // will execute only on API level >=8
        try {
            // Looked up by reflection so the class still loads where requestAudioFocus does not
            // exist; there the exception is only logged. With a null listener, focus changes are
            // not reported back.
            Method focus = aMgr.getClass().getMethod("requestAudioFocus", AudioManager.OnAudioFocusChangeListener.class, int.class, int.class);
            focus.invoke(aMgr, null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            Logger.e(Log.getStackTraceString(e));
        }

    }
    
    
    public static void restorePreviousMusicVolume(Context context, RBBaseApplication app) {
        
        Logger.d("util: restoring volume = " + lastVolume);
        
        AudioManager aMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(app.getSettings().isAutoAdjustAlarmVolumeEnabled()) {
            // The volume is restored only if auto-adjust is enabled. lastVolume is 0 if
            // setMinimumRequredMusicVolume was never called.
            aMgr.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 100);
        }
        
        // will execute only on API level >=8
        try {
            Method focus = aMgr.getClass().getMethod("abandonAudioFocus", AudioManager.OnAudioFocusChangeListener.class);
            Object[] arg = new Object[1];
            arg[0] = null;
            // Wrapping null in an Object[] makes invoke pass a single null argument rather than a
            // null argument array.
            focus.invoke(aMgr, arg);
        } catch (Exception e) {
            Logger.e(Log.getStackTraceString(e));
        }
    }


}
