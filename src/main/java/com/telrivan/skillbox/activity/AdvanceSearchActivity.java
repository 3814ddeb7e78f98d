/*
 * Runs a catalogue keyword search screen. The user types a keyword and can open a panel of filter
 * spinners and And/Or radio buttons; a search request then loads the first 40 results into a
 * RecyclerView list. onItemSelected turns spinner labels into the name_* request fields that every
 * search call reads. The adapter's load-more listener adds a null placeholder row when at least 40
 * rows are shown and more may exist; five seconds later, initial removes that row and FeedDataLoad
 * appends the next page, using the current list size as the offset. Tapping a result zips a detail
 * request with a shelf-license check before DetailActivity opens, and lifecycle callbacks cancel
 * or repost a pending page request by checking for the placeholder.
 */
package com.telrivan.skillbox.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.SearchAdapter;
import com.telrivan.skillbox.click.OnLoadMoreListener;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.json.Categories;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.Product;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.net.HttpURLConnection;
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

/**
 * Acts as its own listener for the adapter's row buttons, view clicks and the three filter
 * spinners; the keyword field and mThaiSpinner use anonymous listeners instead.
 */
public class AdvanceSearchActivity extends BaseActivity implements SearchAdapter.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView recycler_view;
    private SearchAdapter adapterSearch;
    ImageView btn_back;
    EditText edtKeyword;
    ImageButton btSearch_QRcode;
    ImageButton btn_clear;
    TextView txtTitle;
    /**
     * Raw length of the keyword text, spaces included. The text watcher updates it on each change,
     * and every search path needs it to be at least 2.
     */
    int checkCharacter;
    TextView txt_title_type;
    Spinner spItems_type;
    Spinner spItems_field;
    TextView txt_title_field;
    TextView txt_title_orderby;
    Spinner spItems_orderby;
    TextView txt_condition;
    private RadioGroup radioConditionGroup;
    private RadioButton radioOption, radioAnd, radioOr;
    Button btn_advance_search;
    Button btnReset;
    ImageButton btn_ic_advance;
    /**
     * Mirrors whether linear_advance_search is visible. The toggle button flips both, and any 200
     * response to a first-page search hides the panel and resets this to false.
     */
    Boolean show_advance = false;
    LinearLayout linear_advance_search;
    Animation slideUpAnimation;
    Animation slideDownAnimation;
    List<String> listField = new ArrayList<>();
    List<String> listOrderby = new ArrayList<>();
    int selectedId;
    /**
     * Set to "and" or "or" from the checked radio button each time a first-page search starts;
     * page requests reuse the last value.
     */
    String search_option;
    String item_type;
    String item_field;
    String item_orderby;
    Typeface font_bold;
    /**
     * Labels for the type spinner: onCreate adds the all entry first, then FeedCatagories appends
     * one name per category returned.
     */
    ArrayList<String> arrlistType = new ArrayList<>();
    String Token;
    private Spinner mThaiSpinner;
    /**
     * Rows of the result list, handed to SearchAdapter in onCreate. A trailing null is the loading
     * placeholder that isLoadMorePending looks for, and each change here is followed by an adapter
     * notify call.
     */
    private List<Product.ResultBean> searchList = new ArrayList<>();
    private ArrayList<String> mThaiClub = new ArrayList<>();
    /**
     * Adds the two labels for mThaiSpinner. It runs once from onCreate; a second call would append
     * duplicates.
     */
    private void createThaiClubData() {
        mThaiClub.add("Book");
        mThaiClub.add("E-book");
    }
    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity; the
     * delayed load-more runnable runs there and can touch views.
     */
    Handler handler = new Handler();

    private boolean isLoadMore = false;
    /**
     * Cleared when a page comes back empty and set again by each new first-page search; onLoadMore
     * requests nothing while it is false.
     */
    private boolean hasMoreResults = true;
    private OnLoadMoreListener mOnLoadMoreListener;
    private ProgressDialog mLoading;
    String searchKeyword;
    /**
     * Offset and page size of the next page, kept as strings; initial sets them from the list size
     * and 40.
     */
    String mLimit_start, mNo_record;
    private Subscription subscription;
    // Pending load-more request
    Runnable runnable;
    /**
     * Type and parent aid of the last tapped row, kept so the timeout dialog can repeat FeedDetail
     * with them.
     */
    String Parent_aidDetail;
    String typeDetail;
    String language;

    // Search request parameters
    String name_type = "title_asc";
    /**
     * These defaults hold until onItemSelected overwrites them from the spinners. name_order_by
     * starts at title_asc, which is also what the reset button's order selection maps to.
     */
    String name_field_search_in = "all";
    String name_show_option = "";
    String name_product_main_aid = "0";
    String name_order_by = "title_asc";
    private String show_option;

    /**
     * The two requests that FeedDetail zips together; each call to FeedDetail replaces the
     * previous pair.
     */
    private Observable<Response<Object>> responseDetail;
    private Observable<Response<Object>> responseCheckMyshelf;
    /**
     * Loads the product categories that fill the type spinner. On a 200 response whose status
     * field equals the success string, each category name is appended to arrlistType after the all
     * entry that onCreate added. Any other status or code only hides the progress indicator, and
     * the type spinner gets no categories.
     */
    public void FeedCatagories(String platform, String device_id, String token) {
        showProgressDialog();
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getProductMainList(platform, device_id, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        // The subscription field keeps only the latest request of any kind, so onDestroy
        // unsubscribes whichever request was started last.
        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                // Both mLoading and the inherited progress indicator are closed before a message
                // is chosen, and the message depends on whether a connection is available.
                mLoading.dismiss();
                hideProgressDialog();
                // A timeout opens showDialogAgain, whose button runs a first-page keyword search,
                // not this category request.
                if (error instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> jsonObjectResponse) {
                hideProgressDialog();
                if (jsonObjectResponse.code() == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    JsonObject result = gson.toJsonTree(jsonObjectResponse.body()).getAsJsonObject();
                    if (result.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Categories jsonContent = gson.fromJson(result, Categories.class);
                        // The adapter is rebuilt and set back to position 0 on each pass, so the
                        // one left after the loop holds every name. With an empty result the loop
                        // never runs and no adapter is set.
                        for (int i = 0; i < jsonContent.getResult().size(); i++) {
                            arrlistType.add(jsonContent.getResult().get(i).getProduct_main_name());
                            ArrayAdapter catAdapterType = new ArrayAdapter<>(AdvanceSearchActivity.this, R.layout.row_spinner, arrlistType);
                            catAdapterType.setDropDownViewResource(R.layout.row_spinners_dropdown);
                            spItems_type.setAdapter(catAdapterType);
                            spItems_type.setSelection(0);
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs a first-page search; every caller in this class passes "0" and "40" as offset and page
     * size. A successful response replaces searchList instead of appending to it and turns paging
     * back on.
     */
    public void FeedDataAdvanceSearch(String plat_form, String udid, String product_main_aid, String field_search_in, String search_option, String order_by, String type, String search, String token,
                                      String limit_start, String no_record, String show_option) {
        showProgressDialog();
            responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                    .getNewSearch(plat_form, udid, product_main_aid, field_search_in, search_option, order_by, search, token, limit_start, no_record, show_option)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                mLoading.dismiss();
                hideProgressDialog();
                if (error instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> jsonObjectResponse) {
                mLoading.dismiss();
                hideProgressDialog();
                if (jsonObjectResponse.code() == HttpURLConnection.HTTP_OK) {
                    // Any 200 response closes the advanced panel, even when the status field
                    // reports an error.
                    linear_advance_search.setVisibility(View.GONE);
                    show_advance = false;
                    // gson here is the inherited field, unlike the local instances in
                    // FeedCatagories and FeedDetail.
                    JsonObject result = gson.toJsonTree(jsonObjectResponse.body()).getAsJsonObject();
                    if (result.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product jsonContent = gson.fromJson(result, Product.class);
                        searchList.clear();
                        searchList.addAll(jsonContent.getResult());
                        // A new result set may have further pages again, even after a previous
                        // search ran out.
                        hasMoreResults = true;
                        adapterSearch.notifyDataSetChanged();
                        adapterSearch.setLoaded();
                    } else {
                        // On an error status the list is emptied before the server message is
                        // shown; when the stored language is "th" the getMsg_th text is used,
                        // otherwise getMsg.
                        mLoading.dismiss();
                        searchList.clear();
                        adapterSearch.notifyDataSetChanged();
                        ErrorRequest jsonContent = gson.fromJson(result, ErrorRequest.class);
                        if (language.equals("th")) {
                            showDialog(jsonContent.getMsg_th(), getString(R.string.app_ok));
                        } else {
                            showDialog(jsonContent.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    // A non-200 code shows the same connection or server message as onError, but
                    // offers no retry.
                    mLoading.dismiss();
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }
    /**
     * Runs from the delayed runnable after onLoadMore has appended the null placeholder. Removing
     * that last row first makes the list size equal the number of real results, and that number
     * becomes the offset. After a first page of 40 rows, the size is 40 once the placeholder goes,
     * so the request asks for 40 rows from offset "40". The placeholder must be at the end;
     * without it, the last real row would be removed.
     */
    public void initial() {
        Log.e("haint", "Load More 2");
        searchList.remove(searchList.size() - 1);
        // After the removal, size() equals the index the placeholder had, so this tells the
        // adapter which position went away.
        adapterSearch.notifyItemRemoved(searchList.size());
        mLimit_start = Integer.toString(searchList.size());
        mNo_record = Integer.toString(40);
        Log.e("mLimit_start", mLimit_start);
        Log.e("mNo_record", mNo_record);
        // The keyword is read again from the field, so text edited since the first search is used
        // for later pages, while search_option keeps the value from that search.
        FeedDataLoad("android", MyApplication.findDeviceID(activity), Token, edtKeyword.getText().toString().replace(" ", ","), name_field_search_in, search_option, name_order_by, mLimit_start, "40", name_show_option, name_type, name_product_main_aid, name_show_option);
    }
    /**
     * Fetches one further page and appends it. Unlike FeedDataAdvanceSearch, it opens no progress
     * indicator of its own and uses the mLoading spinner that onLoadMore showed. The request takes
     * its show option from the last parameter, name_show_option.
     */
    public void FeedDataLoad(String plat_form, String udid, String token, String search, String field_search_in, String search_option, String order_by, String limit_start, String no_record, String show_option, String type, String product_main_aid, String name_show_option) {
        responseObservable = ApiClient.getClient(this).create(ApiInterface.class)
                .getNewSearch(plat_form, udid, product_main_aid, field_search_in, search_option, order_by, search, token, limit_start, no_record, name_show_option)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                // A timeout leaves the adapter in its loading state and offers the first-page
                // search again, whose success replaces the list and calls setLoaded; other errors
                // release the adapter at once.
                mLoading.dismiss();
                if (error instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    adapterSearch.setLoaded();
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(Response<Object> jsonObjectResponse) {
                // Every branch below dismisses mLoading and calls setLoaded, so a failed page does
                // not leave the spinner showing.
                if (jsonObjectResponse.code() == HttpURLConnection.HTTP_OK) {
                    JsonObject result = gson.toJsonTree(jsonObjectResponse.body()).getAsJsonObject();
                    if (result.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Product jsonContent = gson.fromJson(result, Product.class);
                        // An empty page appends nothing and marks the end of the results, so no
                        // further page is asked for. setLoaded runs either way.
                        if (jsonContent.getResult().size() > 0) {
                            searchList.addAll(jsonContent.getResult());
                            adapterSearch.notifyDataSetChanged();
                        } else {
                            hasMoreResults = false;
                        }
                        mLoading.dismiss();
                        adapterSearch.setLoaded();
                    } else {
                        // An error status shows no message and leaves hasMoreResults unchanged.
                        mLoading.dismiss();
                        adapterSearch.setLoaded();
                    }
                } else {
                    mLoading.dismiss();
                    adapterSearch.setLoaded();
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Reads the stored token and language, with "" passed as their defaults, wires every view and
     * listener, fills the field and order spinners, and starts the category request.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        // The theme is set before setContentView so the inflated views use it.
        setTheme(R.style.AppTheme_Cursor);
        setContentView(R.layout.activity_advance_search);
        MySharedPreferences pref = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = pref.getString("token", "");
        language = pref.getString("language", "");
        font_bold = Typeface.createFromAsset(getApplication().getAssets(), getApplication().getResources().getString(R.string.app_font));
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapterSearch = new SearchAdapter(this, searchList);
        recycler_view.setAdapter(adapterSearch);
        adapterSearch.setOnItemClickListener(this);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setTypeface(font_bold);
        linear_advance_search = findViewById(R.id.linear_advance_search);
        // mLoading cannot be cancelled by the user, so it closes only through the dismiss calls in
        // this class.
        mLoading = new ProgressDialog(activity, R.style.MyAlertDialogStyle);
        mLoading.setCancelable(false);
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setMessage(getString(R.string.app_please));

        edtKeyword = (EditText) findViewById(R.id.edtKeyword);
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
        radioConditionGroup = findViewById(R.id.radioConditionGroup);
        radioAnd = findViewById(R.id.radioAnd);
        radioOr = findViewById(R.id.radioOr);
        radioAnd.setTypeface(font_bold);
        radioOr.setTypeface(font_bold);

        // Only onTextChanged does any work: it records the length for the two-letter check and
        // shows the clear button while there is any text.
        edtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                checkCharacter = s.length();
                if (!edtKeyword.getText().toString().equals("")) {
                    btn_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_clear.setVisibility(View.GONE);
                }
            }
        });

        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search key. Spaces become commas before sending, so "red
                // fox" goes out as "red,fox". The length check uses checkCharacter, the raw length
                // with spaces, so "a b" (3) passes. matches with an empty pattern is true only for
                // an empty string.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mLoading.dismiss();
                    searchKeyword = edtKeyword.getText().toString().replace(" ",",");
                    if (!searchKeyword.matches("") && checkCharacter >= 2) {
                        selectedId = radioConditionGroup.getCheckedRadioButtonId();
                        radioOption = findViewById(selectedId);
                        // Any checked button whose text is not exactly "And" gives "or". A search
                        // started here asks for offset "0" and 40 rows.
                        search_option = (radioOption.getText().equals("And") ? "and" : "or");
                        FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), name_product_main_aid, name_field_search_in, search_option, name_order_by, name_type, searchKeyword, Token, "0", "40", name_show_option);
                        return true;
                    } else {
                        showDialogCheckSize();
                        // The search key is consumed in both branches; other editor actions return
                        // false and keep their default handling.
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });

        txt_title_type = findViewById(R.id.txt_title_type);
        txt_title_field = findViewById(R.id.txt_title_field);
        txt_title_orderby = findViewById(R.id.txt_title_orderby);
        txt_condition = findViewById(R.id.txt_condition);
        txt_title_type.setTypeface(font_bold);
        txt_title_field.setTypeface(font_bold);
        txt_title_orderby.setTypeface(font_bold);
        txt_condition.setTypeface(font_bold);

        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        btSearch_QRcode = (ImageButton) findViewById(R.id.btSearch_QRcode);
        btSearch_QRcode.setOnClickListener(this);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_advance_search = findViewById(R.id.btn_advance_search);
        btn_advance_search.setTypeface(font_bold);
        btn_advance_search.setOnClickListener(this);
        btnReset = findViewById(R.id.btnReset);
        btnReset.setTypeface(font_bold);
        btnReset.setOnClickListener(this);

        btn_ic_advance = findViewById(R.id.btn_ic_advance);
        btn_ic_advance.setOnClickListener(this);
        spItems_type = findViewById(R.id.spItems_type);
        spItems_field = findViewById(R.id.spItems_field);
        spItems_orderby = findViewById(R.id.spItems_orderby);

        spItems_type.setOnItemSelectedListener(this);
        spItems_field.setOnItemSelectedListener(this);
        spItems_orderby.setOnItemSelectedListener(this);

        // The all entry is added before the category request so it stays at position 0, ahead of
        // the server's names.
        arrlistType.add(getString(R.string.txt_all));
        FeedCatagories("android", MyApplication.findDeviceID(activity), Token);

        // onItemSelected maps these labels by their text, not by position, so reordering them
        // keeps the mapping.
        listField.add(getString(R.string.txt_all));
        listField.add(getString(R.string.txt_keyword));
        listField.add(getString(R.string.txt_title));
        listField.add(getString(R.string.txt_author));
        listField.add(getString(R.string.txt_subject));
        listField.add(getString(R.string.txt_isbn));
        listField.add(getString(R.string.txt_publisher));
        listField.add(getString(R.string.txt_description));

        ArrayAdapter catAdapterField = new ArrayAdapter<>(this, R.layout.row_spinner, listField);
        catAdapterField.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_field.setAdapter(catAdapterField);
        spItems_field.setSelection(0);

        // Order labels. The reset button selects index 3, which is txt_title_a_z here and maps to
        // title_asc; inserting an entry before it would change what reset picks.
        listOrderby.add(getString(R.string.txt_best_match));
        listOrderby.add(getString(R.string.txt_date_older));
        listOrderby.add(getString(R.string.txt_date_newer));
        listOrderby.add(getString(R.string.txt_title_a_z));
        listOrderby.add(getString(R.string.txt_title_z_a));

        ArrayAdapter catAdapterOrderby = new ArrayAdapter<>(this, R.layout.row_spinner, listOrderby);
        catAdapterOrderby.setDropDownViewResource(R.layout.row_spinners_dropdown);
        spItems_orderby.setAdapter(catAdapterOrderby);
        spItems_orderby.setSelection(0);

        mThaiSpinner = (Spinner) findViewById(R.id.thai_club);
        createThaiClubData();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, mThaiClub);
        mThaiSpinner.setAdapter(adapter);
        mThaiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                // ArrayAdapter uses the position as the item id, so the switch keys on the
                // position as a string; both positions set show_option to "ebook".
                switch ("" + parent.getItemIdAtPosition(position)) {
                    case "0":
                        show_option = "ebook";

                        break;
                    case "1":
                        show_option = "ebook";

                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The cast holds because the layout manager set above is a LinearLayoutManager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event passes the layout manager to the adapter; the load-more
                // listener set below is where each new page request is first scheduled.
                adapterSearch.scrollFunction(linearLayoutManager);
            }
        });
        adapterSearch.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");

                // A page is requested only once the list holds at least 40 rows, one full first
                // page, and the last page was not empty.
                if (searchList.size()>=40 && hasMoreResults){
                    mLoading.show();
                    // Placeholder item for the loading row
                    searchList.add(null);
                    // Notifying the insert at the last index lets the adapter show the loading
                    // row; initial later removes this same null.
                    adapterSearch.notifyItemInserted(searchList.size() - 1);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            initial();
                        }
                    };
                    // The page request waits five seconds. onPause and onStop remove this
                    // runnable, and onResume posts it again while the placeholder is still there.
                    handler.postDelayed(runnable, 5000);
                }

            }
        });


    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three filter spinners share this callback and are told apart by view id. Each branch
        // maps the shown label to request values and returns early on an unknown label, which
        // leaves the previous values in place.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spItems_type) {
            item_type = parent.getItemAtPosition(position).toString();
            // The label is lowercased before matching, so "E-book" becomes "e-book" and sets type
            // book, show option ebook and product main aid "3". The all entry sets an empty aid.
            String type_name = item_type.toLowerCase();
            String id_main;
            if (type_name.equals(getString(R.string.txt_all)) || type_name.equals("all")) {
                name_type    = "book";
                name_show_option = "all";
                id_main = "";
            } else {
                switch (type_name) {
                    case "book":
                        name_type    = "book";
                        name_show_option = "none_ebook";
                        id_main = "1";
                        break;
                    case "magazine":
                        name_type    = "magazine";
                        name_show_option = "none_ebook";
                        id_main = "2";
                        break;
                    case "e-book":
                    case "ebook":
                        name_type    = "book";
                        name_show_option = "ebook";
                        id_main = "3";
                        break;
                    case "e-magazine":
                    case "emagazine":
                        name_type    = "magazine";
                        name_show_option = "ebook";
                        id_main = "4";
                        break;
                    case "multimedia":
                        name_type    = "vdo";
                        name_show_option = "ebook";
                        id_main = "5";
                        break;
                    case "information":
                        name_type    = "book";
                        name_show_option = "ebook";
                        id_main = "6";
                        break;
                    case "cd/dvd":
                        name_type    = "book";
                        name_show_option = "none_ebook";
                        id_main = "8";
                        break;
                    default:
                        return;
                }
            }
            name_product_main_aid = id_main;
        } else if (spinner.getId() == R.id.spItems_field) {
            item_field = parent.getItemAtPosition(position).toString();
            String name_field = "";
            // Labels are compared with the same resources that filled the spinner; the all entry
            // sends the comma list of four fields as one value.
            if (item_field.equals(getString(R.string.txt_all))) {
                name_field = "all,title,author,subject";
            } else if (item_field.equals(getString(R.string.txt_keyword))) {
                name_field = "keyword";
            } else if (item_field.equals(getString(R.string.txt_title))) {
                name_field = "title";
            } else if (item_field.equals(getString(R.string.txt_author))) {
                name_field = "author";
            } else if (item_field.equals(getString(R.string.txt_subject))) {
                name_field = "subject";
            } else if (item_field.equals(getString(R.string.txt_isbn))) {
                name_field = "isbn";
            } else if (item_field.equals(getString(R.string.txt_publisher))) {
                name_field = "publisher";
            } else if (item_field.equals(getString(R.string.txt_description))) {
                name_field = "content";
            } else if (item_field.equals("Call number")) {
                name_field = "call_number";
            } else if (item_field.equals("Tag")) {
                name_field = "tag";
            } else {
                return;
            }
            name_field_search_in = name_field;
        } else if (spinner.getId() == R.id.spItems_orderby) {
            item_orderby = parent.getItemAtPosition(position).toString();
            String name_orderby = "";
            // Maps the order label to the server's sort key; with the list built in onCreate,
            // index 3 gives title_asc.
            if (item_orderby.equals(getString(R.string.txt_best_match))) {
                name_orderby = "match";
            } else if (item_orderby.equals(getString(R.string.txt_date_newer))) {
                name_orderby = "created_date_desc";
            } else if (item_orderby.equals(getString(R.string.txt_date_older))) {
                name_orderby = "created_date_asc";
            } else if (item_orderby.equals(getString(R.string.txt_title_a_z))) {
                name_orderby = "title_asc";
            } else if (item_orderby.equals(getString(R.string.txt_title_z_a))) {
                name_orderby = "title_desc";
            } else if (item_orderby.equals("Author (A-Z)")) {
                name_orderby = "author_asc";
            } else if (item_orderby.equals("Author (Z-A)")) {
                name_orderby = "author_desc";
            } else {
                return;
            }
            name_order_by = name_orderby;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Saves the tapped row's type and parent aid for a timeout retry, then loads its detail
     * screen.
     */
    @Override
    public void onViewButtonClick(int position, List<Product.ResultBean> listProduct) {
        typeDetail = listProduct.get(position).getType();
        Parent_aidDetail = listProduct.get(position).getParent_aid();
        FeedDetail("android", MyApplication.findDeviceID(activity), Token, listProduct.get(position).getType(), listProduct.get(position).getParent_aid());
    }
    /**
     * Sends the detail request and the shelf-license check together. zip emits one Detailjson only
     * after both answer, and an error in either goes to onError. Both codes must be 200 before
     * DetailActivity starts.
     */
    public void FeedDetail(String platform, String udid, String token, final String type, final String parent_aid) {
        ProgressDialogBase.showProgressDialog(activity);
        ApiInterface apiInterface = ApiClient.getClient(activity).create(ApiInterface.class);

        responseDetail = apiInterface.getDetail(platform, udid, token, type, parent_aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        responseCheckMyshelf = apiInterface.getCheckMyShelfLicense(platform, udid, token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = Observable.zip(responseDetail, responseCheckMyshelf, new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
            public Detailjson call(Response<Object> objectResponse, Response<Object> objectResponse2) {
                return new Detailjson(objectResponse, objectResponse2);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Detailjson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                // A timeout offers to repeat FeedDetail with the saved row values; other errors
                // only report the connection state.
                hideProgressDialog();
                if (error instanceof SocketTimeoutException) {
                    showDialogAgainDetail(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }

            @Override
            public void onNext(@NonNull Detailjson detailjson) {
                ProgressDialogBase.hideProgressDialog();
                if (detailjson.responseDetail.code() == HttpURLConnection.HTTP_OK && detailjson.responseCheckMyshelf.code() == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    // The detail body is passed on as a JSON string, and Position is always 0 from
                    // this screen.
                    JsonElement jsonDetail = gson.toJsonTree(detailjson.responseDetail.body()).getAsJsonObject();
                    JsonObject jsonCheckMyshelf = gson.toJsonTree(detailjson.responseCheckMyshelf.body()).getAsJsonObject();
                    Intent intent = new Intent(activity, DetailActivity.class);
                    intent.putExtra("Detail", jsonDetail.toString());
                    intent.putExtra("type", type);
                    intent.putExtra("parent_aid", parent_aid);
                    intent.putExtra("Position", 0);
                    // The shelf-check JSON is passed only when its status equals the success
                    // string; otherwise DetailActivity gets an empty string.
                    intent.putExtra("CheckMyshelf", jsonCheckMyshelf.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success)) ? jsonCheckMyshelf.toString() : "");
                    activity.startActivity(intent);
                } else {
                    if (!MyApplication.isInternetAvailable(activity)) {
                        ProgressDialogBase.showDialog(activity, activity.getString(R.string.app_internet_your), activity.getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(activity, activity.getString(R.string.app_internet_server), activity.getString(R.string.app_ok));
                    }
                }
            }
        });
    }
    /**
     * Retry dialog opened on a timeout by all three search-related requests; it cannot be
     * cancelled. Its button repeats the same keyword checks as the search key and starts a fresh
     * first-page search, so a retried page load restarts from offset "0".
     */
    public void showDialogAgain(String message, String button) {
        Theme themeDialog = Theme.LIGHT;
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(message)
                .cancelable(false)
                .positiveText(button)
                .theme(themeDialog)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        searchKeyword = edtKeyword.getText().toString().replace(" ", ",");
                        if (!searchKeyword.matches("") && checkCharacter >= 2) {
                            selectedId = radioConditionGroup.getCheckedRadioButtonId();
                            radioOption = findViewById(selectedId);
                            search_option = (radioOption.getText().equals("And") ? "and" : "or");
                            FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), name_product_main_aid, name_field_search_in, search_option, name_order_by, name_type, searchKeyword, Token, "0", "40", name_show_option);
                        } else {
                            showDialogCheckSize();
                        }
                    }
                }).build();
        mDialog.show();
    }

    /**
     * Retry dialog for FeedDetail timeouts. It reuses typeDetail and Parent_aidDetail, which
     * onViewButtonClick sets before the request.
     */
    public void showDialogAgainDetail(String message, String button) {
        Theme themeDialog = Theme.LIGHT;
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title(R.string.app_name)
                .content(message)
                .cancelable(false)
                .positiveText(button)
                .theme(themeDialog)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDetail("android", MyApplication.findDeviceID(activity), Token, typeDetail, Parent_aidDetail);
                    }
                }).build();
        mDialog.show();
    }
    /**
     * Shown when the keyword is empty or its raw length is under two characters; it has only an OK
     * button and starts no request.
     */
    public void showDialogCheckSize() {
        Theme themeDialog = Theme.LIGHT;
        mDialog = new MaterialDialog.Builder(activity)
                .typeface(MyApplication.font(activity), MyApplication.font(activity))
                .title("Error")
                .content("Keyword must contains at least 2 letters.")
                .cancelable(false)
                .positiveText("OK")
                .theme(themeDialog)
                .build();
        mDialog.show();
    }

    @Override
    public void onClick(@NonNull View v) {

        // Dispatches on view id; the search button case applies the same checks and request as the
        // keyboard search key.
        switch (v.getId()) {
            case R.id.btSearch_QRcode:
                // The scan opens SearchScannerActivity through the ZXing integrator, and its
                // result comes back in onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setCaptureActivity(SearchScannerActivity.class);
                integrator.initiateScan();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_advance_search:
                mLoading.dismiss();
                searchKeyword = edtKeyword.getText().toString().replace(" ", ",");
                if (!searchKeyword.matches("") && checkCharacter >= 2) {
                    selectedId = radioConditionGroup.getCheckedRadioButtonId();
                    radioOption = findViewById(selectedId);
                    search_option = (radioOption.getText().equals("And") ? "and" : "or");
                    FeedDataAdvanceSearch("android", MyApplication.findDeviceID(activity), name_product_main_aid, name_field_search_in, search_option, name_order_by, name_type, searchKeyword, Token, "0", "40", name_show_option);
                } else {
                    showDialogCheckSize();
                }
                break;
            case R.id.btnReset:
                // Reset restores the And option, the first type and field entries and order index
                // 3. A spinner whose selection changes reports it to onItemSelected, which updates
                // the request values. The keyword is left as it is.
                radioConditionGroup.check(radioAnd.getId());    //set default radioBtn checked
                spItems_type.setSelection(0);
                spItems_field.setSelection(0);
                spItems_orderby.setSelection(3);
                break;
            case R.id.btn_ic_advance:
                // show_advance decides which way the toggle goes, so it must stay in step with the
                // panel's visibility.
                if (show_advance) {
                    linear_advance_search.setVisibility(View.GONE);
                    show_advance = false;
                } else {
                    linear_advance_search.setVisibility(View.VISIBLE);
                    show_advance = true;
                }
                break;
            case R.id.btn_clear:
                // Clearing the text fires the watcher, which hides this button again.
                edtKeyword.getText().clear();
                break;
            default:
                break;
        }
    }
    // Receives the scanner result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not come from the integrator's
        // request, and those go to the superclass; a scan that returned no contents is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            if (result.getContents() != null) {
                showResultDialogue(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Passes the scanned text as the "ISBN" extra to SearchListQRcodeActivity; its format is not
     * checked first.
     */
    public void showResultDialogue(String contents) {
        Intent intent = new Intent(getApplication(), SearchListQRcodeActivity.class);
        intent.putExtra("ISBN", contents);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A page still waiting behind the placeholder row keeps the adapter loading, as onResume
        // fetches it.
        if (!isLoadMorePending()) {
            adapterSearch.setLoaded();
        }
        // Removing the runnable stops a page request from firing while paused; the placeholder row
        // stays, and that is how onResume knows to post it again.
        handler.removeCallbacks(runnable);
        // The spinner is closed only for a pending page; onResume shows it again.
        if (isLoadMorePending()) {
            mLoading.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts a page request cancelled in onPause or onStop.
        if (isLoadMorePending()) {
            mLoading.show();
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * True only while the list ends with the null placeholder that onLoadMore adds and initial
     * removes; an empty list is never pending.
     */
    private boolean isLoadMorePending() {
        return !searchList.isEmpty() && searchList.get(searchList.size() - 1) == null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A page still waiting behind the placeholder row keeps the adapter loading, as onResume
        // fetches it.
        if (!isLoadMorePending()) {
            adapterSearch.setLoaded();
        }
        // Same cancellation as in onPause; mLoading is left as onPause set it.
        handler.removeCallbacks(runnable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops the callbacks of the request stored last, so its results no longer
        // reach the views; any earlier request whose subscription was replaced is not cancelled
        // here.
        if (subscription != null) {
            subscription.unsubscribe();
            handler.removeCallbacks(runnable);
            adapterSearch.setLoaded();
        }
    }
}
