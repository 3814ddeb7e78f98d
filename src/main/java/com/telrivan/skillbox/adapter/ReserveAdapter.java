package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.Reserve;

import java.util.List;

/**
 * Lists the user's reserved copies. A row whose status is 1 is ready: its ok button confirms the
 * borrow and the cancel button shows. Any other row is still waiting, and its ok button reads
 * btn_cancel_reserve, which the listener takes as a cancel.
 */
public class ReserveAdapter extends RecyclerView.Adapter<ReserveAdapter.ViewHolder> {
    private Context mContext;
    private List<Reserve.ResultBean> mPosts;
    private OnItemClickListener onItemClickListener;

    /**
     * Each callback gets the adapter's live list and the position from getAdapterPosition().
     */
    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Reserve.ResultBean> posts);

        void onOkButtonClick(int position, List<Reserve.ResultBean> posts, Button okBut);

        void onCancelButtonClick(int position, List<Reserve.ResultBean> posts);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView itemTitle;
        protected TextView itemDetail;
        protected Button btnok;
        protected Button btncancel;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitle = (TextView) itemView.findViewById(R.id.booknameText);
            itemDetail = (TextView) itemView.findViewById(R.id.detailText);
            btnok = (Button) itemView.findViewById(R.id.btnok);
            btncancel = (Button) itemView.findViewById(R.id.btncancel);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onViewButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The button goes along so the listener can read its current label.
                        onItemClickListener.onOkButtonClick(getAdapterPosition(), mPosts, btnok);
                    }
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCancelButtonClick(getAdapterPosition(), mPosts);
                    }
                }
            });
        }
    }

    /**
     * Keeps the caller's list instance, so the caller refills it in place and notifies.
     */
    public ReserveAdapter(Context context, List<Reserve.ResultBean> posts) {
        mContext = context;
        mPosts = posts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_reserve, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Reserve.ResultBean item = mPosts.get(position);
        holder.itemTitle.setText(item.getTitle());
        // Every branch sets the cancel button's visibility, because recycled holders keep the
        // previous row's state.
        if (item.getStatus() == 1) {
            holder.itemDetail.setText(R.string.available_now_confirm_borrow);
            holder.btnok.setText(R.string.text_confirm_borrow);
            holder.btncancel.setVisibility(View.VISIBLE);
        } else {
            holder.itemDetail.setText(R.string.waiting_liibrarian_confirmation);
            holder.btnok.setText(R.string.btn_cancel_reserve);
            holder.btncancel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
