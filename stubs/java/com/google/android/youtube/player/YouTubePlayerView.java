// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written from
// this app's callers.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area where a YouTube player would show. The YouTube service is not available here, so
 * initializing always reports {@link YouTubeInitializationResult#SERVICE_MISSING}.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports to the listener, before returning, that the player could not be set up.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
