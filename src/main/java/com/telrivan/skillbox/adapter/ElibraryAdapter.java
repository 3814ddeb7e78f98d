/*
 * Turns a mixed list of library items into rows of five kinds: titles, horizontal release strips,
 * category tiles, a paged banner and a static banner image. getItemViewType, onCreateViewHolder
 * and onBindViewHolder rely on one shared set of type codes. Tapping an item in a release strip
 * reaches onPositiveViewClick, which fetches the item's detail and the shelf-license status
 * together, then opens DetailActivity. At most one such request runs at a time, and a pending one
 * is cancelled when the activity is destroyed. Token is read while holders are created, so it is
 * set before any strip can be tapped.
 */
package com.telrivan.skillbox.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.DetailActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.banner.MaterialBanner;
import com.telrivan.skillbox.banner.holder.ImageHolderView;
import com.telrivan.skillbox.banner.holder.ViewHolderCreator;
import com.telrivan.skillbox.banner.view.indicator.CirclePageIndicator;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.holder.BannerImageHolder;
import com.telrivan.skillbox.holder.BannerViewHolder;
import com.telrivan.skillbox.holder.CategoriesViewHolder;
import com.telrivan.skillbox.holder.ReleasesViewHolder;
import com.telrivan.skillbox.holder.TitleViewHolder;
import com.telrivan.skillbox.json.Banner;
import com.telrivan.skillbox.json.BannerData;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.model.BannerImage;
import com.telrivan.skillbox.model.BannerItem;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.model.CategoriesItem;
import com.telrivan.skillbox.model.ReleasesItem;
import com.telrivan.skillbox.model.TitleItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.securepreferences.SecurePreferences;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ElibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ImageAdapter.OnItemClickListener {
    /**
     * Starts empty and is replaced, not copied, by setOrderItemList.
     */
    private List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();
    private CirclePageIndicator circlePageIndicator;
    SecurePreferences securePrefs;
    String Token;
    private FragmentActivity mActivity;
    private OnItemClickListener onItemClickListener;
    /**
     * The running zipped detail/shelf request. It is cancelled before a new request starts and
     * when the activity is destroyed.
     */
    private Subscription subscription;
    private Observable<Response<Object>> responseDetail;
    private Observable<Response<Object>> responseObservable;

    /**
     * Kept from the last tap so the timeout dialog's retry can repeat the same request.
     */
    String typeDetail;
    String Parent_aidDetail;
    private Observable<Response<Object>> responseCheckMyshelf;
    /**
     * Banner pages shared by every banner row; initData clears and refills it on each bind.
     */
    private List<BannerData> list = new ArrayList<>();

    public ElibraryAdapter(FragmentActivity activity) {
        mActivity = activity;
        // Stopping the request on ON_DESTROY keeps its callbacks from showing dialogs or starting
        // activities on a destroyed activity.
        mActivity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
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
        // The item's own code picks the layout, so it must be one of 0, 1, 2, 8 or 11, the codes
        // onCreateViewHolder handles.
        return orderDetailItemList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class chosen from the item's type decides the cast. An item whose class does
        // not fit its type code would throw ClassCastException here.
        BaseElibraryItem baseElibraryItem = orderDetailItemList.get(position);
        if (holder instanceof TitleViewHolder) {
            setupTitle((TitleViewHolder) holder, (TitleItem) baseElibraryItem);
        } else if (holder instanceof ReleasesViewHolder) {
            setupReleases((ReleasesViewHolder) holder, (ReleasesItem) baseElibraryItem);
        } else if (holder instanceof CategoriesViewHolder) {
            setupCategories((CategoriesViewHolder) holder, (CategoriesItem) baseElibraryItem);
        } else if (holder instanceof BannerViewHolder) {
            setupBanner((BannerViewHolder) holder, (BannerItem) baseElibraryItem);
        } else if (holder instanceof BannerImageHolder) {
            setupBannerImage((BannerImageHolder) holder, (BannerImage) baseElibraryItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Token is reloaded on every holder creation; onPositiveViewClick and the retry dialog
        // send whatever was read last.
        Token = MySharedPreferences.getInstance(mActivity, "my_user_prefs").getString("token", "");
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_title, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_releases, parent, false);
            viewHolder = new ReleasesViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_categories, parent, false);
            viewHolder = new CategoriesViewHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner, parent, false);
            viewHolder = new BannerViewHolder(view);
        } else if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner_image, parent, false);
            viewHolder = new BannerImageHolder(view);
        } else {
            // Any other code stops binding with an exception instead of showing an empty row.
            throw new NullPointerException("View Type " + viewType + " doesn't match with any existing order detail type");
        }
        return viewHolder;
    }

    private void setupTitle(TitleViewHolder viewHolder, TitleItem item) {
        viewHolder.txtTitle.setText(item.getTxtTitle());
    }

    private void setupReleases(ReleasesViewHolder viewHolder, ReleasesItem releasesItem) {
        viewHolder.txtTitle.setText(releasesItem.getTxtTitle());
        // Each bind makes a fresh ImageAdapter for the strip and registers this adapter as its
        // listener, so taps come back to onPositiveViewClick.
        ImageAdapter imageAdapter = new ImageAdapter(mActivity, releasesItem.getResultBeen());
        viewHolder.recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
    }

    private void setupCategories(CategoriesViewHolder viewHolder, CategoriesItem item) {

        String itemTitle = item.getTxtTitle();
        String itemImage = item.getTxtImage();

        viewHolder.txtTitle.setText(item.getTxtTitle());
        Glide.with(mActivity)
                .load(item.getTxtImage())
                .asBitmap()
                .error(R.drawable.ic_vdo)
                .placeholder(R.drawable.ic_vdo)
                .into(viewHolder.imgThumb);

        // The listener is looked up at click time, so one set after binding still gets the click;
        // with none set the tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCategoriesClick(item.getTxtTitle(), item.getTxtAid());
                }
            }
        });
    }

    private void setupBanner(BannerViewHolder viewHolder, BannerItem bannerItem) {
        // A new indicator is built before the pages are set, because banner() attaches
        // circlePageIndicator to the pager.
        initIndicator();
        initData(bannerItem.getBanner(), viewHolder.materialBanner);
    }

    private void setupBannerImage(BannerImageHolder viewHolder, BannerImage bannerImage) {
        Glide.with(mActivity)
                .load(Integer.valueOf(bannerImage.getImage()))
                .asBitmap()
                .error(R.drawable.banner)
                .placeholder(R.drawable.banner)
                .into(viewHolder.bannerImage);
    }

    private void initData(Banner banner, MaterialBanner materialBanner) {
        BannerData bannerData ;
        // Clearing first keeps pages from an earlier bind from piling up when the row is rebound.
        list.clear();
        // Copies only aid, cid, title and both cover image URLs from each result, in order. An
        // empty result gives a banner with no pages.
        for (int i = 0;i < banner.getResult().size();i++){
            bannerData = new BannerData();
            bannerData.setAid(banner.getResult().get(i).getAid());
            bannerData.setCid(banner.getResult().get(i).getCid());
            bannerData.setTitle(banner.getResult().get(i).getTitle());
            bannerData.setCover_image_actual(banner.getResult().get(i).getCover_image_actual());
            bannerData.setCover_image_thumb(banner.getResult().get(i).getCover_image_thumb());

            list.add(bannerData);
        }
        banner(materialBanner);
    }

    public void banner(MaterialBanner materialBanner) {
        // Each page gets an ImageHolderView built with argument 1 and is fed from the shared list.
        materialBanner.setPages(new ViewHolderCreator<ImageHolderView>() {
            @Override
            public ImageHolderView createHolder() {
                ImageHolderView holder = new ImageHolderView(1);
                return holder;
            }
        }, list).setIndicator(circlePageIndicator);

        materialBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }

        });
        materialBanner.setOnItemClickListener(new MaterialBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });


    }

    private void initIndicator() {
        circlePageIndicator = new CirclePageIndicator(mActivity);
        // The colour int -1 is 0xFFFFFFFF, opaque white, used for both stroke and fill.
        circlePageIndicator.setStrokeColor(-1);
        circlePageIndicator.setFillColor(-1);
        circlePageIndicator.setRadius(MaterialBanner.dip2Pix(mActivity,3));
        circlePageIndicator.setBetween(20);
    }


    public interface OnItemClickListener {
        void onCategoriesClick(String itemTitle, String itemAid);
    }

    public void setOrderItemList(List<BaseElibraryItem> orderDetailItemList) {
        // Sends no change notification by itself.
        this.orderDetailItemList = orderDetailItemList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onPositiveViewClick(final String type, final String Paren_aid) {
        typeDetail = type;
        Parent_aidDetail = Paren_aid;

        String deviceId = MyApplication.findDeviceID(mActivity);
        String deviceType = "android";
        FeedDetail(deviceType, deviceId, Token, type, Paren_aid);
    }
    public void FeedDetail(String device, String deviceId, String token, String type, String id) {
        // Cancelling the previous request first means only the newest tap can open a screen or
        // show an error.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        ProgressDialogBase.showProgressDialog(mActivity);

        ApiInterface apiManager =
                ApiClient.getClient(mActivity).create(ApiInterface.class);
        // Both calls run on new threads and report on the main thread, since the callbacks touch
        // dialogs and start activities.
        responseDetail = apiManager.getDetail(device, deviceId, token, type, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseCheckMyshelf = apiManager.getCheckMyShelfLicense(device, deviceId, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // zip waits for both responses and emits one Detailjson pairing them. If either call
        // fails, onError runs once and nothing is emitted.
        subscription = Observable.zip(responseDetail, responseCheckMyshelf,
                new Func2<Response<Object>, Response<Object>, Detailjson>() {
                    @Override
                    public Detailjson call(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {

                        Detailjson combined = new Detailjson(responseDetail, responseCheckMyshelf);
                        return combined;
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Detailjson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both onError and onNext hide the progress dialog first, so it closes
                        // whatever the outcome.
                        ProgressDialogBase.hideProgressDialog();
                        // Only a timeout offers a retry. Any other error gets a plain message,
                        // chosen by whether the device has a connection at all.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgainDetail(mActivity.getString(R.string.app_internet_timeout), mActivity.getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(mActivity)) {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_your), mActivity.getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(mActivity, mActivity.getString(R.string.app_internet_server), mActivity.getString(R.string.app_ok));
                            }
                        }
                    }


                    @Override
                    public void onNext(Detailjson result) {
                        ProgressDialogBase.hideProgressDialog();
                        // Both responses must be HTTP 200. For example, 200 with 401 goes to the
                        // message branch even though the detail arrived.
                        if (result.responseDetail.code() == 200 && result.responseCheckMyshelf.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject responseDetail = gson.toJsonTree(result.responseDetail.body()).getAsJsonObject();
                            JsonObject responseCheckMyshelf = gson.toJsonTree(result.responseCheckMyshelf.body()).getAsJsonObject();

                            Intent intent = new Intent(mActivity,DetailActivity.class);
                            intent.putExtra("Detail",responseDetail.toString());
                            intent.putExtra("type",type);
                            intent.putExtra("parent_aid",id);
                            intent.putExtra("Position", 0);
                            // The license JSON is passed on only when its status field equals the
                            // success string; otherwise CheckMyshelf is an empty string. Position
                            // is always 0.
                            intent.putExtra("CheckMyshelf",responseCheckMyshelf.get(mActivity.getString(R.string.check_status)).getAsString().equals(mActivity.getString(R.string.check_success))?responseCheckMyshelf.toString():"");
                            mActivity.startActivity(intent);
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

    /**
     * Scales only the alpha channel and keeps RGB. Example: alpha 200 with factor 0.5 gives
     * Math.round(100.0) = 100.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public void showDialogAgainDetail(String txtError, String txt) {
        // The dialog is stored in ProgressDialogBase.mDialog and built only if none is stored; a
        // stored dialog is shown as it is, with the text it was built with.
        if (ProgressDialogBase.mDialog == null) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(mActivity)
                    .typeface(MyApplication.font(mActivity), MyApplication.font(mActivity))
                    .content(txtError)
                    .cancelable(false)
                    .positiveText(txt)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retries with the type and parent aid saved by the last
                            // onPositiveViewClick and the Token as it stands now.
                            String deviceId = MyApplication.findDeviceID(mActivity);
                            String deviceType = "android";
                            FeedDetail(deviceType, deviceId, Token, typeDetail, Parent_aidDetail);
                        }
                    })
                    .build();
        }
        ProgressDialogBase.mDialog.show();
    }
}
