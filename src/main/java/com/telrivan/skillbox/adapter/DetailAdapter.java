package com.telrivan.skillbox.adapter;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.CopyLnformationActivity;
import com.telrivan.skillbox.activity.DetailActivity;
import com.telrivan.skillbox.activity.PreviewActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.activity.WriteCommentActivity;
import com.telrivan.skillbox.banner.adapter.PreviewAdapter;
import com.telrivan.skillbox.click.ClickListenerPreview;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.holder.DetaiPlaylistViewHolder;
import com.telrivan.skillbox.holder.DetailCopyBookViewHolder;
import com.telrivan.skillbox.holder.DetailDownloadViewHolder;
import com.telrivan.skillbox.holder.DetailMarViewHolder;
import com.telrivan.skillbox.holder.DetailPreviewViewHolder;
import com.telrivan.skillbox.holder.DetailTitleVdoViewHolder;
import com.telrivan.skillbox.holder.DetailTitleViewHolder;
import com.telrivan.skillbox.holder.DetailViewHolder;
import com.telrivan.skillbox.holder.WriteCommentDownloadViewHolder;
import com.telrivan.skillbox.json.Detail;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.WriteComment;
import com.telrivan.skillbox.model.Audio;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.model.BiblioField;
import com.telrivan.skillbox.model.Bookfile;
import com.telrivan.skillbox.model.DetailCopyBookListItem;
import com.telrivan.skillbox.model.DetailDownloadItem;
import com.telrivan.skillbox.model.DetailItem;
import com.telrivan.skillbox.model.DetailMarListItem;
import com.telrivan.skillbox.model.DetailPlaylistItem;
import com.telrivan.skillbox.model.DetailPreviewItem;
import com.telrivan.skillbox.model.DetailTitleItem;
import com.telrivan.skillbox.model.DetailTitleVdoItem;
import com.telrivan.skillbox.model.DetailWriteCommentItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.telrivan.skillbox.servicesaudio.AudioBook;
import com.telrivan.skillbox.servicesaudio.NotificationActionService;
import com.telrivan.skillbox.servicesaudio.OnClearFromRecentService;
import com.telrivan.skillbox.utility.ElibraryConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the RecyclerView adapter and also as the click target for three child adapters: preview
 * images through itemClicked, copy rows through onViewButtonClick and onViewButtonMoreClick, and
 * playlist rows through itemClickedAudioList. Player state lives in fields, and
 * prepareExoPlayerFromURL releases the old player before building the next, so an instance holds
 * one ExoPlayer at a time.
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ClickListenerPreview, CopyBookAdapter.OnItemClickListener, AudioListAdapter.ClickListenerAudioList {
    private static final int STEP_VALUE = 4000;
    private static final int UPDATE_FREQUENCY = 500;
    /**
     * Action strings that the broadcast receiver at the end of the class switches on.
     * buildNotification also sets the first three as the actions of the notification's button
     * intents. The receiver's switch has no case for ACTION_STOP.
     */
    public static final String ACTION_PLAY = "com.telrivan.skillbox.ACTION_PLAY";
    public static final String ACTION_PREVIOUS = "com.telrivan.skillbox.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.telrivan.skillbox.ACTION_NEXT";
    public static final String ACTION_STOP = "com.telrivan.skillbox.ACTION_STOP";
    public static final String ANDROID_CHANNEL_ID = "Music";
    public static final String ANDROID_CHANNEL_NAME = "Music Playing Notification";
    public static Notification notification;
    private NotificationManager notificationManager;
    private static final String TAG = "";
    /**
     * Fixed id for the player notification, so each buildNotification call replaces the previous
     * entry instead of adding another one.
     */
    private static final int NOTIFICATION_ID = 1;
    private Context mContext;
    private FragmentActivity mActivity;
    private OnItemClickListener onItemClickListener;
    /**
     * Last playback status label, set by the player callbacks and the track methods.
     * buildNotification compares against the same literal strings to choose the button icon and
     * the ongoing flag.
     */
    private String status;
    RecyclerView list_audio;
    AudioListAdapter audioListAdapter;
    DetaiPlaylistViewHolder playlistViewHolder;
    TextView txt_title_audio_list;
    LinearLayout linear_audio_buttom;
    ImageView bt_prev_buttom, bt_next_buttom, bt_play_buttom;
    /**
     * Views of the bottom bar, owned by the hosting screen and handed in through the constructor.
     * The playlist row has its own seekbar and speed label in playlistViewHolder, and the player
     * methods update both sets together.
     */
    TextView selectedfile_buttom, txtspeed_bottom, txt_speed_slow, txt_speed, txt_speed_fast, currentPosition, totalDuration;
    SeekBar seekbar, seekbar_speed;
    String Title, Token, type;
    /**
     * check is "" while the description is collapsed and "1" while it is expanded. url_access
     * keeps the last ext-source link found by setupDownload. Because it is an adapter field, a
     * link found on one bind is still set on later binds.
     */
    private String check = "", url_access = "";
    /**
     * False between loading a new source and its first start. onTrackPlay advances item only while
     * this is false, then sets it to true.
     */
    private boolean isStarted = true;
    /**
     * Selected narrator voice, with female as the default. Each voice click sets one flag true and
     * the other false. Tracks whose type is "f" go to the female list, and all other types go to
     * the male list.
     */
    boolean voice_male = false, voice_female = true;
    /**
     * Bound to the looper of the thread that constructs the adapter. It runs the progress loop
     * posted by setProgress.
     */
    private Handler handler = new Handler();
    /**
     * item is the index of the next track to load in the current voice list; onTrackPlay explains
     * how it advances. position_list indexes playlistArr for the playlist being played and for the
     * row highlighted in the playlist view.
     */
    int item = 0,position_list = 0;
    /**
     * audioList holds every track of every playlist in one flat list. The two voice lists hold
     * only the tracks of playlistArr[position_list], split by voice, and are rebuilt whenever the
     * playlist changes. playlistArr has one Bookfile per playlist.
     */
    ArrayList<Audio> audioList = new ArrayList<>();
    ArrayList<Audio> playMediaList_female = new ArrayList<>();
    ArrayList<Audio> playMediaList_male = new ArrayList<>();
    ArrayList<Bookfile> playlistArr = new ArrayList<>();
    public MediaPlayer player = new MediaPlayer();
    /**
     * Playback rate, which the speed buttons step by 0.25 between 0.25 and 10.0. The 0.25 step is
     * exact in binary floating point, so the string comparisons with "0.25" and "10.0" match
     * exactly at the bounds.
     */
    Float selectedSpeed = new Float(1.0);
    float currentProgress = 1;

    /**
     * Review count text from the last successful FeedReviewList response, kept as a string for the
     * "(n)" label.
     */
    String num_comment = "0";
    /**
     * Whether playback has been requested, set by setPlayPause and releasePlayer. The progress
     * loop in setProgress keeps rescheduling itself only while this is true.
     */
    private boolean isPlaying = false;
    ArrayList<BiblioField> marlistArr = new ArrayList<>();
    public Subscription subscription;
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * Extras for the notification's tap intent, copied from the constructor into static fields.
     * Because they are static, every notification carries the values of the most recently
     * constructed adapter.
     */
    public static String detail, mCheckMyshelfLicense;
    public static String TypeBook;
    public static String parentAid;
    Typeface font;

    /**
     * Writes the speed as text to both speed labels, for example "0.75x" from Float.toString. It
     * then applies the speed to exoPlayer on API 23 and up; on older versions only the labels
     * change. It needs playlistViewHolder to be bound by setupPlaylist and, on API 23 and up, a
     * non-null exoPlayer.
     */
    private void changeplayerSpeed(float value) {
        String dec = Float.toString(value);
        playlistViewHolder.txt_speed.setText(dec + "x");
        txt_speed.setText(dec + "x");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams myPlayBackParams = new PlaybackParams();
            if (isPlaying) {
                myPlayBackParams = new PlaybackParams();
            } else {
                myPlayBackParams = new PlaybackParams();
            }
            myPlayBackParams.setSpeed(value);
            exoPlayer.setPlaybackParams(myPlayBackParams);
        }
    }

    /**
     * Creates two channels on API 26 and up and keeps the NotificationManager that releasePlayer
     * checks. buildNotification posts only to "channel_id". Creating a channel whose id already
     * exists adds no second channel, so the repeated calls from onCreateViewHolder leave one
     * channel per id.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel basicNChannel = new NotificationChannel("channel_id", "basic notification chanel", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationChannel priorityNChannel = new NotificationChannel("pr_channel_id", "priority notification channel", NotificationManager.IMPORTANCE_HIGH);

            notificationManager = mContext.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(basicNChannel);

            notificationManager.createNotificationChannel(priorityNChannel);
        }
    }

    /**
     * Returns the full path of each entry in parentDir, in the order listFiles returns them, which
     * is not sorted. setupPreview passes the cached cover folder of one copy.
     */
    private ArrayList<String> getListFiles(File parentDir) {
        ArrayList<String> path = new ArrayList<>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            path.add(file.getPath());
        }
        return path;
    }

    /**
     * Binds volumeSeekbar to the music stream, with a range of 0 to getStreamMaxVolume.
     */
    private void initControls() {
        // The current volume is read once here. Volume changes made later with the hardware keys
        // show up on this seekbar only when the playlist row is bound again.
        final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        playlistViewHolder.volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        playlistViewHolder.volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        playlistViewHolder.volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, a volume change throws SecurityException when it would
                    // change Do Not Disturb and the app lacks notification policy access. The
                    // catch opens that settings screen instead. Flag 0 shows no system volume UI.
                    try {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    } catch (Exception e) {
                        NotificationManager notificationManager =
                                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (!notificationManager.isNotificationPolicyAccessGranted()) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Wires the play, next, previous and speed controls of both the playlist row and the bottom
     * bar, plus both seekbars, to the player. It runs after every source load, from playSong and
     * from initial; setting a listener replaces the earlier one, so each control keeps a single
     * handler. It ends by sizing the seekbars from the current exoPlayer duration, so exoPlayer
     * must already exist.
     */
    private void initMediaControls() {

        playlistViewHolder.playButton.requestFocus();
        playlistViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row's play button reveals the bottom bar; the bar's own play button
                // sits inside the bar.
                linear_audio_buttom.setVisibility(View.VISIBLE);
                setPlayPause(!isPlaying);
            }
        });
        bt_play_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayPause(!isPlaying);
            }
        });
        bt_next_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrackNext();
            }
        });
        bt_prev_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrackPrevious();
            }
        });

        playlistViewHolder.bt_speed_slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 1.0, three taps give 0.75, 0.5 and 0.25. A fourth tap matches "0.25", so
                // the speed stays at 0.25 and changeplayerSpeed reapplies it.
                if (!selectedSpeed.toString().equals("0.25")) {
                    selectedSpeed = selectedSpeed - 0.25f;
                    // The content description is a fixed prefix followed by the current speed. At
                    // the lower bound the value does not change and only the description is
                    // rewritten.
                    playlistViewHolder.bt_speed_slow.setContentDescription("ความเร็ว" + selectedSpeed.toString());
                } else {
                    playlistViewHolder.bt_speed_slow.setContentDescription("ความเร็ว" + selectedSpeed.toString());
                }

                changeplayerSpeed(selectedSpeed);
            }
        });

        playlistViewHolder.bt_speed_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound: 36 taps from 1.0 reach exactly 10.0, after which the comparison
                // blocks further steps.
                if (!selectedSpeed.toString().equals("10.0")) {
                    selectedSpeed = selectedSpeed + 0.25f;
                    playlistViewHolder.bt_speed_fast.setContentDescription("ความเร็ว" + selectedSpeed.toString());
                } else {
                    playlistViewHolder.bt_speed_fast.setContentDescription("ความเร็ว" + selectedSpeed.toString());
                }

                changeplayerSpeed(selectedSpeed);
            }
        });

        // The bottom-bar speed texts step the same selectedSpeed field as the row buttons, so both
        // sets of controls show one value. These handlers leave the content descriptions
        // unchanged.
        txt_speed_slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedSpeed.toString().equals("0.25")) {
                    selectedSpeed = selectedSpeed - 0.25f;
                }
                changeplayerSpeed(selectedSpeed);
            }
        });

        txt_speed_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedSpeed.toString().equals("10.0")) {
                    selectedSpeed = selectedSpeed + 0.25f;
                }
                changeplayerSpeed(selectedSpeed);
            }
        });

        playlistViewHolder.seekbar.requestFocus();
        seekbar.requestFocus();

        playlistViewHolder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The seekbars count whole seconds while the player counts milliseconds, so dragging
            // to 60 seeks to 60000 ms. Progress set by setProgress arrives with fromUser false and
            // returns here, so it causes no seek.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;

                exoPlayer.seekTo(progress * 1000);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;

                exoPlayer.seekTo(progress * 1000);
            }
        });

        // The cast applies to getDuration before the division, so a 125400 ms track gives a max of
        // 125.
        playlistViewHolder.seekbar.setMax(0);
        playlistViewHolder.seekbar.setMax((int) exoPlayer.getDuration() / 1000);
        seekbar.setMax(0);
        seekbar.setMax((int) exoPlayer.getDuration() / 1000);

    }

    /**
     * Replaced by prepareExoPlayerFromURL on each track load. It stays null until initial or a
     * voice or playlist change prepares the first track.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * One AudioBook per track of the current voice list, in the same order. It is read only for
     * the notification title at index position.
     */
    private ArrayList<AudioBook> audioBooks = new ArrayList<>();
    /**
     * Index into audioBooks, used only for the notification title. Next raises it, Previous lowers
     * it to no less than 0, and populateTracks puts it back to 0 when it falls outside the list.
     */
    private int position = 0;

    /**
     * Loads and starts track item of audioModelArrayList, one of the two voice lists, and updates
     * the labels and row highlight for playlist position_list. Callers set item and position_list
     * first, and item must be a valid index into the list. When exoPlayer is still null, nothing
     * is loaded and only the views change.
     */
    private void playSong(final ArrayList<Audio> audioModelArrayList) {
        //  initialize playlist
        populateTracks(audioModelArrayList);

        linear_audio_buttom.setVisibility(View.VISIBLE);
        playlistViewHolder.playButton.setClickable(true);
        bt_play_buttom.setClickable(true);

        bt_next_buttom.setClickable(true);
        // Re-enables Next and Previous, which the end-of-list paths in onTrackNext,
        // onTrackPrevious and the two list builders disable.
        bt_next_buttom.setImageResource(R.drawable.ic_next);
        bt_prev_buttom.setClickable(true);
        bt_prev_buttom.setImageResource(R.drawable.ic_prev);
        // Clears the highlight from every attached row before colouring the current one, since
        // recycled rows can keep an earlier colour.
        for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
            if (playlistViewHolder.list.getChildAt(i) != null) {
                playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                playlistViewHolder.list.invalidate();
            }
        }
        // The row is looked up by adapter position; a row that is not laid out is skipped.
        View row = playlistViewHolder.list.getLayoutManager().findViewByPosition(position_list);
        if (row != null)
            row.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen));
        // These titles come from playlistArr at position_list, so the labels name the playlist,
        // not the individual track.
        playlistViewHolder.txtTitleAudio.setText(mContext.getString(R.string.txt_audio) + " " + playlistArr.get(position_list).getmTitle());
        playlistViewHolder.selectedfile.setText(playlistArr.get(position_list).getmTitle());
        selectedfile_buttom.setText(playlistArr.get(position_list).getmTitle());
        selectedfile_buttom.setContentDescription(playlistArr.get(position_list).getmTitle());
        if (exoPlayer != null) {
            // Stops the old source only while playing; prepareExoPlayerFromURL below releases the
            // player in either case.
            if (isPlaying) {
                exoPlayer.stop();
            }
            playlistViewHolder.spinner.setVisibility(View.GONE);
            // The duration text is the track's stored time followed by a minutes word, not the
            // duration the player measures.
            playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration) + " " + audioModelArrayList.get(item).getmTimeAudio() + " " + mContext.getString(R.string.txt_minute));
            playlistViewHolder.seekbar.setMax(player.getDuration());
            seekbar.setMax(player.getDuration());
            status = "PlaybackStatus_PLAYING";
            // The notification is posted before the new source is prepared. Its title is
            // audioBooks at position, which populateTracks has just rebuilt and kept in range.
            buildNotification("PlaybackStatus_PLAYING", audioBooks.get(position));
            // playSong appends "?raw=true" to the track URL for both voices before preparing it.
            prepareExoPlayerFromURL(Uri.parse(audioModelArrayList.get(item).getmUrl() + "?raw=true"));
            // Reapplied because the new player starts at normal speed.
            changeplayerSpeed(selectedSpeed);
            initMediaControls();
            // Forcing isPlaying to false makes setPlayPause receive true, so a newly loaded track
            // starts playing. Inside it, onTrackPlay sees isStarted as false, which
            // prepareExoPlayerFromURL set, and advances item; playing index 2 leaves item at 3.
            isPlaying = false;
            setPlayPause(!isPlaying);
            isStarted = true;

        }

    }

    /**
     * Rebuilds audioBooks from the given voice list so its indices match the list's indices. With
     * an empty list, audioBooks ends up empty and position becomes 0.
     */
    private void populateTracks(ArrayList<Audio> audioModelArrayList) {
        audioBooks.clear();
        for (int i = 0; i < audioModelArrayList.size(); i++) {
            String audioTitle = audioModelArrayList.get(i).getmTitle();
            String audioPath = audioModelArrayList.get(i).getmUrl();
            audioBooks.add(new AudioBook(audioTitle, Uri.parse(audioPath)));
        }
        if (position >= audioModelArrayList.size())
            position = 0;
        Log.e("audioBooks", audioBooks.toString());
    }

    /**
     * Attached to each new ExoPlayer. Its callbacks arrive on the main thread, where the player
     * was created. They advance to the next track when one ends and start the progress loop once a
     * source is ready.
     */
    private Player.EventListener eventListener = new Player.EventListener() {
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Log.i(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady)
                    + " playbackState = " + playbackState);
            switch (playbackState) {
                case Player.STATE_ENDED:
                    // Move on to the next track, or the next playlist once this one is finished
                    Log.i(TAG, "Playback ended!");
                    status = "PlaybackStatus_STOPPED";
                    // Example with three female tracks: after the third starts, item is 3, so the
                    // test 3 < 3 fails. position_list then moves to the next playlist, and
                    // addPlayMediaList loads that playlist's first track; past the last playlist,
                    // playback stops. item 0 means no track has started since the last reset, so
                    // nothing follows.
                    if (item != 0) {
                        if (voice_male == true) {
                            if (item < playMediaList_male.size()) {
                                playSong(playMediaList_male);
                            } else {
                                position_list++;
                                if (position_list < playlistArr.size()) {
                                    addPlayMediaList();
                                } else {
                                    stopPlay();
                                }
                            }
                        } else {
                            if (item < playMediaList_female.size()) {
                                playSong(playMediaList_female);
                            } else {
                                position_list++;
                                if (position_list < playlistArr.size()) {
                                    addPlayMediaList();
                                } else {
                                    stopPlay();
                                }
                            }
                        }
                    } else {
                        stopPlay();
                    }
                    break;
                case Player.STATE_READY:
                    Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                            + " max: " + stringForTime((int) exoPlayer.getDuration()));

                    // READY with playWhenReady false is a loaded but paused player.
                    status = playWhenReady
                            ? "PlaybackStatus_PLAYING"
                            : "PlaybackStatus_PAUSED";
                    // Each READY, including the one after a seek, starts another run of the
                    // progress loop through setProgress.
                    setProgress();
                    break;
                case Player.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    status = "PlaybackStatus_LOADING";
                    break;
                case Player.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    status = "PlaybackStatus_IDLE";
                    break;
            }
        }


        public void onPositionDiscontinuity() {
            Log.i(TAG, "onPositionDiscontinuity");
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Errors are only logged; status and the controls stay as they were.
            Log.i(TAG, "onPlaybackError: " + error.getMessage());
        }

    };


    /**
     * Builds a player for uri with default track selection and load control, and a progressive
     * media source read through DefaultDataSourceFactory. That factory handles http, https and
     * local uris.
     */
    private void prepareExoPlayerFromURL(Uri uri) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // Each call releases the previous player, builds a new SimpleExoPlayer and replaces the
        // exoPlayer reference. playWhenReady starts out false, so the new player stays paused
        // until setPlayPause starts it.
        if (exoPlayer != null) exoPlayer.release();
        // Marks the new source as not yet started, so onTrackPlay advances item exactly once for
        // it.
        isStarted = false;
        exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector, loadControl);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "SKILLBOX E-Library"), null);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

        // The listener is attached before prepare, so the new source's state changes reach the
        // STATE_ENDED and STATE_READY handling.
        exoPlayer.addListener(eventListener);
        exoPlayer.prepare(mediaSource);


    }


    /**
     * Sets isPlaying before calling onTrackPlay or onTrackPause, because the loop that onTrackPlay
     * starts keeps running only while isPlaying is true. It needs a non-null exoPlayer.
     */
    private void setPlayPause(boolean play) {


        isPlaying = play;
        exoPlayer.setPlayWhenReady(isPlaying);

        if (!isPlaying)
            onTrackPause();
        else
            onTrackPlay();

    }

    /**
     * Resets both seekbars to 0 and sizes them in seconds from the duration. It shows
     * "total/current" in the row and separate current and total labels in the bottom bar, then
     * starts the refresh loop.
     */
    private void setProgress() {

        playlistViewHolder.seekbar.setProgress(0);
        playlistViewHolder.seekbar.setMax((int) exoPlayer.getDuration() / 1000);
        playlistViewHolder.txt_showtime.setText(stringForTime((int) exoPlayer.getDuration()) + "/" + stringForTime((int) exoPlayer.getCurrentPosition()));

        seekbar.setProgress(0);
        seekbar.setMax((int) exoPlayer.getDuration() / 1000);
        currentPosition.setText(stringForTime((int) exoPlayer.getCurrentPosition()));
        totalDuration.setText(stringForTime((int) exoPlayer.getDuration()));

        if (handler == null) handler = new Handler();
        // Refreshes the seekbars and time labels every second while playing
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While playing, the loop reschedules itself 1000 ms later. Once isPlaying is
                // false, it writes the final position to both seekbars and does not reschedule, so
                // pausing ends the loop within a second.
                if (exoPlayer != null && isPlaying) {

                    playlistViewHolder.seekbar.setMax((int) exoPlayer.getDuration() / 1000);
                    final int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
                    playlistViewHolder.seekbar.setProgress(mCurrentPosition);

                    playlistViewHolder.txt_showtime.setText(stringForTime((int) exoPlayer.getDuration()) + "/" + stringForTime((int) exoPlayer.getCurrentPosition()));

                    seekbar.setMax((int) exoPlayer.getDuration() / 1000);
                    seekbar.setProgress(mCurrentPosition);
                    currentPosition.setText(stringForTime((int) exoPlayer.getCurrentPosition()));
                    totalDuration.setText(stringForTime((int) exoPlayer.getDuration()));
                    handler.postDelayed(this, 1000);
                } else {
                    final int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
                    playlistViewHolder.seekbar.setProgress(mCurrentPosition);
                    seekbar.setProgress(mCurrentPosition);
                }
            }
        });
    }

    /**
     * Formats milliseconds as h:mm:ss when the time is an hour or more, otherwise as mm:ss. For
     * example, 3725000 gives 3725 s, which is 1 h, 2 min and 5 s, shown as "1:02:05"; 125000 gives
     * "02:05".
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    @TargetApi(32)
    public void buildNotification(String playbackStatus, AudioBook audioModel) {
        // From API 31, every PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there. The button intents update any existing PendingIntent in place, while the activity
        // intent cancels the old one so its extras are replaced.
        int flags = 0;
        int activityFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            activityFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT;

        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            activityFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        Intent prevIntent = new Intent(mContext, NotificationActionService.class)
                .setAction(ACTION_PREVIOUS);
        // The three button intents share request code 0 but have different actions, so the system
        // keeps them as separate PendingIntents.
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                prevIntent, flags);
        Intent pauseIntent = new Intent(mContext, NotificationActionService.class)
                .setAction(ACTION_PLAY);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(mContext, 0,
                pauseIntent, flags);
        Intent nextIntent = new Intent(mContext, NotificationActionService.class)
                .setAction(ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                nextIntent, flags);


        // Icon and ongoing flag by status: PLAYING keeps the pause icon and makes the notification
        // ongoing. PAUSED and STOPPED switch to the play icon and let the user dismiss it. Any
        // other status, such as LOADING, keeps the pause icon and is not ongoing.
        int notificationAction = R.drawable.ic_notification_pause;
        boolean ongoing = false;
        //Build a new notification according to the current state of the MediaPlayer
        if (playbackStatus.equals("PlaybackStatus_PLAYING")) {

            ongoing = true;
        } else if (playbackStatus.equals("PlaybackStatus_PAUSED")
                || playbackStatus.equals("PlaybackStatus_STOPPED")) {
            notificationAction = R.drawable.ic_notification_play;

        }

        // Tapping the notification reopens DetailActivity with the static extras. SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance by clearing the activities above it, instead of
        // stacking a new one.
        Intent buttomDetailIntent = new Intent(mContext, DetailActivity.class);
        buttomDetailIntent.putExtra("CheckMyshelf", mCheckMyshelfLicense);
        buttomDetailIntent.putExtra("Detail", detail);
        buttomDetailIntent.putExtra("type", TypeBook);
        buttomDetailIntent.putExtra("parent_aid", parentAid);
        buttomDetailIntent.putExtra("Position", 0);
        buttomDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent buttomDetailPendingIntent = PendingIntent.getActivity(mContext, 2, buttomDetailIntent, activityFlags);

        // API 26 and up need a channel id. "channel_id" is created by createNotificationChannels,
        // which onCreateViewHolder runs before any track can play.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, "channel_id")
                : new Notification.Builder(mContext);
        // MediaStyle with compact indices 0, 1 and 2 keeps all three buttons visible when the
        // notification is collapsed. setMediaSession(null) links no media session. The title comes
        // from the AudioBook passed in.
        Notification notification = builder
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                .setSmallIcon(R.drawable.ic_notification)

                .setOngoing(ongoing)
                .setContentTitle(audioModel.getTitle())
                .setContentIntent(buttomDetailPendingIntent)

                .addAction(R.drawable.ic_prev, "Previous", prevPendingIntent) // #0
                .addAction(notificationAction, "Pause", pausePendingIntent)  // #1
                .addAction(R.drawable.ic_next, "Next", nextPendingIntent)     // #2

                .setStyle(new Notification.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(null))
                .build();
        // Posts through the compat manager that onCreateViewHolder creates, so at least one holder
        // must exist before any notification is built.
        notificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }


    /**
     * Rows to show. getItemViewType reads each item's own type, and onBindViewHolder casts the
     * item to the model for that type.
     */
    private List<BaseElibraryItem> baseDetailItems = new ArrayList<>();

    /**
     * Replaces the row list by reference and stores type, which setupCopyBook passes to
     * CopyBookAdapter and onViewButtonClick receives back. It does not notify, so the caller must
     * refresh the view.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList, String type) {
        this.baseDetailItems = orderDetailItemList;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Takes the bottom-bar views from the host screen and registers the receiver for
     * "TRACKS_SKILLBOX" broadcasts on API 26 and up. Below that version no receiver is registered,
     * and releasePlayer likewise unregisters only on API 26 and up.
     */
    public DetailAdapter(Context mContext, LinearLayout linear_audio_buttom, TextView selectedfile_buttom, SeekBar seekbar_speed,
                         ImageView bt_prev_buttom, ImageView bt_next_buttom, ImageView bt_play_buttom, TextView txtspeed_bottom, TextView txt_speed_slow,
                         TextView txt_speed, TextView txt_speed_fast, SeekBar seekbar, TextView currentPosition, TextView totalDuration,
                         String detail, String mCheckMyshelfLicense, String typeBook, String parentAid) {
        this.mContext = mContext;
        this.linear_audio_buttom = linear_audio_buttom;
        this.selectedfile_buttom = selectedfile_buttom;
        this.seekbar_speed = seekbar_speed;
        this.bt_prev_buttom = bt_prev_buttom;
        this.bt_next_buttom = bt_next_buttom;
        this.bt_play_buttom = bt_play_buttom;
        this.txtspeed_bottom = txtspeed_bottom;
        this.txt_speed_slow = txt_speed_slow;
        this.txt_speed = txt_speed;
        this.txt_speed_fast = txt_speed_fast;
        this.seekbar = seekbar;
        this.currentPosition = currentPosition;
        this.totalDuration = totalDuration;
        DetailAdapter.detail = detail;
        DetailAdapter.mCheckMyshelfLicense = mCheckMyshelfLicense;
        DetailAdapter.TypeBook = typeBook;
        DetailAdapter.parentAid = parentAid;
        // On API 33 and up, the flag registers the receiver as not exported, so only this app's
        // broadcasts reach it; earlier versions pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mContext.registerReceiver(broadcastReceiver, new IntentFilter("TRACKS_SKILLBOX"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_NOT_EXPORTED : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These steps run for every holder created, not once per adapter. The token and font are
        // reread. On API 26 and up, the service is started again.
        Token = MySharedPreferences.getInstance(mContext, "my_user_prefs").getString("token", "");
        font = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
        RecyclerView.ViewHolder holder;

        notificationManagerCompat = NotificationManagerCompat.from(mContext);
        createNotificationChannels();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startService(new Intent(mContext.getApplicationContext(), OnClearFromRecentService.class));
        }
        // status goes back to IDLE whenever a holder is created, even while a track is playing.
        status = "PlaybackStatus_IDLE";
        // Each view type number maps to one layout and holder class, and onBindViewHolder then
        // picks the setup method from the holder's class. Any other number throws, so every item
        // type in the list must be one of these nine.
        if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_title, parent, false);
            holder = new DetailTitleViewHolder(itemView);
        } else if (viewType == 9) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_title_vdo, parent, false);
            holder = new DetailTitleVdoViewHolder(itemView);
        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail, parent, false);
            holder = new DetailViewHolder(itemView);
        } else if (viewType == 34) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_mar, parent, false);
            holder = new DetailMarViewHolder(itemView);
        } else if (viewType == 7) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_preview, parent, false);
            holder = new DetailPreviewViewHolder(itemView);
        } else if (viewType == 12) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_copybook, parent, false);
            holder = new DetailCopyBookViewHolder(itemView);
        } else if (viewType == 6) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_download, parent, false);
            holder = new DetailDownloadViewHolder(itemView);
        } else if (viewType == 13) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_writecomment, parent, false);
            holder = new WriteCommentDownloadViewHolder(itemView);
        } else if (viewType == 14) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_playlist, parent, false);
            holder = new DetaiPlaylistViewHolder(itemView);
        } else {
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below depend on the item's type matching the holder created for it; a
        // mismatched model raises ClassCastException.
        BaseElibraryItem item = baseDetailItems.get(position);

        if (holder instanceof DetailTitleViewHolder) {
            DetailTitleViewHolder titleViewHolder = (DetailTitleViewHolder) holder;
            DetailTitleItem titleItem = (DetailTitleItem) item;
            setupTitle(titleViewHolder, titleItem);
        } else if (holder instanceof DetailTitleVdoViewHolder) {
            DetailTitleVdoViewHolder titleViewHolder = (DetailTitleVdoViewHolder) holder;
            DetailTitleVdoItem titleItem = (DetailTitleVdoItem) item;
            setupTitleVdo(titleViewHolder, titleItem);
        } else if (holder instanceof DetailViewHolder) {
            DetailViewHolder orderViewHolder = (DetailViewHolder) holder;
            DetailItem orderItem = (DetailItem) item;
            setupDetail(orderViewHolder, orderItem);
        } else if (holder instanceof DetailMarViewHolder) {
            DetailMarViewHolder orderViewHolder = (DetailMarViewHolder) holder;
            DetailMarListItem orderItem = (DetailMarListItem) item;
            setupMarBook(orderViewHolder, orderItem);
        } else if (holder instanceof DetailPreviewViewHolder) {
            DetailPreviewViewHolder orderViewHolder = (DetailPreviewViewHolder) holder;
            DetailPreviewItem orderItem = (DetailPreviewItem) item;
            setupPreview(orderViewHolder, orderItem);
        } else if (holder instanceof DetailCopyBookViewHolder) {
            DetailCopyBookViewHolder orderViewHolder = (DetailCopyBookViewHolder) holder;
            DetailCopyBookListItem orderItem = (DetailCopyBookListItem) item;
            setupCopyBook(orderViewHolder, orderItem);
        } else if (holder instanceof DetailDownloadViewHolder) {
            DetailDownloadViewHolder orderViewHolder = (DetailDownloadViewHolder) holder;
            DetailDownloadItem orderItem = (DetailDownloadItem) item;
            setupDownload(orderViewHolder, orderItem);
        } else if (holder instanceof WriteCommentDownloadViewHolder) {
            WriteCommentDownloadViewHolder orderViewHolder = (WriteCommentDownloadViewHolder) holder;
            DetailWriteCommentItem orderItem = (DetailWriteCommentItem) item;
            setupWriteComment(orderViewHolder, orderItem);
        } else if (holder instanceof DetaiPlaylistViewHolder) {
            DetaiPlaylistViewHolder orderViewHolder = (DetaiPlaylistViewHolder) holder;
            DetailPlaylistItem orderItem = (DetailPlaylistItem) item;
            setupPlaylist(orderViewHolder, orderItem);
        }
    }

    @Override
    public int getItemCount() {
        return baseDetailItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the items themselves, and onCreateViewHolder accepts only the nine
        // values it lists.
        return baseDetailItems.get(position).getType();
    }

    /**
     * Fills the playlist row from the first copy's playlists and prepares the first playable
     * track. Each bind clears and rebuilds playlistArr and audioList, and points
     * playlistViewHolder at this holder, which every player method then uses. It expects copy_list
     * to have at least one entry.
     */
    private void setupPlaylist(DetaiPlaylistViewHolder viewHolder, DetailPlaylistItem orderItem) {
        list_audio = viewHolder.list;
        playlistViewHolder = viewHolder;
        linear_audio_buttom.setVisibility(View.GONE);

        selectedfile_buttom.setSelected(true);

        // Only copy_list[0] is read, so playlists of any other copy are not shown.
        int book_file_length = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().size();
        playlistArr.clear();
        audioList.clear();

        // One Bookfile per playlist, holding its name, aid and track count, goes to playlistArr,
        // and one Audio per file goes to audioList. Each Audio's title is its playlist's name, and
        // its playlist aid is what later matches it to playlistArr.
        for (int x = 0; x < book_file_length; x++) {
            int book_file_audio_length = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().size();
            String playlist_title = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getName();
            String playlist_aid = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getAid();
            int book_file_audio = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().size();
            playlistArr.add(new Bookfile(playlist_title, playlist_aid, book_file_audio));

            for (int y = 0; y < book_file_audio_length; y++) {
                // The URL is root_url + upload_path + aid + "." + file_type. With root "R", path
                // "p/", aid "7" and type "mp3", it is "Rp/7.mp3".
                String url = MyApplication.prefs(mContext).getString("root_url", "") + orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getUpload_path() + orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getAid() + "." + orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getFile_type();
                String title = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getName();
                String timeAudio = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getTime();
                String type = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getType();
                String mBookFileAid = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getBook_file_aid();
                String mPlaylist_aid = orderItem.getDetail().getResult().getCopy_list().get(0).getPlaylist().get(x).getBook_file_audio().get(y).getPlaylist_aid();

                audioList.add(new Audio(url, mPlaylist_aid, title, timeAudio, type, mBookFileAid));
            }

        }
        // The images follow the flags kept in the adapter, so a rebind shows the voice chosen
        // earlier.
        if (voice_male == true) {
            viewHolder.img_voice_male.setImageResource(R.drawable.voice_male_button_active);
        } else {
            viewHolder.img_voice_male.setImageResource(R.drawable.voice_male_button_normal);
        }
        if (voice_female == true) {
            viewHolder.img_voice_female.setImageResource(R.drawable.voice_female_button_active);
        } else {
            viewHolder.img_voice_female.setImageResource(R.drawable.voice_female_button_normal);
        }
        viewHolder.img_voice_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching; tapping the voice that is already active does nothing.
                // The reload happens only when a player already exists.
                if (!voice_male) {
                    viewHolder.img_voice_male.setImageResource(R.drawable.voice_male_button_active);
                    voice_male = true;
                    voice_female = false;
                    viewHolder.img_voice_female.setImageResource(R.drawable.voice_female_button_normal);
                    if (exoPlayer != null) {
                        if (isPlaying) {
                            exoPlayer.stop();
                        }
                        // position_list returns to 0 when it is greater than the track count of
                        // either voice list.
                        if (position_list > playMediaList_male.size() || position_list > playMediaList_female.size()) {
                            position_list = 0;
                        }

                        item = 0;
                        // The voice lists hold the current playlist's tracks for both voices, so
                        // an empty male list means this playlist has no male track. In that case
                        // addPlayMediaList rebuilds the lists from position_list and searches
                        // forward.
                        if (playMediaList_male.isEmpty()) {
                            addPlayMediaList();
                        } else {
                            playSong(playMediaList_male);
                        }
                    }
                }
            }
        });

        viewHolder.img_voice_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!voice_female) {
                    // Mirror of the male handler for the female voice.
                    viewHolder.img_voice_female.setImageResource(R.drawable.voice_female_button_active);
                    voice_female = true;
                    voice_male = false;
                    viewHolder.img_voice_male.setImageResource(R.drawable.voice_male_button_normal);
                    if (exoPlayer != null) {
                        if (isPlaying) {
                            exoPlayer.stop();
                        }
                        if (position_list > playMediaList_male.size() || position_list > playMediaList_female.size()) {
                            position_list = 0;
                        }
                        item = 0;
                        if (playMediaList_female.isEmpty()) {
                            addPlayMediaList();
                        } else {
                            playSong(playMediaList_female);
                        }

                    }
                }
            }
        });

        // Setting a click listener makes the bar clickable, so the bar consumes taps on it instead
        // of passing them to views beneath.
        linear_audio_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.txtDuration.setText(mContext.getString(R.string.txt_duration));

        // The row adapter receives playlistArr as rebuilt above.
        audioListAdapter = new AudioListAdapter(mContext, playlistArr);
        viewHolder.list.setAdapter(audioListAdapter);
        // Row taps are wired only when the first copy's on-shelf flag is 1.
        CilckAudio(orderItem.detail.getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf());

        audioListAdapter.notifyDataSetChanged();

        // With no tracks at all, no player is prepared and the volume seekbar is not bound.
        if (!audioList.isEmpty()) {
            initial();
            initControls();
        }

    }

    /**
     * Sets the row adapter on the list again and registers this class for row taps only when
     * onshelf is 1. For any other value, tapping a row does nothing here.
     */
    public void CilckAudio(int onshelf) {
        list_audio.setAdapter(audioListAdapter);

        if (onshelf == 1) {
            audioListAdapter.setClickListenerAudio(this);
        }
    }

    /**
     * Starts the tapped playlist from its first track. It resets item, highlights the tapped row,
     * and lets addPlayMediaList build the voice lists and play. If the chosen voice has no track
     * there, addPlayMediaList searches forward.
     */
    @Override
    public void itemClickedAudioList(View view, int position, ArrayList<Bookfile> playlistArr, TextView txt_title_audio_list) {
        item = 0;
        this.position_list = position;
        for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
            if (playlistViewHolder.list.getChildAt(i) != null) {
                playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                playlistViewHolder.list.invalidate();
            }
        }
        View row = playlistViewHolder.list.getLayoutManager().findViewByPosition(position_list);
        if (row != null)
            row.setBackgroundColor(mContext.getResources().getColor(R.color.colorGreen));
        this.txt_title_audio_list = txt_title_audio_list;
        addPlayMediaList();

    }

    /**
     * Builds both voice lists for playlistArr[position_list] and prepares track item of the
     * selected voice without starting it, since a new player has playWhenReady false. If the
     * selected voice has no track, stopPlay resets the labels and no player is built. playlistArr
     * must hold index position_list for the label updates below.
     */
    public void initial() {

        playMediaList_female.clear();
        playMediaList_male.clear();
        if (position_list < audioList.size()) {
            for (int i = 0; i < audioList.size(); i++) {
                // Tracks are matched to the playlist by aid and keep their order from audioList.
                // Type "f" goes to the female list and every other type to the male list.
                if (playlistArr.get(position_list).getmAide().equals(audioList.get(i).getmAidPlaylist())) {
                    String url = audioList.get(i).getmUrl();
                    String aid_playlist = audioList.get(i).getmAidPlaylist();
                    String title = audioList.get(i).getmTitle();
                    String timeAudio = audioList.get(i).getmTimeAudio();
                    String type = audioList.get(i).getmType();
                    String mBookFileAid = audioList.get(i).getmBookFileAid();
                    if (type.equals("f")) {
                        playMediaList_female.add(new Audio(url, aid_playlist, title, timeAudio, type, mBookFileAid));
                    } else {
                        playMediaList_male.add(new Audio(url, aid_playlist, title, timeAudio, type, mBookFileAid));
                    }


                }
            }
        }

        playlistViewHolder.txtTitleAudio.setText(mContext.getString(R.string.txt_audio) + " " + playlistArr.get(position_list).getmTitle());
        playlistViewHolder.selectedfile.setText(playlistArr.get(position_list).getmTitle());
        playlistViewHolder.seekbar.setProgress(0);

        seekbar.setProgress(0);
        selectedfile_buttom.setText(playlistArr.get(position_list).getmTitle());
        selectedfile_buttom.setContentDescription(playlistArr.get(position_list).getmTitle());

        Uri uri_audio = null;
        if (voice_male) {
            // Both conditions test that the list is not empty; item must also be a valid index for
            // it.
            if (playMediaList_male.size() != 0 && !playMediaList_male.isEmpty()) {
                uri_audio = Uri.parse(playMediaList_male.get(item).getmUrl());
                playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration) + " " + playMediaList_male.get(item).getmTimeAudio() + " " + mContext.getString(R.string.txt_minute));
            } else {
                stopPlay();
            }

        } else {
            if (playMediaList_female.size() != 0 && !playMediaList_female.isEmpty()) {
                // Here only the female URL gets the "?raw=true" suffix, while playSong adds it for
                // either voice.
                uri_audio = Uri.parse(playMediaList_female.get(item).getmUrl() + "?raw=true");
                playlistViewHolder.txtDuration.setText(mContext.getString(R.string.txt_title_duration) + " " + playMediaList_female.get(item).getmTimeAudio() + " " + mContext.getString(R.string.txt_minute));
            } else {
                stopPlay();
            }
        }

        playlistViewHolder.seekbar.setProgress(0);
        seekbar.setProgress(0);

        // populateTracks runs before prepare so the notification shown on play has titles for this
        // list.
        if (uri_audio != null) {
            populateTracks(voice_male ? playMediaList_male : playMediaList_female);
            prepareExoPlayerFromURL(uri_audio);
            initMediaControls();
        }
        if (exoPlayer != null && isPlaying) {
            setProgress();
        }


    }

    /**
     * Once something has started (item not 0), this moves back a whole playlist rather than a
     * single track; before that, it replays or searches backward. position, used only for the
     * notification title, drops by one but not below 0.
     */
    public void onTrackPrevious() {
        position = --position;
        if (position == -1)
            position = 0;

        if (voice_male == true) {
            // Male voice after a start: go to the previous playlist's first track, or below
            // playlist 0 stop playback and disable Previous. Before any start: play the male list
            // when position_list is below its size, otherwise step back one playlist and search
            // backward with addListGentle.
            if (item != 0) {
                position_list = --position_list;
                if (position_list >= 0) {
                    addPlayMediaList();
                } else {
                    stopPlay();
                    item = 0;
                    bt_prev_buttom.setClickable(false);
                    bt_prev_buttom.setImageResource(R.drawable.ic_prev);
                }
            } else {
                if (position_list < playMediaList_male.size()) {
                    playSong(playMediaList_male);
                } else {
                    position_list = --position_list;
                    addListGentle();
                }
            }

        } else {
            if (item != 0) {
                // Female voice: at playlist 0 with item 1, or in any later playlist, go back one
                // playlist. From playlist 0 this reaches -1, which pins position_list to 0, sets
                // item to 2 and disables Previous. At playlist 0 past the first track, for example
                // item 3, addPlayMediaList restarts playlist 0 from its first track.
                if (position_list != 0 || item == 1) {
                    position_list = --position_list;
                    if (position_list >= 0) {
                        addPlayMediaList();
                    } else {
                        position = 0;
                        position_list = 0;
                        item = 2;
                        bt_prev_buttom.setClickable(false);
                        bt_prev_buttom.setImageResource(R.drawable.ic_prev);
                    }
                } else {
                    addPlayMediaList();
                }


            } else {
                // Before any start, the test compares position_list with the female list's size.
                // When it holds, that list plays from item; otherwise the search steps back one
                // playlist.
                if (position_list < playMediaList_female.size()) {
                    playSong(playMediaList_female);

                } else {
                    position_list = --position_list;
                    addListGentle();
                }
            }
        }

    }

    /**
     * Plays the next track of the current voice list while one is left, that is while item is
     * below its size; otherwise it moves to the next playlist. Past the last playlist it steps
     * back, stops, resets item and disables Next. position rises by one, and populateTracks resets
     * it to 0 when it falls outside the list.
     */
    public void onTrackNext() {
        position = ++position;
        if (voice_male == true) {
            // Example: with two male tracks, item is 2 after the second one starts, so Next moves
            // to playlist position_list + 1 and plays its first track.
            if (item < playMediaList_male.size()) {
                // position_list can be -1 after the stop path in onTrackPrevious, so it is clamped
                // to 0 before playing.
                if (position_list < 0) {
                    position_list = 0;
                }
                playSong(playMediaList_male);
            } else {
                position_list = ++position_list;
                if (position_list < playlistArr.size())
                    addPlayMediaList();
                else {
                    position_list = --position_list;
                    stopPlay();
                    item = 0;
                    bt_next_buttom.setClickable(false);
                    bt_next_buttom.setImageResource(R.drawable.ic_next);

                }

            }
        } else {

            if (item < playMediaList_female.size()) {
                if (position_list < 0) {
                    position_list = 0;
                }

                playSong(playMediaList_female);
            } else {
                position_list = ++position_list;
                if (position_list < playlistArr.size())
                    addPlayMediaList();
                else {
                    position_list = --position_list;
                    stopPlay();
                    item = 0;
                    bt_next_buttom.setClickable(false);
                    bt_next_buttom.setImageResource(R.drawable.ic_next);

                }

            }
        }

    }

    public void onTrackPlay() {
        status = "PlaybackStatus_PLAYING";
        // audioBooks.get(position) needs position within audioBooks, which populateTracks keeps in
        // range.
        buildNotification(status, audioBooks.get(position));
        // The first play of each newly loaded track advances item, so once the track at index n
        // of the current voice list has been loaded and started, item holds n + 1. STATE_ENDED and
        // onTrackNext read item as the index of the next track to play. item == 0 means nothing
        // has started since the last reset.
        if (!isStarted) {
            item = ++item;
        }
        isStarted = true;
        playlistViewHolder.playButton.setImageResource(R.drawable.ic_pause);
        playlistViewHolder.playButton.setContentDescription(mContext.getString(R.string.ic_pause_audio));
        bt_play_buttom.setImageResource(R.drawable.ic_pause);
        bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_pause_audio));
        // The playing row turns grey here; playSong and itemClickedAudioList colour it green just
        // before playback starts.
        View row = playlistViewHolder.list.getLayoutManager().findViewByPosition(position_list);
        if (row != null)
            row.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey_500));
        setProgress();

    }

    /**
     * Shows the play icon, writes the current position to both seekbars and posts a paused
     * notification. It needs exoPlayer to be set and audioBooks to hold index position.
     */
    public void onTrackPause() {
        status = "PlaybackStatus_PAUSED";
        buildNotification(status, audioBooks.get(position));
        final int mCurrentPosition = (int) exoPlayer.getCurrentPosition() / 1000;
        playlistViewHolder.seekbar.setProgress(mCurrentPosition);
        seekbar.setProgress(mCurrentPosition);
        // Removes only queued runs of updateProgressRunnable. The loop that setProgress posts ends
        // by itself once isPlaying is false.
        handler.removeCallbacks(updateProgressRunnable);
        playlistViewHolder.playButton.setImageResource(R.drawable.ic_play);
        playlistViewHolder.playButton.setContentDescription(mContext.getString(R.string.ic_play_audio));
        bt_play_buttom.setImageResource(R.drawable.ic_play);
        bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_play_audio));

    }

    /**
     * Wraps setProgress in a Runnable; onTrackPause removes this runnable from the handler queue.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        public void run() {
            setProgress();
        }
    };

    /**
     * Lists catalog fields other than those named "Description", keeping only fields with a
     * non-empty field_data_link, and shows them in a collapsible list. Each bind clears and
     * refills marlistArr.
     */
    private void setupMarBook(DetailMarViewHolder viewHolder, DetailMarListItem orderItem) {

        marlistArr.clear();
        for (int i = 0; i < orderItem.getBiblioFieldResultBeans().size(); i++) {
            if (!orderItem.getBiblioFieldResultBeans().get(i).getName().equals("Description") && !orderItem.getBiblioFieldResultBeans().get(i).getField_data_link().equals("")) {
                String tag = orderItem.getBiblioFieldResultBeans().get(i).getTag();
                String subfield = orderItem.getBiblioFieldResultBeans().get(i).getSubfield_cd();
                String name = orderItem.getBiblioFieldResultBeans().get(i).getName();
                String field_data = orderItem.getBiblioFieldResultBeans().get(i).getField_data();
                marlistArr.add(new BiblioField(tag, subfield, name, field_data));
            }

        }

        // A new MarBookAdapter is set on every bind.
        RecyclerView.Adapter adapter = new MarBookAdapter(mContext, marlistArr);
        viewHolder.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged(); // Notify the adapter.

        // The +/- toggle reads stausMar, an adapter field, so the expanded state is shared by
        // every bind of this row.
        viewHolder.txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!stausMar) {
                    stausMar = true;
                    viewHolder.txtMore.setText("-");
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    stausMar = false;
                    viewHolder.txtMore.setText("+");
                    viewHolder.recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    Boolean stausMar = false;

    private void setupPreview(DetailPreviewViewHolder viewHolder, DetailPreviewItem orderItem) {
        // Looks in the cache folder covers/<parentAid>_<copy_barcode> and shows every file found
        // there. Tapping an image reaches itemClicked.
        File folder = StorageUtils.getCacheSubDirectory(mContext, "covers" + "/" + orderItem.getParentAid() + "_" + orderItem.getCopy_barcode());
        ArrayList<String> path = getListFiles(folder);
        RecyclerView.Adapter adapter = new PreviewAdapter(mContext, path);
        viewHolder.recyclerView.setAdapter(adapter);
        ((PreviewAdapter) adapter).setClickListener(this);
    }

    private void setupTitle(DetailTitleViewHolder viewHolder, DetailTitleItem orderItem) {
        // Both Glide caches are skipped, so the cover is fetched again on every bind; ic_book
        // shows while loading and on failure.
        Glide.with(mContext).load(orderItem.getCover_image()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_book).error(R.drawable.ic_book).into(viewHolder.imgThumb);

        viewHolder.txtIssued.setText(orderItem.getPublish_date()); //set text to publish_date;
        //set text to publish;
        viewHolder.txtPublisher.setText(orderItem.getPublisher_name() == null || orderItem.getPublisher_name().isEmpty() || orderItem.getPublisher_name().equals("null") ? "=" : orderItem.getPublisher_name());
        // The list's toString looks like "[A, B]", and the regex strips the brackets to give "A,
        // B".
        viewHolder.txtCategory.setText(orderItem.getCategory_list().toString().replaceAll("\\[|\\]", ""));

        String product = orderItem.detail.getResult().getProduct_main_aid();
        // For product aids "1", "2" and "8", the copy and availability counts are hidden.
        if (product.equals("1") || product.equals("2") || product.equals("8")) {
            viewHolder.linear_groupNumber.setVisibility(View.GONE);
        } else {
            viewHolder.linear_groupNumber.setVisibility(View.VISIBLE);

            if (!orderItem.detail.getResult().getCopy_list().isEmpty()) {
                String checkUnl = orderItem.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence();
                // An empty or "0" concurrence is shown as unlimited; any other value is shown as
                // given.
                if (checkUnl.equals("") || checkUnl.equals("0")) {
                    viewHolder.txtNumber_copy.setText(R.string.txt_unlimited);
                } else {
                    viewHolder.txtNumber_copy.setText(orderItem.detail.getResult().getCopy_list().get(0).getCopy_ebook_concurrence());
                }

                String check_remain = orderItem.detail.getResult().getCopy_list().get(0).getShelf_available().getRemain();
                // Remain arrives with a decimal part, such as "3.0", and removing ".0" shows "3".
                // An empty value shows unlimited.
                check_remain = check_remain.replace(".0", "");

                if (!check_remain.equals("")) {
                    viewHolder.txtNumber_available.setText(check_remain);
                } else {
                    viewHolder.txtNumber_available.setText(R.string.txt_unlimited);
                }
            } else {
                viewHolder.txtNumber_copy.setText("");
                viewHolder.txtNumber_available.setText("");
                // With no copies, both counts are cleared and a no-file dialog appears on every
                // bind of this row.
                ProgressDialogBase.showDialog(mContext, mContext.getString(R.string.no_file), mContext.getString(R.string.app_ok));
            }

        }
        // The page count comes from the field with tag 300 and cid total_page. For product aid
        // "9", the header becomes "Length" and the raw value is shown; for others, " pages" is
        // appended, as in "120 pages". An empty value shows " - ".
        for (int i = 0; i < orderItem.getBiblioFieldResultBeen().size(); i++) {
            if (orderItem.getBiblioFieldResultBeen().get(i).getProduct_main_field_cid() != null && orderItem.getBiblioFieldResultBeen().get(i).getTag().equals("300") &&
                    orderItem.getBiblioFieldResultBeen().get(i).getProduct_main_field_cid().equals("total_page")) {
                if (!orderItem.getBiblioFieldResultBeen().get(i).getField_data().equals("")) {
                    if (orderItem.detail.getResult().getProduct_main_aid().equals("9")) {
                        viewHolder.txtheaderPages.setText("Length");
                        viewHolder.txtPages.setText(orderItem.getBiblioFieldResultBeen().get(i).getField_data());
                    } else {
                        viewHolder.txtPages.setText(orderItem.getBiblioFieldResultBeen().get(i).getField_data() + " pages");
                    }

                } else {
                    if (orderItem.detail.getResult().getProduct_main_aid().equals("9")) {
                        viewHolder.txtheaderPages.setText("Length");
                    }
                    viewHolder.txtPages.setText(" - ");
                }
            }
        }
    }

    private void setupTitleVdo(DetailTitleVdoViewHolder viewHolder, DetailTitleVdoItem orderItem) {
        // Video variant: loads only the cover, with ic_vdo while it loads.
        Glide.with(mContext).load(orderItem.getCover_image()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_vdo).into(viewHolder.imgThumb);
    }

    /**
     * Chooses the text and visibility of the download button and status line from the login state
     * and the first copy's shelf and queue data. Every branch leaves the click to
     * onItemClickListener, which receives the views so the host can change them after acting.
     */
    private void setupDownload(DetailDownloadViewHolder viewHolder, DetailDownloadItem orderItem) {
        // No stored token: the button becomes a login button with an icon, and the status line is
        // hidden.
        if (Token.equals("")) {
            viewHolder.btnDownload.setText(R.string.btn_login);
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_login_s);
            viewHolder.btnDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            viewHolder.txtStatusBook.setVisibility(View.GONE);
        } else {
            // Without copies, the choice rests on the result's own on-shelf flag: 1 offers to open
            // the shelf, and any other value offers a download.
            if (orderItem.getDetail().getResult().getCopy_list().isEmpty()) {
                if (orderItem.getDetail().getResult().getIs_on_myshelf() != 1) {
                    viewHolder.btnDownload.setText(R.string.btn_download);
                } else {
                    viewHolder.btnDownload.setText(R.string.btn_open_shelf);

                }
                viewHolder.txtStatusBook.setVisibility(View.GONE);
            } else {
                // Copy not on the shelf: for an ebook copy ("1") the reserve and queue ladder
                // below runs, and for "0" both views are hidden. Any other value leaves the views
                // as they were.
                if (orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf() != 1) {
                    if (orderItem.getDetail().getResult().getCopy_list().get(0).getCopy_is_ebook().equals("1")) {
                        if (orderItem.getCheckMyshelfLicense() != null) {
                            // A license record with no quantity remaining hides the button and
                            // shows the availability text. With quantity left, or with no record
                            // at all, the same ladder runs in both branches.
                            if (orderItem.getCheckMyshelfLicense().getResult().getQty_remaining() == 0) {
                                viewHolder.btnDownload.setVisibility(View.GONE);
                                viewHolder.txtStatusBook.setVisibility(View.VISIBLE);
                                viewHolder.txtStatusBook.setText(R.string.txt_is_available);
                            } else {
                                // The ladder is checked in order. Remain "0.0" with no queue place
                                // offers Reserve. A queue place of 1 while available, with remain
                                // "1.0", offers Download. Any other queue place, for example 3,
                                // offers Cancel reserve and shows "3.". Otherwise, when the copy
                                // is not on the shelf, it offers Access if an ext-source link
                                // exists, else Download.
                                if ((orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getRemain().equals("0.0")) &&
                                        orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() == 0) {
                                    viewHolder.btnDownload.setText(R.string.btn_reserve);
                                } else if (orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() > 0) {
                                    if (orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() == 1 &&
                                            orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_available() == 1) {
                                        if (orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getRemain().equals("1.0")) {
                                            viewHolder.btnDownload.setText(R.string.btn_download);
                                        }
                                    } else {
                                        viewHolder.btnDownload.setText(R.string.btn_cancel_reserve);
                                        viewHolder.txtStatusBook.setVisibility(View.VISIBLE);
                                        viewHolder.txtStatusBook.setText(R.string.txt_queue);
                                        viewHolder.txtMyqueue.setVisibility(View.VISIBLE);
                                        viewHolder.txtMyqueue.setText(orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() + ".");

                                    }
                                } else if (orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf() == 0) {
                                    // Scans every biblio field, and the last one with cid
                                    // ext-source sets url_access. Since url_access is a field, a
                                    // link found on an earlier bind still counts here.
                                    for (int i = 0; i < orderItem.getDetail().getResult().getBiblio_field_result().size(); i++) {
                                        if (orderItem.getDetail().getResult().getBiblio_field_result().get(i).getProduct_main_field_cid() != null) {
                                            if (orderItem.getDetail().getResult().getBiblio_field_result().get(i).getProduct_main_field_cid().equals("ext-source")) {
                                                url_access = orderItem.getDetail().getResult().getBiblio_field_result().get(i).getField_data();
                                            }
                                        }

                                    }

                                    if (!url_access.equals("")) {
                                        viewHolder.txtStatusBook.setVisibility(View.GONE);
                                        viewHolder.btnDownload.setText(R.string.btn_access);
                                    } else {
                                        viewHolder.txtStatusBook.setVisibility(View.GONE);
                                        viewHolder.btnDownload.setText(R.string.btn_download);
                                    }
                                }
                            }

                        } else {
                            if ((orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getRemain().equals("0.0")) &&
                                    orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() == 0) {
                                viewHolder.btnDownload.setText(R.string.btn_reserve);
                            } else if (orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() > 0) {
                                if (orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() == 1 &&
                                        orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_available() == 1) {
                                    if (orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getRemain().equals("1.0")) {
                                        viewHolder.btnDownload.setText(R.string.btn_download);
                                    }
                                } else {
                                    viewHolder.btnDownload.setText(R.string.btn_cancel_reserve);
                                    viewHolder.txtStatusBook.setVisibility(View.VISIBLE);
                                    viewHolder.txtStatusBook.setText(R.string.txt_queue);
                                    viewHolder.txtMyqueue.setVisibility(View.VISIBLE);
                                    viewHolder.txtMyqueue.setText(orderItem.getDetail().getResult().getCopy_list().get(0).getMy_queue() + ".");

                                }
                            } else if (orderItem.getDetail().getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf() == 0) {
                                for (int i = 0; i < orderItem.getDetail().getResult().getBiblio_field_result().size(); i++) {
                                    if (orderItem.getDetail().getResult().getBiblio_field_result().get(i).getProduct_main_field_cid() != null) {
                                        if (orderItem.getDetail().getResult().getBiblio_field_result().get(i).getProduct_main_field_cid().equals("ext-source")) {
                                            url_access = orderItem.getDetail().getResult().getBiblio_field_result().get(i).getField_data();
                                        }
                                    }

                                }

                                if (!url_access.equals("")) {
                                    viewHolder.txtStatusBook.setVisibility(View.GONE);
                                    viewHolder.btnDownload.setText(R.string.btn_access);
                                } else {
                                    viewHolder.txtStatusBook.setVisibility(View.GONE);
                                    viewHolder.btnDownload.setText(R.string.btn_download);
                                }
                            }
                        }
                    } else if (orderItem.getDetail().getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                        viewHolder.btnDownload.setVisibility(View.GONE);
                        viewHolder.txtStatusBook.setVisibility(View.GONE);
                    }
                } else {
                    // Already on the shelf: the button offers to open it.
                    viewHolder.btnDownload.setText(R.string.btn_open_shelf);
                    viewHolder.txtStatusBook.setVisibility(View.GONE);

                }
            }

        }
        viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDownloadButtonClick(viewHolder.btnDownload, orderItem.getDetail(), viewHolder.txtStatusBook, viewHolder.txtMyqueue);
                }
            }
        });

    }

    /**
     * Enables the comment button only when a token is stored, and shows the rating parsed from the
     * review_point string; "4.5" gives 4.5 stars and the label "(4.5)". The comment button opens
     * WriteCommentActivity with the book's type and parent aid.
     */
    private void setupWriteComment(WriteCommentDownloadViewHolder orderViewHolder, DetailWriteCommentItem orderItem) {
        if (Token.equals("")) {
            orderViewHolder.imgComment.setEnabled(false);
            orderViewHolder.imgComment.setAlpha(.5f);
        } else {
            orderViewHolder.imgComment.setEnabled(true);
            orderViewHolder.imgComment.setAlpha(1.0f);
        }
        orderViewHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onShareImageViewClick();
                }
            }
        });

        orderViewHolder.imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WriteCommentActivity.class);
                intent.putExtra("type", orderItem.getDetail().getResult().getType());
                intent.putExtra("parent_aid", orderItem.getDetail().getResult().getParent_aid());
                mContext.startActivity(intent);
            }
        });
        orderViewHolder.ratingBar.setRating(Float.valueOf(orderItem.getDetail().getResult().getReview_point()));
        orderViewHolder.txt_rating.setText("(" + orderItem.getDetail().getResult().getReview_point() + ")");
    }

    /**
     * Fetches the review list and writes its count to txt_rating as "(n)". A progress dialog
     * covers the wait, the request runs on a new thread, and results arrive on the main thread. A
     * non-200 code or an error shows a dialog whose text depends on whether the device is online.
     */
    public void FeedReviewList(String platform, String deviceID, String token, String type, String parent_aid, String pagination_key, String keyword, TextView txt_rating) {
        ProgressDialogBase.showProgressDialog(mContext);
        ApiInterface service = ApiClient.getClient(mActivity).create(ApiInterface.class);
        Observable<Response<Object>> responseObservable
                = service.getReviewList(platform, deviceID, token, type, parent_aid, pagination_key, keyword);
        responseObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        String mString = (!MyApplication.isInternetAvailable(mContext)) ? mContext.getString(R.string.app_internet_your) : mContext.getString(R.string.app_internet_server);
                        ProgressDialogBase.showDialog(mContext, mString + "", mContext.getString(R.string.app_ok));
                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        ProgressDialogBase.hideProgressDialog();
                        if (objectResponse.code() == 200) {
                            Gson gson = new Gson();
                            JsonElement tree = gson.toJsonTree(objectResponse.body());
                            JsonObject jobj = tree.getAsJsonObject();
                            // The status is read from the key named by R.string.check_status and
                            // compared with R.string.check_success; any other status shows "(0)".
                            String check_status = jobj.get(mContext.getString(R.string.check_status)).getAsString();
                            if (check_status.equals(mContext.getString(R.string.check_success))) {
                                WriteComment writeReviews = gson.fromJson(jobj, WriteComment.class);
                                List<Object> listItem = new ArrayList<>();
                                listItem.addAll(ElibraryConverter.createReviewWrite(writeReviews));
                                // The count is the number of items ElibraryConverter builds from
                                // the response.
                                num_comment = String.valueOf(listItem.size());
                                txt_rating.setText("(" + num_comment + ")");
                            } else {
                                txt_rating.setText("(" + 0 + ")");
                            }

                        } else {
                            String mString = (!MyApplication.isInternetAvailable(mContext)) ? mContext.getString(R.string.app_internet_your) : mContext.getString(R.string.app_internet_server);
                            ProgressDialogBase.showDialog(mContext, mString + "", mContext.getString(R.string.app_ok));
                        }
                    }
                });
    }

    /**
     * Shows the copy rows, passing type from setOrderItemList to CopyBookAdapter. Their buttons
     * call back into onViewButtonClick and onViewButtonMoreClick here.
     */
    private void setupCopyBook(DetailCopyBookViewHolder viewHolder, DetailCopyBookListItem orderItem) {
        List<Detail.ResultBean.CopyListBean> copyBooklistArr = new ArrayList<>();
        RecyclerView.Adapter adapter = new CopyBookAdapter(mContext, copyBooklistArr, type);
        viewHolder.recyclerView.setAdapter(adapter);
        copyBooklistArr.addAll(orderItem.getCopyListBean());
        ((CopyBookAdapter) adapter).setOnItemClickListener(this);
        adapter.notifyDataSetChanged(); // Notify the adapter.

    }

    private void setupDetail(DetailViewHolder viewHolder, DetailItem orderItem) {
        // Title is kept for onViewButtonMoreClick, which puts it in front of the copy title.
        Title = orderItem.getTitle();
        viewHolder.txtTitle.setText(orderItem.getTitle());
        viewHolder.txtAuthor.setText(orderItem.getAuthor());
        if (!orderItem.getDescription().equals("")) {
            viewHolder.txtDetail.setText(orderItem.getDescription());
        } else {
            viewHolder.txtDetail.setText(R.string.txt_no_des);
        }

        // getLineCount is valid only after layout, so the check is posted to run once the text is
        // measured; at 8 lines or more, the expand arrow appears.
        viewHolder.txtDetail.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder.txtDetail.getLineCount() >= 8) {
                    viewHolder.imgShow.setVisibility(View.VISIBLE);
                }
            }
        });

        viewHolder.imgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check toggles between "" (collapsed to 8 lines) and "1" (unlimited lines). It is
                // an adapter field, so this state is shared across binds.
                if (check.equals("")) {
                    viewHolder.txtDetail.setMaxLines(Integer.MAX_VALUE);
                    check = "1";
                    viewHolder.imgShow.setImageResource(R.drawable.ic_menu_up);

                } else {
                    check = "";
                    viewHolder.txtDetail.setMaxLines(8);
                    viewHolder.imgShow.setImageResource(R.drawable.ic_menu_down);

                }
                viewHolder.txtDetail.setFocusable(true);
                viewHolder.txtDetail.setFocusableInTouchMode(true);
            }
        });

    }

    /**
     * Callbacks for the host: the share image in the rating row, and the download button together
     * with the views the host may need to change.
     */
    public interface OnItemClickListener {
        void onShareImageViewClick();

        void onDownloadButtonClick(Button btnDownload, Detail detail, TextView txtStatusBook, TextView txtMyqueue);
    }

    /**
     * Opens PreviewActivity with the whole path list; a null list does nothing.
     */
    @Override
    public void itemClicked(View view, int position, ArrayList<String> covers) {
        if (covers != null) {
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("covers", covers);
            mContext.startActivity(intent);
        }
    }

    /**
     * Dispatches a copy row's button by comparing its label text with the string resources.
     * Reserve shows its dialog at once and sends the request, and Renew sends the request. Cancel
     * reserve asks first and sends only on the positive button, leaving responseObservable null so
     * the method returns at the null check. An unmatched label also returns there.
     */
    @Override
    public void onViewButtonClick(int position, List<Detail.ResultBean.CopyListBean> mValues, String label, Button btnAction, String type) {
        Observable<Response<Object>> responseObservable = null;
        String copy_aid = mValues.get(position).getCopy_aid();
        int code = 0;
        if (label.equals(mContext.getString(R.string.btn_reserve))) {//btn_reserve
            // The completion dialog appears before the request is sent; if the request fails,
            // FeedData shows a second dialog.
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .typeface(MyApplication.font(mContext), MyApplication.font(mContext))
                    .title(R.string.txt_title_reservation_completed)
                    .cancelable(false)
                    .content(R.string.txt_content_reserve)
                    .positiveText(R.string.app_ok)
                    .theme(Theme.LIGHT)
                    .show();
            responseObservable = ReserveBook("android", MyApplication.findDeviceID(mContext), Token, type, copy_aid);
            // code holds the string resource id, turned back into the label text for FeedData so
            // it can tell which action succeeded.
            code = R.string.btn_reserve;
        } else if (label.equals(mContext.getString(R.string.btn_cancel_reserve))) {//btn_cancel_reserve
            new MaterialDialog.Builder(mContext).title(R.string.txt_confirm_cancel_reservation)
                    .typeface(MyApplication.font(mContext), MyApplication.font(mContext))
                    .theme(Theme.LIGHT)
                    .content(mContext.getString(R.string.txt_content_cancel_resver))
                    .positiveText(R.string.txt_confirm)
                    .negativeText(R.string.txt_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Runs only on the positive button and feeds its own request to
                            // FeedData with the cancel label.
                            Observable<Response<Object>> responseObservable = CancelReserveBook("android", MyApplication.findDeviceID(mContext), Token, type, copy_aid);
                            FeedData(responseObservable, mContext.getString(R.string.btn_cancel_reserve), btnAction);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    })
                    .cancelable(false)
                    .build()
                    .show();

        } else if (label.equals(mContext.getString(R.string.btn_renew))) {//btn_renew
            responseObservable = Renew("android", MyApplication.findDeviceID(mContext), Token, type, copy_aid);
            code = R.string.btn_renew;
        }

        if (responseObservable == null) {
            return;
        }

        FeedData(responseObservable, mContext.getString(code), btnAction);
    }

    /**
     * Returns the request without sending it; the call happens when FeedData subscribes. Network
     * work runs on a new thread and callbacks run on the main thread.
     */
    public Observable<Response<Object>> ReserveBook(String platform, String deviceID, String token, String type, String copy_aid) {
        ApiInterface service = ApiClient.getClient(mContext).create(ApiInterface.class);
        return service.getReserveBook(platform, deviceID, token, type, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same pattern as ReserveBook, for cancelling a reservation of copy_aid.
     */
    public Observable<Response<Object>> CancelReserveBook(String platform, String deviceID, String token, String type, String copy_aid) {
        ApiInterface service = ApiClient.getClient(mContext).create(ApiInterface.class);
        return service.getCancelReserveBook(platform, deviceID, token, type, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Same pattern as ReserveBook, for renewing copy_aid.
     */
    public Observable<Response<Object>> Renew(String platform, String deviceID, String token, String type, String copy_aid) {
        ApiInterface service = ApiClient.getClient(mContext).create(ApiInterface.class);
        return service.getRenew(platform, deviceID, token, type, copy_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Subscribes to one reserve, cancel or renew request and changes btnAction according to the
     * label it was started with. The subscription is kept in the public field, replacing any
     * earlier one.
     */
    public void FeedData(Observable<Response<Object>> responseObservable, final String FlagLabel, final Button btnAction) {
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                String mString = (!MyApplication.isInternetAvailable(mContext)) ? mContext.getString(R.string.app_internet_your) : mContext.getString(R.string.app_internet_server);
                ProgressDialogBase.showDialog(mContext, mString + "", mContext.getString(R.string.app_ok));
            }

            @Override
            public void onNext(Response<Object> memberResponse) {
                // Only a 200 response whose status matches check_success changes the button. A
                // different status shows the server's message, and any other code shows a
                // connectivity dialog.
                if (memberResponse.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement tree = gson.toJsonTree(memberResponse.body());
                    JsonObject jobj = tree.getAsJsonObject();

                    String check_status = jobj.get(mContext.getString(R.string.check_status)).getAsString();

                    if (check_status.equals(mContext.getString(R.string.check_success))) {

                        if (FlagLabel.equals(mContext.getString(R.string.btn_reserve))) {//btn_reserve
                            btnAction.setText(R.string.btn_cancel_reserve);
                            // After a reservation, the button switches to Cancel reserve with the
                            // cancel background; after a cancellation, it switches back to Reserve
                            // with the reserve background.
                            btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reserve_cancel));
                            btnAction.setTextColor(mContext.getResources().getColor(R.color.text_color));

                        } else if (FlagLabel.equals(mContext.getString(R.string.btn_cancel_reserve))) {//btn_cancel_reserve
                            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                                    .typeface(MyApplication.font(mContext), MyApplication.font(mContext))
                                    .content(R.string.txt_cancel_reserv)
                                    .cancelable(false)
                                    .positiveText(R.string.app_ok)
                                    .theme(Theme.LIGHT)
                                    .show();

                            btnAction.setText(R.string.btn_reserve);
                            btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reserve));
                            btnAction.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

                        } else if (FlagLabel.equals(mContext.getString(R.string.btn_renew))) {//btn_renew
                            // With several results, the loop keeps the last due_date; an empty
                            // array shows an empty date.
                            JsonArray array = jobj.getAsJsonArray("result");
                            String Duedate = "";
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject jsonObj = array.get(i).getAsJsonObject();
                                Duedate = jsonObj.get("due_date").getAsString();
                            }
                            showDialog("Renew success", "Due date has been renewed to " + Duedate, "OK");

                            btnAction.setText("Don't Renew");
                            btnAction.setBackground(mContext.getResources().getDrawable(R.drawable.bg_reserve_cancel));
                            btnAction.setTextColor(mContext.getResources().getColor(R.color.text_color));

                        }


                    } else {
                        ErrorRequest errorRequest = gson.fromJson(jobj, ErrorRequest.class);
                        ProgressDialogBase.showDialog(mContext, errorRequest.getMsg(), mContext.getString(R.string.app_ok));
                    }

                } else {
                    String mString = (!MyApplication.isInternetAvailable(mContext)) ? mContext.getString(R.string.app_internet_your) : mContext.getString(R.string.app_internet_server);
                    ProgressDialogBase.showDialog(mContext, mString + "", mContext.getString(R.string.app_ok));
                }
            }
        });
    }

    //Dialog
    public void showDialog(String title, String content, String positiveText) {
        // Plain dialog in the app font with one positive button and no callback.
        new MaterialDialog.Builder(mContext)
                .typeface(MyApplication.font(mContext), MyApplication.font(mContext))
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .theme(Theme.LIGHT)
                .build()
                .show();
    }

    /**
     * Opens the copy information screen. The title is Title from setupDetail joined directly to
     * the copy title with no separator, and the queue comes from the copy's shelf data.
     */
    @Override
    public void onViewButtonMoreClick(int position, List<Detail.ResultBean.CopyListBean> mValues, LinearLayout linear_information) {
        Intent intent = new Intent(mContext, CopyLnformationActivity.class);
        intent.putExtra("TitleCopy", Title + mValues.get(position).getCopy_title());
        intent.putExtra("Location", mValues.get(position).getCopy_shelf_location_name());
        intent.putExtra("Queue", mValues.get(position).getShelf_available().getMy_queue());
        mContext.startActivity(intent);
    }


    /**
     * Stops the player if it is playing and shows the no-file text in every label. isStarted
     * becomes false, while item, isPlaying and the notification are left as they are.
     */
    public void stopPlay() {

        if (exoPlayer != null && isPlaying) {
            exoPlayer.stop();
        }
        playlistViewHolder.playButton.setImageResource(R.drawable.ic_play);
        playlistViewHolder.playButton.setContentDescription(mContext.getString(R.string.ic_play_audio));
        bt_play_buttom.setImageResource(R.drawable.ic_play);
        bt_play_buttom.setContentDescription(mContext.getString(R.string.ic_play_audio));
        playlistViewHolder.selectedfile.setText(mContext.getString(R.string.no_file_audio));
        selectedfile_buttom.setText(mContext.getString(R.string.no_file_audio));
        selectedfile_buttom.setContentDescription(mContext.getString(R.string.no_file_audio));
        playlistViewHolder.txtTitleAudio.setText(mContext.getString(R.string.txt_audio) + " " + mContext.getString(R.string.no_file_audio));
        isStarted = false;


    }

    /**
     * Builds both voice lists for playlist position_list and plays its first track in the selected
     * voice. If that voice has no track there, it moves to the next playlist and calls itself, so
     * the search runs forward until a playlist matches or the index passes the end. Example with
     * three playlists: male voice at playlist 1, with only female tracks in playlists 1 and 2,
     * tries 2, then 3, and stops.
     */
    public void addPlayMediaList() {
        if (exoPlayer != null && isPlaying) {
            exoPlayer.stop();
        }

        playMediaList_female.clear();
        playMediaList_male.clear();
        // The bound checks both the total track count and the playlist count.
        if (position_list < audioList.size() && position_list < playlistArr.size()) {
            for (int i = 0; i < audioList.size(); i++) {
                if (playlistArr.get(position_list).getmAide().equals(audioList.get(i).getmAidPlaylist())) {
                    String url = audioList.get(i).getmUrl();
                    String aid_playlist = audioList.get(i).getmAidPlaylist();
                    String title = audioList.get(i).getmTitle();
                    String timeAudio = audioList.get(i).getmTimeAudio();
                    String type = audioList.get(i).getmType();
                    String mBookFileAid = audioList.get(i).getmBookFileAid();
                    if (type.equals("f")) {
                        playMediaList_female.add(new Audio(url, aid_playlist, title, timeAudio, type, mBookFileAid));
                    } else {
                        playMediaList_male.add(new Audio(url, aid_playlist, title, timeAudio, type, mBookFileAid));
                    }


                }
            }
            // item is reset so the new playlist starts from its first track.
            item = 0;
            playlistViewHolder.spinner.setVisibility(View.GONE);
            if (voice_male == true) {
                if (!playMediaList_male.isEmpty() && playMediaList_male.size() != 0) {
                    playSong(playMediaList_male);
                    return;
                }
            } else {
                if (!playMediaList_female.isEmpty() && playMediaList_female.size() != 0) {
                    playSong(playMediaList_female);
                    return;
                }
            }
            // No audio for the selected voice in this playlist: try the next one
            position_list = ++position_list;
            addPlayMediaList();
        } else {
            // Nothing is left: this stops playback, disables Next and both play buttons, and greys
            // the row before position_list, which is the last playlist tried.
            stopPlay();
            item = 0;
            bt_next_buttom.setClickable(false);
            bt_next_buttom.setImageResource(R.drawable.ic_next);
            playlistViewHolder.playButton.setClickable(false);
            bt_play_buttom.setClickable(false);

            for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
                if (playlistViewHolder.list.getChildAt(i) != null) {
                    playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    playlistViewHolder.list.invalidate();
                }
            }

            View row = playlistViewHolder.list.getLayoutManager().findViewByPosition(position_list - 1);
            if (row != null)
                row.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey_7));

        }
    }

    /**
     * Backward counterpart of addPlayMediaList, used by onTrackPrevious. On an empty voice list it
     * steps to the previous playlist and calls itself. Below 0 or past the end, it stops and
     * disables Previous and both play buttons.
     */
    public void addListGentle() {

        playMediaList_female.clear();
        playMediaList_male.clear();
        if (position_list >= 0 && position_list < audioList.size() && position_list < playlistArr.size()) {
            for (int i = 0; i < audioList.size(); i++) {
                if (playlistArr.get(position_list).getmAide().equals(audioList.get(i).getmAidPlaylist())) {
                    String url = audioList.get(i).getmUrl();
                    String aid_playlist = audioList.get(i).getmAidPlaylist();
                    String title = audioList.get(i).getmTitle();
                    String timeAudio = audioList.get(i).getmTimeAudio();
                    String type = audioList.get(i).getmType();
                    String mBookFileAid = audioList.get(i).getmBookFileAid();
                    if (type.equals("f")) {
                        playMediaList_female.add(new Audio(url, aid_playlist, title, timeAudio, type, mBookFileAid));
                    } else {
                        playMediaList_male.add(new Audio(url, aid_playlist, title, timeAudio, type, mBookFileAid));
                    }


                }
            }
            item = 0;
            playlistViewHolder.spinner.setVisibility(View.GONE);
            // No audio for the selected voice in this playlist: go back to the previous one
            if (voice_male == true) {
                if (playMediaList_male.isEmpty() || playMediaList_male.size() == 0) {
                    position_list = --position_list;
                    addListGentle();
                    return;
                } else {
                    playSong(playMediaList_male);
                }
            } else {
                if (playMediaList_female.isEmpty() || playMediaList_female.size() == 0) {
                    position_list = --position_list;
                    addListGentle();
                    return;
                } else {
                    playSong(playMediaList_female);
                }
            }
        } else {
            stopPlay();
            item = 0;
            bt_prev_buttom.setClickable(false);
            bt_prev_buttom.setImageResource(R.drawable.ic_prev);
            playlistViewHolder.playButton.setClickable(false);
            bt_play_buttom.setClickable(false);

            for (int i = 0; i < playlistViewHolder.list.getChildCount(); i++) {
                if (playlistViewHolder.list.getChildAt(i) != null) {
                    playlistViewHolder.list.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    playlistViewHolder.list.invalidate();
                }
            }

            // At -1 the grey goes on row 0; otherwise it goes on the row before position_list.
            View row = playlistViewHolder.list.getLayoutManager().findViewByPosition(position_list < 0 ? 0 : position_list - 1);
            if (row != null)
                row.setBackgroundColor(mContext.getResources().getColor(R.color.colorGrey_7));

        }
    }

    /**
     * Stops the player, so no track plays or follows after it. The rest acts only on API 26 and
     * up, where notificationManager was set by createNotificationChannels.
     * cancelAll removes every notification this app has posted, not only the player's. The shelf
     * tab and onDestroy both call it, so the receiver is unregistered on the first call only.
     */
    public void releasePlayer() {
        if (exoPlayer != null) exoPlayer.stop();
        isPlaying = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null)
                notificationManagerCompat.cancelAll();

            if (broadcastReceiver != null)
                mContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Receives "TRACKS_SKILLBOX" broadcasts on the main thread and maps the "actionbookskillbox"
     * extra to the same methods as the on-screen buttons: PLAY toggles, and NEXT and PREVIOUS
     * step. ACTION_STOP and any other value match no case.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {


            String actionName = intent.getExtras().getString("actionbookskillbox");
            switch (actionName) {
                case ACTION_PLAY:
                    setPlayPause(!isPlaying);
                    break;
                case ACTION_NEXT:
                    onTrackNext();
                    break;
                case ACTION_PREVIOUS:
                    onTrackPrevious();
                    break;
            }
        }
    };

}
