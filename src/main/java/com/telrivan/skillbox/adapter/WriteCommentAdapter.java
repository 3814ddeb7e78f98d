/*
 * Drives a review screen in one RecyclerView that mixes title, write-form and review rows, picking
 * each row's layout from its item's getType value. Creating a holder also reads the saved token
 * and the current language. The form records the star rating through onStarChange. Its submit
 * button sends platform, device id, token, item type, parent id, rating and comment to the review
 * endpoint through FeedData. On a success status the adapter shows a toast, sets status_summit to
 * "success" and closes the activity; other outcomes show a dialog.
 */
package com.telrivan.skillbox.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.holder.ReviewHolder;
import com.telrivan.skillbox.holder.TitleViewHolder;
import com.telrivan.skillbox.holder.WriteCommentTabViewHolder;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.model.ReviewItem;
import com.telrivan.skillbox.model.TitleItem;
import com.telrivan.skillbox.model.WriteItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.telrivan.skillbox.utility.CustomRatingBar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomRatingBar.OnStarChangeListener {
    /**
     * Empty until setOrderItemList supplies items.
     */
    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();

    private Activity mActivity;
    /**
     * Token and language are filled in onCreateViewHolder, so they stay null until the first
     * holder has been created.
     */
    String Token;
    String language;
    // " " until a review has been submitted successfully
    String status_summit = " ";
    /**
     * Whole-star rating taken from the rating bar; it stays 0 if the user never touches the stars.
     */
    int rating = 0;

    public WriteCommentAdapter(Activity activity) {
        mActivity = activity;
    }

    private void setupCategories(ReviewHolder categoryHolder, ReviewItem reviewItem) {
        categoryHolder.txtTitle.setText(reviewItem.getTxtTitle());
        // The comment text is parsed as HTML, so tags in it are rendered rather than shown
        // literally.
        categoryHolder.txtDetailComment.setText(Html.fromHtml(reviewItem.getTxtDetailComment()));
        // The star display comes from getTxtAid, converted to a float.
        categoryHolder.ratingBar.setRating(Float.valueOf(reviewItem.getTxtAid()));
        Glide.with(mActivity).load(reviewItem.getTxtImage()).error(R.drawable.ic_book).placeholder(R.drawable.ic_book).into(categoryHolder.imgThumb);

    }

    private void setupTitle(TitleViewHolder titleViewHolder, TitleItem titleItem) {

    }

    private void setupPostReview(final WriteCommentTabViewHolder writeViewHolder, final WriteItem writeItem) {
        // The adapter itself listens, so every star change on this form updates the rating field.
        writeViewHolder.mRb.setOnStarChangeListener(this);

        // After a successful submit, the stars are reset to allow zero and the comment box is
        // blanked, and no submit handler is attached.
        if (!status_summit.equals(" ")){
            writeViewHolder.mRb.setMinStar(0);
            writeViewHolder.editext_comment.setText(" ");

        }else{

        writeViewHolder.btnSummit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtcomment = writeViewHolder.editext_comment.getText().toString();
                // An empty comment is sent as "No comment"; a comment of only spaces is not equal
                // to "" and is sent as typed.
                if (txtcomment.equals("")) {
                    FeedData("android", MyApplication.findDeviceID(mActivity), Token, writeItem.getTxtType(), writeItem.getParent_aid(), rating, "No comment");


                } else {
                    FeedData("android", MyApplication.findDeviceID(mActivity), Token, writeItem.getTxtType(), writeItem.getParent_aid(), rating, txtcomment);
                }

            }
        });
    }
    }

    public void FeedData(String platform,  String device_uuid, String token, String type, String aid, final int score, String msg) {
        // The progress dialog shown here is hidden in both onError and onNext. onCompleted does
        // nothing, so the dialog relies on one of those two running.
        ProgressDialogBase.showProgressDialog(mActivity);
        ApiInterface apiInterface = ApiClient.getClient(mActivity).create(ApiInterface.class);
        // The request runs on a new thread, and the callbacks run on the Android main thread so
        // they can touch dialogs and the activity.
        apiInterface.getReview(platform, device_uuid, token, type, aid, score, msg).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogBase.hideProgressDialog();
                // The dialog tells the device being offline apart from a server-side failure by
                // checking connectivity after the error.
                if (!MyApplication.isInternetAvailable(mActivity)) {
                    ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                }

            }

            @Override
            public void onNext(Response<Object> response) {
                ProgressDialogBase.hideProgressDialog();


                // Only HTTP 200 bodies are parsed. Any other code gets the same offline-or-server
                // dialog as a transport error.
                if (response.code() == 200) {

                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.toJsonTree(response.body());
                    JsonObject jObjTwo = jsonElement.getAsJsonObject();
                    // Both the JSON field name and the success value come from string resources.
                    // The body must hold that field, or get returns null and getAsString throws.
                    String _check = jObjTwo.get(mActivity.getString(R.string.check_status)).getAsString();
                    if (_check.equals(mActivity.getString(R.string.check_success))){
                        Toast.makeText(mActivity, R.string.check_success,Toast.LENGTH_SHORT).show();
                        // The flag is set, but finish closes the activity right away, so the flag
                        // only matters while this adapter is still bound.
                        status_summit = "success";
                        mActivity.finish();

                    }else{
                        ErrorRequest error = gson.fromJson(jsonElement, ErrorRequest.class);
                        // Error text for "th" comes from getMsg_th, and every other language gets
                        // getMsg.
                        if (language.equals("th")) {
                            ProgressDialogBase.showDialog(mActivity, error.getMsg_th(), mActivity.getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(mActivity, error.getMsg(), mActivity.getString(R.string.app_ok));
                        }
                    }




                } else {

                    if (!MyApplication.isInternetAvailable(mActivity)) {
                        ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                    }
                }

            }
        });

    }



    @Override
    public int getItemCount() {
        return orderDetailItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type code is the view type, so each BaseElibraryItem must report 0, 1 or
        // 2 to match onCreateViewHolder.
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseElibraryItem item = orderDetailItemList.get(position);
        // Each holder class is paired with one item class, and the casts rely on getType agreeing
        // with the model: 2 with TitleItem, 1 with WriteItem, 0 with ReviewItem.
        if (viewHolder instanceof TitleViewHolder) {
            setupTitle(((TitleViewHolder) viewHolder), ((TitleItem) item));
        } else {
            if (viewHolder instanceof WriteCommentTabViewHolder) {
                setupPostReview(((WriteCommentTabViewHolder) viewHolder), ((WriteItem) item));
            }else if (viewHolder instanceof ReviewHolder) {
                setupCategories(((ReviewHolder) viewHolder), ((ReviewItem) item));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The token is read again on every holder creation from the "my_user_prefs" store,
        // defaulting to an empty string when none is saved.
        final MySharedPreferences mSharedPreferences = MySharedPreferences.getInstance( mActivity, "my_user_prefs");
        Token = mSharedPreferences.getString("token", "");
        language = LocaleHelper.getLanguage(mActivity);


        // Type 2 gives the title row, 1 the write form and 0 a review row. Any other code throws a
        // NullPointerException that names the unmatched type.
        if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_title, viewGroup, false);
            return new TitleViewHolder(view);


        } else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_write, viewGroup, false);
            return new WriteCommentTabViewHolder(view);
        }else if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_review, viewGroup, false);
            return new ReviewHolder(view);
        }else
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");


    }

    /**
     * Only the reference is replaced and no notify call is made, so the RecyclerView shows the new
     * items once it next lays out or is notified.
     */
    public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList) {
        this.orderDetailItemList = orderDetailItemList;
    }

    @Override
    public void onStarChange(CustomRatingBar customRatingBar, float v) {
        Log.d("MainActivity", "star:" + v);
        // The cast drops the fraction, so 3.5 stars is stored as 3.
        rating = (int) v;


    }

}
