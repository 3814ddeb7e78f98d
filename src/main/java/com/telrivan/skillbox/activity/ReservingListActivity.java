/*
 * Shows the user's reservation lists in three tabs. On creation it reads the token from stored
 * preferences and the node id from the launching intent, then fires four API requests in parallel.
 * Their results are combined into one value, turned into JSON strings and handed to a fresh pager
 * adapter. Failed or unsuccessful calls still build the adapter, with empty strings, after an
 * error dialog. The tabs and pager must exist before the requests start, because every result path
 * ends in setAdapter, which reads the tab count and wires both widgets together.
 */
package com.telrivan.skillbox.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.ReservingAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.ReserveAndBorrow_Return;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class ReservingListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ReservingAdapter adapter;
    /**
     * Kept so that a later setAdapter call can unregister it before adding a new one.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;

    String Token="", language="";
    /**
     * The four request streams; zip waits for all of them before emitting.
     */
    private Observable<Response<Object>> responseReserve_Book,responseReserve_Magazine,responseReserve_Ebook,responseBorrow_Return;
    /**
     * Passed unchanged to every adapter built in setAdapter.
     */
    String node_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        setContentView(R.layout.activity_bookstatus);
        MySharedPreferences prefs = MySharedPreferences.getInstance(getBaseContext(),"my_user_prefs");
        Token = prefs.getString("token", "");
        language = prefs.getString("language", "");
        // Bundle.getString returns null for an absent key, so extras without "node_aid" leave
        // node_id null rather than the default.
        Bundle extras1 = getIntent().getExtras();
        if (extras1 != null) {
            node_id=extras1.getString("node_aid");
        }else{
            // Used only when the activity was started with no extras at all.
            node_id="10";
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle =  toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.txt_reserving_list);
        mTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(),
                getString(R.string.app_font)));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Initializing the TabLayout
        tabLayout =  findViewById(R.id.tabanim_tabs);
        // The three tabs added here set the page count, because setAdapter passes
        // tabLayout.getTabCount() to the adapter.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_book)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_shelf_ebook)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_emagazine)));

        // Initializing ViewPager
        viewPager = findViewById(R.id.tabanim_viewpager);
        // Must run after the tabs are added, since it walks the tab views that exist at this
        // point.
        setCustomFont();
        // Started last so that tabLayout and viewPager are ready when a result or error reaches
        // setAdapter.
        FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity),Token);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds all four requests, then zips them, so exactly one combined result or one error
     * reaches the observer. Each request subscribes on its own new thread and delivers on the main
     * thread, so dialogs and adapter updates run on the UI thread.
     */
    public void FeedReserveAndBorrow_Return(String platform, String device_id,final String token) {
        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
        // The first two calls use getReserveAndBorrow_Return with "book"/"1" and "magazine"/"2".
        // The last two use getReserveList with "book" and "magazine".
        responseReserve_Book = apiService.getReserveAndBorrow_Return(platform, device_id, token, "book","1").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseReserve_Magazine = apiService.getReserveAndBorrow_Return(platform, device_id, token,"magazine","2").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseReserve_Ebook = apiService.getReserveList(platform, device_id, token,"book").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        responseBorrow_Return = apiService.getReserveList(platform, device_id, token,"magazine").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // The zip function only packs the four responses, in argument order, into one
        // ReserveAndBorrow_Return. An error from any source skips it and goes to onError.
        subscription = Observable.zip(responseReserve_Book, responseReserve_Magazine, responseReserve_Ebook, responseBorrow_Return, new Func4<Response<Object>, Response<Object>, Response<Object>,Response<Object>, ReserveAndBorrow_Return>() {
            @Override
            public ReserveAndBorrow_Return call(Response<Object> responseReserve_Book, Response<Object> responseReserve_Magazine, Response<Object> responseReserve_Ebook, Response<Object> responseBorrow_Return) {
                return new ReserveAndBorrow_Return(responseReserve_Book, responseReserve_Magazine, responseReserve_Ebook, responseBorrow_Return);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReserveAndBorrow_Return>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // A timeout gets the retry-style dialog; every other error picks its
                        // message from a connectivity check.
                        if(e instanceof SocketTimeoutException){
                            showDialogAgain(getString(R.string.app_internet_timeout),getString(R.string.app_try_again));
                        }else {
                            if(!MyApplication.isInternetAvailable(getApplication())){
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }
                        String bookJson = "";
                        String magazineJson = "";
                        String ebookJson = "";
                        String emagazineJson = "";
                        // Empty strings still build the adapter, so the three pages appear even
                        // when loading fails.
                        setAdapter(bookJson, magazineJson, ebookJson,emagazineJson);
                    }

                    @Override
                    public void onNext(ReserveAndBorrow_Return m) {
                        hideProgressDialog();
                        // Proceeds if any one of these three checked responses returned HTTP 200.
                        // For example, book 500, ebook 200 and emagazine 404 still passes.
                        if (m.response_Book.code() == 200 || m.response_Ebook.code() == 200|| m.response_Emagazine.code() == 200) {
                            // Non-200 responses usually carry a null body, so these become null
                            // and later turn into empty strings.
                            JsonObject bookJson = bodyJson(m.response_Book);
                            JsonObject magazineJson = bodyJson(m.response_Magazine);
                            JsonObject ebookJson = bodyJson(m.response_Ebook);
                            JsonObject emagazineJson = bodyJson(m.response_Emagazine);
                            // One successful body is enough. For example, if only ebookJson
                            // reports success, the other three still go through jsonString, and a
                            // null one becomes "".
                            if (isSuccess(bookJson)||
                                    isSuccess(magazineJson)||
                                    isSuccess(ebookJson)||
                                    isSuccess(emagazineJson)) {
                                // Passes the four JSON strings in the order the adapter
                                // constructor expects.
                                setAdapter(jsonString(bookJson), jsonString(magazineJson), jsonString(ebookJson), jsonString(emagazineJson));
                            } else {
                                ErrorRequest errorRequest = gson.fromJson(emagazineJson, ErrorRequest.class);
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));

                                String bookJson1 = "";
                                String magazineJson1 = "";
                                String ebookJson1 = "";
                                String emagazineJson1 = "";
                                // No body reported success, so the pages are built empty after the
                                // server-error dialog.
                                setAdapter(bookJson1, magazineJson1, ebookJson1,emagazineJson1);
                            }
                        } else {
                            // Reached when none of the three checked responses returned 200.
                            if(!MyApplication.isInternetAvailable(getApplication())){
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            }else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                            String bookJson1 = "";
                            String magazineJson1 = "";
                            String ebookJson1 = "";
                            String emagazineJson1 = "";
                            setAdapter(bookJson1, magazineJson1, ebookJson1,emagazineJson1);
                        }
                    }


                });
    }
    /**
     * Converts the Retrofit body back into a Gson tree. getAsJsonObject throws
     * IllegalStateException if the body is not a JSON object, such as an array. A null body yields
     * null.
     */
    private JsonObject bodyJson(Response<Object> response) {
        return response.body() != null ? gson.toJsonTree(response.body()).getAsJsonObject() : null;
    }

    private boolean isSuccess(JsonObject json) {
        // Both the field name and the expected value come from string resources. A null object
        // counts as failure.
        return json != null && json.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success));
    }

    /**
     * Maps a missing body to "", the same value used for failed requests.
     */
    private String jsonString(JsonObject json) {
        return json != null ? json.toString() : "";
    }

    /**
     * Builds a fresh adapter on every call. The page count comes from the tab count, which is
     * three here. Each call replaces the page-change listener registered by an earlier call.
     */
    public void setAdapter(String bookJson, String magazineJson, String ebookJson,String emagazineJson) {
        // Each call builds a new adapter over the current fragment manager, with the JSON strings
        // and node_id passed in.
        adapter = new ReservingAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),bookJson,magazineJson,ebookJson,emagazineJson,node_id);
        viewPager.setAdapter(adapter);
        // Removes the listener from an earlier call, so repeated calls do not stack listeners that
        // all move the tab indicator.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps the pager on the tab that is already selected when the adapter is replaced.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());

        // This setter holds a single listener, so each call replaces the previous one instead of
        // adding to it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks move the pager, while the page-change listener above moves the tabs.
                // Together they keep both in step.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Depends on the TabLayout view tree: its first child holds one view per tab, and the TextView
     * children of each tab view get the app font. Tabs added after this call keep the default
     * font.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        // A new Typeface is created from the asset for each TextView found.
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getApplication().getAssets(),
                            getApplication().getString(R.string.app_font)));
                }
            }
        }
    }
    /**
     * The first argument becomes the dialog body, while the title is fixed.
     */
    public void showDialogAgain(String title, String con) {
        mDialog = new MaterialDialog.Builder(activity)
                .title("Go to Website")
                .typeface(MyApplication.font(this), MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(title)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reads the root URL from preferences on each click. An unset value comes
                        // through as "".
                        String root_url =MyApplication.prefs(activity).getString("root_url", "");
                        openCustomTabs(root_url);
                    }
                }).build();
        mDialog.show();
    }

}
