// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written from
// this app's callers.
package com.google.android.youtube.player;

/**
 * Controls a video once a {@link Provider} has initialized the player.
 */
public interface YouTubePlayer {

    /**
     * Loads the video with this id without starting it.
     */
    void cueVideo(String videoId);

    /**
     * Something that can initialize a player, such as a {@link YouTubePlayerView}.
     */
    interface Provider {
    }

    /**
     * Told whether initializing a player worked.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
