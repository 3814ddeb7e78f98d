// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2;

/**
 * A failure while preparing or playing media.
 */
public class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message) {
        super(message);
    }
}
