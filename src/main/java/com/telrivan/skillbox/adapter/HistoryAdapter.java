/*
 * Shows borrowing-history entries as rows with an HTML-rendered title, a date line and a cover
 * image. The date line depends on the entry's status, or on its returning date when it has no
 * status. Tapping a row passes its position and the whole backing list to the registered listener.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.History;
import com.bumptech.glide.Glide;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Used by reference as given, so changes to the caller's list show up at the next bind.
     */
    private List<History.ResultBean> mPosts;
    private OnItemClickListener onItemClickListener;
    public Context mContext;

    public HistoryAdapter(Context context, List<History.ResultBean> posts){
        mContext = context;
        mPosts = posts;
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {
        holder.itemTitle.setText(Html.fromHtml(mPosts.get(position).getTitle()));
        // stays null for an unknown status, leaving the detail text untouched
        String itemAuthor = null;
        // Books and other types follow the same rules. With status "on shelf" the borrow value is
        // shown. With "return" the due date is shown as "-" and the returnX value as the returning
        // date. With no status, due and returning dates are shown if a returning date exists;
        // otherwise borrowing and due dates are shown.
        if (mPosts.get(position).getType().equals("book")){
            if (mPosts.get(position).getStatus() != null) {
                if (mPosts.get(position).getStatus().equals("on shelf")) {
                    itemAuthor = mContext.getString(R.string.txt_borrowing_date)+mPosts.get(position).getBorrow();
                } else if (mPosts.get(position).getStatus().equals("return")) {
                    itemAuthor = mContext.getString(R.string.txt_due_date)+" -\n"+mContext.getString(R.string.txt_returning_date)+mPosts.get(position).getReturnX();
                }
            } else {
                // With no status, getReturning_date must not be null, because isEmpty is called on
                // it.
                if (!mPosts.get(position).getReturning_date().isEmpty()) {
                    itemAuthor = mContext.getString(R.string.txt_due_date)+mPosts.get(position).getDue_date() + "\n" + mContext.getString(R.string.txt_returning_date) + mPosts.get(position).getReturning_date();
                } else {
                    itemAuthor = mContext.getString(R.string.txt_borrowing_date) + mPosts.get(position).getBorrowing_date() + "\n" + mContext.getString(R.string.txt_due_date) + mPosts.get(position).getDue_date();
                }
            }
        } else {
            if (mPosts.get(position).getStatus() != null) {
                if (mPosts.get(position).getStatus().equals("on shelf")) {
                    itemAuthor = mContext.getString(R.string.txt_borrowing_date)+mPosts.get(position).getBorrow();
                } else if (mPosts.get(position).getStatus().equals("return")) {
                    itemAuthor = mContext.getString(R.string.txt_due_date)+" -\n"+mContext.getString(R.string.txt_returning_date)+mPosts.get(position).getReturnX();
                }
            } else {
                if (!mPosts.get(position).getReturning_date().isEmpty()) {
                    itemAuthor = mContext.getString(R.string.txt_due_date)+mPosts.get(position).getDue_date() + "\n" + mContext.getString(R.string.txt_returning_date) + mPosts.get(position).getReturning_date();
                } else {
                    itemAuthor = mContext.getString(R.string.txt_borrowing_date) + mPosts.get(position).getBorrowing_date() + "\n" + mContext.getString(R.string.txt_due_date) + mPosts.get(position).getDue_date();
                }
            }
        }
        if (itemAuthor != null) {
            holder.itemAuthor.setText(itemAuthor);
        }

        // prefer the cover image, fall back to the plain image
        String coverImageCover = mPosts.get(position).getCover_image_cover();
        // A stored text "null" counts as no cover, just like null or an empty string.
        if (coverImageCover != null && !coverImageCover.isEmpty() && !coverImageCover.equals("null")) {
            Glide.with(mContext).load(coverImageCover).error(R.drawable.ic_book).placeholder(R.drawable.ic_book).into(holder.imgThumb);
        } else {
            Glide.with(mContext).load(mPosts.get(position).getCover_image()).error(R.drawable.ic_book).placeholder(R.drawable.ic_book).into(holder.imgThumb);
        }

    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_history, viewGroup, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;
        protected TextView itemAuthor;
        protected ImageView imgThumb;
        protected RelativeLayout bg;

        public ViewHolder(final View itemView) {
            super(itemView);

            itemTitle = (TextView)itemView.findViewById(R.id.booknameText);
            itemAuthor = (TextView)itemView.findViewById(R.id.detailText);
            imgThumb = (ImageView) itemView.findViewById(R.id.imgThumb);
            bg = (RelativeLayout) itemView.findViewById(R.id.linearBg);
            // The font is read from assets each time a holder is created, and it is applied only
            // to the title.
            Typeface font = Typeface.createFromAsset( mContext.getAssets(), mContext.getString(R.string.app_font) );
            itemTitle.setTypeface(font);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                        // being removed, so listeners should check the index before using it with
                        // the list.
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onViewButtonClick(int itemPosition, List<History.ResultBean> posts);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
