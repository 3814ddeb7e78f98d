// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), written from
// this app's callers.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Base class for activities that hold a {@link YouTubePlayerView}.
 */
public class YouTubeBaseActivity extends Activity {
}
