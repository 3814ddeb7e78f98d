// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2.trackselection;

/**
 * The tracks chosen for playback. The callers only name the type.
 */
public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
