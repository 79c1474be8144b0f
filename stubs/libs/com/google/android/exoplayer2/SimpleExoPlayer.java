// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), written for this app.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player without renderers. prepare() reports BUFFERING, reads the whole source on a
 * background thread, then reports READY and, when playWhenReady is set, ENDED at once (there
 * is nothing to render). A failed read is reported through onPlayerError. Every callback runs
 * on the main thread; stop() and release() cancel the ones still pending.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    // Bumped by prepare, stop and release; a posted callback runs only if it is unchanged.
    private volatile int generation;
    private boolean playWhenReady;
    private boolean released;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(Context context) {
    }

    @Override
    public void addListener(EventListener listener) {
        if (!released && listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void prepare(final ExtractorMediaSource mediaSource) {
        if (released) {
            return;
        }
        final int gen = ++generation;
        playbackState = STATE_BUFFERING;
        postState(gen, STATE_BUFFERING);
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaSource.load();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen != generation) {
                                return;
                            }
                            playbackState = STATE_READY;
                            notifyState(gen, STATE_READY);
                            if (playWhenReady && gen == generation) {
                                playbackState = STATE_ENDED;
                                notifyState(gen, STATE_ENDED);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gen != generation) {
                                return;
                            }
                            playbackState = STATE_IDLE;
                            ExoPlaybackException error = new ExoPlaybackException(e);
                            for (EventListener listener : listeners) {
                                if (gen != generation) {
                                    return;
                                }
                                listener.onPlayerError(error);
                            }
                        }
                    });
                }
            }
        }, "ExoPlayer-loader");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playWhenReady && playbackState == STATE_READY && !released) {
            final int gen = generation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation && playbackState == STATE_READY) {
                        playbackState = STATE_ENDED;
                        notifyState(gen, STATE_ENDED);
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        generation++;
        playbackState = STATE_IDLE;
    }

    @Override
    public void release() {
        generation++;
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void postState(final int gen, final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyState(gen, state);
            }
        });
    }

    private void notifyState(int gen, int state) {
        for (EventListener listener : listeners) {
            // A listener may stop or release the player; later listeners then hear nothing.
            if (gen != generation) {
                return;
            }
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
