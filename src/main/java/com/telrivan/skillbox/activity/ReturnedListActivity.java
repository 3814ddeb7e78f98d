/*
 * Shows a three-tab pager of returned items, filled from four API requests made together. onCreate
 * reads the stored token, picks node_id, builds the toolbar and tabs, sets the tab font and then
 * starts FeedReserveAndBorrow_Return. That method zips two getBorrow_Return calls and two
 * getHistory calls into one ReserveAndBorrow_Return. On the main thread it turns that value into
 * either four JSON strings for setAdapter, or an error dialog followed by setAdapter with empty
 * strings. A timeout offers a retry through showDialogAgain, which reruns the same fetch and so
 * rebuilds the adapter.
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
import com.telrivan.skillbox.adapter.ReturnedAdapter;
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

/**
 * Uses the inherited activity, gson, subscription and mDialog fields and the inherited dialog
 * helpers, none of which are declared here.
 */
public class ReturnedListActivity extends BaseActivity  {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ReturnedAdapter adapter;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    /**
     * The session token read in onCreate, or an empty string when none is stored; the first fetch
     * and every retry send it.
     */
    String Token;
    String language;
    /**
     * Passed to every ReturnedAdapter. It is "10" when the intent has no extras, and null when
     * extras exist without a node_aid entry, since Bundle.getString returns null for a missing
     * key.
     */
    String node_id;

    /**
     * The four observables are rebuilt on each fetch and serve only as inputs to the zip.
     */
    private Observable<Response<Object>> responseBorrow_Return;
    private Observable<Response<Object>> responseReserve_Book;
    private Observable<Response<Object>> responseReserve_Magazine;
    private Observable<Response<Object>> responseReserve_Ebook;

