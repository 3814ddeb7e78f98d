/*
 * Shows saved articles as rows with a short title set in the app font, a thumbnail and a bookmark
 * button. A tap on the row reports its position and the whole list. A tap on the bookmark button
 * reports the article's aid and the button itself, so the listener can change the button. Both
 * taps go through one OnItemClickListener set by setOnItemClickListener.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.click.ClickListenerShelf;
import com.telrivan.skillbox.json.NewsMyshelf;
import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;

public class ShelfArticleDatabaseAdapter extends RecyclerView.Adapter<ShelfArticleDatabaseAdapter.ViewHolder> {
    public ClickListenerShelf clicklistener = null;
    public Context mContext;
    List<NewsMyshelf.ResultBean> mPosts;
    /**
     * mCheck holds the mode string from the constructor; Token and language are filled from
     * preferences in onCreateViewHolder.
     */
    String mCheck, Token, language;
    private OnItemClickListener onItemClickListener;
    public Observable<Response<Object>> responseObservable;
    public Subscription subscription;

    public ShelfArticleDatabaseAdapter(Context context, List<NewsMyshelf.ResultBean> posts, String md) {
        mContext = context;
        mPosts = posts;
        mCheck = md;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return mPosts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The font file named by the app_font string resource is loaded from assets on every bind.
        Typeface textfont = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
        holder.txtTitle.setTypeface(textfont);
        holder.txtTitle.setText(Html.fromHtml(mPosts.get(position).getTitle_short()));

        Glide.with(mContext)
                .load(mPosts.get(position).getThumbnail())
                .error(R.drawable.ic_book)
                .placeholder(R.drawable.ic_book)
                .into(holder.imgThumb);

        // Every row gets the active bookmark background, whatever its data.
        holder.btnBookmark.setBackgroundResource(R.drawable.ic_bookmark_article_act);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Token and language are read again from the "my_user_prefs" store each time a holder is
        // created, and default to an empty string.
        MySharedPreferences pref = MySharedPreferences.getInstance(mContext, "my_user_prefs");
        Token = pref.getString("token", "");
        language = pref.getString("language", "");
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.list_shelf_article, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public ImageView imgThumb;
        public Button btnBookmark;

        public ViewHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.txtTitle);
            imgThumb = view.findViewById(R.id.imgThumb);
            btnBookmark = view.findViewById(R.id.btnBookmark);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShelfArticleDatabaseAdapter.this.onItemClickListener != null) {
                        // Unlike the bookmark handler, this passes the position unchecked, so the
                        // listener may receive NO_POSITION.
                        ShelfArticleDatabaseAdapter.this.onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });

            btnBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row being removed reports NO_POSITION (-1), and mPosts.get(-1) would
                    // throw, so such taps are dropped.
                    if (ShelfArticleDatabaseAdapter.this.onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ShelfArticleDatabaseAdapter.this.onItemClickListener.onViewBookmarkNewsClick(mPosts.get(getAdapterPosition()).getAid(), btnBookmark);
                    }

                }
            });
        }
    }

    /**
     * onViewBookmarkNewsClick receives the button so the listener can change its state in place.
     */
    public interface OnItemClickListener {
        void onViewButtonClick(int i, List<NewsMyshelf.ResultBean> newsFeedList);

        void onViewBookmarkNewsClick(String aid, Button btnBookmark);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
