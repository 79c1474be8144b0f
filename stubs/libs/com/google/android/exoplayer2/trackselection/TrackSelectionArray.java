// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), written for this app.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
