package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.Detail;

import java.util.List;

/**
 * One row per physical copy: barcode, availability (or the due date of the user's loan) and an
 * action button. The button offers renewing the user's loan of the copy, cancelling the user's
 * reservation while they are queued for it, reserving it while it is not available, and is hidden
 * otherwise. The listener gets the button's current label, so a
 * label changed after a request leads to the matching next action.
 */
public class CopyBookAdapter extends RecyclerView.Adapter<CopyBookAdapter.ViewHolder> {
    private Context mContext;
    private List<Detail.ResultBean.CopyListBean> mValues;
    private String type;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<Detail.ResultBean.CopyListBean> mValues, String label, Button btnAction, String type);

        void onViewButtonMoreClick(int position, List<Detail.ResultBean.CopyListBean> mValues, LinearLayout linear_information);
    }

    /**
     * The list is held, not copied, so entries added later show after notifyDataSetChanged. type
     * is passed back with every button click.
     */
    public CopyBookAdapter(Context context, List<Detail.ResultBean.CopyListBean> mValues, String type) {
        mContext = context;
        this.mValues = mValues;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_copybook, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Detail.ResultBean.CopyListBean copy = mValues.get(position);
        holder.txtBarcode.setText(copy.getCopy_barcode());

        boolean available = copy.getShelf_available().getIs_available() == 1;
        boolean borrowed = copy.getMy_due_date() != null && !copy.getMy_due_date().isEmpty();
        holder.txtStatus.setText(borrowed ? "Due " + copy.getMy_due_date() : available ? "Available" : "Not available");

        if (borrowed) {
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setText(R.string.btn_renew);
        } else if (copy.getMy_queue() > 0) {
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setText(R.string.btn_cancel_reserve);
        } else if (!available) {
            holder.btnAction.setVisibility(View.VISIBLE);
            holder.btnAction.setText(R.string.btn_reserve);
        } else {
            holder.btnAction.setVisibility(View.GONE);
        }

        holder.btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onViewButtonClick(holder.getAdapterPosition(), mValues,
                            holder.btnAction.getText().toString(), holder.btnAction, type);
                }
            }
        });
        holder.linear_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onViewButtonMoreClick(holder.getAdapterPosition(), mValues, holder.linear_information);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtBarcode, txtStatus;
        Button btnAction;
        LinearLayout linear_information;

        public ViewHolder(View itemView) {
            super(itemView);
            txtBarcode = (TextView) itemView.findViewById(R.id.txtBarcode);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            btnAction = (Button) itemView.findViewById(R.id.btnAction);
            linear_information = (LinearLayout) itemView.findViewById(R.id.linear_information);
        }
    }
}
