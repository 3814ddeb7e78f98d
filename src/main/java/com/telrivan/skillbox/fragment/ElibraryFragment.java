/*
 * Builds the e-library home screen: a toolbar logo, a list of banner, new-release and category
 * rows, and two badge counts handed to the menu screen. onCreateView reads the saved token and
 * logo, wires up the views, then starts three feeds, and a swipe-to-refresh starts the same three
 * again. FeedReleasesAndCategories zips three API calls and rebuilds the adapter's item list from
 * their JSON. FeedDataReserve and FeedDataBorrow turn their replies into the numberReserve and
 * numberBorrow strings. Every request runs on a new thread, delivers its result on the main
 * thread, and is added to one CompositeSubscription.
 */
package com.telrivan.skillbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.AdvanceSearchActivity;
import com.telrivan.skillbox.activity.CategoriesActivity;
import com.telrivan.skillbox.activity.MenuActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ElibraryAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Banner;
import com.telrivan.skillbox.json.BannerAndReleasesAndCategories;
import com.telrivan.skillbox.json.Categories;
import com.telrivan.skillbox.json.History;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.json.Reserve;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.telrivan.skillbox.utility.ElibraryConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ElibraryFragment extends Fragment implements Toolbar.OnMenuItemClickListener, ElibraryAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private ElibraryAdapter elibraryAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the latest reserve or borrow request; each of those two calls overwrites it, so only
     * the CompositeSubscription keeps hold of every request.
     */
    private Observable<Response<Object>> responseObservable;
    /**
     * These three are reassigned on each FeedReleasesAndCategories call and combined there by zip.
     */
    private Observable<Response<Object>> responseBanner;
    private Observable<Response<Object>> responseReleases;
    private Observable<Response<Object>> responseCategories;

    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Token is the saved login token, or empty when none is stored, and it is sent with every
     * request. Logo is the saved logo URL. Both are read in onCreateView.
     */
    String Token, Logo;
    /**
     * These are the raw counts behind the badge strings below; each is reset to zero before its
     * reply is counted.
     */
    int CountReserve, CountBorrow;
    /**
     * This is the badge text passed to MenuActivity: the count as digits, or empty when the count
     * is zero or the last reply did not report success.
     */
    String numberReserve = "";
    String numberBorrow = "";

    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorBlack23, R.color.colorBlack23, R.color.colorBlack23);
        // A pull re-runs all three feeds, and offset "0" with limit "20" asks for the first twenty
        // products, newest first. Only the zipped feed's callbacks clear the spinner; the reserve
        // and borrow calls never touch it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                FeedReleasesAndCategories("android", MyApplication.findDeviceID(getActivity()), Token, "", "created_date_desc", "", "", "0", "20", "all");
                FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
                FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);
            }
        });
    }

    private void onRefreshCompleted(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * This must run after bindView, which sets recyclerView, and before any feed, because the feed
     * callbacks write their results into elibraryAdapter.
     */
    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        elibraryAdapter = new ElibraryAdapter(getActivity());
        elibraryAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(elibraryAdapter);
    }
    public void FeedDataBorrow(String platform, String udid, String token) {
        // The reply comes back as a raw Response<Object>. onNext turns it into a Gson tree before
        // reading any fields.
        responseObservable = ApiClient.getClient(getActivity())
                .create(ApiInterface.class)
                .getBorrow_Return(platform, udid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Both branches are empty, so a failed borrow request leaves numberBorrow at its
                // previous value.
                if (e instanceof SocketTimeoutException) {
                } else {
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                // A non-200 reply changes nothing, so CountBorrow and numberBorrow keep their
                // previous values.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject obj = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The reply's status field decides whether the body is parsed as History; both
                    // the field's key and the success value come from string resources.
                    if (obj.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        History History = gson.fromJson(obj, History.class);
                        CountBorrow = 0;
                        numberBorrow = "";
                        // Today's date is formatted as yyyy-MM-dd and compared as text with each
                        // entry's due date. An entry counts only when its due-date string has
                        // exactly that form and equals today; a due date that also carries a time
                        // never matches.
                        SimpleDateFormat datetimeFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        String datetime = datetimeFormatter.format(new Date());
                        for (int m=0; m < History.getResult().size(); m++) {
                            if (datetime.equals(History.getResult().get(m).getDue_date())) {
                                CountBorrow++;
                            }
                        }
                        // A count of zero leaves the badge empty rather than showing "0"; three
                        // matching entries give "3".
                        if (CountBorrow != 0)
                            numberBorrow = Integer.toString(CountBorrow);
                    } else {
                        numberBorrow = "";
                    }
                }
            }
        }));
    }
    public void FeedDataReserve(String platform, String udid, String token) {
        responseObservable = ApiClient.getClient(getActivity())
                .create(ApiInterface.class)
                .getReserveListCheck(platform, udid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof SocketTimeoutException) {
                } else {
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject obj = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (obj.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Reserve Reserve = gson.fromJson(obj, Reserve.class);
                        CountReserve = 0;
                        numberReserve = "";
                        for (int m = 0; m < Reserve.getResult().size(); m++) {
                            // Only entries whose status is 1 are counted; any other status value
                            // is ignored.
                            if (Reserve.getResult().get(m).getStatus() == 1) {
                                CountReserve = CountReserve + 1;
                            }
                        }
                        if (CountReserve != 0)
                            numberReserve = Integer.toString(CountReserve);
                    } else {
                        numberReserve = "";
                    }
                }
            }
        }));
    }

    public void FeedReleasesAndCategories(String platform, String udid, String token, String keyword, String sort, String type_id, String category_id,
                                          String offset, String limit, String show) {
        // The progress dialog opened here is closed in both onNext and onError of the zipped call,
        // so it is closed whichever way the request ends.
        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface request = ApiClient.getClient(getActivity())
                .create(ApiInterface.class);
        // All three calls share one ApiInterface and the same platform, device ID and token.
        responseBanner = request.getBanner(platform, udid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseReleases = request.getProductList(platform, udid, token, keyword, sort, type_id, category_id, offset, limit, show)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseCategories = request.getProductMainList(platform, udid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // zip waits for one reply from each of the three calls and emits them together as a single
        // result. If any call fails, onError runs instead and no list is built.
        subscription.add(Observable.zip(responseBanner, responseReleases, responseCategories,
                (bannerEntryResponse, releasesEntryResponse, categoriesEntryResponse) ->
                        new BannerAndReleasesAndCategories(bannerEntryResponse, releasesEntryResponse, categoriesEntryResponse))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BannerAndReleasesAndCategories>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        onRefreshCompleted(false);
                        // A timeout offers a dialog whose button retries the request. Any other
                        // error shows an OK dialog, and its message depends on whether the device
                        // reports an internet connection.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if(!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }

                    @Override
                    public void onNext(BannerAndReleasesAndCategories result) {
                        ProgressDialogBase.hideProgressDialog();
                        onRefreshCompleted(false);
                        // All three HTTP codes must be 200. Otherwise nothing is parsed, and the
                        // same connectivity-based dialog as in onError is shown.
                        if (result.responseBanner.code() == 200 && result.responseReleases.code() == 200 && result.responseCategories.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject bannerObject = gson.toJsonTree(result.responseBanner.body()).getAsJsonObject();
                            JsonObject releasesObject = gson.toJsonTree(result.responseReleases.body()).getAsJsonObject();
                            JsonObject categoriesObject = gson.toJsonTree(result.responseCategories.body()).getAsJsonObject();

                            // Rows are added in a fixed order: one banner row, then the "New
                            // Releases" row, then the category title and rows built by
                            // ElibraryConverter.
                            List<BaseElibraryItem> items = new ArrayList<>();
                            if (bannerObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Banner bannerList = gson.fromJson(bannerObject, Banner.class);
                                BaseElibraryItem bannerItem = ElibraryConverter.createBanner(bannerList);
                                items.add(bannerItem);

                                // The adapter briefly holds a banner-only list; the full list
                                // replaces it once the other rows have been added.
                                elibraryAdapter.setOrderItemList(items);
                                elibraryAdapter.notifyDataSetChanged();
                            } else {
                                if (!bannerObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                    // When the banner feed does not report success, a row built
                                    // from the bundled banner drawable takes its place, so the
                                    // list always starts with one banner row.
                                    BaseElibraryItem bannerItem1 = ElibraryConverter.createBanner1(R.drawable.banner);
                                    items.add(bannerItem1);
                                }

                            }

                            if (releasesObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Product productlist = gson.fromJson(releasesObject, Product.class);

                                // If the releases status is not a success, no row is added here,
                                // and the categories follow the banner directly.
                                items.add(ElibraryConverter.createReleases("New Releases", productlist.getResult()));
                            } else {
                                if (releasesObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                }

                            }
                            if (categoriesObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                Categories categorieslist = gson.fromJson(categoriesObject, Categories.class);

                                // createTitleAndCategories returns several items, the title and
                                // then the category rows, so they are added with addAll.
                                items.addAll(ElibraryConverter.createTitleAndCategories(categorieslist, "Categories"));
                            } else {
                                if (categoriesObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                }
                            }
                            // A new list is built on every successful reply and handed to the
                            // adapter whole.
                            elibraryAdapter.setOrderItemList(items);
                            elibraryAdapter.notifyDataSetChanged();

                        } else {
                            if(!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                    }
                }));
    }

    // Folds the bytes into an int, first byte highest
    public int convertByteToInt(byte[] bytes) {
        int value = 0;
        for (int m = 0; m < bytes.length; m++) {
            // Each step shifts the bytes read so far left by eight bits and ORs in the next byte.
            // For example, {0x01, 0x02} gives 0x01 << 8 | 0x02 = 258. With more than four bytes,
            // the leading ones are shifted out of the int.
            value = value << 8 | bytes[m];
        }
        return value;
    }

    @Override
    public void onCategoriesClick(String title, String aid) {
        // Opens the category screen, passing the tapped category's title and aid as the extras
        // "Title" and "Aid".
        Intent intent = new Intent(getActivity(), CategoriesActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Aid", aid);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_elibrary, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_elibrary);
        toolbar.setOnMenuItemClickListener(this);

        MySharedPreferences settings = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = settings.getString("token", "");
        Logo = settings.getString("logo_link", "");
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("");
        ImageView imgLogo = toolbar.findViewById(R.id.imgLogo);
        imgLogo.setVisibility(View.VISIBLE);
        // An empty token shows the bundled header logo. Otherwise the saved logo URL is loaded,
        // with the same drawable as the fallback on error. Both the memory and disk caches are
        // skipped, so the logo is loaded again each time the view is created.
        if (Token.equals("")) {
            Glide.with(getActivity())
                    .load(R.drawable.logo_header_bar)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imgLogo);
        } else {
            Glide.with(getActivity())
                    .load(Logo)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.logo_header_bar)
                    .into(imgLogo);
        }

        // bindView must come before setupView, and both must come before the feeds, because the
        // feed callbacks use swipeRefreshLayout and elibraryAdapter.
        bindView(view);
        setupView();
        // The first load sends an empty offset, while refresh and retry send "0"; the limit of 20
        // and the newest-first sort are the same.
        FeedReleasesAndCategories("android", MyApplication.findDeviceID(getActivity()), Token, "", "created_date_desc", "", "", "", "20", "all");
        FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every feed call adds its request to this field, so all of them are unsubscribed here.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Every case returns false. The menu action passes the current badge strings, which are
        // still empty if the reserve or borrow reply has not arrived yet.
        switch (id) {
            case R.id.action_search:
                intent = new Intent(getActivity(), AdvanceSearchActivity.class);
                startActivity(intent);
                return false;
            case R.id.action_menu:
                intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("numberReserve", numberReserve);
                intent.putExtra("numberBorrow", numberBorrow);
                startActivity(intent);
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    public void showDialogAgain(String info, String message) {
        // The dialog is stored in the static ProgressDialogBase.mDialog and built only when that
        // field is null. Once it exists, it is shown as it is, so info and message from later
        // calls are not applied.
        if (ProgressDialogBase.mDialog == null) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .content(info)
                    .cancelable(false)
                    .positiveText(message)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The retry repeats only the banner, releases and categories request;
                            // the reserve and borrow counts are not fetched again.
                            FeedReleasesAndCategories("android", MyApplication.findDeviceID(getActivity()), Token, "", "created_date_desc", "", "", "0", "20", "all");
                        }
                    })
                    .build();

        }
        ProgressDialogBase.mDialog.show();
    }
}
