/*
 * Shows the detail screen for one catalogue item and runs the actions offered on it. onCreate
 * reads the item and shelf-licence JSON from the intent extras and picks a preview state. It then
 * either builds the adapter's row list at once through setOrderDetail, or first asks the server
 * for preview pages in FeedRequesData. Those pages are downloaded one after another, decrypted in
 * a background task by exportFile when the copy is an e-book, and turned into PNG thumbnails by
 * renderThumb; counters on the activity decide when the list is refreshed and the progress dialog
 * closed. Button taps come back from the adapter through onDownloadButtonClick, which picks an
 * action from the button's current label and reports the server's answer through FeedData.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.MuPDFThumb;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.DetailAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.fragment.MyShelfFragment;
import com.telrivan.skillbox.fragment.ShelfDatabaseFragment;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.CheckMyshelfLicense;
import com.telrivan.skillbox.json.Detail;
import com.telrivan.skillbox.json.Download;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.model.BaseElibraryItem;
import com.telrivan.skillbox.reder.BFriendCryptoHandler;
import com.telrivan.skillbox.reder.Cryptography;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.telrivan.skillbox.utility.ElibraryConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives row callbacks from DetailAdapter through OnItemClickListener; setupView creates the
 * adapter with this activity as the listener, so onDownloadButtonClick and onShareImageViewClick
 * can only arrive after setupView has run.
 */
public class DetailActivity extends BaseActivity implements DetailAdapter.OnItemClickListener {
    private DetailAdapter detailAdapter;
    private RecyclerView recyclerView;
    /**
     * Intent extras, read in onCreate before setupView. setupView, FeedRequesData and
     * onShareImageViewClick read the Detail, CheckMyshelf, type and parent_aid strings from it, so
     * it must be set before any of them run.
     */
    private Bundle extras;

    /**
     * Login token from preferences, or an empty string when none is stored. setOrderDetail adds
     * the copy-list row only when it is non-empty, and every server call sends it.
     */
    String Token;

    /**
     * Item type from the type extra. FeedData compares it with vdo to pick the added-to-shelf
     * message, so it is set at the end of onCreate, before any button tap can reach FeedData.
     */
    String status_type;
    CheckMyshelfLicense mCheckMyshelfLicense;
    /**
     * Set to ext-source by setOrderDetail when a bibliographic field carries that cid; a non-epub
     * e-book then gets a download row instead of a preview row. It is never reset to empty, so a
     * later rebuild keeps an earlier match.
     */
    String url_access = "";
    /**
     * Preview state that steers setOrderDetail. It stays empty or becomes no files, epub, have
     * file, or the server's error message from FeedRequesData. Any value other than no files lets
     * e-book copies get preview and download rows.
     */
    String status_preview = "";

    Toolbar toolbar;
    ShelfDatabaseFragment shelfDatabaseFragment;
    CoordinatorLayout.Behavior behavior;

    LinearLayout miniPlay;
    TextView name_mini;
    TextView txtspeed_bottom;
    SeekBar seekbar_speed;
    ImageView bt_prev_buttom;
    ImageView bt_next_buttom;
    ImageView bt_play_buttom;
    TextView txt_speed_slow;
    TextView txt_speed;
    TextView txt_speed_fast;
    SeekBar seekbar;
    TextView currentPosition;
    TextView totalDuration;

    private MyDbHelper mHelper;
    private SQLiteDatabase mDb;

    String language;
    MySharedPreferences prefs;

    /**
     * Number of preview page downloads queued by FeedRequesData; renderThumb compares coutPage
     * with it to know when the last thumbnail has been written. It only grows, so a second preview
     * request adds to the earlier count.
     */
    private int totalCounts = 0;
    /**
     * Count of queued downloads that have ended in completed, paused, error or warn. Because the
     * downloads run one after another, finalCounts - 1 indexes mPath for the task that just ended;
     * for example the third ending reads mPath.get(2).
     */
    private int finalCounts = 0;

    /**
     * Target paths of the queued preview pages, in the same order as the download tasks, so that
     * positions line up with finalCounts.
     */
    private ArrayList mPath = new ArrayList();

    private Detail mDetail;
    /**
     * Number of thumbnails written by renderThumb; when it equals totalCounts the list is
     * refreshed and the progress dialog is hidden.
     */
    int coutPage = 0;

    /**
     * Set by exportFile after a page is decrypted and read by share and shareEmail to build the
     * detail link; both stay null until an export succeeds.
     */
    String parentAid, copyBarcode;

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Holds the request built in Download; the subscription made from it replaces the shared
     * subscription field.
     */
    private Observable<retrofit2.Response<ResponseBody>> downloadObservable;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the list and the mini-player controls. It must run before setupView, which hands
     * these views to the DetailAdapter constructor.
     */
    private void bindView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        miniPlay = findViewById(R.id.miniPlay);
        name_mini = findViewById(R.id.name_mini);

        txtspeed_bottom = findViewById(R.id.txtspeed_bottom);
        seekbar_speed = findViewById(R.id.seekbar_speed);

        bt_prev_buttom = findViewById(R.id.bt_prev_buttom);
        bt_next_buttom = findViewById(R.id.bt_next_buttom);
        bt_play_buttom = findViewById(R.id.bt_play_buttom);

        txt_speed_slow = findViewById(R.id.txt_speed_slow);
        txt_speed = findViewById(R.id.txt_speed);
        txt_speed_fast = findViewById(R.id.txt_speed_fast);

