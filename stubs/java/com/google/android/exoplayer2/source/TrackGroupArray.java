// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2.source;

/**
 * The tracks a media source exposes. The callers only name the type.
 */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
