/*
 * Captures every widget of a news feed card once at construction: poster details, title, a WebView
 * for the message body, the feed image, the reaction controls with their counters, view totals, a
 * circular profile icon, share text and a bookmark image. Binding code then reads and writes these
 * public fields directly, since the constructor only looks views up and configures none of them.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.circularimageview.CircularImageView;

public class NewsViewHolder extends RecyclerView.ViewHolder{

    public TextView txtName, timestamp, txtTitle, txtUrl;
    public ImageView profilePic;
    /**
     * Named like a text field but typed as a WebView, so the message is shown as web content
     * rather than set with setText.
     */
    public WebView txtMsg;
    public TextView txtStatusMsg;
    public ImageView feedImage;
    public LinearLayout linearNews;
    public TextView txt_time;
    /**
     * Reactions come in parallel sets: for each of wow, cheer, thanks and comment there is an icon
     * image, a count label and a container layout, plus caption labels for all but comment.
     */
    public ImageView img_icon_wow, img_icon_cheer, img_icon_thanks, img_icon_comment;
    public TextView txt_number_wow, txt_number_cheer, txt_number_thanks, txt_number_comment;
    public TextView txt_total_view, txt_wow, txt_cheer, txt_thanks;
    public LinearLayout icon_wow, icon_cheer, icon_thanks, icon_comment;
    public CircularImageView icon_phofile;
    public LinearLayout linear_totalview;
    public TextView txt_comment,txt_continue,txt_share;
    public ImageView img_bookmark_article;

    public NewsViewHolder(View view){
        super(view);
        profilePic = (ImageView) view.findViewById(R.id.profilePic);
        // The field txtName maps to R.id.name, not a txt-prefixed id, so renaming either side
        // means keeping the other in step.
        txtName = (TextView) view.findViewById(R.id.name);
        timestamp = (TextView) view.findViewById(R.id.timestamp);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtStatusMsg = (TextView) view.findViewById(R.id.txtStatusMsg);
        txtUrl = (TextView) view.findViewById(R.id.txtUrl);
        txt_time = (TextView) view.findViewById(R.id.txt_time);
        img_icon_wow = (ImageView) view.findViewById(R.id.img_icon_wow);
        img_icon_cheer = (ImageView) view.findViewById(R.id.img_icon_cheer);
        img_icon_thanks = (ImageView) view.findViewById(R.id.img_icon_thanks);
        img_icon_comment = (ImageView) view.findViewById(R.id.img_icon_comment);

        txt_number_wow = (TextView) view.findViewById(R.id.txt_number_wow);
        txt_number_cheer = (TextView) view.findViewById(R.id.txt_number_cheer);
        txt_number_thanks = (TextView) view.findViewById(R.id.txt_number_thanks);
        txt_number_comment = (TextView) view.findViewById(R.id.txt_number_comment);

        txt_total_view = (TextView) view.findViewById(R.id.txt_total_view);
        txt_wow = (TextView) view.findViewById(R.id.txt_wow);
        txt_cheer = (TextView) view.findViewById(R.id.txt_cheer);
        txt_thanks = (TextView) view.findViewById(R.id.txt_thanks);

        icon_wow = (LinearLayout) view.findViewById(R.id.icon_wow);
        icon_cheer = (LinearLayout) view.findViewById(R.id.icon_cheer);
        icon_thanks = (LinearLayout) view.findViewById(R.id.icon_thanks);
        icon_comment = (LinearLayout) view.findViewById(R.id.icon_comment);

        feedImage = (ImageView) view.findViewById(R.id.feedImage);
        linearNews = (LinearLayout) view.findViewById(R.id.linearNews);
        linear_totalview = (LinearLayout) view.findViewById(R.id.linear_totalview);

        txtMsg = (WebView) view.findViewById(R.id.txtMsg);

        // This is cast to CircularImageView, so the layout element with this id must be that class
        // or the cast throws ClassCastException.
        icon_phofile = (CircularImageView) view.findViewById(R.id.icon_phofile);

        txt_share = (TextView) view.findViewById(R.id.txt_share);

        img_bookmark_article = (ImageView)view.findViewById(R.id.img_bookmark_article);
    }
}
