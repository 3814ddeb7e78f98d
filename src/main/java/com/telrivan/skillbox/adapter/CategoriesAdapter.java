/*
 * Shows a paged list of Product.ResultBean items. A null entry in the list is shown as a spinning
 * progress row instead of an item. The host calls scrollFunction on scroll. Near the end of the
 * data it fires OnLoadMoreListener once and then waits until setLoaded is called before it can
 * fire again. The order value "author_asc" shows authors instead of titles, and the aid value "8"
 * selects a different item layout.
 */
package com.telrivan.skillbox.adapter;

import android.os.Handler;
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

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private FragmentActivity mActivity;
	private OnItemClickListener onItemClickListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 1;
	/**
	 * Loading is triggered when no more than this many items remain past the last visible one.
	 */
	private int visibleThreshold = 5;
	private int lastVisibleItem, totalItemCount;
	private boolean isLoading;
	private List<Product.ResultBean> mPosts;
	private Handler mHandler = new Handler();
	LoadingViewHolder loadingViewHolder;
	String mOrder,mAid;

	public CategoriesAdapter(FragmentActivity activity, List<Product.ResultBean> posts, String order, String aid)
	{
		this.mActivity = activity;
		this.mPosts = posts;
		this.mOrder = order;
		this.mAid = aid;
	}

	@Override
	public int getItemCount() {
		return mPosts == null ? 0 : mPosts.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null element marks the loading footer, so the host appends null before fetching and
		// removes it afterwards to show and hide the spinner.
		return mPosts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
	}

	// Bind the item data to the holder
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{

		if (holder instanceof CategoViewHolder) {
			CategoViewHolder postViewHolder = (CategoViewHolder) holder;
			// mOrder is dereferenced here, so it must be non-null.
			if(!mOrder.equals("author_asc")){
				postViewHolder.txtTitle.setText(mPosts.get(position).getTitle());
			}else{
				// An empty author shows "-" so the row is not blank.
				if(mPosts.get(position).getAuthor().equals("")){
					postViewHolder.txtTitle.setText("-");
				}else{
					postViewHolder.txtTitle.setText(mPosts.get(position).getAuthor());
				}
			}
			// Glide loads the cover asynchronously and shows ic_book if loading fails.
			Glide.with(mActivity).load(mPosts.get(position).getCover_image()).error(R.drawable.ic_book).into(postViewHolder.imgThumb);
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

			// mAid must be non-null. Only "8" uses the list_categories_cd_dvd layout. Both layouts
			// must provide the IDs that CategoViewHolder looks up.
			if(mAid.equals("8")){
				View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_categories_cd_dvd, parent, false);
				viewHolder = new CategoViewHolder(postView);
			}else{
				View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_categories, parent, false);
				viewHolder = new CategoViewHolder(postView);
			}

		}
		else if (viewType == VIEW_TYPE_LOADING) {
			View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);
			viewHolder = new LoadingViewHolder(loadingView);
		} else {
			// Only types 0 and 1 come from getItemViewType, so this branch is reached only if that
			// method changes.
			throw new NullPointerException("View Type " + viewType +" doesn't match with any existing order detail type");
		}
		return viewHolder;
	}

	public void scrollFunction(LinearLayoutManager linearLayoutManager) {
		totalItemCount = linearLayoutManager.getItemCount();
		lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
		// For example, with 20 items and item 15 the last visible one, 20 <= 15 + 5 holds and a
		// load starts. With item 14 the last visible one, 20 > 19 and nothing happens.
		if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
			if (mOnLoadMoreListener != null) {
				mOnLoadMoreListener.onLoadMore();
			}
			// isLoading is set even with no listener, so further scrolling does nothing until
			// setLoaded is called.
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
						// The whole live list is passed along with the position, which can be -1
						// while the item is being removed.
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
	 * The host must call this after new items arrive, or scrollFunction never requests another
	 * page.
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
