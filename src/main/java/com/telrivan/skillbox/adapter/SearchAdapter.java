/*
 * Lists product search results with endless scrolling. A null entry in the list becomes a loading
 * row with a spinner, and every other entry becomes a row with a cover, title and author. The host
 * calls scrollFunction as the list scrolls. When the last visible row comes within five of the
 * end, it calls the load-more listener once and sets isLoading, which blocks further calls until
 * setLoaded is called. Row taps pass the adapter position and the caller's own list, not a copy,
 * to the item click listener.
 */
package com.telrivan.skillbox.adapter;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.json.Product;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity mActivity;
    private OnItemClickListener onItemClickListener;
    private List<Product.ResultBean> mPosts;
    /**
     * getItemViewType returns these two constants and onCreateViewHolder switches on them.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    /**
     * This is the number of rows that may remain past the last visible one before another load is
     * requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private Handler mHandler = new Handler();
    LoadingViewHolder loadingViewHolder;
    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Product.ResultBean> posts);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Any other view type throws a NullPointerException, which cannot happen while
        // getItemViewType returns only these two values.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search, parent, false);
            vh = new SearchViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);
            vh = new LoadingViewHolder(view);
        }else {
            //if neither item type can be found, throw exception
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }

        return vh;
    }

    @Override
    public int getItemCount() {
        return mPosts == null ? 0 : mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element means a loading row, so the list may hold nulls, and onBindViewHolder
        // reads item fields only for SearchViewHolder rows.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SearchViewHolder){
            // The typeface is built from assets on every bind, even though the holder constructor
            // has already applied it to the title.
            final Typeface font = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            viewHolder.itemTitle.setText(Html.fromHtml(mPosts.get(position).getTitle()));
            viewHolder.itemAuthor.setText(Html.fromHtml(mPosts.get(position).getAuthor()));
            viewHolder.itemTitle.setTypeface(font);

            // The cover is loaded as a bitmap, and ic_book is shown if the load fails.
            Glide.with(mActivity).load(mPosts.get(position).getCover_image()).asBitmap().error(R.drawable.ic_book).into(viewHolder.imgThumb);

        } else if (holder instanceof LoadingViewHolder) {
            // Only the most recently bound loading holder is kept in this field.
            loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    public SearchAdapter(FragmentActivity activity, List<Product.ResultBean> posts) {
        mActivity = activity;
        mPosts = posts;
    }

    public void scrollFunction(LinearLayoutManager linearLayoutManager){
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

        // Example: with 20 items and last visible position 15, 20 <= 15 + 5 triggers a load; at
        // position 14, 20 > 19 does not.
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

            if(mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            // isLoading is set even when no listener is registered, so nothing triggers again
            // until setLoaded() is called.
            isLoading = true;
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumb;
        public TextView itemTitle;
        public TextView itemAuthor;
        public TextView itemStatus;
        protected RelativeLayout bg;
        public SearchViewHolder(View itemView) {
            super(itemView);

            imgThumb        = (ImageView) itemView.findViewById(R.id.imgThumb);
            itemTitle       = (TextView) itemView.findViewById(R.id.booknameText);
            itemAuthor      = (TextView) itemView.findViewById(R.id.detailText);
            itemStatus      = (TextView) itemView.findViewById(R.id.txtStatus);
            bg              = (RelativeLayout) itemView.findViewById(R.id.linearBg);

            final Typeface font = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));

            itemTitle.setTypeface(font);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {
                        // The position may be NO_POSITION (-1) if the row is being removed, so the
                        // listener must check it before indexing posts.
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });

        }
    }
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * This must be called after each page of results is loaded, or scrollFunction will never
     * request more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
}
