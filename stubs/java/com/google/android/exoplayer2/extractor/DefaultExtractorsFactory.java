// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2.extractor;

/**
 * Container formats a media source may read. This player lets {@link android.media.MediaPlayer}
 * pick the format, so it carries no settings.
 */
public class DefaultExtractorsFactory {
}
