/*
 * Shows one YouTube video whose link arrives in the launching intent, in a YouTube player view.
 * onCreate first applies the app font and header text, then reads an API key from shared
 * preferences, and only after that pulls the video ID out of the "link_youtube" extra with
 * getYouTubeId. It then hands the ID to youTubePlayerSetup, which initializes the player view with
 * that key. The player's listener cues the video once the player is ready. The back button closes
 * the screen.
 */
package com.telrivan.skillbox.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeVideoActivity extends YouTubeBaseActivity
{
	private String VIDEO_ID;
	private Bundle extras;
	private String api_key;
	public static final String TAG = "YoutubeVideoActivity";
	private YouTubePlayerView mYouTubePlayerView;
	private YouTubePlayer.OnInitializedListener mOnInitializedListener;
	private YouTubePlayer mYouTubePlayer;

	/**
	 * Pulls the YouTube video ID out of a link, or returns "error" if none is found.
	 */
	private String getYouTubeId (String youTubeUrl)
	{
		String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(youTubeUrl);
		if(matcher.find()){
			return matcher.group();
		} else{
			// Callers get the literal "error" rather than null, so no null check is needed
			// downstream.
			return "error";
		}
	}

	private void youTubePlayerSetup(final String videoID){
		//Initializing Youtube Activity
		mYouTubePlayerView = (YouTubePlayerView) findViewById(R.id.player);
		// The listener captures videoID as a final parameter, so it cues the ID chosen at setup
		// time even if VIDEO_ID changes later.
		mOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
				// The flag is the player's wasRestored value. Only a newly created player is
				// stored and given the video. cueVideo loads the video without starting playback,
				// so the user must press play.
				if (!b) {
					mYouTubePlayer = youTubePlayer;
					mYouTubePlayer.cueVideo(videoID);
				}
			}
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult
					youTubeInitializationResult) {
				Log.e(TAG, "Error on Initializing Youtube");
			}
		};

		//Initializing Video
		mYouTubePlayerView.initialize(api_key, mOnInitializedListener);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.activity_video);
		//SET UP FONT
		Typeface type = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font));
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(type);
		txtTitle.setText(getString(R.string.txt_shelf_multimedia));

		TextView txtNameMultimedia = (TextView) findViewById(R.id.txtNameMultimedia);
		TextView txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		txt_head_title.setTypeface(type);
		txtNameMultimedia.setTypeface(type);

		//GET API KEY YOUTUBE
		SharedPreferences prefs = MyApplication.prefs(getBaseContext());
		// If no key is stored this is an empty string, which is still passed to initialize.
		api_key = prefs.getString("api_key","");
			//THEN GET LINK FROM INTENT EXTRAS
			extras = getIntent().getExtras();
			if (extras != null) {
				txtNameMultimedia.setText(extras.getString("title"));
				// When the link extra is empty, player setup is skipped and the player view is
				// never initialized. The title text is still set.
				if(!extras.getString("link_youtube").equals("")){
					String video_id = extras.getString("link_youtube");
					VIDEO_ID = getYouTubeId(video_id);
					System.out.print("Link YouTube : " + video_id);
					youTubePlayerSetup(VIDEO_ID);
				}
			}

			// Finishing the activity returns to whatever screen launched it.
			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});


	}
}
