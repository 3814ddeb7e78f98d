/*
 * Renders a news article screen as a RecyclerView: one header row (view type 24) with the article
 * and its wow, cheer and thanks reactions, followed by comment rows (view type 0), each with its
 * own wow toggle. The caller supplies a mixed list through setOrderItemList. onCreateViewHolder
 * picks the layout by type, and onBindViewHolder routes each item to setupNewsDetail or
 * setupCategories. A reaction click updates the model item and the views at once, then sends the
 * new state through FeedWow, FeedCheer, FeedThanks or FeedWowComment, whose responses only raise a
 * dialog on failure. Click handlers keep their working values in adapter fields that every row
 * shares, and status_before carries the last chosen news reaction from one click to the next.
 * Comment avatars load through DownloadImage tasks tracked per ImageView in pendingAvatars.
 */
package com.telrivan.skillbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.holder.NewsViewHolder;
import com.telrivan.skillbox.holder.NewscommentHolder;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.model.NewCommemtItem;
import com.telrivan.skillbox.model.NewsItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses the untyped ViewHolder base so two unrelated holder classes can live in one list; the casts
 * in onBindViewHolder depend on each item's type matching the holder that was created for it.
 */
public class NewsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setOrderItemList supplies rows; after that it
     * is the caller's own list object, not a copy.
     */
    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();
    /**
     * Scratch values for the click handlers. Reaction flags and totals travel as strings
     * ("true"/"false", decimal counts), and status_news and status_news_comment hold the "1" or
     * "0" sent to the server. status_before remembers which news reaction the previous click
     * turned on: "wow", "cheer", "thanks", or "" after an undo. Token and language are filled in
     * by onCreateViewHolder.
     */
    String type,id_news,id_comment,status_comment,status,status_before,
            result_wow,total_wow,result_cheer,total_cheer,total_thanks,result_thanks,
            Status_wow,Status_cheer,Status_thanks,result_wow_comment,Status_wow_comment,
            total_wow_commet,Token,language,status_news,status_before_comment,status_news_comment;
    /**
     * Integer forms of the totals parsed during a click, and the incremented or decremented
     * results before they are turned back into strings.
     */
    int id,num_wow,wow,cheer,num_cheer,num_thanks,thanks,num_wow_comment,wow_comment;

    /**
     * Serves as the Context for resources, fonts, network clients, dialogs and Toasts, and is the
     * activity that FeedData finishes on success.
     */
    private FragmentActivity mActivity;
    // Latest avatar download started for each comment ImageView.
    private final WeakHashMap<ImageView, DownloadImage> pendingAvatars = new WeakHashMap<>();

    /**
     * Only keeps the activity and type; rows arrive later through setOrderItemList.
     */
    public NewsDetailAdapter(FragmentActivity mActivity, String type) {
        this.mActivity = mActivity;
        this.type = type;
    }

    /**
     * Must return right type number according to position
     */
    @Override
    public int getItemViewType(int position) {
        // This value decides the layout in onCreateViewHolder, so every item must report 24
        // (article) or 0 (comment); any other value makes holder creation throw.
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return orderDetailItemList.size();
    }

    /**
     * This is where we inflate our item layout
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//viewType is getting from getItemViewType(int position)
        // Read here rather than at bind time, so later clicks and responses use the token and
        // language that were in force when the most recent holder was created. An empty token
        // means the news reaction buttons get no click listeners in setupNewsDetail.
        Token = MySharedPreferences.getInstance(mActivity, "my_user_prefs").getString("token", "");
        language = LocaleHelper.getLanguage(mActivity);
        // Example: an item whose getType() returns 24 gets the view_newsdetail layout inside a
        // NewsViewHolder, and 0 gives view_comment_news inside a NewscommentHolder.
        switch (viewType) {
            case 24: {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_newsdetail, parent, false);
                return new NewsViewHolder(v1);
            }
            case 0: {
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_news, parent, false);
                return new NewscommentHolder(v1);
            }
            // Fails at once, with the unknown type number in the message, instead of returning a
            // holder for a row the adapter cannot draw.
            default:
                throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
    }

    /**
     * This is where corresponding ViewHolder will bind to a data item(already inflate) according to position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The casts below rely on the holder having been built from this item's own type. A
        // NewsViewHolder row must hold a NewsItem and a comment row a NewCommemtItem, or a
        // ClassCastException is raised.
        BaseElibraryItem baseItem = orderDetailItemList.get(position);
        if (viewHolder instanceof NewsViewHolder) {
            setupNewsDetail((NewsViewHolder) viewHolder, (NewsItem) baseItem);
        } else if (viewHolder instanceof NewscommentHolder) {
            setupCategories((NewscommentHolder) viewHolder, (NewCommemtItem) baseItem);
        }
    }


    /**
     * Only swaps the list reference; the caller has to notify the adapter, for example with
     * notifyDataSetChanged, before the RecyclerView redraws. Later changes the caller makes to the
     * same list also show here, because no copy is taken.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList) {
        this.orderDetailItemList = orderDetailItemList;
    }
    /**
     * Loads one comment avatar off the main thread and puts it into the ImageView it was created
     * for, unless a later download has since been registered for that same view.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView profilePic;

        DownloadImage(ImageView mProfilePic) {
            this.profilePic = mProfilePic;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first argument is read; setupCategories passes exactly one URL.
            String url = params[0];
            Bitmap results = null;
            // try-with-resources closes the stream whether or not decoding succeeds. A bad URL, a
            // network failure or undecodable data leaves results null, which onPostExecute turns
            // into the default profile icon.
            try (InputStream inputStream = new URL(url).openStream()) {   // Download Image from URL
                results = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
            } catch (Exception e) {
                e.printStackTrace();
            }

            return results;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // RecyclerView reuses holders, so one ImageView can be rebound to another comment
            // while this download is still running. Example: the view is bound to comment A and
            // task A is registered; the view is then recycled for comment B and task B replaces A
            // in pendingAvatars; when A finishes, get returns B, not this, so A's picture is
            // dropped and B's is shown.
            if (pendingAvatars.get(profilePic) != this) {
                return;
            }
            if (bitmap != null) {
                profilePic.setImageBitmap(bitmap);
            } else {
                // A failed or empty download shows the bundled profile icon, so the picture from
                // the row's previous binding does not stay in place.
                profilePic.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.profile_icon));
            }
        }
    }
    /**
     * Wraps an HTML fragment in a full document whose style limits images and iframes to the width
     * of the view while keeping their proportions, so wide pictures in a news body do not overflow
     * sideways. Example: "<p>Hi</p>" becomes the head string, then "<p>Hi</p>", then
     * "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {

        String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;} iframe { display: block; max-width:100%; border: 0; padding:0px; margin:0px; allowfullscreen}</style></head><body>";
        String tail = "</body></html>";
        return head + bodyHTML + tail;
    }
    /**
     * Binds one comment row: author name, text, wow count, avatar and wow toggle. The toggle edits
     * the NewCommemtItem itself, so the new count and flag survive when the row scrolls away and
     * is bound again.
     */
    private void setupCategories(final NewscommentHolder newscommentHolder, final NewCommemtItem newsDetailItem) {
        newscommentHolder.txtName.setText(newsDetailItem.getFull_name_th());
        newscommentHolder.txtComment.setText(newsDetailItem.getTxtComment());
        newscommentHolder.txt_number_wow.setText(newsDetailItem.getTotal_wow());
        Typeface roboto = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));
        newscommentHolder.txtName.setTypeface(roboto);
        // Registering the task before starting it makes it the only download this ImageView will
        // accept. Any task still running from an earlier binding of the same view is superseded
        // and its result is ignored.
        DownloadImage avatarTask = new DownloadImage(newscommentHolder.icon_phofile);
        pendingAvatars.put(newscommentHolder.icon_phofile, avatarTask);
        avatarTask.execute(newsDetailItem.getTxtImage());


        // The flag is a string. Only exactly "true" gives the active icon and dark colour;
        // anything else gets the grey normal look. A null flag throws here.
        if (newsDetailItem.getIs_wowed_by_me().equals("true")) {
            newscommentHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_active);
            newscommentHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
            newscommentHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));

        } else {
            newscommentHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_normal);
            newscommentHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            newscommentHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        }
        // Each bind sets a fresh listener that closes over this row's holder and item, replacing
        // the listener from the row's earlier binding.
        newscommentHolder.icon_wow_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id_comment = newsDetailItem.getParent_comment_aid();
                Status_wow_comment = newsDetailItem.getIs_wowed_by_me();
                System.out.println("Status_comment = " + Status_wow_comment);
                total_wow_commet = newsDetailItem.getTotal_wow();
                // The total must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException on anything else, including an empty string, before any
                // view changes.
                wow_comment = Integer.parseInt(total_wow_commet);

                // Undo path. Example: total "3" with flag "true" becomes "2" and "false", and "0"
                // is queued for the server.
                if (Status_wow_comment.equals("true")) {
                    newscommentHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_normal);
                    newscommentHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    newscommentHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    num_wow_comment = wow_comment-1;
                    result_wow_comment = Integer.toString(num_wow_comment);
                    newsDetailItem.setTotal_wow(result_wow_comment);
                    newscommentHolder.txt_number_wow.setText(result_wow_comment);
                    status_comment = "false";
                    newsDetailItem.setIs_wowed_by_me(status_comment);
                    status_news_comment = "0";
                    status_before_comment = "";
                } else if (Status_wow_comment.equals("false")) {
                    newscommentHolder.img_icon_wow_comment.setImageResource(R.drawable.ic_wow_active);
                    newscommentHolder.txt_wow_comment.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                    newscommentHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                    num_wow_comment = wow_comment+1;
                    result_wow_comment = Integer.toString(num_wow_comment);
                    newsDetailItem.setTotal_wow(result_wow_comment);
                    newscommentHolder.txt_number_wow.setText(result_wow_comment);
                    status_comment = "true";
                    status_news_comment = "1";
                    newsDetailItem.setIs_wowed_by_me(status_comment);
                    status_before_comment = "wow_comment";


                }
                // The screen and the item are already updated when this request goes out;
                // FeedWowComment only reports failures and leaves the new count in place.
                FeedWowComment("android", MyApplication.findDeviceID(mActivity), Token, id_comment, status_news_comment);


            }

        });


    }

    /**
     * Binds the article header: author, date, title, counters, optional source link, avatar, the
     * HTML body in a WebView, and the three news reactions. On screen the reactions exclude each
     * other: turning one on turns any other off and takes one from its count. Click listeners are
     * attached only when a login token was found.
     */
    private void setupNewsDetail(final NewsViewHolder newsViewHolder, final NewsItem newsItem) {
        // Create a Typeface from an asset
        Typeface fontToUse = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));
        newsViewHolder.txtTitle.setTypeface(fontToUse);
        newsViewHolder.txtName.setTypeface(fontToUse);
        newsViewHolder.timestamp.setTypeface(fontToUse);
        newsViewHolder.txt_number_comment.setTypeface(fontToUse);
        newsViewHolder.txt_time.setTypeface(fontToUse);
        newsViewHolder.txt_total_view.setTypeface(fontToUse);
        newsViewHolder.txt_share.setTypeface(fontToUse);

        // Joins first and last name with one space. The details are reached through
        // getNewsDetail().getResult() on every call in this method, so both must be non-null.
        newsViewHolder.txtName.setText(newsItem.getNewsDetail().getResult().getFirst_name_th()+" "+newsItem.getNewsDetail().getResult().getLast_name_th());
        newsViewHolder.timestamp.setText(newsItem.getNewsDetail().getResult().getPublish_date_txt());
        // Html.fromHtml followed by toString keeps only the text, dropping tags and turning
        // entities such as &amp; into their characters.
        newsViewHolder.txtTitle.setText(Html.fromHtml(newsItem.getNewsDetail().getResult().getTitle()).toString());
        newsViewHolder.txt_number_wow.setText(newsItem.getNewsDetail().getResult().getTotal_wow());
        newsViewHolder.txt_number_cheer.setText(newsItem.getNewsDetail().getResult().getTotal_cheer());
        newsViewHolder.txt_number_thanks.setText(newsItem.getNewsDetail().getResult().getTotal_thanks());
        // Counts come from the server as strings and are shown with a localized word appended,
        // e.g. "12" followed by the label_comment string.
        newsViewHolder.txt_number_comment.setText(newsItem.getNewsDetail().getResult().getTotal_comment()+" "+mActivity.getString(R.string.label_comment));
        newsViewHolder.txt_share.setText(newsItem.getNewsDetail().getResult().getTotal_share());
        newsViewHolder.txt_time.setText(newsItem.getNewsDetail().getResult().getRead_time()+" "+mActivity.getString(R.string.txt_min));
        // When the view count is null or empty the text view is left untouched, so a recycled
        // holder keeps whatever it showed before.
        if (newsItem.getNewsDetail().getResult().getTotal_view() != null && !newsItem.getNewsDetail().getResult().getTotal_view().isEmpty() && !newsItem.getNewsDetail().getResult().getTotal_view().equals(null)){
            newsViewHolder.txt_total_view.setText(newsItem.getNewsDetail().getResult().getTotal_view());

        }
        // With a reference link the row shows "Link : " followed by the link rendered from HTML,
        // and LinkMovementMethod makes its anchors tappable. Without one the view is set to GONE
        // so it takes no space in the layout.
        if (newsItem.getNewsDetail().getResult().getRef_link() != null && !newsItem.getNewsDetail().getResult().getRef_link().isEmpty() && !newsItem.getNewsDetail().getResult().getRef_link().equals(null)){
            newsViewHolder.txtUrl.setVisibility(View.VISIBLE);
            newsViewHolder.txtUrl.setText(TextUtils.concat("Link : ", Html.fromHtml(newsItem.getNewsDetail().getResult().getRef_link())));
            newsViewHolder.txtUrl.setMovementMethod(LinkMovementMethod.getInstance());

        }else {
            newsViewHolder.txtUrl.setVisibility(View.GONE);
        }

        Typeface roboto_name = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));
        Typeface roboto_timestamp = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));

        newsViewHolder.txtName.setTypeface(roboto_name);
        newsViewHolder.timestamp.setTypeface(roboto_timestamp);
        newsViewHolder.txtTitle.setTypeface(roboto_name);

        // Glide shows the profile icon while the avatar loads and also when the load fails, and
        // ties the request to the activity's lifecycle.
        Glide.with(mActivity)
                .load(newsItem.getNewsDetail().getResult().getAvatar_mini_path())
                .error(R.drawable.profile_icon)
                .placeholder(R.drawable.profile_icon)
                .into(newsViewHolder.icon_phofile);

        // The body is wrapped by getHtmlData before loading so its images and iframes fit the view
        // width; the fifth argument is the history URL, not a second encoding.
        newsViewHolder.txtMsg.loadDataWithBaseURL("", getHtmlData(newsItem.getNewsDetail().getResult().getDescription()), "text/html", "UTF-8", "UTF-8");
        WebSettings webSettings = newsViewHolder.txtMsg.getSettings();
        // Font size 15 applies to any text whose size the page's own style does not set.
        webSettings.setDefaultFontSize(15);
        // With this setting, scripts in the article body, such as those in embedded iframes, can
        // run.
        webSettings.setJavaScriptEnabled(true);

        // Let embedded media play without requiring a user gesture
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // These four settings stop the page from reading local files or content-provider URIs, and
        // stop pages loaded from file URLs from reaching other origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);

        // Highlights the reaction the user has already given. Only the first "true" among wow,
        // cheer and thanks, checked in that order, is highlighted. This method never sets the
        // normal look, so the other two keep whatever the holder showed before.
        if (newsItem.getNewsDetail().getResult().getHas_wowed().equals("true")) {
            newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
            newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
            newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
        } else if (newsItem.getNewsDetail().getResult().getHas_cheered().equals("true")) {
            newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
            newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
            newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
        } else if (newsItem.getNewsDetail().getResult().getHas_thanked().equals("true")) {
            newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
            newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
            newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
        }


        // Without a token no listener is attached, so on a holder that never had one, tapping a
        // reaction does nothing.
        if (!Token.equals("")){
            newsViewHolder.icon_wow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The handler rereads flags and totals from the item on every click, so each
                    // click starts from the values the previous click wrote back.
                    id_news = newsItem.getNewsDetail().getResult().getAid();
                    Status_wow = newsItem.getNewsDetail().getResult().getHas_wowed();
                    Status_cheer = newsItem.getNewsDetail().getResult().getHas_cheered();
                    Status_thanks = newsItem.getNewsDetail().getResult().getHas_thanked();
                    total_wow = newsItem.getNewsDetail().getResult().getTotal_wow();
                    // All three totals must be decimal integer strings; parseInt throws
                    // NumberFormatException otherwise, before any view changes.
                    wow = Integer.parseInt(total_wow);
                    total_cheer = newsItem.getNewsDetail().getResult().getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_thanks = newsItem.getNewsDetail().getResult().getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Tapping an active wow removes it: count minus one, flag "false", "0" for the
                    // server, and status_before cleared so the next click has no earlier reaction
                    // to take back.
                    if (Status_wow.equals("true")) {
                        newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        num_wow = wow-1;
                        result_wow = Integer.toString(num_wow);
                        newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                        newsViewHolder.txt_number_wow.setText(result_wow);
                        status = "false";
                        newsItem.getNewsDetail().getResult().setHas_wowed(status);
                        status_news = "0";
                        status_before = "";
                    } else if (Status_wow.equals("false")) {
                        if (Status_cheer.equals("true")) {
                            newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            num_cheer = cheer-1;
                            result_cheer = Integer.toString(num_cheer);
                            newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                            newsViewHolder.txt_number_cheer.setText(result_cheer);
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_cheered(status);
                        }else if (Status_thanks.equals("true")) {
                            newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            num_thanks = thanks-1;
                            result_thanks = Integer.toString(num_thanks);
                            newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                            newsViewHolder.txt_number_thanks.setText(result_thanks);
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_thanked(status);
                        }
                        newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_active);

                        newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                        newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                        newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);

                        newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);

                        newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // Example: wow "7" together with cheer "2" and has_cheered "true" ends as
                        // wow "8", cheer "1", has_wowed "true", has_cheered "false", with "1" for
                        // the server.
                        num_wow = wow+1;
                        result_wow = Integer.toString(num_wow);
                        newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                        newsViewHolder.txt_number_wow.setText(result_wow);
                        status = "true";
                        status_news = "1";
                        newsItem.getNewsDetail().getResult().setHas_wowed(status);

                        // status_before names the reaction the previous click in this adapter
                        // turned on. Its new count is derived from cheer as parsed at the start of
                        // this click, so when the branch above has already lowered it, both writes
                        // give the same value. Example: cheer 5 becomes 4 in both places, not 3.
                        if (status_before == "cheer"){
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_cheered(status);
                            // A count already at 0 is written back as 0 instead of going negative.
                            if (cheer > 0){
                                num_cheer = cheer-1;
                                result_cheer = Integer.toString(num_cheer);
                                newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                                newsViewHolder.txt_number_cheer.setText(result_cheer);
                            }else {
                                num_cheer = cheer;
                                result_cheer = Integer.toString(num_cheer);
                                newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                                newsViewHolder.txt_number_cheer.setText(result_cheer);
                            }
                        }else if (status_before == "thanks"){
                            // Same rule for thanks: the flag is cleared and the count is lowered
                            // from the value parsed at the start of the click, with a floor of 0.
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_thanked(status);
                            if (thanks > 0){
                                num_thanks = thanks-1;
                                result_thanks = Integer.toString(num_thanks);
                                newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                                newsViewHolder.txt_number_thanks.setText(result_thanks);
                            }else {
                                num_thanks = thanks;
                                result_thanks = Integer.toString(num_thanks);
                                newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                                newsViewHolder.txt_number_thanks.setText(result_thanks);
                            }

                        }
                        // Read by the next click on any of the three news buttons.
                        status_before = "wow";
                    }
                    // The view and the item already show the new state; FeedWow only shows a
                    // dialog if the server or the network reports a failure.
                    FeedWow("android", MyApplication.findDeviceID(mActivity), Token, id_news, status_news);
                }

            });
            // Mirrors the wow handler with cheer as the chosen reaction: undo when already
            // cheered, otherwise switch off wow or thanks and add one to cheer.
            newsViewHolder.icon_cheer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id_news = newsItem.getNewsDetail().getResult().getAid();
                    Status_wow = newsItem.getNewsDetail().getResult().getHas_wowed();
                    Status_cheer = newsItem.getNewsDetail().getResult().getHas_cheered();
                    Status_thanks = newsItem.getNewsDetail().getResult().getHas_thanked();
                    System.out.println("Status_comment = " + Status_cheer);
                    total_cheer = newsItem.getNewsDetail().getResult().getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_wow = newsItem.getNewsDetail().getResult().getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_thanks = newsItem.getNewsDetail().getResult().getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Tapping an active cheer removes it. Example: cheer "4" becomes "3", the flag
                    // becomes "false", "0" is sent, and status_before is cleared.
                    if (Status_cheer.equals("true")) {
                        newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        num_cheer = cheer-1;
                        result_cheer = Integer.toString(num_cheer);
                        newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                        newsViewHolder.txt_number_cheer.setText(result_cheer);
                        status = "false";
                        newsItem.getNewsDetail().getResult().setHas_cheered(status);
                        status_news = "0";
                        status_before = "";
                    } else if (Status_cheer.equals("false")) {
                        // wow is checked before thanks, so if both were marked, only wow is taken
                        // back here.
                        if (Status_wow.equals("true")) {
                            newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            num_wow = wow-1;
                            result_wow = Integer.toString(num_wow);
                            newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                            newsViewHolder.txt_number_wow.setText(result_wow);
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_wowed(status);
                        }else if (Status_thanks.equals("true")) {
                            newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            num_thanks = thanks-1;
                            result_thanks = Integer.toString(num_thanks);
                            newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                            newsViewHolder.txt_number_thanks.setText(result_thanks);
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_thanked(status);
                        }
                        // Cheer is highlighted, and thanks and wow are drawn normal regardless of
                        // their earlier look.
                        newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                        newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                        newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                        newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));


                        newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);

                        newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // Example: cheer "0" together with wow "3" and has_wowed "true" ends as
                        // cheer "1", wow "2", has_cheered "true", has_wowed "false".
                        num_cheer = cheer+1;
                        result_cheer = Integer.toString(num_cheer);
                        newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                        newsViewHolder.txt_number_cheer.setText(result_cheer);
                        status = "true";
                        status_news = "1";
                        newsItem.getNewsDetail().getResult().setHas_cheered(status);

                        // As in the wow handler, a reaction the previous click turned on is
                        // cleared by name; its count comes from the value parsed at the start of
                        // this click and does not drop below 0.
                        if (status_before == "wow"){
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_wowed(status);
                            if (wow > 0){
                                num_wow = wow-1;
                                result_wow = Integer.toString(num_wow);
                                newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                                newsViewHolder.txt_number_wow.setText(result_wow);
                            }else {
                                num_wow = wow;
                                result_wow = Integer.toString(num_wow);
                                newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                                newsViewHolder.txt_number_wow.setText(result_wow);
                            }

                        }else if (status_before == "thanks"){
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_thanked(status);
                            if (thanks > 0){
                                num_thanks = thanks-1;
                                result_thanks = Integer.toString(num_thanks);
                                newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                                newsViewHolder.txt_number_thanks.setText(result_thanks);
                            }else {
                                num_thanks = thanks;
                                result_thanks = Integer.toString(num_thanks);
                                newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                                newsViewHolder.txt_number_thanks.setText(result_thanks);
                            }

                        }
                        status_before = "cheer";
                    }
                    // Sends "1" or "0" for cheer after the screen has already changed.
                    FeedCheer("android", MyApplication.findDeviceID(mActivity), Token, id_news, status_news);
                }

            });
            // Mirrors the wow handler with thanks as the chosen reaction.
            newsViewHolder.icon_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id_news = newsItem.getNewsDetail().getResult().getAid();
                    Status_wow = newsItem.getNewsDetail().getResult().getHas_wowed();
                    Status_cheer = newsItem.getNewsDetail().getResult().getHas_cheered();
                    Status_thanks = newsItem.getNewsDetail().getResult().getHas_thanked();
                    System.out.println("Status_comment = " + Status_thanks);
                    total_wow = newsItem.getNewsDetail().getResult().getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_cheer = newsItem.getNewsDetail().getResult().getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_thanks = newsItem.getNewsDetail().getResult().getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);

                    // Example: thanks "1" with has_thanked "true" becomes "0" and "false", sends
                    // "0", and clears status_before.
                    if (Status_thanks.equals("true")) {
                        newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        num_thanks = thanks-1;
                        result_thanks = Integer.toString(num_thanks);
                        newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                        newsViewHolder.txt_number_thanks.setText(result_thanks);
                        status = "false";
                        newsItem.getNewsDetail().getResult().setHas_thanked(status);
                        status_news = "0";
                        status_before = "";
                    } else if (Status_thanks.equals("false")) {
                        // wow is checked before cheer, so if both were marked, only wow is taken
                        // back here.
                        if (Status_wow.equals("true")) {
                            newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            num_wow = wow-1;
                            result_wow = Integer.toString(num_wow);
                            newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                            newsViewHolder.txt_number_wow.setText(result_wow);
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_wowed(status);
                        }else if (Status_cheer.equals("true")) {
                            newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            num_cheer = cheer-1;
                            result_cheer = Integer.toString(num_cheer);
                            newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                            newsViewHolder.txt_number_cheer.setText(result_cheer);
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_cheered(status);
                        }
                        // Thanks is highlighted; cheer and wow are shown in their normal state.
                        newsViewHolder.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                        newsViewHolder.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                        newsViewHolder.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                        newsViewHolder.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        newsViewHolder.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        newsViewHolder.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);

                        newsViewHolder.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        newsViewHolder.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // Example: thanks "9" together with cheer "1" and has_cheered "true" ends
                        // as thanks "10", cheer "0", has_thanked "true", has_cheered "false".
                        num_thanks = thanks+1;
                        result_thanks = Integer.toString(num_thanks);
                        newsItem.getNewsDetail().getResult().setTotal_thanks(result_thanks);
                        newsViewHolder.txt_number_thanks.setText(result_thanks);
                        status = "true";
                        status_news = "1";
                        newsItem.getNewsDetail().getResult().setHas_thanked(status);

                        // status_before "wow" or "cheer" clears that flag and lowers its count
                        // from the value parsed at the start of the click, with a floor of 0.
                        if (status_before == "wow"){
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_wowed(status);
                            if (wow > 0){
                                num_wow = wow-1;
                                result_wow = Integer.toString(num_wow);
                                newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                                newsViewHolder.txt_number_wow.setText(result_wow);
                            }else {
                                num_wow = wow;
                                result_wow = Integer.toString(num_wow);
                                newsItem.getNewsDetail().getResult().setTotal_wow(result_wow);
                                newsViewHolder.txt_number_wow.setText(result_wow);
                            }

                        }else if (status_before == "cheer"){
                            status = "false";
                            newsItem.getNewsDetail().getResult().setHas_cheered(status);
                            if (cheer > 0){
                                num_cheer = cheer-1;
                                result_cheer = Integer.toString(num_cheer);
                                newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                                newsViewHolder.txt_number_cheer.setText(result_cheer);
                            }else {
                                num_cheer = cheer;
                                result_cheer = Integer.toString(num_cheer);
                                newsItem.getNewsDetail().getResult().setTotal_cheer(result_cheer);
                                newsViewHolder.txt_number_cheer.setText(result_cheer);
                            }
                        }
                        status_before = "thanks";
                    }
                    // Only failures from this request reach the user, as a dialog.
                    FeedThanks("android", MyApplication.findDeviceID(mActivity), Token, id_news, status_news);
                }

            });
        }

    }

    /**
     * Sends a review through getReview while a progress dialog is shown. A 200 reply whose status
     * field equals the check_success string shows a Toast and finishes the activity. Any other
     * status shows the server's message, in Thai or the default language. A non-200 reply or a
     * transport error shows a connectivity dialog.
     */
    public void FeedData(String device, String deviceId, String token, String id, String typeID, int sendID, String content) {
        // The dialog opened here is closed in both onNext and onError before any message appears.
        ProgressDialogBase.showProgressDialog(mActivity);
        // The request runs on a new thread and its callbacks are moved to the main thread, so they
        // can touch dialogs and views directly.
        ApiClient.getClient(mActivity).create(ApiInterface.class).getReview(device, deviceId, token, id, typeID, sendID, content)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        ProgressDialogBase.hideProgressDialog();
                        // A failure while the device reports a connection is shown as a server
                        // problem; otherwise the user is told to check their own connection.
                        if (MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        ProgressDialogBase.hideProgressDialog();
                        // Only HTTP 200 counts as a reply to read. Other codes also arrive in
                        // onNext because the call returns a Response, and they fall through to the
                        // connectivity dialog below.
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            // The body arrives as a plain Object and is turned back into a
                            // JsonObject tree so its fields can be read by name; a body that is
                            // not a JSON object makes getAsJsonObject throw.
                            JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                            // Both the key and the success value come from string resources. A
                            // reply without that field makes get return null, and this line
                            // throws.
                            if (jsonResponse.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                Toast.makeText(mActivity, R.string.check_success, Toast.LENGTH_SHORT).show();
                                mActivity.finish();
                            } else {
                                // The same tree fills ErrorRequest, which carries both the Thai
                                // and the default message.
                                ErrorRequest error = gson.fromJson(jsonResponse, ErrorRequest.class);

                                // language is set in onCreateViewHolder, so at least one holder
                                // must have been created before a response arrives, or this
                                // comparison throws.
                                if (language.equals("th")) {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg_th(), mActivity.getString(R.string.app_ok));
                                } else {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg(), mActivity.getString(R.string.app_ok));
                                }
                            }
                        }else{
                            if (MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }

    /**
     * Sends the news wow state for one article: "1" turns it on and "0" turns it off. Success
     * produces no output. A status other than success, a non-200 code or a transport error shows a
     * dialog. The click handler has already changed the screen and the item before this runs.
     */
    public void FeedWow(String device, String deviceId, String token, String id, String status) {

        ApiClient.getClient(mActivity).create(ApiInterface.class).getWowNews(device, token, id, status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        ProgressDialogBase.hideProgressDialog();
                        if (MyApplication.isInternetAvailable(mActivity)) {

                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                            // Only a failed status needs action; on success the locally updated
                            // counts stay as they are.
                            if (!jsonResponse.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest error = gson.fromJson(jsonResponse, ErrorRequest.class);

                                if (language.equals("th")) {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg_th(), mActivity.getString(R.string.app_ok));
                                } else {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg(), mActivity.getString(R.string.app_ok));
                                }
                            }
                        }else{
                            if (MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }

    /**
     * Sends the wow state for one comment, passing deviceId along with the other values; failure
     * handling matches FeedWow.
     */
    public void FeedWowComment(String device, String deviceId, String token, String id, String status) {

        ApiClient.getClient(mActivity).create(ApiInterface.class).getWowComment(device, deviceId, token, id, status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        ProgressDialogBase.hideProgressDialog();
                        if (MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (!jsonResponse.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest error = gson.fromJson(jsonResponse, ErrorRequest.class);

                                if (language.equals("th")) {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg_th(), mActivity.getString(R.string.app_ok));
                                } else {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg(), mActivity.getString(R.string.app_ok));
                                }
                            }
                        }else{
                            if (MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }
    /**
     * Sends the thanks state for one article; responses are handled as in FeedWow.
     */
    public void FeedThanks(String device, String deviceId, String token, String id, String status) {

        ApiClient.getClient(mActivity).create(ApiInterface.class).getThankNews(device, token, id, status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        ProgressDialogBase.hideProgressDialog();
                        if (MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (!jsonResponse.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest error = gson.fromJson(jsonResponse, ErrorRequest.class);

                                if (language.equals("th")) {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg_th(), mActivity.getString(R.string.app_ok));
                                } else {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg(), mActivity.getString(R.string.app_ok));
                                }
                            }
                        }else{
                            if (MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }
    /**
     * Sends the cheer state for one article; responses are handled as in FeedWow.
     */
    public void FeedCheer(String device, String deviceId, String token, String id, String status) {

        ApiClient.getClient(mActivity).create(ApiInterface.class).getCheerNews(device, token, id, status)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        ProgressDialogBase.hideProgressDialog();
                        if (MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> response) {

                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jsonResponse = gson.toJsonTree(response.body()).getAsJsonObject();
                            if (!jsonResponse.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))) {
                                ErrorRequest error = gson.fromJson(jsonResponse, ErrorRequest.class);

                                if (language.equals("th")) {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg_th(), mActivity.getString(R.string.app_ok));
                                } else {
                                    ProgressDialogBase.showDialog(mActivity, error.getMsg(), mActivity.getString(R.string.app_ok));
                                }
                            }
                        }else{
                            if (MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            }
                        }


                    }
                });
    }
    /**
     * Downloads one inline image for HTML shown in a TextView and installs it as level 1 of a
     * LevelListDrawable, scaled down by width, then resets the text so the new size takes effect.
     * The context must be an Activity, because the display size is read through a cast to it.
     */
    class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {

        private Context context;
        private String source;
        private LevelListDrawable levelListDrawable;
        private TextView textView;

        /**
         * The TextView is not given here; it is the execute argument and is read in
         * doInBackground.
         */
        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable) {
            this.context = context;
            this.source = source;
            this.levelListDrawable = levelListDrawable;
        }

        @Override
        protected Bitmap doInBackground(TextView... params) {
            // Kept so onPostExecute can refresh the same view that started the load.
            textView = params[0];
            try {
                // Picasso's get() loads synchronously, which is allowed here because this method
                // runs in the background; any failure becomes a null bitmap.
                return Picasso.with(this.context).load(source).get();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // With a null bitmap a call below throws, and the catch leaves the drawable and the
            // text as they were.
            try {
                Drawable d = new BitmapDrawable(context.getResources(), bitmap);

                Point size = new Point();
                ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
                int widthPixels = size.x / bitmap.getWidth();

                // The range 1 to 1 covers only level 1, so the later setLevel(1) switches the
                // drawable to this image.
                levelListDrawable.addLevel(1, 1, d);


                // Bounds shrink by width tier: 1500 and wider are divided by 4, 1000–1499 by 3,
                // 800–999 by 2, 720–799 by 1.3, and anything narrower is unchanged. Example:
                // 1200×900 becomes 400×300, and 760×500 becomes 584×384 after truncation to int.
                if (d.getIntrinsicWidth() >= 1500) {
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth() / 4, d.getIntrinsicHeight() / 4);

                } else if (d.getIntrinsicWidth() >= 1000 && d.getIntrinsicWidth() < 1500) {
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth() / 3, d.getIntrinsicHeight() / 3);

                } else if (d.getIntrinsicWidth() >= 800 && d.getIntrinsicWidth() < 1000) {
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth() / 2, d.getIntrinsicHeight() / 2);
                } else if (d.getIntrinsicWidth() >= 720 && d.getIntrinsicWidth() < 800) {
                    levelListDrawable.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.3), (int) (d.getIntrinsicHeight() / 1.3));
                } else if (d.getIntrinsicWidth() < 720) {
                    levelListDrawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }

                // Selecting level 1 makes the drawable show the downloaded image.
                levelListDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out its spans anew so it
                // picks up the drawable's new bounds.
                CharSequence t = textView.getText();
                textView.setText(t);
            } catch (Exception e) {
            }
        }


    }

}
