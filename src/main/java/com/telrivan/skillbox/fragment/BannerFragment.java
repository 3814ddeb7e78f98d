/*
 * Shows one banner image chosen from parallel lists of banner data. create stores a position and
 * five string lists as fragment arguments. onCreateView reads them back, indexes every list at
 * that position, and has Glide load the actual-size cover URL into the banner view. The ic_banner
 * drawable is shown while the image loads and again if loading fails.
 */
package com.telrivan.skillbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.telrivan.skillbox.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BannerFragment extends Fragment {

    /**
     * The lists are parallel: entry i of each one describes the same banner, so each list needs
     * more than position entries for onCreateView to index it. Keeping the data in the arguments
     * lets the framework re-create the fragment with the same banner.
     */
    public static BannerFragment create(int position, ArrayList<String> aid, ArrayList<String> cid, ArrayList<String> title,
                                        ArrayList<String> cover_image_actual, ArrayList<String> cover_image_thumb) {
        BannerFragment fragment = new BannerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putStringArrayList("aid", aid);
        bundle.putStringArrayList("cid", cid);
        bundle.putStringArrayList("title", title);
        bundle.putStringArrayList("cover_image_actual", cover_image_actual);
        bundle.putStringArrayList("cover_image_thumb", cover_image_thumb);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create a fragment; the data
     * itself always arrives through the arguments set by create.
     */
    public BannerFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgBanner);

        Bundle bundle = getArguments();
        // With no arguments, the inflated layout is returned and the image view keeps whatever the
        // layout gives it.
        if (bundle != null) {
            int position = bundle.getInt("position");
            // Each list is copied into an array of its own size. All five keys must be present,
            // because getStringArrayList returns null for a missing key.
            String[] aid = bundle.getStringArrayList("aid").toArray(new String[bundle.getStringArrayList("aid").size()]);
            String[] cid = bundle.getStringArrayList("cid").toArray(new String[bundle.getStringArrayList("cid").size()]);
            String[] title = bundle.getStringArrayList("title").toArray(new String[bundle.getStringArrayList("title").size()]);
            String[] cover_image_actual = bundle.getStringArrayList("cover_image_actual").toArray(new String[bundle.getStringArrayList("cover_image_actual").size()]);
            String[] cover_image_thumb = bundle.getStringArrayList("cover_image_thumb").toArray(new String[bundle.getStringArrayList("cover_image_thumb").size()]);

            // For position 2, entry 2 of each array is taken, so any list with fewer than three
            // entries throws here.
            String b_aid = aid[position];
            String b_aid1 = cid[position];
            String b_title = title[position];
            String b_cover_image_actual = cover_image_actual[position];
            String b_cover_image_thumb = cover_image_thumb[position];

            // Only the actual-size cover URL reaches Glide, and asBitmap decodes it as a still
            // bitmap.
            Glide.with(getActivity())
                    .load(b_cover_image_actual)
                    .asBitmap()
                    .placeholder(R.drawable.ic_banner)
                    .error(R.drawable.ic_banner)
                    .into(imageView);
        }
        return view;
    }

}
