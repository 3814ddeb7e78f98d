/*
 * Shows a paged product search list in which each non-null entry becomes a row with title, author
 * and cover image, and each null entry becomes a spinner row. The host passes its layout manager
 * to scrollFunction as the user scrolls. When the last visible row comes within five rows of the
 * end, scrollFunction asks the load-more listener for the next page and then blocks further
 * requests until setLoaded is called. Tapping a row reports its adapter position and the whole
 * list to the item-click listener.
 */
package com.telrivan.skillbox.adapter;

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

public class SearchQRCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes. A real product uses 0 and a null list slot uses 1; onCreateViewHolder
     * inflates a layout from this code.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private Handler mHandler = new Handler();
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Gate that stops scrollFunction from firing again while a page request is outstanding; only
     * setLoaded clears it.
     */
    private boolean isLoading;
    /**
     * How many rows short of the end the last visible row may be before the next page is
     * requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Holds the most recently bound spinner row.
     */
    LoadingViewHolder loadingViewHolder;
    private FragmentActivity mActivity;
    /**
     * The caller's list reference is kept as given, so the caller's later changes show up here
     * after a notify call.
     */
    private List<Product.ResultBean> mPosts;

    public SearchQRCodeAdapter(FragmentActivity activity, List<Product.ResultBean> productList) {
        this.mActivity = activity;
        this.mPosts = productList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing.
        return (mPosts == null) ? 0 : mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the spinner row, so the list must hold either products or nulls.
        return (mPosts.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;

            ((SearchViewHolder) holder).itemTitle.setText(Html.fromHtml(mPosts.get(position).getTitle()));
            ((SearchViewHolder) holder).itemAuthor.setText(Html.fromHtml(mPosts.get(position).getAuthor()));

            // Glide shows ic_book when the cover URL fails to load.
            Glide.with(mActivity)
                    .load(mPosts.get(position).getCover_image())
                    .error(R.drawable.ic_book).into(searchViewHolder.imgThumb);

        } else if (holder instanceof LoadingViewHolder) {
            loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_search, parent, false);
            return new SearchViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_view, parent, false);
            return new LoadingViewHolder(view);
        }
        // Any view type other than the two codes above throws here.
        throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
    }

    /**
     * Example: with 20 items and row 15 as the last visible one, 20 <= 15 + 5 holds, so a load
     * starts; with row 14 visible, 20 <= 19 fails, so no load starts.
     */
    public void scrollFunction(final LinearLayoutManager linearLayoutManager) {
        totalItemCount = linearLayoutManager.getItemCount();
        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
            // The flag is set even when no listener is registered, so nothing more triggers until
            // setLoaded runs.
            isLoading = true;
        }
    }

    /**
     * The host must call this once a page request finishes, or scrolling never requests another
     * page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgThumb;
        public TextView itemTitle, itemAuthor;

        protected RelativeLayout bg;

        public SearchViewHolder(View view) {
            super(view);

            imgThumb = view.findViewById(R.id.imgThumb);
            itemTitle = view.findViewById(R.id.booknameText);
            itemAuthor = view.findViewById(R.id.detailText);
            bg = view.findViewById(R.id.linearBg);

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that is no longer
            // bound, and that value is passed on unchanged.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SearchQRCodeAdapter.this.onItemClickListener != null) {
                        SearchQRCodeAdapter.this.onItemClickListener.onViewButtonClick(getAdapterPosition(), SearchQRCodeAdapter.this.mPosts);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped position together with the full backing list, so the listener reads the
     * product itself.
     */
    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Product.ResultBean> newsFeedList);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
}