    /**
     * Starts all four requests at once, each on a new thread, and waits for all of them. zip emits
     * a single combined value only after every request has answered, and any single failure sends
     * the whole call to onError instead.
     */
    public void FeedReserveAndBorrow_Return(String platform, String deviceId, String token) {
        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
        // The first two slots both call getBorrow_Return, and the last two both call getHistory,
        // all with the same arguments.
        responseReserve_Book = apiService.getBorrow_Return(platform, deviceId,token).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        responseReserve_Magazine = apiService.getBorrow_Return(platform, deviceId,token).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        responseReserve_Ebook = apiService.getHistory(platform, deviceId,token).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        responseBorrow_Return = apiService.getHistory(platform, deviceId,token).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        // zip passes the four answers to call in the order the observables are listed here, so the
        // constructor receives them in that same order.
        subscription = Observable.zip(responseReserve_Book, responseReserve_Magazine, responseReserve_Ebook, responseBorrow_Return, new Func4<Response<Object>, Response<Object>, Response<Object>, Response<Object>, ReserveAndBorrow_Return>() {
            @Override
            public ReserveAndBorrow_Return call(Response<Object> reserve_book, Response<Object> reserve_magazine, Response<Object> reserve_ebook, Response<Object> borrow_return) {
                return new ReserveAndBorrow_Return(reserve_book, reserve_magazine, reserve_ebook, borrow_return);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ReserveAndBorrow_Return>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The spinner is closed before any dialog opens; observeOn keeps this callback on
                // the main thread, so the UI calls are allowed.
                hideProgressDialog();
                // Only a timeout offers a retry. Other failures just say whether the device or the
                // server is at fault, based on a connectivity check made at this moment.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
                // Even after a failure the pager gets an adapter built from empty strings, so the
                // three tabs still have pages.
                setAdapter("","","","");
            }

            @Override
            public void onNext(ReserveAndBorrow_Return reserveAndBorrow_return) {
                hideProgressDialog();
                // This branch checks the HTTP codes of response_Book and response_Ebook only; the
                // other two bodies are converted to JSON regardless of their codes.
                if (reserveAndBorrow_return.response_Book.code() == 200 && reserveAndBorrow_return.response_Ebook.code() == 200 ) {

                    JsonObject j_obj_Book = gson.toJsonTree(reserveAndBorrow_return.response_Book.body()).getAsJsonObject();
                    JsonObject j_obj_Magazine = gson.toJsonTree(reserveAndBorrow_return.response_Magazine.body()).getAsJsonObject();
                    JsonObject j_obj_Ebook = gson.toJsonTree(reserveAndBorrow_return.response_Ebook.body()).getAsJsonObject();
                    JsonObject j_obj_Emagazine = gson.toJsonTree(reserveAndBorrow_return.response_Emagazine.body()).getAsJsonObject();

                    // One success status among the four is enough to show all four payloads. For
                    // example, Book reporting success while the other three report failure still
                    // reaches setAdapter with every body's JSON.
                    if (j_obj_Book.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ||
                            j_obj_Magazine.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ||
                                j_obj_Ebook.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ||
                                    j_obj_Emagazine.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)))
                        {
                         setAdapter(j_obj_Book.toString(), j_obj_Magazine.toString(),j_obj_Ebook.toString(),j_obj_Emagazine.toString());
                         // Returning here skips the empty-string setAdapter at the end, so that
                         // call runs only on the failure branches.
                         return;
                    } else {
                        ErrorRequest error_request = gson.fromJson(j_obj_Emagazine, ErrorRequest.class);
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
                // Reached after a failed status or a non-200 code, so the tabs are built with
                // empty data behind the dialog.
                setAdapter("","","","");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");
        setContentView(R.layout.activity_bookstatus);
        // A missing token or language is read as an empty string.
        MySharedPreferences preferences = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = preferences.getString("token", "");
        language = preferences.getString("language", "");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            node_id = extras.getString("node_aid");
        }else{
            node_id="10";
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) mToolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.txt_returned_list);
        mTitle.setTypeface(Typeface.createFromAsset(getApplication().getAssets(),
                getString(R.string.app_font)));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP keeps the arrow's shape but replaces its colour with grey.
        upArrow.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Exactly three tabs are added, and that count sets how many pages each ReturnedAdapter
        // gets.
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_book)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_shelf_ebook)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_emagazine)));

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // Must run after the tabs are added, because it applies the font only to the tab views
        // that exist when it runs.
        setCustomFont();
        // The first fetch starts here; any later fetch comes only from the retry dialog.
        FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity),Token);
    }
        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            switch (item.getItemId()) {
                // The toolbar's up arrow closes this screen instead of navigating to a parent.
                case android.R.id.home:
                    finish();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        /**
         * The four strings go to ReturnedAdapter in argument order, together with node_id. This
         * runs after every fetch, including retries: each call builds a fresh adapter and
         * replaces the page-change listener registered by an earlier call.
         */
        public void setAdapter(String _bookData, String _emagazineData, String _ebookData, String _borrowData) {
            adapter = new ReturnedAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),_bookData,_emagazineData,_ebookData,_borrowData,node_id);
            viewPager.setAdapter(adapter);
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Keeps the tab the user had selected when the adapter is rebuilt; for example, if tab
            // 2 is selected before a retry, the pager still shows page 2 afterwards.
            viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());

            // setOnTabSelectedListener holds a single listener, so a repeat call replaces the one
            // set earlier.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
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
         * Walks the tab strip, which is the TabLayout's first child, and gives every TextView
         * inside each tab view the app font. The typeface is loaded from the assets again for each
         * label.
         */
        public void setCustomFont() {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getApplication().getAssets(),
                                getApplication().getString(R.string.app_font)));
                    }
                }
            }
        }

    /**
     * The dialog is not cancelable, so the user can leave it only through the button, which starts
     * a full new fetch with a fresh spinner.
     */
    public void showDialogAgain(String _dataText, String _buttonText) {
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .content(_dataText)
                .cancelable(false)
                .positiveText(_buttonText)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedReserveAndBorrow_Return("android", MyApplication.findDeviceID(activity),Token);
                    }
                })
                .build();
        mDialog.show();
    }
}
