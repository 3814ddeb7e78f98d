// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Where and how media bytes are fetched: the context that resolves the Uri and the User-Agent
 * sent with network requests.
 */
public class DefaultDataSourceFactory {

    private final Context context;
    private final String userAgent;

    /**
     * @param listener transfer listener; this player reports no transfers, and callers pass null
     */
    public DefaultDataSourceFactory(Context context, String userAgent, Object listener) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
