// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), written for this app.
package com.google.android.exoplayer2;

/** Reported through onPlayerError when the media could not be read; the cause says why. */
public class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
