/*
 * Plays audio clips from URIs through one shared MediaPlayer held by a process-wide singleton.
 * Callers get the instance, register the static finished listener, then call playSound for
 * one-shot clips or playRepeatedSound for a looping clip; stopSound, pauseSound and restartSound
 * act on whichever player is current. The mp field is created lazily, reset between clips, and
 * released and set to null when a clip completes or is stopped, so each method checks it before
 * use. The public methods are synchronized on the instance, and the completion callbacks also
 * change mp.
 */
package com.callara.icac.backend;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public final class MediaPlayerService {
    // volatile keeps the shared instance visible across threads
    private volatile static MediaPlayerService instance ;
    
    /**
     * Context from the first getInstance call; it resolves each clip's URI and is kept as long as
     * the singleton lives.
     */
    private Context context;
    /**
     * The current player, or null after a completion or stopSound; always read through instance,
     * which is this same object.
     */
    MediaPlayer mp;
    private static final String TAG = "MyMediaPlayer";

    /**
     * One listener shared by all callers; each set replaces the previous one. It must be set
     * before a clip completes or fails to load, since both paths call it directly.
     */
    private static MediaPlayerServicePlayFinishedListener FinishedPlayingListener;

    public static void setfinishedPlayingListener(MediaPlayerServicePlayFinishedListener listener) {
        FinishedPlayingListener = listener;
    }

    // make constructor private, to make sure instantiation is limit to only one object
    private MediaPlayerService(Context context){
        this.context = context;
    }
    // get the single media player service instance
    public static MediaPlayerService getInstance(Context context){
        // double locking pattern
        if(instance == null){  //Check for the first time

            synchronized (MediaPlayerService.class) {   //Check for the second time.
                //if there is no instance available... create new one
                if (instance == null) {
                    // Only the first call's context is stored; contexts passed on later calls are
                    // ignored.
                    instance = new MediaPlayerService(context);
                }
            }
        }
        return instance;
    }

    public synchronized void playSound(String url, final int listIndex, final String screenName) {

        // A null player means none exists yet or the last one was released; otherwise reset
        // returns the existing one to its idle state so a new data source can be set.
        if (instance.mp == null) {
            instance.mp = new MediaPlayer();
            Log.e(screenName, "1.Mediplayer Created" + "Index=" + listIndex);

        } else {
            try {
                instance.mp.reset();
            } catch (IllegalStateException e){
                e.printStackTrace();
                // reset threw because the player was in a state that does not allow it, so a fresh
                // player replaces it.
                instance.mp = null;
                instance.mp = new MediaPlayer();
            }
            Log.e(screenName, "1.Mediplayer Reset " + "Index=" + listIndex);
        }

        try {
            instance.mp.setDataSource(context, Uri.parse(url));
            Log.e(screenName, "2.Mediplayer Data Source Set " + url + " Index=" + listIndex);
            // prepare blocks until the source is loaded, so a slow or remote URL holds this
            // method, and the instance lock, for that time.
            instance.mp.prepare();

            instance.mp.setVolume(100, 100);
            instance.mp.setLooping(false);

            //set listeners
            instance.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e(screenName, "3.Mediplayer Prepared " + " Index=" + listIndex);
                    instance.mp.start();
                    Log.e(screenName, "4. Mediplayer Started " + " Index=" + listIndex);
                }
            });
            instance.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e(screenName, "5. Mediplayer Completed " + " Index=" + listIndex);
                    try {
                        // The player is reset, released and cleared after each clip, so the next
                        // playSound builds a new one; the listener then receives the same
                        // listIndex the caller passed in.
                        if (instance.mp != null) {
                            instance.mp.reset();
                            instance.mp.release();
                            instance.mp = null;
                        }
                        FinishedPlayingListener.PlayingCompleted(listIndex);

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        instance.mp = null;
                        instance.mp = new MediaPlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A state error leaves a new idle player in place and does not notify the listener,
            // unlike the general catch below.
            instance.mp = null;
            instance.mp = new MediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
            // An unplayable clip counts as finished, so the listener goes on to the next.
            FinishedPlayingListener.PlayingCompleted(listIndex);
        }
    }

    public synchronized void stopSound(){

        try {
            // Stop, reset and release end playback and free the player; with mp null, pauseSound
            // and restartSound do nothing until the next play call.
            if (instance.mp != null){
                instance.mp.stop();
                instance.mp.reset();
                instance.mp.release();
                instance.mp = null;
            }
        } catch (IllegalStateException e){
            e.printStackTrace();
            // If stop hit an invalid state, the player is still released and an unconfigured
            // player replaces it.
            instance.mp.release();
            instance.mp = null;
            instance.mp = new MediaPlayer();
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    public synchronized void pauseSound(){
        if(instance.mp !=null) instance.mp.pause();
    }

    public synchronized void restartSound(){
        // Resumes a paused player from its current position; no-op when mp is null.
        if(instance.mp !=null) instance.mp.start();
    }

    public synchronized void playRepeatedSound(String file) {
        if (instance.mp == null) {
            instance.mp = new MediaPlayer();

        } else {
            instance.mp.reset();
        }

        try {
            instance.mp.setDataSource(context, Uri.parse(file));
            instance.mp.prepare();
            instance.mp.setVolume(100, 100);
            // Looping is on and playback starts right after prepare; the clip repeats until
            // stopSound or another play call resets the player. The finished listener is not used
            // here.
            instance.mp.setLooping(true);
            instance.mp.start();

            instance.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    // reset the player once playback completes
                    if(mp != null) {
                        mp.reset();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback fired with the listIndex given to playSound when that clip ends or cannot be
     * loaded.
     */
    public interface MediaPlayerServicePlayFinishedListener {
        void PlayingCompleted(int listIndex);
    }
}
