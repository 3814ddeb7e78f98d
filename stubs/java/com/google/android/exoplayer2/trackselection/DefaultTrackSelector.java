// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2.trackselection;

/**
 * Track choice handed to the player factory. {@link android.media.MediaPlayer} plays the default
 * tracks, so it carries no settings.
 */
public class DefaultTrackSelector {
}
