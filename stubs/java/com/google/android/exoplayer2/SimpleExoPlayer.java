// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), written from this app's callers.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A player on top of {@link MediaPlayer}. It starts idle with play-when-ready off;
 * {@link #prepare} loads a source (BUFFERING, then READY), and it plays while it is READY and
 * play-when-ready is on. Listeners hear each change of state or of play-when-ready.
 */
public class SimpleExoPlayer implements Player {

    /** Duration reported while none is known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean prepared;
    private PlaybackParams playbackParams;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(false);
                }
                if (playWhenReady) {
                    startPlayback();
                }
                setPlaybackState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaybackState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new ExoPlaybackException("MediaPlayer error " + what + " (" + extra + ")"));
                return true;
            }
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts loading the source in the background; READY is reported once it can play.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        mediaPlayer.reset();
        prepared = false;
        try {
            mediaPlayer.setDataSource(mediaSource.getDataSourceFactory().getContext(), mediaSource.getUri(),
                    Collections.singletonMap("User-Agent", mediaSource.getDataSourceFactory().getUserAgent()));
        } catch (IOException e) {
            fail(new ExoPlaybackException(e.toString()));
            return;
        }
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        setPlaybackState(STATE_BUFFERING);
        mediaPlayer.prepareAsync();
    }

    /**
     * Plays when on and pauses when off; a change is reported to the listeners.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                startPlayback();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    /**
     * Sets the speed and pitch; they apply now while playing, otherwise from the next start.
     */
    public void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(params);
        }
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /**
     * The media's length in milliseconds, or Long.MIN_VALUE + 1 while it is not known.
     */
    public long getDuration() {
        if (!prepared || mediaPlayer.getDuration() < 0) {
            return TIME_UNSET;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * The playback position in milliseconds; 0 when nothing is prepared.
     */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Stops playback and drops the loaded media; the player goes back to idle.
     */
    public void stop() {
        mediaPlayer.reset();
        prepared = false;
        setPlaybackState(STATE_IDLE);
    }

    /**
     * Frees the media player, which then reports nothing more; this player is not used again.
     */
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    private void startPlayback() {
        if (playbackParams != null) {
            // Only set through setPlaybackParams, so API 23 or later; a non-zero speed also
            // starts the player.
            mediaPlayer.setPlaybackParams(playbackParams);
        }
        mediaPlayer.start();
    }

    private void fail(ExoPlaybackException error) {
        prepared = false;
        setPlaybackState(STATE_IDLE);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
