/*
 * Shows reserved or borrowed items as rows of R.layout.list_bookstatus, each with a cover, a
 * title, a status line and up to two buttons, and passes taps to one registered listener. The
 * mCheck string decides how every row looks: "Book" gives a waiting message with a single
 * cancel-reserve button, and any other value gives either a borrow/cancel pair or a queue
 * position. Each click handler passes the live adapter position, the whole list and mCheck, and
 * the listener reads the item from that list. Taps do nothing until setOnItemClickListener has
 * been called.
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

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.ReserveAndBorrowReturn;
import com.bumptech.glide.Glide;

import java.util.List;

public class ReserveAndBorrowReturnAdapter extends RecyclerView.Adapter<ReserveAndBorrowReturnAdapter.ViewHolder> {
    public Context mContext;
    private List<ReserveAndBorrowReturn.ResultBean> mPosts;
    /**
     * It is read at bind time for the row layout and again at click time for the callbacks, so
     * changing this public field affects later binds and clicks but not rows already drawn.
     */
    public String mCheck;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<ReserveAndBorrowReturn.ResultBean> posts);

        void onOkButtonClick(int adapterPosition, List<ReserveAndBorrowReturn.ResultBean> mPosts, Button btnok, String check);

        void onCancelButtonClick(int adapterPosition, List<ReserveAndBorrowReturn.ResultBean> mPosts, String check);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected TextView itemAuthor;
        protected ImageView itemImg;
        protected Button btnok;
        protected Button btncancel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle     = (TextView)  itemView.findViewById(R.id.booknameText);
            itemAuthor    = (TextView)  itemView.findViewById(R.id.detailText);
            itemImg       = (ImageView) itemView.findViewById(R.id.coverImage);
            btnok         = (Button) itemView.findViewById(R.id.btnok);
            btncancel     = (Button) itemView.findViewById(R.id.btncancel);

            // A typeface is created from assets for every holder; this relies on mContext being
            // set in the constructor before any holder is inflated.
            final Typeface font = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
            itemTitle.setTypeface(font);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position comes from getAdapterPosition() at tap time, which is
                        // RecyclerView.NO_POSITION (-1) while the row is not bound, so the
                        // listener must check it before indexing posts.
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The OK button itself is passed so the listener can change the pressed
                        // button directly.
                        onItemClickListener.onOkButtonClick(getAdapterPosition(), mPosts, btnok, mCheck);
                    }
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCancelButtonClick(getAdapterPosition(), mPosts,mCheck);
                    }
                }
            });
        }
    }

    public ReserveAndBorrowReturnAdapter(Context context, List<ReserveAndBorrowReturn.ResultBean> posts, String check) {
        mContext = context;
        mPosts = posts;
        mCheck = check;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_bookstatus, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemTitle.setText(Html.fromHtml(mPosts.get(position).getTitle()));
        mPosts.get(position).getConfirm_code();

        // mCheck must not be null here, because equals is called on it.
        if(mCheck.equals("Book")){
            holder.itemAuthor.setText(R.string.waiting_liibrarian_confirmation);
            holder.btnok.setText(R.string.btn_cancel_reserve);
            holder.btncancel.setVisibility(View.GONE);

        }else {
            //Reserve
            if(mPosts.get(position).getMy_queue()==1 && mPosts.get(position).getStatus()==1){
                // The Borrow button and the visible cancel button appear only when my_queue is 1
                // and status is 1; for example, queue 1 with status 0 falls to the else branch and
                // shows the queue number.
                holder.itemAuthor.setText(R.string.available_now_confirm_borrow);
                holder.btnok.setText(R.string.txt_borrow);
                holder.btncancel.setVisibility(View.VISIBLE);
            }else {
                // The queue text is the txt_queue string, a space and the number, e.g. queue 3
                // gives "<txt_queue> 3". Every branch sets btncancel's visibility because holders
                // are recycled, and a row that once showed it would otherwise keep it.
                holder.itemAuthor.setText(mContext.getString(R.string.txt_queue) + " " + mPosts.get(position).getMy_queue());
                holder.btnok.setText(mContext.getString(R.string.btn_cancel_reserve));
                holder.btncancel.setVisibility(View.GONE);
            }
        }

        // ic_book is shown while the cover loads and also when loading fails.
        Glide.with(mContext).load(mPosts.get(position).getCover_image()).error(R.drawable.ic_book).placeholder(R.drawable.ic_book).into(holder.itemImg);
    }

    @Override
    public int getItemCount() {
        // Unlike the search adapters, this has no null check, so mPosts must be non-null.
        return mPosts.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
