/*
 * Holds six string constants naming playback states. Each value is the field name with the prefix
 * "PlaybackStatus_", so no two values are the same.
 */
package com.telrivan.skillbox.servicesaudio;

public class PlaybackStatus {
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String IDLE = "PlaybackStatus_IDLE";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";
}
