/*
 * Shows a list of Bookfile entries as rows of titles. A row whose check value is nonzero gets a
 * speaker icon and the row's original text colour. Every other row is greyed and given back its
 * inflated drawables. Each row is its own click handler and reports taps through the optional
 * ClickListenerAudioList. The report carries the position, the whole list and that row's title
 * view, so the receiver can restyle the tapped row directly.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.model.Bookfile;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder>
{
	public Context mContext;
	private ClickListenerAudioList clicklistener = null;
	private ArrayList<Bookfile> playlistArr;



	@Override
	public int getItemCount() {
		// A null list counts as empty, so RecyclerView never calls onBindViewHolder against it.
		return (null == playlistArr ? 0 : playlistArr.size());
	}



	public AudioListAdapter(Context context, ArrayList<Bookfile> listdata)
	{
		mContext = context;
		playlistArr = listdata;

	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		protected TextView txt_title;
		LinearLayout linear_audio;
		ColorStateList defaultTextColors;
		Drawable[] defaultDrawables;
		public ViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			txt_title = (TextView) itemView.findViewById(R.id.txt_title);
			// These are captured right after inflation, before any binding changes them. Because
			// holders are recycled, the else branch in onBindViewHolder needs them to undo a
			// speaker icon left over from an earlier row.
			defaultTextColors = txt_title.getTextColors();
			defaultDrawables = txt_title.getCompoundDrawables();
			linear_audio = (LinearLayout) itemView.findViewById(R.id.linear_audio);
		}

		@Override
		public void onClick(View v)
		{
			if (clicklistener != null)
			{
				// getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
				// removed or before layout, so receivers should check it before indexing the list.
				clicklistener.itemClickedAudioList(v, getAdapterPosition(), playlistArr,txt_title);
			}
		}


	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		Bookfile mModel = playlistArr.get(position);
		holder.txt_title.setText(mModel.getmTitle());
		holder.txt_title.setGravity(Gravity.CENTER);

		if(mModel.getmCheckBookfile() != 0){
			Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_speaker_icon_normal);
			// setCompoundDrawables draws nothing unless bounds are set. This makes the icon 25 by
			// 25 pixels regardless of its intrinsic size.
			drawable.setBounds(0, 0, 25, 25);
			holder.txt_title.setCompoundDrawables(null,null, drawable, null);
			holder.txt_title.setTextColor(holder.defaultTextColors);
		}else{
			// Each branch sets both the drawables and the colour, so no styling from a previously
			// bound row survives.
			holder.txt_title.setCompoundDrawables(holder.defaultDrawables[0], holder.defaultDrawables[1], holder.defaultDrawables[2], holder.defaultDrawables[3]);
			holder.txt_title.setTextColor(mContext.getResources().getColor(R.color.colorGrey_500));
		}

	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.itemlist_audio,parent,false);
		return new ViewHolder(view);
	}

	public void setClickListenerAudio(final ClickListenerAudioList itemClickListener) {
		this.clicklistener = itemClickListener;
	}

	public interface ClickListenerAudioList {
		void itemClickedAudioList(View view, int position, ArrayList<Bookfile> audioArraylist, TextView selectedItemTextView);
	}
}
