/*
 * Lists news search results with endless scrolling. A null entry becomes a loading row with a
 * spinner, and every other entry becomes a row with a cover, a title and the first_name_th and
 * last_name_th names. The host calls scrollFunction while scrolling. Within five rows of the end
 * it calls the load-more listener once and sets isLoading, and setLoaded clears the flag for the
 * next page. Row taps pass the adapter position and the caller's list to the item click listener.
 */
package com.telrivan.skillbox.adapter;

import android.graphics.Typeface;
import android.os.Handler;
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
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.News;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private FragmentActivity mActivity;
    private OnItemClickListener onItemClickListener;
    private List<News.ResultBean> mPosts;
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
        void onViewButtonClick(int position, List<News.ResultBean> posts);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Any other view type throws a NullPointerException, which cannot happen while
        // getItemViewType returns only these two values.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_news, parent, false);
            vh = new SearchNewsViewHolder(view);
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
        // A null element means a loading row, and only non-null elements are read in
        // onBindViewHolder.
        return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       if(holder instanceof SearchNewsViewHolder){
           // Unlike SearchAdapter, the holder constructor sets no typeface, so bind applies the
           // font to both the title and the author.
           final Typeface font = Typeface.createFromAsset(mActivity.getAssets(), mActivity.getString(R.string.app_font));
           SearchNewsViewHolder viewHolder = (SearchNewsViewHolder) holder;
           viewHolder.itemTitle.setText(mPosts.get(position).getTitle());
           // The two names are joined with no separator, e.g. "Ann" and "Lee" give "AnnLee", and
           // the title is set as plain text without HTML parsing.
           viewHolder.itemAuthor.setText(mPosts.get(position).getFirst_name_th()+mPosts.get(position).getLast_name_th());

           viewHolder.itemTitle.setTypeface(font);
           viewHolder.itemAuthor.setTypeface(font);

           // The stored root_http_url_path preference is prefixed to the relative cover path; if
           // it is absent, the prefix is empty and only the relative path is loaded.
           String path = MyApplication.prefs(mActivity).getString("root_http_url_path", "");
           path += mPosts.get(position).getCover_image_actual();
           // ic_vdo is shown if the cover fails to load.
           Glide.with(mActivity).load(path).error(R.drawable.ic_vdo).into(viewHolder.imgThumb);

       } else if (holder instanceof LoadingViewHolder) {
           // Only the most recently bound loading holder is kept in this field.
           loadingViewHolder = (LoadingViewHolder) holder;
           loadingViewHolder.progressBar.setIndeterminate(true);
       }

   }

    public SearchNewsAdapter(FragmentActivity activity, List<News.ResultBean> posts) {
        mActivity = activity;
        mPosts = posts;
    }

    public void scrollFunction(LinearLayoutManager linearLayoutManager){
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

        // Example: with 30 items and last visible position 25, 30 <= 25 + 5 requests more; at
        // position 24 it does not.
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

            if(mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            // isLoading is set even without a listener, which blocks every later trigger until
            // setLoaded() runs.
            isLoading = true;
        }
    }

    public class SearchNewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumb;
        public TextView itemTitle;
        public TextView itemAuthor;
        protected RelativeLayout bg;
        public SearchNewsViewHolder(View itemView) {
            super(itemView);

            imgThumb        = (ImageView) itemView.findViewById(R.id.imgThumb);
            itemTitle       = (TextView) itemView.findViewById(R.id.booknameText);
            itemAuthor      = (TextView) itemView.findViewById(R.id.detailText);
            bg              = (RelativeLayout) itemView.findViewById(R.id.linearBg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {
                        // The position may be NO_POSITION (-1) during removal, so the listener
                        // must check it before indexing posts.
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
     * Call this after each load completes, or no further pages will be requested.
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
