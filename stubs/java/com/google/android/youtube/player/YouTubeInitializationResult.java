// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written from
// this app's callers.
package com.google.android.youtube.player;

/**
 * Why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
    /** The YouTube service is not installed on this device. */
    SERVICE_MISSING
}
