/*
 * Keeps the download button and the two status labels of a download row, found once so binding
 * code can update their text and state.
 */
package com.telrivan.skillbox.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;

public class DetailDownloadViewHolder extends RecyclerView.ViewHolder {
    public Button btnDownload;
    public TextView txtStatusBook,txtMyqueue;

    public DetailDownloadViewHolder(View view){
        super(view);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        txtStatusBook = view.findViewById(R.id.txtStatusBook);
        txtMyqueue =  view.findViewById(R.id.txtMyqueue);
    }
}
