package com.telrivan.skillbox.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;

import java.util.ArrayList;

/**
 * Side menu rows built from three parallel lists that share one index.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private ArrayList<String> mCategories;
    public Context mContext;

    ArrayList<Integer> mResId;
    private ArrayList<String> mNumber;

    // Step 2: Pass in the categories ArrayList into the constructor.
    public MenuAdapter(Context context, ArrayList<String> categories,
                       ArrayList<Integer> resId, ArrayList<String> number) {
        // resId and number must hold at least as many entries as categories. getItemCount counts
        // only categories, but the bind reads all three lists at the same index.
        mCategories = categories;
        mContext = context;
        mResId = resId;
        mNumber = number;
    }

    // Step 3: This method is invoked by the layout manager.
    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Step 3a: Create a LayoutInflator.
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Step 3b: Parse the categories XML template into a new View.
        View view = inflater.inflate(R.layout.list_menu, parent, false);

        // Step 3c: Create and return an instance of MenuAdapter.ViewHolder, passing in the
        // View you just created above.
        MenuAdapter.ViewHolder viewHolder = new MenuAdapter.ViewHolder(view);
        return viewHolder;
    }

    // Step 4: This method is invoked by the layout manager
    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder holder, int i) {

        // The font is loaded from assets again on every bind.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.app_font));
        holder.mName.setTypeface(tf);
        holder.mName.setText(mCategories.get(i));
        holder.mIcon.setImageResource(mResId.get(i));

        // An empty string hides the number badge. GONE also releases the badge's space in the
        // layout.
        if (mNumber.get(i).equals("")){
            holder.mNumber.setVisibility(View.GONE);
        }else {
            holder.mNumber.setVisibility(View.VISIBLE);
            holder.mNumber.setText(mNumber.get(i));
        }

        MySharedPreferences prefs = MySharedPreferences.getInstance(mContext, "my_user_prefs");

        // The row whose title equals the stored first_name is drawn in grey with its icon tinted
        // grey.
        if (mCategories.get(i).equals(prefs.getString("first_name", ""))){
            holder.mName.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrey));
            holder.mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGrey));
            // The single-argument setTextSize is measured in sp.
            holder.mName.setTextSize(14);
        } else {
            holder.mName.setTextColor(holder.defaultTextColors);
            holder.mIcon.setColorFilter(holder.defaultIconFilter);
            holder.mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        }
    }

    // Step 2: Define a ViewHolder for the categories list item views.
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Step 2a. Declare the variables for the ViewHolder.
        public TextView mName;
        public ImageView mIcon;
        public TextView mNumber;
        public LinearLayout bg,linear_text;

        public String title;

        private ColorStateList defaultTextColors;
        private ColorFilter defaultIconFilter;
        private float defaultTextSize;

        // Step 2b. Define the ViewHolder constructor.
        public ViewHolder(View view) {
            super(view);

            // Step 2c. get the LinearLayout, ImageView, and TextView from the templated layout.
            mName = view.findViewById(R.id.txttitle);
            mIcon = view.findViewById(R.id.imgicon);
            mNumber = view.findViewById(R.id.txtnumber);
            bg = view.findViewById(R.id.bg);
            linear_text = view.findViewById(R.id.linear_text);
            defaultTextColors = mName.getTextColors();
            defaultIconFilter = mIcon.getColorFilter();
            defaultTextSize = mName.getTextSize();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the row's title string, not its position.
                    if (onItemClickListener != null) onItemClickListener.onPositiveViewClick(mCategories.get(getAdapterPosition()));
                }
            });
        }
    }

    // Step 5: Return the size of the categories (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onPositiveViewClick(String category);
    }

}