        seekbar = findViewById(R.id.seekbar);
        currentPosition = findViewById(R.id.currentPosition);
        totalDuration = findViewById(R.id.totalDuration);

    }

    /**
     * Creates the adapter with the bound views and the raw Detail, CheckMyshelf, type and
     * parent_aid extra strings, and registers this activity for its clicks. It reads extras
     * directly, so extras must be non-null here.
     */
    private void setupView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new DetailAdapter(this, miniPlay, name_mini, seekbar_speed,
                bt_prev_buttom, bt_next_buttom, bt_play_buttom, txtspeed_bottom, txt_speed_slow, txt_speed,
                txt_speed_fast, seekbar, currentPosition, totalDuration, extras.getString("Detail"),
                extras.getString("CheckMyshelf"), extras.getString("type"), extras.getString("parent_aid"));
        detailAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(detailAdapter);
        shelfDatabaseFragment = new ShelfDatabaseFragment();
    }


    /**
     * Builds the ordered row list from the item and the shelf-licence check, then replaces the
     * adapter's list and refreshes it. It can run more than once, from onCreate and again after
     * the preview request, and each call rebuilds the list from scratch. The rows therefore depend
     * on the current Token, url_access and status_preview values. Only the first copy in copy_list
     * is inspected.
     */
    private void setOrderDetail(Detail mDetail, CheckMyshelfLicense mCheckMyshelfLicense) {

        this.mDetail = mDetail;

        List<BaseElibraryItem> orderDetailItemList = new ArrayList<>();
        // Items whose product_main_aid is 9 get title and detail rows. They get a playlist row
        // when the first copy's copy_is_ebook is not 0 and its playlist is non-empty, and a
        // download row only while that copy is not on the user's shelf (is_on_myshelf 0).
        if (mDetail.getResult().getProduct_main_aid().equals("9")) {

            orderDetailItemList.add(ElibraryConverter.createTitle(mDetail.getResult().getCover_image(),
                    mDetail.getResult().getPublish_date(), mDetail.getResult().getBiblio_field_result(),
                    mDetail.getResult().getCategory_list(), mDetail.getResult().getPublisher_name(), mDetail));

            orderDetailItemList.add(ElibraryConverter.createDetail(mDetail.getResult().getTitle(),
                    mDetail.getResult().getAuthor(), mDetail.getResult().getDescription()));
            if (!mDetail.getResult().getCopy_list().isEmpty()) {
                if (!mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                    if (!mDetail.getResult().getCopy_list().get(0).getPlaylist().isEmpty()) {
                        orderDetailItemList.add(ElibraryConverter.createPlaylist(mDetail));
                    }
                }
            }

            if (!mDetail.getResult().getCopy_list().isEmpty()) {
                if (mDetail.getResult().getCopy_list().get(0).getShelf_available().getIs_on_myshelf() == 0) {
                    orderDetailItemList.add(ElibraryConverter.createDownload(mDetail, mCheckMyshelfLicense));
                }
            }

        } else {
            // For vdo items the title row gets the cover and a link: link_youtube when it is
            // non-empty, otherwise url. Other types get the full title row with date, fields,
            // categories and publisher.
            if (mDetail.getResult().getType().equals("vdo")) {
                orderDetailItemList.add(ElibraryConverter.createTitleVdo(mDetail.getResult().getCover_image(),
                        mDetail.getResult().getLink_youtube().equals("") ?
                                mDetail.getResult().getUrl() :mDetail.getResult().getLink_youtube()));

            } else {
                orderDetailItemList.add(ElibraryConverter.createTitle(mDetail.getResult().getCover_image(),
                        mDetail.getResult().getPublish_date(), mDetail.getResult().getBiblio_field_result(),
                        mDetail.getResult().getCategory_list(), mDetail.getResult().getPublisher_name(), mDetail));

            }


            orderDetailItemList.add(ElibraryConverter.createDetail(mDetail.getResult().getTitle(),
                    mDetail.getResult().getAuthor(), mDetail.getResult().getDescription()));

            // Scans every bibliographic field for the ext-source cid, skipping fields whose cid is
            // null. A match sets url_access, which is read a few lines below.
            for (int i = 0; i < mDetail.getResult().getBiblio_field_result().size(); i++) {
                if (mDetail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid() != null) {
                    if (mDetail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid().equals("ext-source")){
                        url_access = mDetail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid();
                    }
                }

            }


            // For non-vdo items with copies: a first copy whose copy_is_ebook is 0 gives the copy
            // list (only when logged in) followed by a download row. Other copies that are not
            // epub get a download row when url_access is ext-source. Otherwise they get a preview
            // row carrying parent_aid and the first barcode, provided isDetailAvailable holds and
            // status_preview is not no files.
            if (!mDetail.getResult().getType().equals("vdo")) {
                if (!mDetail.getResult().getCopy_list().isEmpty()) {
                    if (mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                        if (!Token.equals("")) {
                            orderDetailItemList.add(ElibraryConverter.createCopyBookList(mDetail.getResult().getCopy_list()));
                        }
                        orderDetailItemList.add(ElibraryConverter.createDownload(mDetail, mCheckMyshelfLicense));
                    } else {
                        if (!mDetail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("epub")) {


                            if(url_access.equals("ext-source")) {
                                orderDetailItemList.add(ElibraryConverter.createDownload(mDetail, mCheckMyshelfLicense));
                            }else {
                                if (isDetailAvailable(mDetail)) {
                                    if (!status_preview.equals("no files")) {

                                        orderDetailItemList.add(ElibraryConverter.createPreview(mDetail.getResult().getParent_aid(),
                                                mDetail.getResult().getCopy_list().get(0).getCopy_barcode()));

                                    }
                                }
                            }

                        }
                    }
                }

            }
            // Separately from the block above, any copy whose copy_is_ebook is not 0 gets a
            // download row unless status_preview is no files; epub copies reach a download row
            // only through this check.
            if (!mDetail.getResult().getCopy_list().isEmpty()) {
                if (!status_preview.equals("no files")) {
                    if (!mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                        orderDetailItemList.add(ElibraryConverter.createDownload(mDetail, mCheckMyshelfLicense));
                    }

                }
            }

            // vdo items always end with a download row, because they skip the copy checks above.
            if (mDetail.getResult().getType().equals("vdo")) {
                orderDetailItemList.add(ElibraryConverter.createDownload(mDetail, mCheckMyshelfLicense));

            }
        }


        // Every item ends with a write-comment row, whichever branch ran.
        orderDetailItemList.add(ElibraryConverter.createWriteComment(mDetail));

        // The type is handed over with the list so the adapter has it when it renders the rows.
        detailAdapter.setOrderItemList(orderDetailItemList, mDetail.getResult().getType());
        detailAdapter.notifyDataSetChanged();

    }

    /**
     * True when the detail is non-null and at least one of category_list, copy_list or
     * biblio_field_result is present and non-empty. For example, an item with no categories and no
     * copies but one bibliographic field still counts. getResult() itself is not null-checked.
     */
    private boolean isDetailAvailable(Detail mDetail) {
        return mDetail != null && (
                (mDetail.getResult().getCategory_list() != null && !mDetail.getResult().getCategory_list().isEmpty())
                        || (mDetail.getResult().getCopy_list() != null && !mDetail.getResult().getCopy_list().isEmpty())
                        || (mDetail.getResult().getBiblio_field_result() != null && !mDetail.getResult().getBiblio_field_result().isEmpty()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        setContentView(R.layout.activity_detail);


        // Reads the token and language once. Token drives the copy-list row and every server call;
        // language picks the Thai or the default server message in FeedData.
        prefs = MySharedPreferences.getInstance(this.getBaseContext(), "my_user_prefs");
        Token = prefs.getString("token", "");
        language = prefs.getString("language", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        Typeface tf = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.app_font));
        txtTitle.setText(getString(R.string.txt_title_detail));
        txtTitle.setTypeface(tf);
        txtTitle.setTextColor(getResources().getColor(R.color.colorBlack));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Tints the back arrow grey before it is set as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        BottomBar bottomBar = findViewById(R.id.bottomBar);

        // Extras are read here first so that setDefaultTabPosition can use the Position int, and
        // so that setupView below finds them set.
        extras = getIntent().getExtras();

        if (extras != null) {
            bottomBar.setDefaultTabPosition(extras.getInt("Position"));
        }

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Selecting the home tab only installs a click listener on its view. Navigation to
                // MainActivity happens on a later click of that view and clears the task, so the
                // detail screen is not kept below it.
                switch (tabId) {
                    case R.id.tab_home:
                        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("Position", 0);
                                startActivity(intent);
                                finish();
                            }
                        });
                        break;
                    case R.id.tab_shelf:

                        // The shelf tab shows MyShelfFragment in the container over this screen,
                        // and hides the mini player and releases the adapter's player while the
                        // detail list sits behind it. detailAdapter must already exist when this
                        // fires.
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MyShelfFragment()).commit();
                        miniPlay.setVisibility(View.GONE);
                        detailAdapter.releasePlayer();

                        break;

                }
            }
        });

        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
            }
        });

        // Order matters here: bindView fills the view fields that setupView passes to the adapter.
        bindView();
        setupView();

        extras = getIntent().getExtras();
        if (extras != null) {
            // The Detail extra is parsed once here to choose a branch; setOrderDetail is then
            // given freshly parsed copies of both extras. The CheckMyshelf extra must be present,
            // because toString is called on it.
            final Detail mDetail = gson.fromJson(extras.getString("Detail"), Detail.class);
            extras.getString("CheckMyshelf").toString();
            // Both halves of this if run the same decision tree and differ only in whether
            // mCheckMyshelfLicense is filled from the extra or cleared. Items with
            // product_main_aid 9 build rows at once. No copies, or a first copy with copy_is_ebook
            // 0, set no files. A non-epub e-book asks the server for a preview and builds rows
            // when it answers. An epub sets epub and builds rows at once.
            if (!extras.getString("CheckMyshelf").toString().equals("")) {
                this.mCheckMyshelfLicense = gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class);
                if (mDetail.getResult().getProduct_main_aid().equals("9")) {
                    setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                            gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                } else {
                    if (mDetail.getResult().getCopy_list().isEmpty()) {
                        status_preview = "no files";
                        setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));

                    } else {
                        if (mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                            status_preview = "no files";
                            setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                    gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                        } else {
                            if (!mDetail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("epub")) {
                                // Rows for this case are built in FeedRequesData's response
                                // handler, so the list stays empty until the server answers.
                                FeedRequesData("android", MyApplication.findDeviceID(activity),
                                        Token, mDetail);

                            } else {//epub
                                status_preview = "epub";
                                setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                        gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                            }

                        }
                    }

                }
            } else {
                // No licence JSON was passed, so the field is cleared.
                this.mCheckMyshelfLicense = null;
                if (mDetail.getResult().getProduct_main_aid().equals("9")) {
                    setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                            gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                } else {
                    if (mDetail.getResult().getCopy_list().isEmpty()) {
                        status_preview = "no files";
                        setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));

                    } else {
                        if (mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                            status_preview = "no files";
                            setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                    gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                        } else {
                            if (!mDetail.getResult().getCopy_list().get(0).getCopy_digital_file_type().equals("epub")) {
                                FeedRequesData("android", MyApplication.findDeviceID(activity),
                                        Token, mDetail);


                            } else {//epub
                                status_preview = "epub";
                                setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                        gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                            }

                        }
                    }

                }
            }


            status_type = extras.getString("type");

        }

    }


    // Listener for the preview page downloads
    private FileDownloadListener createListener() {
        // Each callback forwards a status word to updateDisplay, and only completed and error
        // cause work there. The ending callbacks (completed, paused, error and warn) each add one
        // to finalCounts first, so finalCounts counts ended tasks whatever their outcome.
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("pending");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("progress");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                finalCounts = finalCounts + 1;
                updateDisplay("completed");

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                finalCounts = finalCounts + 1;
                updateDisplay("paused");

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                finalCounts = finalCounts + 1;
                updateDisplay("error");

            }

            @Override
            protected void warn(BaseDownloadTask task) {
                finalCounts = finalCounts + 1;
                updateDisplay("warn");

            }


            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                updateDisplay("connected");
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
                updateDisplay("retry");
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                updateDisplay("blockComplete");
            }

            // Returning isFinishing lets the downloader drop callbacks once the activity is
            // finishing, so updateDisplay does not touch a closing screen.
            @Override
            protected boolean isInvalid() {
                return isFinishing();
            }
        };
    }

    /**
     * Acts only on completed and error. On completed it takes the path of the task that just ended
     * from mPath at finalCounts - 1. Copies with copy_is_ebook 0 are thumbnailed directly; others
     * are first decrypted by exportFile and named page-N, where N is finalCounts, so the second
     * finished task becomes page-2. On error it hides the progress dialog and refreshes the list.
     */
    private void updateDisplay(String status) {

        if (status.equals("completed")) {

            if (mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                int int_finalCounts = finalCounts;
                renderThumb(mPath.get(int_finalCounts - 1).toString());
            } else {
                exportFile(mPath.get(finalCounts-1).toString(), mDetail.getResult().getParent_aid(),
                        mDetail.getResult().getProduct_type_aid(), mDetail.getResult().getType(),
                        mDetail.getResult().getCopy_list().get(0).getCopy_barcode(),"page-" + finalCounts,
                        mDetail.getResult().getCopy_list().get(0).getCopy_aid(),mDetail.getResult().getProduct_id_cc(),
                        mDetail.getResult().getTransfer_from_cc(), mDetail.getResult().getCopy_list().get(0).getCopy_is_ebook());
            }

        } else if (status.equals("error")) {
            hideProgressDialog();
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server which preview pages exist for the first copy. On success it rebuilds the
     * rows with status_preview set to have file and queues up to ten page downloads. The progress
     * dialog shown here is hidden on request failure, on a non-success answer, when thumbnails are
     * already cached, on a download error, or in renderThumb after the last thumbnail.
     */
    public void FeedRequesData(final String platform, final String device_id,
                               final String token, final Detail mDetail) {

        showProgressDialog();
        // The call runs on a new thread and delivers on the main thread, so the observer below may
        // touch views; its subscription replaces the shared subscription field.
        responseObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getRequestPreview(platform, device_id, token,
                        mDetail.getResult().getCopy_list().get(0).getCopy_aid(),
                        mDetail.getResult().getType())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();

                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {
                        // Any HTTP status other than 200 shows an offline or a server message,
                        // depending on whether a connection is available.
                        if (objectResponse.code() == 200) {

                            JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                            // The body is turned into a JsonObject, and its status field decides
                            // success; both the key and the success value come from string
                            // resources.
                            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                status_preview = "have file";
                                setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                        gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));
                                Download de = gson.fromJson(jsonObject, Download.class);

                                final List<BaseDownloadTask> tasks = new ArrayList<>();
                                FileDownloadListener queueTarget = createListener();

                                // At most 10 preview pages are downloaded
                                int sizePage;
                                // For example, 4 listed pages give sizePage 4, and 25 give 10.
                                if (de.getResult().getPages().size() < 10) {
                                    sizePage = de.getResult().getPages().size();
                                } else {
                                    sizePage = 10;
                                }

                                for (int i = 0; i < sizePage; i++) {

                                    // Each page goes to
                                    // previewDirectory/parentAid_barcode/pageName.pdf. The path is
                                    // added to mPath in the same loop, so index i matches task i,
                                    // and the task is tagged with i.
                                    String pathSub = MyDbHelper.getPreviwewDirectory() + "/" + mDetail.getResult().getParent_aid() + "_"
                                            + mDetail.getResult().getCopy_list().get(0).getCopy_barcode() + "/" + de.getResult().getPages().get(i).getPage() + ".pdf";
                                    tasks.add(FileDownloader.getImpl().create(de.getResult().getPages().get(i).getLink())
                                            .setPath(pathSub).setTag(i));

                                    mPath.add(pathSub);
                                }


                                // totalCounts is raised before the cache check, so it counts the
                                // pages queued whether or not they are then downloaded.
                                totalCounts = totalCounts + tasks.size();

                                // If the covers cache folder for this copy already holds files,
                                // the thumbnails are taken as present and nothing is downloaded.
                                // Otherwise the tasks run one at a time, which keeps completions
                                // in mPath order.
                                File dir = StorageUtils.getCacheSubDirectory(activity, "covers/" + mDetail.getResult().getParent_aid() + "_"
                                        + mDetail.getResult().getCopy_list().get(0).getCopy_barcode());
                                File[] files = dir.listFiles();
                                if (files != null && files.length != 0) {
                                    hideProgressDialog();
                                } else {
                                    new FileDownloadQueueSet(queueTarget).setCallbackProgressTimes(1)
                                            .downloadSequentially(tasks).start();
                                }

                            } else {
                                // A non-success answer hides the dialog, stores the server message
                                // in status_preview and rebuilds the rows; any message other than
                                // no files still allows preview rows.
                                hideProgressDialog();
                                ErrorRequest er = gson.fromJson(jsonObject, ErrorRequest.class);
                                status_preview = er.getMsg();
                                setOrderDetail(gson.fromJson(extras.getString("Detail"), Detail.class),
                                        gson.fromJson(extras.getString("CheckMyshelf"), CheckMyshelfLicense.class));

                            }

                        } else {
                            hideProgressDialog();
                            if (!MyApplication.isInternetAvailable(getApplication())) {
                                showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }

                    }
                });
    }


    /**
     * ReserveBook, Reserve, CancelReserveBook, CancelReserve, AddShelf and AddShelfVdo each only
     * build a request observable that runs on a new thread and delivers on the main thread; the
     * request is sent when FeedData subscribes. The Book variants serve copies whose copy_is_ebook
     * is 0, the others serve e-book copies, and AddShelfVdo serves items without copies.
     */
    public Observable<Response<Object>> ReserveBook(String platform, String device_id, String token,
                                                    String type, String aid) {
        return ApiClient.getClient(this).create(ApiInterface.class)
                .getReserveBook(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> Reserve(String platform, String device_id, String token,
                                                String type, String aid) {
        return ApiClient.getClient(this).create(ApiInterface.class)
                .getReserve(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> CancelReserveBook(String platform, String device_id, String token,
                                                          String type, String aid) {
        return ApiClient.getClient(this).create(ApiInterface.class)
                .getCancelReserveBook(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> CancelReserve(String platform, String device_id, String token,
                                                      String type, String aid) {
        return ApiClient.getClient(this).create(ApiInterface.class)
                .getCancelReserve(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> AddShelf(String platform, String device_id, String token,
                                                 String type, String aid) {
        return ApiClient.getClient(this).create(ApiInterface.class)
                .getAddShelf(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response<Object>> AddShelfVdo(String platform, String device_id, String token,
                                                 String type, String aid) {
        return ApiClient.getClient(this).create(ApiInterface.class)
                .getAddVdoShelf(platform, device_id, token, type, aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests the file for aid and closes the progress dialog on any result or error; its
     * subscription replaces the shared subscription field.
     */
    public void Download(String aid, String platform, String deviceId, int libraryId,
                         String token, String type, String product_main_field_aid, String media_id,
                         String copy_barcode, String product_id_aoc,int product_type_aid) {
        downloadObservable = ApiClient.getClient(activity).create(ApiInterface.class)
                .getDownload(aid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = downloadObservable.subscribe(new Observer<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                hideProgressDialog();
                responseBodyResponse.isSuccessful();
            }
        });
    }

    public void downloadFile() {

    }

    /**
     * Shared handler for the reserve, cancel and add-to-shelf requests. status is the button label
     * at tap time and picks how the button and status texts change on success, so the label itself
     * acts as the row's state. The reserve label turns into cancel reserve, cancel reserve turns
     * back into reserve, and download turns into open shelf. The progress dialog is hidden on the
     * first answer or on error.
     */
    public void FeedData(Observable<Response<Object>> responseObservable, final String status, final Button btnDownload, final TextView txtStatusBook, final TextView txtMyqueue) {
        showProgressDialog();

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Request failures show the no-internet message when the device is offline and the
                // server message otherwise; non-200 answers below get the same choice.
                hideProgressDialog();
                if (!MyApplication.isInternetAvailable(getApplication())) {
                    showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                hideProgressDialog();
                if (objectResponse.code() == 200) {
                    JsonObject jsonObject = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                        if (status.equals(getString(R.string.btn_reserve))) {
                            btnDownload.setText(R.string.btn_cancel_reserve);
                            MaterialDialog.Builder builderSucess = new MaterialDialog.Builder(activity)
                                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                                    .title(getString(R.string.txt_title_reservation_completed))
                                    .content(getString(R.string.txt_content_reserve))
                                    .cancelable(false)
                                    .positiveText("OK")
                                    .theme(Theme.LIGHT);
                            mDialog = builderSucess.build();
                            mDialog.show();
                            // my_queue arrives as a JSON number, is read as a double and cast to
                            // int, and then a full stop is appended, so a queue position of 3
                            // shows as "3.".
                            String strMyqueue = (int) jsonObject.get("my_queue").getAsDouble() + ".";
                            txtStatusBook.setVisibility(View.VISIBLE);
                            txtStatusBook.setText(R.string.txt_queue);
                            txtMyqueue.setVisibility(View.VISIBLE);
                            txtMyqueue.setText(strMyqueue);
                        } else if (status.equals(getString(R.string.btn_cancel_reserve))) {
                            btnDownload.setText(R.string.btn_reserve);
                            MaterialDialog.Builder builderSucess = new MaterialDialog.Builder(activity)
                                    .typeface(MyApplication.font(activity), MyApplication.font(activity))
                                    .content(getString(R.string.txt_cancel_reserv))
                                    .cancelable(false)
                                    .positiveText(getString(R.string.app_ok))
                                    .theme(Theme.LIGHT);
                            mDialog = builderSucess.build();
                            mDialog.show();
                            txtStatusBook.setVisibility(View.GONE);
                            txtMyqueue.setVisibility(View.GONE);
                        } else if (status.equals(getString(R.string.btn_download))) {
                            // Items with product_main_aid 9 hide the button and call the adapter's
                            // CilckAudio with 1 instead of pointing to the shelf.
                            if (mDetail.getResult().getProduct_main_aid().equals("9")) {
                                btnDownload.setVisibility(View.GONE);
                                detailAdapter.CilckAudio(1);
                            } else {
                                btnDownload.setText(R.string.btn_open_shelf);
                                btnDownload.setCompoundDrawables(null, null, null, null);
                                if (status_type.equals("vdo")){
                                    showDialog(getString(R.string.app_shelf_vdo), getString(R.string.app_ok));
                                }else {
                                    showDialog(getString(R.string.app_shelf), getString(R.string.app_ok));
                                }
                                txtStatusBook.setVisibility(View.GONE);
                                txtMyqueue.setVisibility(View.GONE);

                            }
                        }

                    } else {
                        // On a failed status the server's ErrorRequest message is shown, using
                        // msg_th when the language is th.
                        ErrorRequest er = gson.fromJson(jsonObject, ErrorRequest.class);
                        showDialog(er.getMsg(), getString(R.string.app_ok));
                        if (language.equals("th")) {
                            showDialog(er.getMsg_th(), getString(R.string.app_ok));
                        } else {
                            showDialog(er.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    if (!MyApplication.isInternetAvailable(getApplication())) {
                        showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the button's current text, compared with string resources, so the labels set
     * by FeedData and the adapter decide which action runs. Every copy-based action uses only the
     * first copy's copy_aid and needs copy_list to be non-empty.
     */
    @Override
    public void onDownloadButtonClick(final Button btnDownload, final Detail detail, final TextView txtStatusBook, final TextView txtMyqueue) {

        // The login label opens LoginActivity and clears the task, so this screen is closed.
        if (btnDownload.getText().toString().equals(getString(R.string.btn_login))) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("Position", 0);
            startActivity(intent);
            finish();
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_open_shelf))) {
            // Open shelf goes to MainActivity at position 1 and passes the item type as
            // type_shelf.
            Intent i;
            if (detail.getResult().getType().equals("vdo")) {
                i = new Intent(activity, MainActivity.class);
            } else {
                i = new Intent(activity, MainActivity.class);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("Position", 1);
            i.putExtra("type_shelf", detail.getResult().getType());
            startActivity(i);
            finish();
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_reserve))) {
            // Reserving an e-book copy (copy_is_ebook not 0) asks for confirmation first, and the
            // request starts only on the positive button. Copies whose copy_is_ebook is 0 are
            // reserved at once through ReserveBook.
            if (!detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                MaterialDialog.Builder builderConfirm = new MaterialDialog.Builder(activity)
                        .typeface(MyApplication.font(activity), MyApplication.font(activity))
                        .title(R.string.txt_confirm_reservation)
                        .content(R.string.txt_reserve_ebook)
                        .cancelable(false)
                        .negativeText(getString(R.string.txt_cancle))
                        .positiveText(getString(R.string.btn_reserve))
                        .theme(Theme.LIGHT)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                FeedData(Reserve("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()), getString(R.string.btn_reserve), btnDownload, txtStatusBook, txtMyqueue);
                            }
                        });
                mDialog = builderConfirm.build();
                mDialog.show();
            } else {
                FeedData(ReserveBook("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()), getString(R.string.btn_reserve), btnDownload, txtStatusBook, txtMyqueue);
            }

        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_cancel_reserve))) {
            // Cancelling follows the same split: a confirmed CancelReserve for e-book copies, and
            // an immediate CancelReserveBook otherwise.
            if (!detail.getResult().getCopy_list().get(0).getCopy_is_ebook().equals("0")) {
                MaterialDialog.Builder builderConfirm = new MaterialDialog.Builder(activity)
                        .typeface(MyApplication.font(activity), MyApplication.font(activity))
                        .title(getString(R.string.txt_confirm_cancel_reservation))
                        .content(getString(R.string.txt_content_cancel_resver))
                        .cancelable(false)
                        .negativeText(getString(R.string.txt_cancle))
                        .positiveText(getString(R.string.txt_confirm))
                        .theme(Theme.LIGHT)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                FeedData(CancelReserve("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()), getString(R.string.btn_cancel_reserve), btnDownload, txtStatusBook, txtMyqueue);
                            }
                        });
                mDialog = builderConfirm.build();
                mDialog.show();
            } else {
                FeedData(CancelReserveBook("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()), getString(R.string.btn_cancel_reserve), btnDownload, txtStatusBook, txtMyqueue);
            }
        } else if (btnDownload.getText().toString().equals(getString(R.string.btn_download))) {
            // Items without copies are added by parent_aid through AddShelfVdo; others are added
            // by the first copy's copy_aid through AddShelf.
            if (detail.getResult().getCopy_list().isEmpty()) {
                FeedData(AddShelfVdo("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getParent_aid()), getString(R.string.btn_download), btnDownload, txtStatusBook, txtMyqueue);
            } else {
                FeedData(AddShelf("android", MyApplication.findDeviceID(activity), Token, detail.getResult().getType(), detail.getResult().getCopy_list().get(0).getCopy_aid()), getString(R.string.btn_download), btnDownload, txtStatusBook, txtMyqueue);
            }

        }else if (btnDownload.getText().toString().equals(getString(R.string.btn_open_vdo))) {
            // Opens link_youtube when it is non-empty, else url, in a custom tab.
            openCustomTabs(detail.getResult().getLink_youtube().equals("") ?
                    detail.getResult().getUrl():detail.getResult().getLink_youtube());
        }else if (btnDownload.getText().toString().equals(getString(R.string.btn_access))) {

            for (int i = 0; i < detail.getResult().getBiblio_field_result().size(); i++) {
                if (detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid() != null) {

                    if (detail.getResult().getBiblio_field_result().get(i).getProduct_main_field_cid().equals("ext-source")) {

                        String mLink = detail.getResult().getBiblio_field_result().get(i).getField_data();
                        if (!mLink.contains("http://") && !mLink.contains("https://")) {
                            mLink = "http://" + mLink;
                        }

                        openCustomTabs(mLink);
                    }

                }

            }
        }

    }

    /**
     * AES in CBC mode with PKCS5 padding. The key and IV are the UTF-8 bytes of the given strings,
     * so a 32-character key gives AES-256 and the IV must be 16 characters. Any failure, such as a
     * wrong length or bad padding, prints the stack trace and returns null.
     */
    public static byte[] decrypt(byte[] encrypted, String IV, String KEY) {
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(encrypted);

            return original;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole file into a buffer sized by available(), and returns null if the file cannot
     * be opened or read.
     */
    public byte[] getBytesFromInputStream(String path) {

        byte[] byteArray;
        try {
            FileInputStream fis = new FileInputStream(path);
            byteArray = new byte[fis.available()];
            fis.read(byteArray);
            fis.close();
        } catch (Exception e1) {
            return null;
        }

        return byteArray;
    }

    // Decrypts a downloaded preview page into the covers cache and returns its path, or null on failure.
    public void exportFile(final String path, final String parent_aid, final String product_type_aid,
                           final String type, final String copybarcode, final String page, final String copyAid,
                           final String product_id_cc, final String transfer_from_cc, final String is_ebook) {

        // The background task returns the decrypted PDF's path or null, and onPostExecute passes a
        // non-null path to renderThumb on the main thread. Both branches write the plain bytes to
        // covers/parent_aid_barcode/page.pdf in the cache and record parentAid and copyBarcode.
        // Any exception, including one raised by a null result from a decryption step, ends in
        // null and no thumbnail.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {

                try {
                    // Items not transferred (transfer_from_cc 0 or empty) take the key from the
                    // SHA-256 hex of the numeric sum of parent_aid and product_type_aid followed
                    // by type, cut to 32 characters; parent_aid 12, type id 3 and type book hash
                    // 15book. The IV is the MD5 hex of the MD5 hex of a fixed prefix plus the
                    // barcode, cut to 16. The file holds Base64 text, which is decoded before
                    // BFriendCryptoHandler decrypts it.
                    if (transfer_from_cc.equals("0") || transfer_from_cc.equals("")) {
                        String KEY = Cryptography.sha256ToHexString(Integer.valueOf(parent_aid) + Integer.valueOf(product_type_aid) + type).substring(0, 32);

                        String IV = Cryptography.md5ToHexString(Cryptography.md5ToHexString("SALT_PLACEHOLDER" + copybarcode)).substring(0, 16);

                        byte[] encrypted = Base64.decode(getBytesFromInputStream(path), Base64.DEFAULT);

                        if (encrypted != null) {
                            byte[] unzip = new BFriendCryptoHandler(KEY.getBytes(), IV.getBytes()).doDecrypt(encrypted);

                            // The output name is page plus .pdf, passed through getName so only
                            // the last path part is kept, for example page-2.pdf; outPath below
                            // points to the same file.
                            File file = new File(StorageUtils.getCacheSubDirectory(activity, "covers/" + parent_aid + "_" + copybarcode), new File(MyDbHelper.getPreviwewDirectory() + "/" + page + ".pdf").getName());
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                            bos.write(unzip, 0, unzip.length);
                            bos.flush();
                            bos.close();
                            String outPath = StorageUtils.getCacheSubDirectory(activity, "covers/" + parent_aid + "_" + copybarcode + "/" + page + ".pdf").getPath();

                            parentAid = parent_aid;
                            copyBarcode = copybarcode;
                            return outPath;
                        }

                    } else {
                        // Transferred items derive both values from product_id_cc, which needs at
                        // least 13 characters with digits at 0-3, 3-6 and 8-13, or the exception
                        // path returns null. Key: SHA-256 hex of the first three characters,
                        // ebook, the sum of the numbers at 3-6 and 8-13, and characters 6-8, cut
                        // to 32; 012 and 00034 at those places sum to 46. The IV hashes the sum of
                        // the numbers at 0-3 and 8-13, a fixed text and characters 3-8, cut to 16.
                        String KEY = Cryptography.sha256ToHexString(product_id_cc.substring(0, 3) + "ebook"
                                + (Integer.parseInt(product_id_cc.substring(3, 6)) + Integer.parseInt(product_id_cc.substring(8, 13)))
                                + product_id_cc.substring(6, 8)).substring(0, 32);

                        String IV = Cryptography.sha256ToHexString(Integer.parseInt(product_id_cc.substring(0, 3))
                                + Integer.parseInt(product_id_cc.substring(8, 13)) + "SALT_PLACEHOLDER"
                                + product_id_cc.substring(3, 6) + product_id_cc.substring(6, 8)).substring(0, 16);

                        // This file holds raw cipher text rather than Base64, and decrypt is given
                        // the string IV and key.
                        byte[] encrypted = getBytesFromInputStream(path);


                        if (encrypted != null) {

                            byte[] unzip = decrypt(encrypted, IV, KEY);

                            File file = new File(StorageUtils.getCacheSubDirectory(activity, "covers/" + parent_aid + "_" + copybarcode), new File(MyDbHelper.getPreviwewDirectory() + "/" + page + ".pdf").getName());
                            FileOutputStream fos = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                            bos.write(unzip, 0, unzip.length);
                            bos.flush();
                            bos.close();
                            String outPath = StorageUtils.getCacheSubDirectory(activity, "covers/" + parent_aid + "_" + copybarcode
                                    + "/" + page + ".pdf").getPath();

                            parentAid = parent_aid;
                            copyBarcode = copybarcode;
                            return outPath;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    renderThumb(result);
                }
            }
        }.execute();
    }

    /**
     * Opens the PDF with MuPDFThumb and, when it has pages, renders the first page at 300 by 405.
     * It saves that image as a PNG at Helper.removeExtention of the path plus .png, so page-2.pdf
     * gives page-2.png. Each successful thumbnail adds one to coutPage; when coutPage reaches
     * totalCounts the list is refreshed and the dialog is hidden. Failures are printed and leave
     * the counters unchanged.
     */
    public void renderThumb(String path) {
        try {
            MuPDFThumb core = new MuPDFThumb(getApplication(), path);
            if (core.countPages() > 0) {
                coutPage = coutPage + 1;
                Bitmap bm = core.thumbOfFirstPage(300, 405);
                String name = path.substring(path.lastIndexOf('/') + 1);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 90, bytes);
                byte[] byteArray = bytes.toByteArray();
                String outpath = Helper.removeExtention(path) + ".png";
                FileOutputStream fos = new FileOutputStream(new File(outpath));
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(byteArray, 0, byteArray.length);
                bos.flush();
                bos.close();
                // The PDF is deleted once its PNG is written; for exported pages the PNG stays in
                // the covers folder that FeedRequesData checks before downloading.
                new File(path).delete();

                if (totalCounts == coutPage) {
                    detailAdapter.notifyDataSetChanged();
                    hideProgressDialog();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onShareImageViewClick() {

        // Acts only when the screen was opened with extras. The text built here is passed to
        // shareIt, which sets its subject and link from mDetail.
        if (extras != null) {

            String textToShare = "Reading this book from " + getString(R.string.app_name) +
                    "\n" + "Download\n" +
                    "iOS app. >> \n" +
                    "Android app. >> https://play.google.com/store/apps/details?id=com.telrivan.skillbox";
            shareIt("Share via", textToShare);

        }

    }

    /**
     * Writes the bitmap as a PNG to a file named after the current time in milliseconds, in the
     * app's external pictures folder. It returns a content URI for that file from the FileProvider
     * registered under the package name plus .provider, or null on an IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Lists activities that accept an image/jpeg send and keeps those whose lower-cased package or
     * class name contains appName, so appName must be lower case to match. Each kept activity gets
     * a send intent with the subject and the item's detail link, limited to its package. The first
     * kept intent becomes the chooser's main intent and the rest become extra initial intents. Any
     * exception, including an empty kept list at remove(0), falls back to shareEmail with uri's
     * path.
     */
    public void share(String appName, Uri uri, String txtType) {
        try {
            PackageManager pm = getPackageManager();

            // Intent used to find the activities that handle images.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            // Get all activities that can handle images.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

            // Create an ArrayList of target intents from the list of resolved activities.
            List<Intent> targetShareIntents = new ArrayList<Intent>();

            // If any activities were found.
            if (!resInfo.isEmpty()) {
                // A helper intent used with the for loop below to resolve the information of activities.
                Intent targetIntent;
                Iterator<ResolveInfo> iterator = resInfo.iterator();

                // Traverse until there are no more elements.
                while (iterator.hasNext()) {
                    targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setType("image/jpeg");
                    ResolveInfo info = iterator.next();
                    if (info.activityInfo.packageName.toLowerCase().contains(appName) || info.activityInfo.name.toLowerCase().contains(appName)) {
                        targetIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getString(R.string.app_name) + " App");
                        String mLink = MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + "/book-detail/" + parentAid;
                        targetIntent.putExtra(Intent.EXTRA_TEXT, mLink);
                        targetIntent.setPackage(info.activityInfo.packageName);
                        targetShareIntents.add(targetIntent);
                    }
                }
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Shared from " + getString(R.string.app_name) + " App");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
        } catch (Exception e) {
            shareEmail("text/plain", uri.getPath());
        }
    }


    /**
     * Loads uri with Glide as a 100 by 100 bitmap. On both success and failure it opens a chooser
     * for a send with the subject, the detail link and txtType as the type; the loaded bitmap is
     * not attached to the intent.
     */
    public void shareEmail(final String txtType, final String uri) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        Glide.with(getApplicationContext())
                .load(uri)
                .asBitmap()
                .placeholder(R.drawable.ic_book)
                .error(R.drawable.ic_book)
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_book);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getString(R.string.app_name) + " App");
                        String mLink = MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + "/book-detail/" + parentAid;
                        intent.putExtra(Intent.EXTRA_TEXT, mLink);
                        intent.setType(txtType);
                        startActivity(Intent.createChooser(intent, "Shared from " + getString(R.string.app_name) + "App"));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getString(R.string.app_name) + " App");
                        String mLink = MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + "/book-detail/" + parentAid;
                        intent.putExtra(Intent.EXTRA_TEXT, mLink);
                        intent.setType(txtType);
                        startActivity(Intent.createChooser(intent, "Shared from " + getString(R.string.app_name) + " App"));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses every FileDownloader task and releases the adapter's player, so neither outlives
        // the screen.
        FileDownloader.getImpl().pauseAll();
        detailAdapter.releasePlayer();
    }


    @Override
    public void onBackPressed() {
        // Pops each fragment back-stack entry and then finishes, so back always closes this
        // screen, even while a fragment is shown in the container.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        this.finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow finishes the activity instead of navigating to a parent screen.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends a plain-text share whose link is root_http_url_path plus magazine-detail/,
     * book-detail/ or vdo-detail/ and then parent_aid, chosen by mDetail's type; other types send
     * only the subject. mDetail must already have been set by setOrderDetail.
     */
    private void shareIt(String subject, String shareText) {
        Intent Sharing_intent = new Intent(Intent.ACTION_SEND);
        Sharing_intent.setType("text/plain");
        Sharing_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        Sharing_intent.putExtra(Intent.EXTRA_SUBJECT, "Shared from " + getString(R.string.app_name) + " App");
        if (mDetail.getResult().getType().equals("magazine")) {
            String mLink = MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + "magazine-detail/" + mDetail.getResult().getParent_aid();
            Sharing_intent.putExtra(Intent.EXTRA_TEXT, mLink);
        } else if (mDetail.getResult().getType().equals("book")){
            String mLink = MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + "book-detail/" + mDetail.getResult().getParent_aid();
            Sharing_intent.putExtra(Intent.EXTRA_TEXT, mLink);
        }else if (mDetail.getResult().getType().equals("vdo")){
            String mLink = MyApplication.prefs(getApplication()).getString("root_http_url_path", "") + "vdo-detail/" + mDetail.getResult().getParent_aid();
            Sharing_intent.putExtra(Intent.EXTRA_TEXT, mLink);
        }
        startActivity(Intent.createChooser(Sharing_intent, "Share link!"));
    }


}
