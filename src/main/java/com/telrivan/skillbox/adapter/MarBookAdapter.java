/*
 * Lists bibliographic fields as rows of four texts: tag, subfield code, name and field data, each
 * taken from a BiblioField in the list given to the constructor. Each holder looks up its four
 * TextViews once. onBindViewHolder then copies one field's values into them for each position.
 */
package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.json.Detail;
import com.telrivan.skillbox.model.BiblioField;

import java.util.ArrayList;
import java.util.List;

public class MarBookAdapter extends RecyclerView.Adapter<MarBookAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private ArrayList<BiblioField> playlistArr;
    public Context mContext;

    public String type;

    public MarBookAdapter(Context mContext, ArrayList<BiblioField> mListPlayList) {
        this.mContext = mContext;
        this.playlistArr = mListPlayList;
         }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return playlistArr == null ? 0 : playlistArr.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int i) {
        BiblioField mList = playlistArr.get(i);

        holder.itemTag.setText(mList.getmTag());
        holder.itemSubfield_cd.setText(mList.getmSubfield_cd());
        holder.itemName.setText(mList.getmName());
        holder.txtFieldData.setText(mList.getmField_data());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating against parent with attachToRoot false lets the row keep its layout_
        // attributes while RecyclerView adds the view itself.
        View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.list_detail_mar, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView itemTag;
        protected TextView itemSubfield_cd;
        protected TextView itemName;
        protected TextView txtFieldData;

        public ViewHolder(View view) {
            super(view);
            this.itemTag = view.findViewById(R.id.itemTag);
            this.itemSubfield_cd = view.findViewById(R.id.itemSubfield_cd);
            this.itemName = view.findViewById(R.id.itemName);
            this.txtFieldData = view.findViewById(R.id.txtFieldData);

        }
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * The parameters are a type code, a list of biblio field result beans named String, and a
         * LinearLayout named String2.
         */
        void onViewButtonMarMoreClick(int type, List<Detail.ResultBean.BiblioFieldResultBean> String, LinearLayout String2);
    }
}
