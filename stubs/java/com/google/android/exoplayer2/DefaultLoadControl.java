// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2;

/**
 * Buffering policy handed to {@link ExoPlayerFactory}. This player leaves buffering to
 * {@link android.media.MediaPlayer}, so it carries no settings.
 */
public class DefaultLoadControl {
}
