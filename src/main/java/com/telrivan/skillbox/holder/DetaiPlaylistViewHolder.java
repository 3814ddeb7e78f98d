/*
 * Looks up every control of a playback row once, from labels, seek and volume bars to buttons,
 * voice images, a speed dropdown and a nested track list, and keeps them in public fields so the
 * adapter can fill them without searching the view tree again.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class DetaiPlaylistViewHolder extends RecyclerView.ViewHolder {
    public TextView txtTitleAudio, txtDuration, selectedfile;
    public SeekBar seekbar, volumeSeekbar;
    /**
     * Despite its name, this field is a ProgressBar found under R.id.progressBar; the dropdown is
     * speedOptions.
     */
    public ProgressBar spinner;
    public ImageButton playButton, nextButton, prevButton,bt_speed_slow,bt_speed_fast;
    public ImageView img_voice_male, img_voice_female;
    public TextView txt_showtime, txt_speed;
    public RecyclerView list;
    public Spinner speedOptions;

    public DetaiPlaylistViewHolder(View view){
        super(view);
        txtTitleAudio = (TextView) view.findViewById(R.id.txtTitleAudio);
        txtDuration = (TextView) view.findViewById(R.id.txtDuration);
        selectedfile = (TextView) view.findViewById(R.id.selectedfile);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        playButton = (ImageButton) view.findViewById(R.id.bt_play);
        prevButton = (ImageButton) view.findViewById(R.id.bt_prev);
        nextButton = (ImageButton) view.findViewById(R.id.bt_next);
        // These lookups use the generic findViewById, so the target type comes from the field, and
        // a mismatching widget in the layout fails here with ClassCastException.
        img_voice_male = view.findViewById(R.id.img_voice_male);
        img_voice_female = view.findViewById(R.id.img_voice_female);
        txt_showtime = (TextView) view.findViewById(R.id.txt_showtime);
        volumeSeekbar = (SeekBar) view.findViewById(R.id.volumeSeekbar);
        spinner = (ProgressBar) view.findViewById(R.id.progressBar);

        list = (RecyclerView) view.findViewById(R.id.list);
        // The track list scrolls vertically in normal order and, unlike the shelf holders, keeps
        // the nested-scrolling and fixed-size settings at their defaults.
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));

        speedOptions = (Spinner) view.findViewById(R.id.speedOptions);
        bt_speed_slow = view.findViewById(R.id.bt_speed_slow);
        bt_speed_fast = view.findViewById(R.id.bt_speed_fast);
        txt_speed = view.findViewById(R.id.txt_speed);
    }
}
