/*
 * Shows clinic categories as rows of titles and draws one row at a time as selected, then reports
 * taps with the category's title and aid. All holders share the selected index in checkedPosition,
 * and bind paints each row by comparing against it. A tap repaints the tapped row at once and asks
 * RecyclerView to rebind the previously selected row so it turns grey. It then stores the new
 * index before calling the listener.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.CategoriesClinic;

import java.util.List;

public class ImageAdapterCategoriesClinic extends RecyclerView.Adapter<ImageAdapterCategoriesClinic.SingleItemRowHolder> {

    private OnItemClickListenerClinic onItemClickListenerClinic;
    private List<CategoriesClinic.ResultBean> mResultBeen;
    private Context mContext;

    /**
     * Index of the selected row; starting at 0 makes the first category show as selected before
     * any tap, and bind treats -1 as no selection.
     */
    private int checkedPosition=0;

    public ImageAdapterCategoriesClinic(Context context, List<CategoriesClinic.ResultBean> arrayList) {
        this.mContext = context;
        this.mResultBeen = arrayList;
    }

    @Override
    public int getItemCount() {
        return (null != mResultBeen ? mResultBeen.size() : 0);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        holder.bind(mResultBeen,i);

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_categories_clinic, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView txtTitle;
        protected LinearLayout layoutCategory;

        public SingleItemRowHolder(View view) {
            super(view);
            this.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            this.layoutCategory = view.findViewById(R.id.layoutCategory);
            layoutCategory.setOnClickListener(this);

            // Each holder builds its own Typeface from the asset whose path is the app_font
            // string.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
            txtTitle.setTypeface(tf);
        }

        void bind(List<CategoriesClinic.ResultBean> CategoriesClinic_list, final int i){

            txtTitle.setText(CategoriesClinic_list.get(i).getTitle());

            // The row at checkedPosition is painted selected here first. The check below then repaints it unselected
            // when another row holds the selection, so these two blocks must stay in this order.
            if (i==checkedPosition){
                txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                layoutCategory.setBackground(mContext.getDrawable(R.drawable.bg_categories_podcast));
            }

            // Compares with getAdapterPosition rather than i; both give the same value while
            // binding a row that has not moved.
            if (checkedPosition==-1||
                    checkedPosition!=getAdapterPosition()){
                txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                layoutCategory.setBackground(mContext.getDrawable(R.drawable.bg_categories_clinic_inact));
            }

        }

        @Override
        public void onClick(View v) {
            if (v.getId()==layoutCategory.getId()){

                txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                layoutCategory.setBackground(mContext.getDrawable(R.drawable.bg_categories_podcast));

                // Example: with row 0 selected and row 2 tapped, row 2 is painted at once and
                // notifyItemChanged(0) makes bind repaint row 0 grey, since 0 no longer equals
                // checkedPosition 2. checkedPosition then becomes 2. A tap on the row that is
                // already selected skips this block and only repaints that row.
                if (checkedPosition != getAdapterPosition()) {
                    notifyItemChanged(checkedPosition);
                    checkedPosition = getAdapterPosition();
                }

                // The listener fires on every tap, including a repeated tap on the selected row.
                if (onItemClickListenerClinic != null) {
                    onItemClickListenerClinic.onCategoriesClinicClick(mResultBeen.get(getAdapterPosition()).getTitle(),
                            mResultBeen.get(getAdapterPosition()).getAid());
                }

            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListenerClinic onItemClickListenerClinic) {
        this.onItemClickListenerClinic = onItemClickListenerClinic;
    }

    public interface OnItemClickListenerClinic {
        void onCategoriesClinicClick(String name, String aid);
    }

}
