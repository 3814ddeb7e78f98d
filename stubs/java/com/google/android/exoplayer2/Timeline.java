// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2;

/**
 * The structure of the media being played. The callers only name the type; this player reports no
 * timeline.
 */
public final class Timeline {

    private Timeline() {
    }
}
