/*
 * Shows a horizontal row of cover images with two close controls. newInstance stores the cover
 * list as arguments, and onCreate reads it back. onCreateView hands the list to PreviewAdapter
 * inside a horizontal LinearLayoutManager, and tapping either close view finishes the host
 * activity.
 */
package com.telrivan.skillbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.R;
import com.telrivan.skillbox.banner.adapter.PreviewAdapter;

import java.util.ArrayList;

public class PreviewFragment extends Fragment {

    /**
     * The cover list travels in the arguments, so a fragment the framework re-creates gets the
     * same list.
     */
    public static PreviewFragment newInstance(ArrayList<String> covers) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("covers", covers);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PreviewFragment() {
    }

    private ArrayList<String> covers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must already be set, as newInstance does. A fragment built with the bare
        // constructor has none, and getArguments returns null here.
        covers = getArguments().getStringArrayList("covers");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The final false keeps the normal item order, so the first cover appears at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(new PreviewAdapter(getActivity(), covers));
        RelativeLayout relatClose = view.findViewById(R.id.relatClose);
        // The close area and its text label do the same thing: each one ends the whole activity,
        // not only this fragment.
        relatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        TextView txtClose = view.findViewById(R.id.txtClose);
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        return view;
    }
}
