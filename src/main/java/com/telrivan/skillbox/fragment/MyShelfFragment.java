/*
 * Shows the user's shelf as three switchable lists: e-books, videos and audio books. Each list has
 * its own ViewPager, and all three share one TabLayout with "date" and "title" tabs. Each list is
 * fetched through Retrofit and RxJava; callbacks run on the main thread. For books and videos, the
 * server list is first synced into the local SQLite store through MyDbHelper, and local rows and
 * downloaded files for items the server no longer lists are removed. Two silent background
 * requests count reservations with status 1 and loans due today; the menu action passes both
 * counts to MenuActivity. The bin action switches the visible list between its database pages and
 * its edit pages.
 */
package com.telrivan.skillbox.fragment;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.MenuActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ShelfAudioBookAdapter;
import com.telrivan.skillbox.adapter.ShelfPagerAdapter;
import com.telrivan.skillbox.adapter.ShelfVideoAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.History;
import com.telrivan.skillbox.json.MyShelf;
import com.telrivan.skillbox.json.MyShelfVideo;
import com.telrivan.skillbox.json.Reserve;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The fragment is its own toolbar menu listener, so onMenuItemClick handles both the menu and the
 * bin actions.
 */
public class MyShelfFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    /**
     * The three adapters are rebuilt on every setAdapter, setAdapterVdo and setAdapterAudioBook
     * call, so these fields always hold the latest one, which the tab listener reads.
     */
    private ShelfPagerAdapter adapter;
    private ShelfVideoAdapter adapterVdo;
    private ShelfAudioBookAdapter adapterAudioBook;
    /**
     * Only one pager is VISIBLE at a time; the other two are set to GONE whenever the type
     * changes.
     */
    private ViewPager viewPager, viewPagerVDO,viewPagerAudioBook;
    /**
     * Reassigned by FeedData, FeedDataVdo, FeedDataBorrow and FeedDataReserve, so it only refers
     * to the latest request.
     */
    private Observable<Response<Object>> responseObservable;
    private Observable<Response<Object>> responseAudioBook;
    /**
     * Latest shelf body that had HTTP 200. Both FeedData and FeedDataVdo write it, so it holds
     * whichever of those returned last. The bin toggle reads it for both books and videos.
     */
    private JsonObject mJsonObject;
    /**
     * Written only by a 200 audio-book response and read by the bin toggle in audio mode; it stays
     * null until the first such response.
     */
    private JsonObject mJsonAudioBook;
    /**
     * Holds every started request. Every Feed* method adds its own, so onDestroy unsubscribes them
     * all.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * Created in onCreateView, and also in checkDatabase when the database file is missing;
     * onPause closes it together with mDb.
     */
    MyDbHelper mHelper;
    SQLiteDatabase mDb;
    LinearLayout layout_shelf_ebook, layout_shelf_btn_vdo, layout_shelf_audio;
    TextView txt_shelf_ebook, txt_shelf_vdo, txt_shelf_audio;
    private TabLayout tabLayout;
    String language;
    /**
     * Both counters are reset to zero before each successful count, so repeated requests don't add
     * up.
     */
    int CountReserve, CountBorrow;
    /**
     * 0 means the normal database view and 1 means edit mode. Every type switch resets it to 0
     * together with the bin icon.
     */
    private int mCheck = 0;
    /**
     * Token comes from the "my_user_prefs" preferences; an empty value means no login. The two
     * counts stay "" when there is nothing to show.
     */
    String numberReserve = "", Token, numberBorrow = "";
    /**
     * onMenuItemClick branches on "book", "vdo" and "audio book".
     */
    String status_shelf;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments go through newInstance.
     */
    public MyShelfFragment() {

    }

    /**
     * The type is stored under "type_shelf", which onCreateView reads. The values handled there
     * are "book", "magazine" (shown as books), "vdo" and "audio book".
     */
    public static MyShelfFragment newInstance(String type) {
        MyShelfFragment fragment = new MyShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_shelf", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Loads the book shelf, makes the local book tables match it, then builds the book pager.
     * setAdapter is reached from every onNext outcome and from every onError except a timeout.
     */
    public void FeedData(String Platform, String Device_id, String Token) {

        // The progress dialog is hidden in onNext and in the non-timeout error branch. In the
        // timeout branch the retry dialog is shown instead.
        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request runs on a new thread, and results come back on the Android main thread, so
        // the callbacks can touch views, dialogs and the database helper directly.
        responseObservable = apiInterface.getShelf(Platform, Device_id, Token)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // On a timeout the pager is not rebuilt. The retry dialog's button calls FeedData
                // again with the same token.
                if (e instanceof SocketTimeoutException) {
                    showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                } else {
                    // A dialog appears only when this first check reports a connection. The second
                    // check then picks the "your internet" message or the server message. Either
                    // way the pager is built from an empty string.
                    final boolean isConnected = MyApplication.isInternetAvailable(getContext());
                    ProgressDialogBase.hideProgressDialog();
                    if (isConnected) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                    // An empty JSON string with a non-empty check value means tab taps refresh
                    // ShelfDatabaseFragment pages rather than edit pages.
                    setAdapter("", "shelf");
                }

            }

            @Override
            public void onNext(Response<Object> value) {
                ProgressDialogBase.hideProgressDialog();
                // Stays "" unless the status check succeeds, so failed or non-200 responses reach
                // setAdapter with an empty string.
                String jsonObject = "";
                if (value.code() == 200) {
                    Gson gson = new Gson();
                    // Retrofit gives back a generic Object here. Gson turns it back into a tree so
                    // the status key can be read and the body re-parsed into MyShelf.
                    mJsonObject = gson.toJsonTree(value.body()).getAsJsonObject();
                    // If the body has no status key, get returns null and getAsString throws
                    // inside onNext.
                    String check_status = mJsonObject.get(getString(R.string.check_status)).getAsString();

                    if (check_status.equals(getString(R.string.check_success))) {
                        MyShelf shelf = gson.fromJson(mJsonObject, MyShelf.class);
                        // Clears the issue table, then refills it below with each returned
                        // copy_aid and type, so it mirrors the current server list.
                        mHelper.DeleteIsuse();
                        // When the server returns an empty list, both the refill and the deletion
                        // pass are skipped, so the local books stay as they are.
                        if(shelf.getResult().size() != 0) {
                            for (int i = 0; i < shelf.getResult().size(); i++) {
                                MyShelf.ResultBean item = shelf.getResult().get(i);
                                mHelper.InsertDataBookIsuse(item.getCopy_aid(), item.getType());
                            }

                            // Each local row, read as copy_aid and path, whose copy_aid has no
                            // issue row is removed by clickdelete. For example, if the server
                            // returns A and B and local rows hold A and C, only C is deleted,
                            // together with its downloaded files.
                            ArrayList<HashMap<String, String>> itemDelete = mHelper.SelectBookDeleteData();
                            if (itemDelete.size() > 0) {
                                for (int i = 0; i <= itemDelete.size() - 1; i++) {
                                    String[] rs = mHelper.SelectAllDataIsuse(itemDelete.get(i).get("copy_aid"));
                                    if (rs == null) {
                                        clickdelete(itemDelete.get(i).get("copy_aid"), itemDelete.get(i).get("path"));
                                    }
                                }
                            }
                        }

                        // Only items with no local row yet (SelectData returns null) are inserted.
                        // Existing rows are left as they are, so server-side changes to a known
                        // copy are not written here.
                        for (int i = 0; i < shelf.getResult().size(); i++) {
                            MyShelf.ResultBean item = shelf.getResult().get(i);
                            String[] rs = mHelper.SelectData(item.getCopy_aid());
                            if (rs == null) {
                                mHelper.InsertDataBook(item.getType(), item.getTitle(), item.getAuthor(), item.getDescription(), item.getCover_image(), item.getIs_license(), item.getProduct_main_aid(), item.getCopy_digital_file_type(), item.getWelcome_msg(),
                                        item.getUser_aid(), item.getShelf_created_date(), item.getShelf_updated_date(), item.getShelf_expiration_date(), item.getCopy_aid(), item.getCopy_cid(),
                                        item.getCopy_barcode(), item.getCopy_upload_path(), item.getCopy_file_upload(), item.getCopy_publish_date(), item.getCopy_publish_day(),
                                        item.getCopy_publish_month(), item.getCopy_publish_year(), item.getCopy_updated_date(), item.getCopy_updated_day(),
                                        item.getCopy_updated_month(), item.getCopy_updated_year(), item.getParent_aid(), item.getParent_publish_date(),
                                        item.getParent_publish_day(), item.getParent_publish_month(), item.getParent_publish_year(), item.getParent_updated_date(),
                                        item.getParent_updated_day(), item.getParent_updated_month(), item.getParent_updated_year(), item.getCopy_digital_file_type(), "",
                                        "0", item.getCopy_aid(), item.getProduct_type_aid(), item.getProduct_id_cc(), item.getTransfer_from_cc());
                            }
                        }

                        // Only the success path passes the full response JSON on to the pager.
                        jsonObject = mJsonObject.toString();

                    } else {
                        // When the status is not success, the whole book directory and all helper
                        // data are wiped. The pager is then built from "".
                        File file = new File(MyDbHelper.getBookDirectoryAll());
                        deleteRecursive(file);
                        mHelper.DeleteAll();

                    }
                } else {
                    // error case
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }

                // Runs for every onNext outcome, with either the response JSON or "".
                setAdapter(jsonObject, "shelf");

            }
        }));

    }

    /**
     * Loads the audio-book shelf without touching the database; the request sends the literal "9"
     * as its fourth argument. On a successful status it builds the pager and returns early.
     */
    public void FeedDataAudioBook(String Platform, String Device_id, String Token,String type) {

        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The literal "9" is sent here rather than the type argument, so every caller gets the
        // same request.
        responseAudioBook = apiInterface.getShelfAudioBook(Platform, Device_id, Token,"9")
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseAudioBook.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof SocketTimeoutException) {
                    // On a timeout the pager is not rebuilt; the dialog's button reruns
                    // FeedDataAudioBook.
                    showDialogAgainAudio(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));

                } else {
                    final boolean isConnected = MyApplication.isInternetAvailable(getContext());
                    ProgressDialogBase.hideProgressDialog();
                    if (isConnected) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                    // Same connection-check pattern as the book loader, ending with an empty audio
                    // pager in database mode.
                    setAdapterAudioBook("", "audio-book");
                }

            }

            @Override
            public void onNext(Response<Object> value) {
                ProgressDialogBase.hideProgressDialog();

                if (value.code() == 200) {
                    Gson gson = new Gson();
                    // Kept so the bin toggle can rebuild the audio pager from it later.
                    mJsonAudioBook = gson.toJsonTree(value.body()).getAsJsonObject();
                    String check_status = mJsonAudioBook.get(getString(R.string.check_status)).getAsString();

                    if (check_status.equals(getString(R.string.check_success))) {
                        MyShelf shelf = gson.fromJson(mJsonAudioBook, MyShelf.class);

                        // Passes shelf.toString(), not the raw JSON, and returns, so the trailing
                        // empty-adapter call is skipped on success.
                        setAdapterAudioBook(shelf.toString(), "audio-book");
                        return;

                    } else {
                        // The server's own message from ErrorRequest is shown. The code then falls
                        // through to build an empty audio pager.
                        ErrorRequest err = gson.fromJson(mJsonAudioBook, ErrorRequest.class);
                        ProgressDialogBase.showDialog(getActivity(), err.getMsg(), getString(R.string.app_ok));
                    }
                } else {
                    // error case
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }

                // Reached after a failed status or a non-200 code.
                setAdapterAudioBook("", "audio-book");
            }
        }));
    }

    /**
     * Counts loans due today for the menu badge. It shows no progress dialog and ignores network
     * errors; a non-200 response leaves the previous numberBorrow.
     */
    public void FeedDataBorrow(String Platform, String Device_id, String Token) {

        ApiInterface apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiInterface.getBorrow_Return(Platform, Device_id, Token)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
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
            public void onNext(Response<Object> value) {

                if (value.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(value.body()).getAsJsonObject();
                    String check_status = jsonObject.get(getString(R.string.check_status)).getAsString();

                    if (check_status.equals(getString(R.string.check_success))) {
                        History history = gson.fromJson(jsonObject, History.class);

                        // Reset before counting so a second call doesn't add to the first result.
                        CountBorrow = 0;
                        numberBorrow = "";
                        // Today's date is formatted as yyyy-MM-dd in the device's default time
                        // zone and compared as an exact string with each getDue_date. A due date
                        // in any other format is never counted.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        String today = dateFormat.format(date);

                        for (int i = 0; i < history.getResult().size(); i++) {
                            String duDate = history.getResult().get(i).getDue_date();
                            // For example, three results with two due today give CountBorrow 2 and
                            // numberBorrow "2".
                            if (today.equals(duDate)) {
                                CountBorrow++;
                            }
                        }

                        // A count of zero leaves numberBorrow as "", so MenuActivity gets an empty
                        // string instead of "0".
                        if (CountBorrow != 0) {
                            numberBorrow = Integer.toString(CountBorrow);
                        }
                    } else {
                        numberBorrow = "";
                    }
                }

            }
        }));
    }

    /**
     * Counts reservations whose status is exactly 1 for the menu badge. Like the borrow request,
     * it has no dialog and stays silent on errors.
     */
    public void FeedDataReserve(String Platform, String Device_id, String Token) {
        ApiInterface apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiInterface.getReserveListCheck(Platform, Device_id, Token)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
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
            public void onNext(Response<Object> value) {

                if (value.code() == 200) {
                    Gson gson = new Gson();
                    JsonObject jsonObject = gson.toJsonTree(value.body()).getAsJsonObject();
                    String check_status = jsonObject.get(getString(R.string.check_status)).getAsString();

                    if (check_status.equals(getString(R.string.check_success))) {
                        Reserve reserve = gson.fromJson(jsonObject, Reserve.class);

                        CountReserve = 0;
                        numberReserve = "";
                        for (int i = 0; i < reserve.getResult().size(); i++) {
                            // Any status other than 1 is skipped; with statuses 1, 0 and 1,
                            // numberReserve becomes "2".
                            int ibs = reserve.getResult().get(i).getStatus();

                            if (ibs == 1) {
                                CountReserve = CountReserve + 1;
                            }

                        }

                        if (CountReserve != 0) {
                            numberReserve = Integer.toString(CountReserve);
                        }
                    } else {
                        // A failed status clears the badge text; a non-200 code leaves the
                        // previous value.
                        numberReserve = "";
                    }
                }

            }
        }));

    }

    /**
     * Video version of FeedData. Rows are keyed by parent_aid, the issue table is rebuilt, videos
     * the server no longer lists are removed, and new ones are inserted.
     */
    public void FeedDataVdo(String Platform, String Device_id, String Token) {

        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface apiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseObservable = apiInterface.getShelfVdo(Platform, Device_id, Token)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription.add(responseObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (e instanceof SocketTimeoutException) {
                    // The retry dialog's button calls FeedDataVdo again; the video pager is not
                    // rebuilt on a timeout.
                    showDialogAgainMyshelfVDO(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));

                } else {
                    final boolean isConnected = MyApplication.isInternetAvailable(getContext());
                    ProgressDialogBase.hideProgressDialog();
                    if (isConnected) {
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }
                    }
                    setAdapterVdo("", "shelf_vdo");
                }

            }

            @Override
            public void onNext(Response<Object> value) {
                ProgressDialogBase.hideProgressDialog();
                if (value.code() == 200) {
                    Gson gson = new Gson();
                    // Writes the same mJsonObject field that the book loader uses, so the bin
                    // toggle afterwards sees the video body.
                    mJsonObject = gson.toJsonTree(value.body()).getAsJsonObject();
                    String check_status = mJsonObject.get(getString(R.string.check_status)).getAsString();

                    if (check_status.equals(getString(R.string.check_success))) {
                        MyShelfVideo shelf = gson.fromJson(mJsonObject, MyShelfVideo.class);

                        // Clears and refills the video issue table so it holds exactly the
                        // returned parent_aid values.
                        mHelper.DeleteIsuseVdo();
                        // An empty result skips the refill and the deletion pass, so local videos
                        // are kept.
                        if(shelf.getResult().size() != 0) {
                            for (int i = 0; i < shelf.getResult().size(); i++) {
                                MyShelfVideo.ResultBean item = shelf.getResult().get(i);
                                mHelper.InsertDataVdoIsuse(item.getParent_aid(), item.getType());
                            }

                            // Each stored video whose parent_aid is missing from the refreshed
                            // issue table goes to clickdeleteVdo with its stored path.
                            ArrayList<HashMap<String, String>> itemDelete = mHelper.SelectVdoDeleteData();
                            if (itemDelete.size() > 0) {
                                for (int i = 0; i <= itemDelete.size() - 1; i++) {
                                    String[] rs = mHelper.SelectAllDataIsuseVdo(itemDelete.get(i).get("parent_aid"));
                                    if (rs == null) {
                                        clickdeleteVdo(itemDelete.get(i).get("parent_aid"), itemDelete.get(i).get("path"));
                                    }
                                }
                            }
                        }

                        // Only parent_aid values with no local row are inserted; existing rows are
                        // not updated.
                        for (int i = 0; i < shelf.getResult().size(); i++) {
                            MyShelfVideo.ResultBean item = shelf.getResult().get(i);

                            String[] rs = mHelper.SelectDataVdo(item.getParent_aid());
                            if (rs == null) {
                                mHelper.InsertDataVdo(item.getType(), item.getTitle(), item.getAuthor(), item.getDescription(), item.getCover_image(), item.getUser_aid(),
                                        item.getShelf_created_date(), item.getShelf_updated_date(), item.getShelf_expiration_date(), item.getUrl(), item.getLink_youtube(),
                                        item.getParent_aid(), item.getParent_publish_date(),
                                        item.getParent_publish_day(), item.getParent_publish_month(), item.getParent_publish_year(), item.getParent_updated_date(),
                                        item.getParent_updated_day(), item.getParent_updated_month(), item.getParent_updated_year(),
                                        "", "0", item.getParent_aid(), item.getProduct_type_aid());
                            }
                        }

                    } else {
                        // When the status is not success, the video rows are cleared through
                        // DeleteAllVdo. Unlike the book branch, no directory is deleted here.
                        mHelper.DeleteAllVdo();

                        ErrorRequest err = gson.fromJson(mJsonObject, ErrorRequest.class);

                    }
                } else {
                    // error case
                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }

                // Runs after every outcome and always passes "", so the video pages get no JSON
                // from this loader. "shelf_vdo" selects database pages for tab taps.
                setAdapterVdo("", "shelf_vdo");
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myshelf, container, false);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.txt_my_shelf);

        // The font path comes from a string resource; the same Typeface is reused for the title
        // and the three type labels.
        final Typeface font_stt = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.app_font));
        txtTitle.setTypeface(font_stt);

        toolbar.inflateMenu(R.menu.menu_shelf);
        toolbar.setOnMenuItemClickListener(this);

        // With no arguments the type defaults to "book".
        Bundle bundle = getArguments();
        if (bundle != null) {
            status_shelf = bundle.getString("type_shelf");
        } else {
            status_shelf = "book";
        }

        // Runs before the helper is created below. If the database file is missing, it creates its
        // own helper, which the assignment below then replaces.
        checkDatabase();

        // An empty token means nobody is logged in. The type setup below then shows the login
        // dialog instead of fetching.
        MySharedPreferences prefs = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = prefs.getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());

        // The helper and database opened here are closed in onPause.
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        tabLayout = (TabLayout) view.findViewById(R.id.tabanim_tabs);
        txt_shelf_ebook = (TextView) view.findViewById(R.id.txt_shelf_ebook);
        txt_shelf_vdo = (TextView) view.findViewById(R.id.txt_shelf_vdo);
        txt_shelf_audio = (TextView) view.findViewById(R.id.txt_shelf_audio);
        txt_shelf_ebook.setTypeface(font_stt);
        txt_shelf_vdo.setTypeface(font_stt);
        txt_shelf_audio.setTypeface(font_stt);
        layout_shelf_ebook = (LinearLayout) view.findViewById(R.id.layout_shelf_ebook);
        layout_shelf_btn_vdo = (LinearLayout) view.findViewById(R.id.layout_shelf_btn_vdo);
        layout_shelf_audio = (LinearLayout) view.findViewById(R.id.layout_shelf_audio);
        viewPager = (ViewPager) view.findViewById(R.id.tabanim_viewpager);
        viewPagerVDO = (ViewPager) view.findViewById(R.id.tabanim_viewpager_vdo);
        viewPagerAudioBook = (ViewPager) view.findViewById(R.id.tabanim_viewpager_audio);

        // Called again near the end of this method, once tabs have been added, so the new tab
        // labels also get the font.
        setCustomFont();

        // "magazine" is mapped to the book view, and status_shelf is reset to "book" so the bin
        // branches match. Any value other than these four sets up no tabs and starts no shelf
        // fetch.
        if(status_shelf.equals("book") || status_shelf.equals("magazine")) {
            tabLayout.removeAllTabs();
            // Each type gets the same two tabs, date and title; the adapters are built with this
            // tab count.
            tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
            viewPager.setVisibility(View.VISIBLE);
            viewPagerVDO.setVisibility(View.GONE);
            viewPagerAudioBook.setVisibility(View.GONE);
            status_shelf = "book";
            mCheck = 0;
            // The bin action starts with the inactive icon, matching mCheck 0.
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_bin);
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
            menuItem.setVisible(true);
            txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorWhite));
            txt_shelf_vdo.setTextColor(getResources().getColor(R.color.colorGreenInact));
            txt_shelf_audio.setTextColor(getResources().getColor(R.color.colorGreenInact));
            txt_shelf_ebook.setAlpha(1);
            txt_shelf_vdo.setAlpha(0.5f);
            txt_shelf_audio.setAlpha(0.5f);
            // Without a token, the login dialog is shown and an empty book pager is built.
            if (!Token.equals("")) {
                FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
            } else {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.diage_login), getString(R.string.app_ok));
                setAdapter("", "shelf");
            }
        } else if(status_shelf.equals("vdo")) {
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
            viewPager.setVisibility(View.GONE);
            viewPagerVDO.setVisibility(View.VISIBLE);
            viewPagerAudioBook.setVisibility(View.GONE);
            status_shelf = "vdo";
            mCheck = 0;
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_bin);
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
            menuItem.setVisible(true);
            txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorGreenInact));
            txt_shelf_vdo.setTextColor(getResources().getColor(R.color.colorWhite));
            txt_shelf_audio.setTextColor(getResources().getColor(R.color.colorGreenInact));
            txt_shelf_ebook.setAlpha(0.5f);
            txt_shelf_vdo.setAlpha(1);
            txt_shelf_audio.setAlpha(0.5f);
            if (!Token.equals("")) {
                // Same token rule as for books, but it loads the video shelf.
                FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token);
            } else {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.diage_login), getString(R.string.app_ok));
                setAdapterVdo("", "shelf_vdo");
            }
        } else if(status_shelf.equals("audio book")) {
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
            viewPager.setVisibility(View.GONE);
            viewPagerVDO.setVisibility(View.GONE);
            viewPagerAudioBook.setVisibility(View.VISIBLE);
            status_shelf = "audio book";
            mCheck = 0;
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_bin);
            menuItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
            menuItem.setVisible(true);
            txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorGreenInact));
            txt_shelf_vdo.setTextColor(getResources().getColor(R.color.colorGreenInact));
            txt_shelf_audio.setTextColor(getResources().getColor(R.color.colorWhite));
            txt_shelf_ebook.setAlpha(0.5f);
            txt_shelf_vdo.setAlpha(0.5f);
            txt_shelf_audio.setAlpha(1);
            if (!Token.equals("")) {
                // Same token rule, but it loads the audio shelf.
                FeedDataAudioBook("android", MyApplication.findDeviceID(getActivity()), Token,"9");
            } else {
                ProgressDialogBase.showDialog(getActivity(), getString(R.string.diage_login), getString(R.string.app_ok));
                setAdapterAudioBook("", "audio-book");
            }
        }

        // The three type buttons repeat the startup setup for their type. They don't show the
        // login dialog when the token is empty; they only build an empty pager.
        layout_shelf_ebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.removeAllTabs();
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
                viewPager.setVisibility(View.VISIBLE);
                viewPagerVDO.setVisibility(View.GONE);
                viewPagerAudioBook.setVisibility(View.GONE);
                status_shelf = "book";
                mCheck = 0;
                MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_bin);
                menuItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
                menuItem.setVisible(true);
                txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorWhite));
                txt_shelf_vdo.setTextColor(getResources().getColor(R.color.colorGreenInact));
                txt_shelf_audio.setTextColor(getResources().getColor(R.color.colorGreenInact));
                txt_shelf_ebook.setAlpha(1);
                txt_shelf_vdo.setAlpha(0.5f);
                txt_shelf_audio.setAlpha(0.5f);
                // Newly added tab views need the custom font applied again.
                setCustomFont();
                if (!Token.equals("")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                } else {
                    setAdapter("", "shelf");
                }
            }
        });
        layout_shelf_btn_vdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.removeAllTabs();
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
                viewPager.setVisibility(View.GONE);
                viewPagerVDO.setVisibility(View.VISIBLE);
                viewPagerAudioBook.setVisibility(View.GONE);
                status_shelf = "vdo";
                mCheck = 0;
                MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_bin);
                menuItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
                menuItem.setVisible(true);
                txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorGreenInact));
                txt_shelf_vdo.setTextColor(getResources().getColor(R.color.colorWhite));
                txt_shelf_audio.setTextColor(getResources().getColor(R.color.colorGreenInact));
                txt_shelf_ebook.setAlpha(0.5f);
                txt_shelf_vdo.setAlpha(1);
                txt_shelf_audio.setAlpha(0.5f);
                setCustomFont();
                if (!Token.equals("")) {
                    FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token);
                } else {
                    setAdapterVdo("", "shelf_vdo");
                }
            }
        });

        layout_shelf_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabLayout.removeAllTabs();
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_date));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.txt_title));
                viewPager.setVisibility(View.GONE);
                viewPagerVDO.setVisibility(View.GONE);
                viewPagerAudioBook.setVisibility(View.VISIBLE);
                status_shelf = "audio book";
                mCheck = 0;
                MenuItem menuItem = toolbar.getMenu().findItem(R.id.action_bin);
                menuItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));
                menuItem.setVisible(true);
                txt_shelf_ebook.setTextColor(getResources().getColor(R.color.colorGreenInact));
                txt_shelf_vdo.setTextColor(getResources().getColor(R.color.colorGreenInact));
                txt_shelf_audio.setTextColor(getResources().getColor(R.color.colorWhite));
                txt_shelf_ebook.setAlpha(0.5f);
                txt_shelf_vdo.setAlpha(0.5f);
                txt_shelf_audio.setAlpha(1);
                setCustomFont();
                if (!Token.equals("")) {
                    FeedDataAudioBook("android", MyApplication.findDeviceID(getActivity()), Token,"9");
                } else {
                    setAdapterAudioBook("", "audio-book");
                }
            }
        });

        setCustomFont();
        // The badge requests run on every view creation, even with an empty token; their failures
        // are silent.
        FeedDataReserve("android", MyApplication.findDeviceID(getActivity()), Token);
        FeedDataBorrow("android", MyApplication.findDeviceID(getActivity()), Token);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request so no callback reaches a destroyed fragment. Under RxJava
        // 1, subscriptions added to a CompositeSubscription after it is unsubscribed are
        // unsubscribed at once.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_menu:
                // Both counts go as strings and may be "" when there is nothing to show.
                Intent intent = new Intent(getActivity(), MenuActivity.class);
                intent.putExtra("numberReserve", numberReserve);
                intent.putExtra("numberBorrow", numberBorrow);
                startActivity(intent);
                break;

            case R.id.action_bin:
                // In book mode the bin flips mCheck. Value 1 rebuilds the pager with an empty
                // check, giving edit pages; value 0 rebuilds it with "shelf", giving database
                // pages. Both rebuild from the cached JSON.
                if (status_shelf.equals("book")) {
                    if (mCheck == 0) {
                        mCheck = 1;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_act));

                        String jsonObject = "";
                        // Before any successful fetch the cache is null, and the pager is rebuilt
                        // from "".
                        if (mJsonObject != null) {
                            jsonObject = mJsonObject.toString();
                        }
                        setAdapter(jsonObject, "");
                    } else {
                        mCheck = 0;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete));

                        String jsonObject = "";
                        if (mJsonObject != null) {
                            jsonObject = mJsonObject.toString();
                        }
                        setAdapter(jsonObject, "shelf");
                    }
                } else if (status_shelf.equals("vdo")) {
                    // Same toggle for videos, using the shared mJsonObject and the "shelf_vdo"
                    // check.
                    if (mCheck == 0) {
                        mCheck = 1;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_act));

                        String jsonObject = "";
                        if (mJsonObject != null) {
                            jsonObject = mJsonObject.toString();
                        }
                        setAdapterVdo(jsonObject, "");
                    } else {
                        mCheck = 0;
                        item.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete));

                        String jsonObject = "";
                        if (mJsonObject != null) {
                            jsonObject = mJsonObject.toString();
                        }
                        setAdapterVdo(jsonObject, "shelf_vdo");
                    }
                } else if (status_shelf.equals("audio book")) {
                    // 1 - mCheck flips between 0 and 1. For example, 0 becomes 1, which shows the
                    // active icon and rebuilds with an empty check, giving audio edit pages.
                    mCheck = 1 - mCheck;
                    item.setIcon(ContextCompat.getDrawable(getActivity(), mCheck == 1 ? R.drawable.ic_delete_act : R.drawable.ic_delete));
                    setAdapterAudioBook(mJsonAudioBook != null ? mJsonAudioBook.toString() : "", mCheck == 1 ? "" : "audio-book");
                }
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes both the helper and the database handle opened in onCreateView.
        mHelper.close();
        mDb.close();
    }

    /**
     * Copies the bundled bc.sqlite asset into the app's databases directory, but only when that
     * file doesn't exist yet. Existing databases are never overwritten.
     */
    public void checkDatabase() {
        final String DB_PATH = "/data/data/" + getActivity().getPackageName() + "/databases/";
        String DB_NAME = "bc.sqlite";
        File dbExists = new File(DB_PATH + DB_NAME);

        if (!dbExists.exists()) {
            try {
                //create new database
                mHelper = new MyDbHelper(getActivity());
                // Opening and closing the helper's database first makes sure the databases
                // directory exists, so the FileOutputStream below can create its file.
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                //Open your local db as the input stream
                InputStream myInput = getActivity().getAssets().open(DB_NAME);

                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);

                // Copies in 8 KB chunks; read returns -1 at the end of the asset, which ends the
                // loop.
                byte[] buffer = new byte[8192];
                int length;
                //transfer bytes from the inputfile to the outputfile
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                //Close the streams
                myInput.close();
                myOutput.close();
            } catch (FileNotFoundException e) {
                // Copy failures are only printed, and onCreateView goes on as if the database were
                // ready.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Removes one book row by copy_aid. When the row is marked downloaded, the file or folder
     * under the book directory at the given path is deleted first. The row is deleted whether or
     * not the file deletion succeeds.
     */
    public void clickdelete(String copy_aid, String path) {
        String[] rs = mHelper.SelectData(copy_aid);
        if (rs != null) {
            if (rs[38].equals("1")) {  // downloaded
                // The path comes from the caller, not from the row itself; deletebook instead
                // reads it from the row's column 39.
                File file = new File(MyDbHelper.getBookDirectory() + "/" + path);
                deleteRecursive(file);

                mHelper.DeleteData(copy_aid);
            } else {  //not downloaded
                mHelper.DeleteData(copy_aid);
            }
        }
    }

    /**
     * Audio-book version of clickdelete, using the audio-book row lookup and delete; downloaded
     * files are looked for under the book directory.
     */
    public void clickdeleteAudioBook(String content_aid, String path) {
        String[] rs = mHelper.SelectDataAudioBook(content_aid);
        if (rs != null) {
            if (rs[38].equals("1")) {  // downloaded
                File file = new File(MyDbHelper.getBookDirectory() + "/" + path);
                deleteRecursive(file);

                mHelper.DeleteDataAudioBook(content_aid);
            } else {  //not downloaded
                mHelper.DeleteDataAudioBook(content_aid);
            }
        }
    }

    /**
     * The video sync passes parent_aid as copy_aid. Column 23 holds the download flag, and files
     * live under the video directory.
     */
    public void clickdeleteVdo(String copy_aid, String path) {
        String[] rs = mHelper.SelectDataVdo(copy_aid);
        if (rs != null) {

            if (rs[23].equals("1")) {  // downloaded
                File file = new File(MyDbHelper.getVdoDirectory() + "/" + path);
                deleteRecursive(file);

                mHelper.DeleteDataVdo(copy_aid);
            } else {  //not downloaded
                mHelper.DeleteDataVdo(copy_aid);
            }
        }
    }

    /**
     * Deletes children before their parent, because File.delete fails on a non-empty directory.
     * Only the result for the top-level path is returned; a missing path returns false.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Unlike clickdelete, it deletes the row only when the file deletion succeeds, so a download
     * that could not be removed keeps its row.
     */
    public void deletebook(String copy_id) {
        String[] rs = mHelper.SelectData(copy_id);
        if (rs != null) {
            if (rs[38].equals("1")) {  // downloaded
                File file = new File(MyDbHelper.getBookDirectory() + "/" + rs[39]);
                if (!deleteRecursive(file)) {  // fail

                } else {  // success delete file then delete db
                    mHelper.DeleteData(copy_id);
                }
            } else {  //not downloaded
                mHelper.DeleteData(copy_id);
            }

        }
    }

    public void setAdapter(String jsonObject, String check) {
        // Built with the current tab count, so the two tabs must already be added before this is
        // called.
        adapter = new ShelfPagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), jsonObject, check);
        viewPager.setAdapter(adapter);
        // Page swipes move the tab indicator, and the listener below makes tab taps move the
        // pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setOnTabSelectedListener keeps one listener, so whichever of the three setAdapter
        // methods ran last decides which pager responds to tab taps.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // A non-empty check means database pages, and an empty one means edit pages. The
                // cast only works if the adapter built pages of that type.
                if (!check.equals("")) {
                    // instantiateItem returns the page already attached at that position when
                    // there is one, so update refreshes the visible fragment.
                    ShelfDatabaseFragment fragment = (ShelfDatabaseFragment) adapter.instantiateItem(viewPager, tab.getPosition());
                    if (fragment != null) {
                        fragment.update();
                    }
                } else {
                    ShelfEditFragment fragment = (ShelfEditFragment) adapter.instantiateItem(viewPager, tab.getPosition());
                    if (fragment != null) {
                        fragment.update();
                    }
                }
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
     * Audio counterpart: "" builds ShelfAudioEditFragment pages, and any other value builds
     * ShelfAudioDatabaseFragment pages.
     */
    public void setAdapterAudioBook(String jsonObject, String check) {
        // A new adapter replaces the audio pager's content each time; the tab count must already
        // be set.
        adapterAudioBook = new ShelfAudioBookAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), jsonObject, check);
        viewPagerAudioBook.setAdapter(adapterAudioBook);
        viewPagerAudioBook.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Replaces any tab listener set by the book or video pager, so tab taps then drive the
        // audio pager.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerAudioBook.setCurrentItem(tab.getPosition());

                if (!check.equals("")) {
                    ShelfAudioDatabaseFragment fragment = (ShelfAudioDatabaseFragment) adapterAudioBook.instantiateItem(viewPagerAudioBook, tab.getPosition());
                    if (fragment != null) {
                        fragment.update();
                    }
                } else {
                    ShelfAudioEditFragment fragment = (ShelfAudioEditFragment) adapterAudioBook.instantiateItem(viewPagerAudioBook, tab.getPosition());
                    if (fragment != null) {
                        fragment.update();
                    }
                }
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
     * Video version of setAdapter. A non-empty check gives ShelfDatabaseFragmentVdo pages, and an
     * empty check gives ShelfEditFragmentVdo pages; it also takes over the shared tab listener.
     */
    public void setAdapterVdo(String jsonObject, String check) {
        adapterVdo = new ShelfVideoAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount(), jsonObject, check);
        viewPagerVDO.setAdapter(adapterVdo);
        viewPagerVDO.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerVDO.setCurrentItem(tab.getPosition());

                if (!check.equals("")) {
                    // update is called on the page returned by instantiateItem so its list reloads
                    // after a tab tap.
                    ShelfDatabaseFragmentVdo fragment = (ShelfDatabaseFragmentVdo) adapterVdo.instantiateItem(viewPagerVDO, tab.getPosition());
                    if (fragment != null) {
                        fragment.update();
                    }
                } else {
                    ShelfEditFragmentVdo fragment = (ShelfEditFragmentVdo) adapterVdo.instantiateItem(viewPagerVDO, tab.getPosition());
                    if (fragment != null) {
                        fragment.update();
                    }
                }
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
     * Walks the TabLayout's first child, the strip of tab views, and sets the app font on every
     * TextView found inside each tab. It relies on TabLayout's internal view layout.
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
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.app_font)));
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button reruns FeedData. The dialog is stored in
     * ProgressDialogBase's shared static field, replacing the one held there.
     */
    public void showDialogAgain(String check, String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .title(R.string.app_name)
                .content(check)
                .cancelable(false)
                .positiveText(msg)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                    }
                });
        ProgressDialogBase.mDialog = builder.build();
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Same retry dialog, but the button reruns the audio-book request with the fixed "9" argument.
     */
    public void showDialogAgainAudio(String check, String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .title(R.string.app_name)
                .content(check)
                .cancelable(false)
                .positiveText(msg)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        FeedDataAudioBook("android", MyApplication.findDeviceID(getActivity()), Token,"9");
                    }
                });
        ProgressDialogBase.mDialog = builder.build();
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Same retry dialog, but the button reruns FeedDataVdo with the saved token.
     */
    public void showDialogAgainMyshelfVDO(String check, String msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .title(R.string.app_name)
                .content(check)
                .cancelable(false)
                .positiveText(msg)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token);
                    }
                });
        ProgressDialogBase.mDialog = builder.build();
        ProgressDialogBase.mDialog.show();
    }


}
