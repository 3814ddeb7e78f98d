/*
 * Shows a feed of news posts in a RecyclerView. Each non-null entry of the post list becomes a row
 * with author, date, HTML description, an optional cover image, counters, reaction buttons and a
 * bookmark button, and each null entry becomes a spinner row. A tap on wow, cheer or thanks
 * changes the item and the row at once, first taking back another reaction the item holds, and
 * then reports the change through FeedWow, FeedCheer or FeedThanks, whose callbacks only show
 * dialogs. A bookmark tap goes through FeedDataFavEpisodes, which changes the icon and the item
 * only after a successful reply and offers a retry dialog on a timeout. All rows share the token
 * read in onCreateViewHolder and a set of adapter-wide scratch fields that each tap overwrites.
 * scrollFunction asks the load-more listener for more posts near the end of the list, and it asks
 * again only after setLoaded is called.
 */
package com.telrivan.skillbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.NewsDetailActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.banner.view.indicator.CirclePageIndicator;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.holder.NewsViewHolder;
import com.telrivan.skillbox.imageloader.ImageLoader;
import com.telrivan.skillbox.json.BannerData;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.News;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adapter over two row types, keyed by VIEW_TYPE_ITEM and VIEW_TYPE_LOADING. Its part in
 * ImageAdapter.OnItemClickListener is only the empty onPositiveViewClick.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ImageAdapter.OnItemClickListener {

    private OnItemClickListener onItemClickListener;
    private FragmentActivity mActivity;
    private List<BaseElibraryItem> orderDetailItemList;
    /**
     * View type codes: getItemViewType returns VIEW_TYPE_LOADING for a null entry and
     * VIEW_TYPE_ITEM for any other, and onCreateViewHolder inflates one layout per code.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set to true when scrollFunction asks for more items and back to false by setLoaded. While it
     * is true, scrolling asks for nothing.
     */
    private boolean isLoading;
    private CirclePageIndicator circlePageIndicator;
    private List<BannerData> list = new ArrayList<BannerData>();
    /**
     * The list passed to the constructor, held as the same object. Later additions by the caller
     * show up after a notify call, and the reaction and bookmark code writes counts and flags
     * straight into its items. Null entries stand for the loading row.
     */
    private List<News.ResultBean> mPosts;
    /**
     * How many positions before the end a load is triggered; scrollFunction has a worked example.
     */
    private int visibleThreshold = 5;
    /**
     * Filled from the layout manager on each scrollFunction call.
     */
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Holder of the loading row bound most recently; each bind of a loading row replaces it.
     */
    LoadingViewHolder loadingViewHolder;
    /**
     * Loads cover images into the feedImage views; it is built once in the constructor with the
     * activity.
     */
    ImageLoader imageLoader ;
    /**
     * Scratch strings shared by every row. Each reaction or bookmark tap overwrites them, so after
     * a tap they describe only the item tapped last. status_news carries "1" when a reaction is
     * added and "0" when one is removed. status_before holds "wow", "cheer", "thanks" or "".
     * news_aid holds the aid of the last bookmark tap for the timeout retry.
     */
    String status, language, Status_wow, Status_cheer, Status_thanks, total_wow,total_cheer,total_thanks,
            id_news, result_wow, result_cheer, result_thanks, status_news, check_status = "", status_before,news_aid;
    /**
     * Scratch ints shared in the same way. wow, cheer and thanks hold the parsed counts of the
     * tapped item and the num_ fields hold the new counts. positions is the row of the last
     * bookmark tap, which showDialogAgain reuses.
     */
    int num_wow, num_cheer, num_thanks, wow, cheer , thanks, id, positions ;
    /**
     * Set in onCreateViewHolder from the "my_user_prefs" preference file.
     */
    MySharedPreferences prefs;
    Boolean check = false;
    /**
     * Latest bookmark request and its subscription; every call to FeedDataFavEpisodes replaces
     * both.
     */
    public Observable<Response<Object>> responseObservable;
    public Subscription subscription;
    /**
     * Login token from the "token" preference, or "" when it is absent. It is read again on every
     * onCreateViewHolder call, and RecyclerView creates a holder before it binds it, so setupTitle
     * finds it set. An empty value leaves the reaction buttons without listeners in that bind and
     * goes out unchanged in bookmark requests.
     */
    String Token;
    ImageView ImgBookmark;


    /**
     * Keeps the given list and activity. The activity supplies the resources, assets, preferences
     * and dialogs, and the context for every request.
     */
    public NewsAdapter(final FragmentActivity activity, List<News.ResultBean> post_news) {
        this.mPosts = post_news;
        mActivity = activity;
        imageLoader = new ImageLoader(mActivity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NewsViewHolder) {
            setupTitle((NewsViewHolder) holder,position);
        }  else if (holder instanceof LoadingViewHolder) {
            loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Fills one post row from mPosts.get(position) and attaches its click listeners. Every
     * listener captures this position and reads mPosts when tapped, so it acts on whatever item
     * sits at that index by then, and it works on this holder's views. Holders are reused, so
     * every visual state below is set in full on each bind rather than changed from a default.
     */
    private void setupTitle(final NewsViewHolder headerView,final int position) {
        // The font is loaded from the asset path named by R.string.app_font each time a row is
        // bound, and applied to four of the text views.
        final Typeface th_niramit = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));
        // String concatenation turns a null name part into the text "null".
        headerView.txtName.setText(mPosts.get(position).getFirst_name_th()+" "+mPosts.get(position).getLast_name_th());
        headerView.timestamp.setText(mPosts.get(position).getPublish_date_txt());
        headerView.txtTitle.setText(mPosts.get(position).getTitle());
        headerView.txt_total_view.setText(mPosts.get(position).getTotal_view());
        // For a read time of 5 the text is "5", a space, then the R.string.txt_min label.
        headerView.txt_time.setText(mPosts.get(position).getRead_time()+" "+mActivity.getString(R.string.txt_min));
        headerView.txtTitle.setTypeface(th_niramit);
        headerView.timestamp.setTypeface(th_niramit);
        headerView.txt_time.setTypeface(th_niramit);
        headerView.txt_total_view.setTypeface(th_niramit);
        // Glide shows profile_icon while the avatar loads and again if the load fails.
        Glide.with(mActivity).load(mPosts.get(position).getAvatar_mini_path())
                .error(R.drawable.profile_icon)
                .placeholder(R.drawable.profile_icon)
                .into(headerView.icon_phofile);

        // Inline images in the description are replaced by an empty drawable
        CharSequence name = Html.fromHtml(mPosts.get(position).getDescription(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // No levels are added and the bounds stay at their empty default, so an img tag
                // renders as nothing and takes no room.
                LevelListDrawable levelListDrawable = new LevelListDrawable();
                return levelListDrawable;
            }
        }, null);
        headerView.txtStatusMsg.setText(name);
        // A bare number passed to setTextSize means sp units, so the description is drawn at 14 sp
        // whatever size the layout set.
        headerView.txtStatusMsg.setTextSize(14);

        // The cover is shown only when the path is non-null and ends with one of eight extensions:
        // .jpg, .jpeg, .png or .gif, either all lower case or all upper case. Any other ending,
        // including mixed case such as ".Jpg", hides the view.
        if(mPosts.get(position).getCover_image_actual() != null){
            String icon_image_act= mPosts.get(position).getCover_image_actual();
            // The check rebuilds the path with each extension and compares it to the original.
            // "news/a.png" loses four characters to give "news/a", and "news/a" + ".png" equals
            // the input. For "b.jpeg" the five-character cut gives "b" + ".jpeg", which matches.
            // The four-character cut needs a path of at least four characters, since substring
            // throws on a negative end index.
            String chk_image =icon_image_act.substring(0, icon_image_act.length()-4);
            String img_jpg =chk_image + ".jpg";
            String img_jpeg =icon_image_act.substring(0, Math.max(0, icon_image_act.length()-5)) + ".jpeg";
            String img_png =chk_image + ".png";
            String img_gif =chk_image + ".gif";
            String img_jpg1 =chk_image + ".JPG";
            String img_jpeg1 =icon_image_act.substring(0, Math.max(0, icon_image_act.length()-5)) + ".JPEG";
            String img_png1 =chk_image + ".PNG";
            String img_gif1 =chk_image + ".GIF";
            if(icon_image_act.equals(img_jpg) || icon_image_act.equals(img_jpeg) ||
                    icon_image_act.equals(img_png)  || icon_image_act.equals(img_gif) ||
                    icon_image_act.equals(img_jpg1)  || icon_image_act.equals(img_jpeg1) ||
                    icon_image_act.equals(img_png1) ||  icon_image_act.equals(img_gif1)){
                // Debug print to standard output, which Android routes to logcat.
                System.out.println("have image");
                headerView.feedImage.setVisibility(View.VISIBLE);
                // The full URL is the "root_url" preference, or "" when it is unset, followed by
                // the item's relative cover path.
                imageLoader.DisplayImage(MyApplication.prefs(mActivity).getString("root_url","") +mPosts.get(position).getCover_image_actual(),
                        headerView.feedImage);
            }else {
                // GONE frees the space. Setting it on this path matters because a reused holder
                // may still show the cover of an earlier post.
                headerView.feedImage.setVisibility(View.GONE);
            }
        }else {
            headerView.feedImage.setVisibility(View.GONE);
        }
        // The totals are strings from the item and are shown as they are. The tap handlers later
        // parse them with Integer.parseInt.
        headerView.txt_number_wow.setText(mPosts.get(position).getTotal_wow());
        headerView.txt_number_cheer.setText(mPosts.get(position).getTotal_cheer());
        headerView.txt_number_thanks.setText(mPosts.get(position).getTotal_thanks());
        // The comment total, a space, then the R.string.label_comment text.
        headerView.txt_number_comment.setText(mPosts.get(position).getTotal_comment()+" "+mActivity.getString(R.string.label_comment));
        headerView.txt_share.setText(mPosts.get(position).getTotal_share());


        // At most one reaction is drawn active, chosen in the order wow, cheer, thanks: an item
        // with has_wowed "true" shows wow active even if its other flags are also "true". Active
        // parts use colorMainDark and inactive parts colorGrey_b6. The flags are compared to the
        // string "true".
        if (mPosts.get(position).getHas_wowed().equals("true")){
            headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
            headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
            headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));

            headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
            headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

            headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
            headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
        }else {
            // Reached only when has_wowed is not "true".
            if (mPosts.get(position).getHas_cheered().equals("true")){
                headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));

                headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
            }else {
                // Reached only when neither has_wowed nor has_cheered is "true".
                if (mPosts.get(position).getHas_thanked().equals("true")){
                    headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                    headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));
                    headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainDark));

                    headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                    headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                    headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                    headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                }else {
                    // No flag is "true", so all three buttons are drawn grey. This also clears
                    // colours left by an earlier post in a reused holder.
                    headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                    headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                    headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                    headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                    headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                    headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                    headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                }
            }
        }


        // A tap on the post body opens NewsDetailActivity with the item's aid as the "news_aid"
        // extra.
        headerView.linearNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("news_aid", mPosts.get(position).getAid());
                mActivity.startActivity(intent);
            }
        });

        // The comment icon opens the same detail screen with the same extra as the post body.
        headerView.icon_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("news_aid", mPosts.get(position).getAid());
                mActivity.startActivity(intent);
            }
        });

        // Reaction listeners are attached only for a non-empty token. The three handlers follow
        // one plan: copy the item's flags and counts into the shared fields, update the item and
        // the row at once, then send the new state to the server.
        if(!Token.equals("")) {

            headerView.icon_wow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy of the tapped item. The counts must be decimal integers, because
                    // Integer.parseInt throws NumberFormatException on anything else, and the tap
                    // then ends before the item or the row changes.
                    id_news = mPosts.get(position).getAid();
                    Status_wow = mPosts.get(position).getHas_wowed();
                    Status_cheer = mPosts.get(position).getHas_cheered();
                    Status_thanks = mPosts.get(position).getHas_thanked();
                    total_wow = mPosts.get(position).getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_cheer = mPosts.get(position).getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_thanks = mPosts.get(position).getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);
                    // A tap on an active wow takes it back. The count drops by one, so "5" becomes
                    // "4", has_wowed becomes "false", and status_news "0" is what the request
                    // sends for a removal.
                    if (Status_wow.equals("true")) {
                        headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_wow = wow -1;
                        result_wow = Integer.toString(num_wow);
                        mPosts.get(position).setTotal_wow(result_wow);
                        headerView.txt_number_wow.setText(result_wow);

                        status = "false";
                        mPosts.get(position).setHas_wowed(status);
                        status_news = "0";
                        status_before="";
                    } else if (Status_wow.equals("false")) {

                        if (Status_cheer.equals("true")) {

                            headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_cheer = cheer -1;
                            result_cheer = Integer.toString(num_cheer);
                            mPosts.get(position).setTotal_cheer(result_cheer);
                            headerView.txt_number_cheer.setText(result_cheer);

                            status = "false";
                            mPosts.get(position).setHas_cheered(status);
                        }else if (Status_thanks.equals("true")) {

                            headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_thanks = thanks -1;
                            result_thanks = Integer.toString(num_thanks);
                            mPosts.get(position).setTotal_thanks(result_thanks);
                            headerView.txt_number_thanks.setText(result_thanks);

                            status = "false";
                            mPosts.get(position).setHas_thanked(status);
                        }

                        // The new wow is drawn in colorMainLight, while setupTitle draws an active
                        // reaction in colorMainDark. The other two buttons turn grey whatever they
                        // showed before.
                        headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_active);
                        headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainLight));
                        headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorMainLight));

                        headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // The count goes up from the copied value, so "3" becomes "4".
                        num_wow = wow +1;
                        result_wow = Integer.toString(num_wow);
                        mPosts.get(position).setTotal_wow(result_wow);
                        headerView.txt_number_wow.setText(result_wow);

                        status = "true";
                        mPosts.get(position).setHas_wowed(status);
                        // "1" is what the request sends when a reaction is added.
                        status_news = "1";
                        // status_before is one field for the whole adapter. It holds the last
                        // reaction added by a tap on any row and is cleared by any removal, so
                        // it counts only where this row holds that reaction too.
                        if (status_before == "cheer" && Status_cheer.equals("true")) {
                            // This block and the one above both start from the same copied count,
                            // so the count is not lowered twice. With cheer 2 the block above
                            // writes "1" and this one writes "1" again. With cheer 0 the block
                            // above writes "-1" and this one, held at zero, writes "0".
                            status = "false";
                            mPosts.get(position).setHas_cheered(status);
                            if (cheer > 0) {
                                num_cheer = cheer - 1;
                            } else {
                                num_cheer = cheer;
                            }
                            result_cheer = Integer.toString(num_cheer);
                            mPosts.get(position).setTotal_cheer(result_cheer);
                            headerView.txt_number_cheer.setText(result_cheer);
                        } else if (status_before == "thanks" && Status_thanks.equals("true")) {
                            // Same as the cheer case: the count comes from the copied thanks value
                            // held at zero, so a copied 0 turns the "-1" written above back into
                            // "0".
                            status = "false";
                            mPosts.get(position).setHas_thanked(status);

                            if (thanks > 0) {
                                num_thanks = thanks - 1;
                                result_thanks = Integer.toString(num_thanks);
                                mPosts.get(position).setTotal_thanks(result_thanks);
                                headerView.txt_number_thanks.setText(result_thanks);
                            } else {
                                num_thanks = thanks;
                                result_thanks = Integer.toString(num_thanks);
                                mPosts.get(position).setTotal_thanks(result_thanks);
                                headerView.txt_number_thanks.setText(result_thanks);
                            }
                        }
                        // Records wow as the reaction added last, for the next tap on any row.
                        status_before = "wow";
                    }
                    // The device id is looked up on every tap and passed as the second argument.
                    // FeedWow sends the platform "android", the token, the aid and status_news.
                    String CurrentString =MyApplication.findDeviceID(mActivity);
                    FeedWow("android",CurrentString,
                           Token,id_news,status_news);
                }
            });

            // Follows the same plan as the wow handler, with cheer as the reaction being toggled.
            headerView.icon_cheer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    id_news = mPosts.get(position).getAid();
                    Status_wow = mPosts.get(position).getHas_wowed();
                    Status_cheer = mPosts.get(position).getHas_cheered();
                    Status_thanks = mPosts.get(position).getHas_thanked();
                    // Debug print of the copied cheer flag.
                    System.out.println("Status_comment = "+Status_cheer);
                    total_cheer = mPosts.get(position).getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_wow = mPosts.get(position).getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_thanks = mPosts.get(position).getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);
                    // Removing a cheer: the count goes down by one, the flag becomes "false",
                    // status_news becomes "0" and status_before is cleared.
                    if (Status_cheer.equals("true")) {

                        headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_cheer = cheer -1;
                        result_cheer = Integer.toString(num_cheer);
                        mPosts.get(position).setTotal_cheer(result_cheer);
                        headerView.txt_number_cheer.setText(result_cheer);

                        status_news = "0";
                        status = "false";
                        mPosts.get(position).setHas_cheered(status);
                        status_before="";
                    } else if (Status_cheer.equals("false")) {
                        // Adding a cheer. A wow the item holds, or failing that a thanks, is taken
                        // back first.
                        if (Status_wow.equals("true")){
                            headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_wow = wow -1;
                            result_wow = Integer.toString(num_wow);
                            mPosts.get(position).setTotal_wow(result_wow);
                            headerView.txt_number_wow.setText(result_wow);

                            status = "false";
                            mPosts.get(position).setHas_wowed(status);
                        }else if (Status_thanks.equals("true")) {

                            headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                            headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_thanks = thanks -1;
                            result_thanks = Integer.toString(num_thanks);
                            mPosts.get(position).setTotal_thanks(result_thanks);
                            headerView.txt_number_thanks.setText(result_thanks);

                            status = "false";
                            mPosts.get(position).setHas_thanked(status);
                        }

                        // The new cheer is drawn in colorMainLight and the other two buttons in
                        // grey.
                        headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_active);
                        headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainLight));
                        headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorMainLight));

                        headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // For example "7" becomes "8".
                        num_cheer = cheer +1;
                        result_cheer = Integer.toString(num_cheer);
                        mPosts.get(position).setTotal_cheer(result_cheer);
                        headerView.txt_number_cheer.setText(result_cheer);

                        status = "true";
                        mPosts.get(position).setHas_cheered(status);
                        status_news = "1";
                        if (status_before == "wow" && Status_wow.equals("true")) {

                            // As in the wow handler, this recomputes from the copied count held at
                            // zero. With wow 0 the "-1" written above becomes "0", and with wow 3
                            // the value stays "2".
                            status = "false";
                            mPosts.get(position).setHas_wowed(status);

                            if (wow > 0) {
                                num_wow = wow - 1;
                            } else {
                                num_wow = wow;
                            }
                            result_wow = Integer.toString(num_wow);
                            mPosts.get(position).setTotal_wow(result_wow);
                            headerView.txt_number_wow.setText(result_wow);
                        } else if (status_before == "thanks" && Status_thanks.equals("true")) {
                            // Same for a thanks, recomputed from the copied count and held at
                            // zero.
                            status = "false";
                            mPosts.get(position).setHas_thanked(status);

                            if (thanks > 0) {
                                num_thanks = thanks - 1;
                                result_thanks = Integer.toString(num_thanks);
                                mPosts.get(position).setTotal_thanks(result_thanks);
                                headerView.txt_number_thanks.setText(result_thanks);
                            } else {
                                num_thanks = thanks;
                                result_thanks = Integer.toString(num_thanks);
                                mPosts.get(position).setTotal_thanks(result_thanks);
                                headerView.txt_number_thanks.setText(result_thanks);
                            }

                        }
                        // Records cheer as the reaction added last.
                        status_before="cheer";
                    }
                    String CurrentString =MyApplication.findDeviceID(mActivity);
                    // FeedCheer sends the platform, the token, the aid and status_news.
                    FeedCheer("android",CurrentString,
                            Token,id_news,status_news);
                }
            });

            // Follows the same plan again, with thanks as the reaction being toggled.
            headerView.icon_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    id_news = mPosts.get(position).getAid();
                    Status_wow = mPosts.get(position).getHas_wowed();
                    Status_cheer = mPosts.get(position).getHas_cheered();
                    Status_thanks = mPosts.get(position).getHas_thanked();
                    // Debug print of the copied thanks flag; its label text is the same one the
                    // cheer handler prints.
                    System.out.println("Status_comment = "+Status_thanks);
                    total_wow = mPosts.get(position).getTotal_wow();
                    wow = Integer.parseInt(total_wow);
                    total_cheer = mPosts.get(position).getTotal_cheer();
                    cheer = Integer.parseInt(total_cheer);
                    total_thanks = mPosts.get(position).getTotal_thanks();
                    thanks = Integer.parseInt(total_thanks);
                    // Removing a thanks: the count goes down by one, the flag becomes "false",
                    // status_news becomes "0" and status_before is cleared.
                    if (Status_thanks.equals("true")) {

                        headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_normal);
                        headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        num_thanks = thanks -1;
                        result_thanks = Integer.toString(num_thanks);
                        mPosts.get(position).setTotal_thanks(result_thanks);
                        headerView.txt_number_thanks.setText(result_thanks);

                        status_news = "0";
                        status = "false";
                        mPosts.get(position).setHas_thanked(status);
                        status_before="";
                    } else if (Status_thanks.equals("false")) {
                        // Adding a thanks. A wow the item holds, or failing that a cheer, is taken
                        // back first.
                        if (Status_wow.equals("true")){
                            headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                            headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_wow = wow -1;
                            result_wow = Integer.toString(num_wow);
                            mPosts.get(position).setTotal_wow(result_wow);
                            headerView.txt_number_wow.setText(result_wow);

                            status = "false";
                            mPosts.get(position).setHas_wowed(status);
                        }else if (Status_cheer.equals("true")) {
                            headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                            headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                            headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                            num_cheer = cheer -1;
                            result_cheer = Integer.toString(num_cheer);
                            mPosts.get(position).setTotal_cheer(result_cheer);
                            headerView.txt_number_cheer.setText(result_cheer);

                            status = "false";
                            mPosts.get(position).setHas_cheered(status);
                        }

                        // The new thanks is drawn in colorMainLight and the other two buttons in
                        // grey.
                        headerView.img_icon_thanks.setImageResource(R.drawable.ic_thanks_active);
                        headerView.txt_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainLight));
                        headerView.txt_number_thanks.setTextColor(mActivity.getResources().getColor(R.color.colorMainLight));

                        headerView.img_icon_cheer.setImageResource(R.drawable.ic_cheer_normal);
                        headerView.txt_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_cheer.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        headerView.img_icon_wow.setImageResource(R.drawable.ic_wow_normal);
                        headerView.txt_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));
                        headerView.txt_number_wow.setTextColor(mActivity.getResources().getColor(R.color.colorGrey_b6));

                        // For example "0" becomes "1".
                        num_thanks = thanks +1;
                        result_thanks = Integer.toString(num_thanks);
                        mPosts.get(position).setTotal_thanks(result_thanks);
                        headerView.txt_number_thanks.setText(result_thanks);

                        status = "true";
                        mPosts.get(position).setHas_thanked(status);
                        status_news = "1";
                        if (status_before == "wow" && Status_wow.equals("true")) {

                            // A second removal of the wow, recomputed from the copied count and
                            // held at zero, so a copied 0 ends as "0" rather than "-1".
                            status = "false";
                            mPosts.get(position).setHas_wowed(status);

                            if (wow > 0) {
                                num_wow = wow - 1;
                            } else {
                                num_wow = wow;
                            }
                            result_wow = Integer.toString(num_wow);
                            mPosts.get(position).setTotal_wow(result_wow);
                            headerView.txt_number_wow.setText(result_wow);
                        } else if (status_before == "cheer" && Status_cheer.equals("true")) {
                            // The same for a cheer held by the item.
                            status = "false";
                            mPosts.get(position).setHas_cheered(status);

                            if (cheer > 0) {
                                num_cheer = cheer - 1;
                            } else {
                                num_cheer = cheer;
                            }
                            result_cheer = Integer.toString(num_cheer);
                            mPosts.get(position).setTotal_cheer(result_cheer);
                            headerView.txt_number_cheer.setText(result_cheer);
                        }
                        // Records thanks as the reaction added last.
                        status_before="thanks";
                    }
                    String CurrentString =MyApplication.findDeviceID(mActivity);
                    // FeedThanks sends the platform, the token, the aid and status_news.
                    FeedThanks("android",CurrentString,
                            Token,id_news,status_news);

                }
            });
        }

        // A tap sends what the tapped row's own is_bookmarked calls for: "0" for a bookmarked
        // item, "1" for one that is not.
        if (mPosts.get(position).getIs_bookmarked()==1) {
            headerView.img_bookmark_article.setBackgroundResource(R.drawable.ic_bookmark_article_act);
            // Only the icon depends on this choice at bind time. The field keeps the value of
            // whichever row was bound last, because the tap below works the value out again from
            // the item.
            check_status = "0";

        }else{
            headerView.img_bookmark_article.setBackgroundResource(R.drawable.ic_bookmark_article_inact);
            check_status = "1";
        }
        headerView.img_bookmark_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The aid and position go into shared fields so that showDialogAgain can resend
                // this request after a timeout.
                news_aid=(mPosts.get(position).getAid());
                positions=position;
                String CurrentString =MyApplication.findDeviceID(mActivity);
                // The row's own bookmark view is passed, so the reply updates this row's icon.
                FeedDataFavEpisodes("android",CurrentString,
                        Token,news_aid,mPosts.get(position).getIs_bookmarked()==1 ? "0" : "1",headerView.img_bookmark_article,positions);
            }
        });
        // Holds the bookmark view of the most recently bound row. A bookmark timeout replaces it
        // with the tapped row's view, which the retry in showDialogAgain updates.
        ImgBookmark = headerView.img_bookmark_article;
    }

    /**
     * Sends a cheer change for one post. The request runs on a new thread and its callbacks run on
     * the main thread, where they can show dialogs. The caller has already changed the item and
     * the row, and nothing here changes them back.
     */
    public void FeedCheer(String android, String s, String token, String id_pic, String status) {

        // A new ApiInterface is built from ApiClient on each call.
        ApiInterface apiService =
                ApiClient.getClient(mActivity).create(ApiInterface.class);

        Observable<Response<Object>> call = apiService.getCheerNews(android, token,
                id_pic, status);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress dialog is hidden first. The message is
                        // R.string.app_internet_your when isInternetAvailable is false and
                        // R.string.app_internet_server otherwise.
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> listResponse) {
                        // A 200 reply is turned into a JsonObject through Gson, and the field
                        // named by R.string.check_status is compared with R.string.check_success.
                        // On success nothing more happens; any other value is read as an
                        // ErrorRequest and its msg is shown.
                        if (listResponse.code() == 200) {

                            Gson gson = new Gson();
                            Object json = listResponse.body();
                            JsonObject jsonElement = gson.toJsonTree(json).getAsJsonObject();

                            String myStatus = jsonElement.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (myStatus.equals(mActivity.getString(R.string.check_success))) {

                            } else {
                                ErrorRequest getAddCart = gson.fromJson(jsonElement, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, getAddCart.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            // A status other than 200 picks the same two messages as onError, but
                            // does not hide the progress dialog first.
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });


    }

    /**
     * Toggles the bookmark on the server and updates the icon and the item only after a successful
     * reply. check_status is sent unchanged: "1" for an unbookmarked item and "0" for a bookmarked
     * one, as the tapped row's is_bookmarked calls for.
     */
    public void FeedDataFavEpisodes(String check_com, String CurrentString, String token,
                                   String news_aid, String check_status, final ImageView imgBookmark, final int positions) {
        ApiInterface apiService =
                ApiClient.getClient(mActivity).create(ApiInterface.class);
        responseObservable = apiService.getToggleBookmark(check_com,
                token, news_aid, check_status);
        // The request runs on a new thread and reports on the main thread, where the icon and the
        // item are changed.
        subscription = responseObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        // Only a timeout leads to the retry dialog. Any other error gets a
                        // one-button dialog whose message depends on isInternetAvailable.
                        if (e instanceof SocketTimeoutException) {
                            ImgBookmark = imgBookmark;
                            showDialogAgain(mActivity.getString(R.string.app_internet_timeout), mActivity.getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(mActivity.getApplicationContext()))
                                showDialog(mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            else
                                showDialog(mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> listResponse) {
                        // A 200 reply whose status is not success changes nothing and shows no
                        // dialog.
                        if (listResponse.code() == 200) {
                            Gson gson = new Gson();
                            Object json = listResponse.body();
                            JsonObject jsonElement = gson.toJsonTree(json).getAsJsonObject();
                            String myStatus = jsonElement.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (myStatus.equals(mActivity.getString(R.string.check_success))) {
                                // The result is read from the msg text. The exact removal sentence
                                // compared here marks the item as not bookmarked, and any other
                                // success message marks it as bookmarked.
                                String myMassage = jsonElement.get("msg").getAsString();
                                if (myMassage.equals("Removed from your library succssfully.")){
                                    imgBookmark.setBackgroundResource(R.drawable.ic_bookmark_article_inact);
                                    // Writing the flag into the item lets the next bind and the
                                    // next tap on this row use the new state. The icon is set
                                    // directly, with no notify call.
                                    mPosts.get(positions).setIs_bookmarked(0);
                                    // Qualified with NewsAdapter.this because the check_status
                                    // parameter shadows the field.
                                    NewsAdapter.this.check_status = "1";
                                }else{
                                    imgBookmark.setBackgroundResource(R.drawable.ic_bookmark_article_act);
                                    mPosts.get(positions).setIs_bookmarked(1);
                                    NewsAdapter.this.check_status = "0";
                                }

                            }
                        } else {
                            // A status other than 200 shows a message chosen by
                            // isInternetAvailable and offers no retry.
                            if (!MyApplication.isInternetAvailable(mActivity.getApplicationContext())) {
                                showDialog(mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            } else {
                                showDialog(mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            }
                        }


                    }
                });
    }

    /**
     * Sends a thanks change for one post, following the same flow as FeedCheer but through
     * getThankNews.
     */
    public void FeedThanks(String android, String s, String token, String id_pic, String status) {

        ApiInterface apiService =
                ApiClient.getClient(mActivity).create(ApiInterface.class);

        Observable<Response<Object>> call = apiService.getThankNews(android, token,
                id_pic, status);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in FeedCheer, the progress dialog is hidden before the connection
                        // message is chosen.
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> listResponse) {
                        if (listResponse.code() == 200) {

                            Gson gson = new Gson();
                            Object json = listResponse.body();
                            JsonObject jsonElement = gson.toJsonTree(json).getAsJsonObject();

                            String myStatus = jsonElement.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (myStatus.equals(mActivity.getString(R.string.check_success))) {

                            } else {
                                // The server's own error text reaches the user through
                                // ErrorRequest's msg.
                                ErrorRequest getAddCart = gson.fromJson(jsonElement, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, getAddCart.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });


    }

    /**
     * Sends a wow change for one post, following the same flow as FeedCheer but through
     * getWowNews.
     */
    public void FeedWow(String android, String s, String token, String id_pic, String status) {

        ApiInterface apiService =
                ApiClient.getClient(mActivity).create(ApiInterface.class);

        Observable<Response<Object>> call = apiService.getWowNews(android, token,
                id_pic, status);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(mActivity)) {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> listResponse) {
                        if (listResponse.code() == 200) {

                            Gson gson = new Gson();
                            Object json = listResponse.body();
                            JsonObject jsonElement = gson.toJsonTree(json).getAsJsonObject();

                            String myStatus = jsonElement.get(mActivity.getString(R.string.check_status)).getAsString();
                            if (myStatus.equals(mActivity.getString(R.string.check_success))) {

                            } else {
                                // A reply that is not a success shows the msg parsed from the body
                                // as an ErrorRequest.
                                ErrorRequest getAddCart = gson.fromJson(jsonElement, ErrorRequest.class);
                                ProgressDialogBase.showDialog(mActivity, getAddCart.getMsg(), mActivity.getString(R.string.app_ok));
                            }
                        } else {

                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            }
                        }

                    }
                });


    }

    @Override
    public int getItemViewType(int position) {

        // A null placed in mPosts therefore shows a spinner at that position.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int newList) {
        // The preferences and the token are read again for every new holder. Token is a field, so
        // every later bind also sees the value read last here.
        prefs = MySharedPreferences.getInstance(mActivity, "my_user_prefs");
        Token = prefs.getString("token","");

        language = LocaleHelper.getLanguage(mActivity);

        // Each view type gets its own layout. Any other code throws a NullPointerException that
        // carries the type in its message.
        if (newList == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_news, parent, false);
            return new NewsViewHolder(v);
        }else if (newList == VIEW_TYPE_LOADING) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_view, parent, false);
            return new LoadingViewHolder(v1);
        }else {
            throw new NullPointerException("View Type "+newList+" doesn't match with any existing order detail type");
        }

    }


    /**
     * One-button dialog in the app font and the light theme. It is stored in
     * ProgressDialogBase.mDialog, replacing the dialog held there, and then shown.
     */
    public void showDialog(String msg, String ok) {

        MaterialDialog mMaterialDialogBuilder = new MaterialDialog.Builder(mActivity)
                .typeface(MyApplication.font(mActivity), MyApplication.font(mActivity))
                .content(msg)
                .positiveText(ok)
                .theme(Theme.LIGHT).build();
        ProgressDialogBase.mDialog = mMaterialDialogBuilder;
        mMaterialDialogBuilder.show();
    }

    /**
     * Timeout dialog that back presses and outside taps cannot dismiss, and whose only button
     * resends the bookmark request. If the retry times out again, another such dialog opens, so
     * this repeats until a reply comes or a different error occurs.
     */
    public void showDialogAgain(String topic_title, String positive) {

        MaterialDialog mMaterialDialogBuilder = new MaterialDialog.Builder(mActivity)
                .typeface(MyApplication.font(mActivity), MyApplication.font(mActivity))
                .content(topic_title)
                .cancelable(false)
                .positiveText(positive)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The retry uses the aid, position and bookmark view from the timed-out
                        // bookmark tap. It sends what that item's is_bookmarked calls for.
                        String StringUrl =MyApplication.findDeviceID(mActivity);
                        FeedDataFavEpisodes("android",StringUrl,
                                Token,news_aid,mPosts.get(positions).getIs_bookmarked()==1 ? "0" : "1",ImgBookmark,positions);
                    }
                }).build();
        ProgressDialogBase.mDialog = mMaterialDialogBuilder;
        mMaterialDialogBuilder.show();
    }


    /**
     * Needed by ImageAdapter.OnItemClickListener; this adapter does nothing here.
     */
    @Override
    public void onPositiveViewClick(String journal_id, String journal_title) {
    }

    /**
     * A null list counts as empty. Otherwise every entry is one row, null loading entries
     * included.
     */
    @Override
    public int getItemCount() {
        return mPosts == null ? 0 : mPosts.size();
    }

    /**
     * Holder for the spinner row; the progress bar is found by R.id.progressBar1 in loading_view.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Callback interface with a single method, stored by setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onContinueViewClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    /**
     * Must be called once a load has finished, or scrollFunction never asks for more again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * The listener scrollFunction calls. With null nothing is called, though isLoading is still
     * set.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Takes the list's layout manager on scroll. With the threshold of 5, 20 items and a last
     * visible position of 15 give 20 <= 20, so a load starts; at position 14 the check 20 <= 19
     * fails. isLoading becomes true even when no listener is set.
     */
    public void scrollFunction(LinearLayoutManager recyclerView) {
        totalItemCount = recyclerView.getItemCount();
        lastVisibleItem = recyclerView.findLastVisibleItemPosition();
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            isLoading = true;
        }
    }
    /**
     * Fetches a bitmap from a URL on a background thread and puts it into the given ImageView.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView profilePic;

        public DownloadImage(ImageView img) {
            this.profilePic = img;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urlDisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // Any failure, in the network or in decoding, is printed and leaves the result
                // null.
                mIcon11 = BitmapFactory.decodeStream(new URL(urlDisplay).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view.
            profilePic.setImageBitmap(result);
        }
    }

    /**
     * Downloads an image for an HTML img tag, puts it into the given LevelListDrawable, and makes
     * the TextView draw it.
     */
    class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {

        private Context context;
        private String source;
        private LevelListDrawable levelListDrawable;
        private TextView t;

        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable mDrawable) {
            this.context = context;
            this.source = source;
            this.levelListDrawable = mDrawable;
        }

        /**
         * The TextView is kept for onPostExecute. Picasso's get() loads synchronously, so it runs
         * here off the main thread. resize(700, 350) with centerInside scales the image to fit
         * within 700 by 350 while keeping its aspect ratio. Any failure returns null.
         */
        protected Bitmap doInBackground(TextView... params) {
            t = params[0];

            try {
                Bitmap targetimage = Picasso.with(context)
                        .load(source)
                        .resize(700, 350)
                        .centerInside()
                        .get();
                return targetimage;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A null bitmap makes bitmap.getWidth() throw below, and the empty catch ends the
                // method, so the drawable stays empty.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                // Reading the screen size needs the context to be an Activity. Any other context
                // makes the cast throw, and the same catch ends the method.
                Point point = new Point();
                ((Activity)context).getWindowManager().getDefaultDisplay().getSize(point);
                int inSampleSize = point.x / bitmap.getWidth();
                // The image covers only level 1, so it is drawn once setLevel(1) selects it below.
                levelListDrawable.addLevel(1, 1, bitmapDrawable);

                // scale the bounds down according to the image width
                if (bitmapDrawable.getIntrinsicWidth()>=1500){
                    // Widths of 1500 and more are drawn at a quarter of their size, so 1600x800
                    // gets bounds of 400x200.
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth()/4, bitmapDrawable.getIntrinsicHeight()/4);
                }else if (bitmapDrawable.getIntrinsicWidth()>=1000 && bitmapDrawable.getIntrinsicWidth()<1500){
                    // Widths from 1000 to 1499 are drawn at a third, so 1200x600 gets 400x200.
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth()/3, bitmapDrawable.getIntrinsicHeight()/3);
                }else if (bitmapDrawable.getIntrinsicWidth()>=800 && bitmapDrawable.getIntrinsicWidth()<1000){
                    // Widths from 800 to 999 are drawn at half size, so 900x450 gets 450x225.
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth()/2, bitmapDrawable.getIntrinsicHeight()/2);
                }else if (bitmapDrawable.getIntrinsicWidth()>=720 && bitmapDrawable.getIntrinsicWidth()<800){
                    // Widths from 720 to 799 are divided by 1.3 and truncated, so 780x390 gets
                    // 600x300.
                    levelListDrawable.setBounds(0, 0, (int)(bitmapDrawable.getIntrinsicWidth()/1.3), (int)(bitmapDrawable.getIntrinsicHeight()/1.3));
                }else if (bitmapDrawable.getIntrinsicWidth()<720){
                    // Narrower images keep their intrinsic size.
                    levelListDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                }

                // re-set the text so the TextView redraws with the loaded image
                levelListDrawable.setLevel(1);
                t.setText(t.getText());
            } catch (Exception e) {

            }
        }
    }
}
