/*
 * Shows a paged list of Product.ResultBean video entries with a loading footer. It follows the
 * same scheme as the category list but has one item layout, HTML-decoded titles and a video
 * fallback image. A null list entry is shown as an indeterminate progress row. The host calls
 * scrollFunction while scrolling. It fires OnLoadMoreListener once when the end is near and then
 * stays quiet until setLoaded is called. Row taps go to the optional OnItemClickListener with the
 * position and the whole list.
 */
package com.telrivan.skillbox.adapter;

import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.json.Product;
import com.bumptech.glide.Glide;

import java.util.List;

public class CategoriesVdoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private FragmentActivity mActivity;
	private OnItemClickListener onItemClickListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * These values must match what getItemViewType returns and what onCreateViewHolder checks.
	 */
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;
	/**
	 * For example, with 30 items a load starts once the last visible position reaches 25, because
	 * 30 <= 25 + 5.
	 */
	private int visibleThreshold = 5;
	private int lastVisibleItem, totalItemCount;
	private boolean isLoading;
	private List<Product.ResultBean> mPosts;
	private Handler mHandler = new Handler();
	LoadingViewHolder loadingViewHolder;

	public CategoriesVdoAdapter(FragmentActivity activity, List<Product.ResultBean> posts)
	{
		this.mActivity = activity;
		this.mPosts = posts;
	}

	@Override
	public int getItemCount() {
		return mPosts == null ? 0 : mPosts.size();
	}

	@Override
	public int getItemViewType(int position) {
		// RecyclerView calls this only when getItemCount is nonzero, so mPosts is non-null here. A
		// null element stands for the loading row.
		return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}

	// Bind the item data to the holder
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof CategoViewHolder) {
			CategoViewHolder postViewHolder = (CategoViewHolder) holder;
			// Html.fromHtml turns markup and entities into styled text, so "&amp;" in a title
			// shows as "&".
			postViewHolder.txtTitle.setText(Html.fromHtml(mPosts.get(position).getTitle()));
			// The cover loads asynchronously. ic_vdo replaces it on error.
			Glide.with(mActivity).load(mPosts.get(position).getCover_image()).error(R.drawable.ic_vdo).into(postViewHolder.imgThumb);
		}
		else if (holder instanceof LoadingViewHolder) {
			loadingViewHolder = (LoadingViewHolder) holder;
			loadingViewHolder.progressBar.setIndeterminate(true);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == VIEW_TYPE_ITEM) {
			View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_categories_vdo, parent, false);
			viewHolder = new CategoViewHolder(postView);
		}
		else if (viewType == VIEW_TYPE_LOADING) {
			View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);
			viewHolder = new LoadingViewHolder(loadingView);
		} else {
			// Only 0 and 1 come from getItemViewType, so this runs only if that method changes.
			throw new NullPointerException("View Type " + viewType +" doesn't match with any existing order detail type");
		}
		return viewHolder;
	}

	public void scrollFunction(LinearLayoutManager linearLayoutManager) {
		totalItemCount = linearLayoutManager.getItemCount();
		lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
		// Nothing happens while isLoading is true. This keeps repeated scroll events from
		// requesting the same page again.
		if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
			if (mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onLoadMore();
			}
			// The flag is set whether or not a listener exists, so only setLoaded can re-arm it.
			isLoading = true;
		}
	}

	public class CategoViewHolder extends RecyclerView.ViewHolder {
		public ImageView imgThumb;
		public ImageView imgCover;
		public TextView txtTitle;

		public CategoViewHolder(View view) {
			super(view);
			imgThumb = (ImageView) view.findViewById(R.id.imgThumb);
			imgCover = (ImageView) view.findViewById(R.id.imgCover);
			txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						// The position can be -1 if the row is being removed, so receivers should
						// check it before indexing the list.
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
	 * The host must call this once new items have been added, or no further pages are requested.
	 */
	public void setLoaded() {
		isLoading = false;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	public interface OnItemClickListener {

		void onViewButtonClick(int position, List<Product.ResultBean> result);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}
}
