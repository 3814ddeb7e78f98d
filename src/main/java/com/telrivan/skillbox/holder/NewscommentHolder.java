/*
 * Caches the widgets of one comment under a news item: the commenter's name and picture, the
 * comment text, a profile icon, and the wow reaction's icon, count, caption and container.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class NewscommentHolder extends RecyclerView.ViewHolder{

    public TextView txtName,txtComment,txt_number_wow,txt_wow_comment;
    public ImageView profilePic,img_icon_wow_comment,icon_phofile;
    public LinearLayout icon_wow_comment;

    public NewscommentHolder(View view){
        super(view);

        img_icon_wow_comment = (ImageView) view.findViewById(R.id.img_icon_wow_comment);

        txtName = (TextView) view.findViewById(R.id.txtName);
        txtComment = (TextView) view.findViewById(R.id.txtComment);
        txt_number_wow = (TextView) view.findViewById(R.id.txt_number_wow);
        txt_wow_comment = (TextView) view.findViewById(R.id.txt_wow_comment);
        profilePic = (ImageView) view.findViewById(R.id.profilePic);
        icon_wow_comment = (LinearLayout) view.findViewById(R.id.icon_wow_comment);

        // Where the news card casts this id to CircularImageView, here it is read only as an
        // ImageView, so any ImageView subclass in this layout fits.
        icon_phofile = (ImageView) view.findViewById(R.id.icon_phofile);
    }
}
