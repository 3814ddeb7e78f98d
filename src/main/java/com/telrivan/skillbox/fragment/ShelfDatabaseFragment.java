/*
 * Shows the user's shelf of books from a local SQLite database, syncs it with the server, and
 * downloads, decrypts and opens the books. onCreateView copies the bundled database into place if
 * it is missing and fills the list; a swipe refresh calls FeedData, which rebuilds the issue
 * table, drops local books no longer on the server list, inserts new rows and then re-reads the
 * list. A tap goes to itemClicked, which either opens an existing local copy through exportFile or
 * asks FeedRequesData for download details, which then choose Download (one file through Retrofit)
 * or MultiDownload (one FileDownloader task per page). The dialog, its button, text and progress
 * views, the subscription and the three download counters are fields shared by these paths. Each
 * show method replaces them, and the callbacks read them when an event arrives.
 */
package com.telrivan.skillbox.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.MuPDFActivity;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ShelfDatabaseAdapter;
import com.telrivan.skillbox.click.ClickListenerShelf;
import com.telrivan.skillbox.epubtest.BookViewActivity;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.Download;
import com.telrivan.skillbox.json.MyShelf;
import com.telrivan.skillbox.model.AutofitRecyclerView;
import com.telrivan.skillbox.reder.BFriendCryptoHandler;
import com.telrivan.skillbox.reder.Cryptography;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ShelfDatabaseFragment extends Fragment implements ClickListenerShelf {
    /**
     * Token is read once in onCreate and defaults to an empty string; an empty Token makes
     * onCreateView, the refresh listener and update skip both the server call and the database
     * read.
     */
    String language,Token;
    private ShelfDatabaseAdapter mDataAdapter;
    /**
     * This same list object is handed to the adapter, so readShelfBase clears and refills it in
     * place instead of assigning a new list, and must notify the adapter afterwards.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<>();
    /**
     * Copy of the list passed to the last itemClicked; openBook searches it by copy_aid once a
     * single-file Download has finished, so it only knows books shown at the time of that tap.
     */
    private ArrayList<HashMap<String, String>> result_book = new ArrayList<>();
    private MyDbHelper mHelper;
    private SQLiteDatabase mDb;
    private Boolean isExporting = false;
    /**
     * Multi-page download bookkeeping: itemClicked resets totalCounts and finalCounts,
     * MultiDownload adds the queued task count to totalCounts and resets failedCounts, and
     * listener callbacks raise finalCounts and failedCounts as tasks end.
     */
    private  int totalCounts,finalCounts,failedCounts;
    private Vector<String> m_vDownloadAid;
    /**
     * Holds only the most recent Rx subscription; FeedData, FeedRequesData, Download and
     * DownloadDoc each overwrite it, so onDestroy and the cancel buttons unsubscribe from the
     * latest request only.
     */
    private Subscription subscription;
    private AutofitRecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The dialog and the view fields below it are reassigned by every show method, and network and
     * downloader callbacks touch whichever dialog was built last when they run.
     */
    private MaterialDialog dialog;
    private View positive;
    private TextView uploadCount;
    private TextView downloadMsgTv;
    private ProgressBar progressBar;
    /**
     * Pattern "0" formats the download percentage with no decimals, so 42.7 is shown as "43".
     */
    private static final DecimalFormat DFS = new DecimalFormat("0");
    private String mJson, mOrder;
    private Observable<Response<Object>> shelfObservable;
    private Observable<Response<ResponseBody>> downloadObservable;
    private Observable<Response<Download>> requestObservable;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;
    private CustomTabsServiceConnection customTabsServiceConnection;
    private CustomTabsSession customTabsSession;

    //++ FileDownloader
    private FileDownloadListener createListener(String copy_aid,HashMap<String, String> map_exported_data) {
        // One listener serves every task of a queue and passes each FileDownloader callback to
        // updateDisplay under a fixed tag, along with the book's copy_aid and row map so a
        // finished queue can update the right database row. completed, paused, error and warn each
        // add one to finalCounts; paused and error also add one to failedCounts.
        return new FileDownloadListener() {

            @Override
            protected void pending(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("pending", "", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("progress", "", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                // Counted before updateDisplay runs, so the check there sees this task as
                // finished; with three pages, the third completion brings finalCounts to 3 and can
                // match totalCounts.
                finalCounts++;
                updateDisplay("completed", task.getPath(), task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void paused(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A paused task counts as finished and as failed, so once any task pauses, later
                // completions can no longer mark the book as downloaded. The cancel button and
                // onDestroy both call pauseAll on the downloader.
                finalCounts++;
                failedCounts++;
                updateDisplay("paused","", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void blockComplete(final BaseDownloadTask task) {
                updateDisplay("blockComplete","", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) { super.retry(task, ex, retryingTimes, soFarBytes);
                updateDisplay("retry","", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                updateDisplay("connected","", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void error(final BaseDownloadTask task, Throwable e) {
                // Errors are passed on under the fixed "error" tag, and each one is counted as a
                // failed page.
                finalCounts++;
                failedCounts++;
                updateDisplay("error", "", task.getId(),copy_aid,map_exported_data);
            }

            @Override
            protected void warn(final BaseDownloadTask task) {
                // warn counts as finished but not as failed; with three tasks, one warn and two
                // completions bring finalCounts to 3 with failedCounts 0, so the last completion
                // still marks the book.
                finalCounts++;
                updateDisplay("warn","", task.getId(),copy_aid,map_exported_data);
            }
        };
    }

    //-- FileDownloader

    public static ShelfDatabaseFragment newInstance(String json, String order) {

        // The JSON and sort order travel in the argument bundle so they survive recreation of the
        // fragment; onCreate reads them back under the same keys.
        ShelfDatabaseFragment f = new ShelfDatabaseFragment();
        Bundle b = new Bundle();
        b.putString("json", json);
        b.putString("order", order);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token comes from the "my_user_prefs" store, with an empty string when none is saved.
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_shelf, container, false);

        // checkDatabase has to run before the helper below is created, so that the database file
        // copied from assets exists before getWritableDatabase opens it.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();
        m_vDownloadAid = new Vector<>();
        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        // The adapter is given the shelfList reference itself, which is why readShelfBase only
        // mutates that list.
        mDataAdapter = new ShelfDatabaseAdapter(getActivity(), shelfList);
        recyclerView.setAdapter(mDataAdapter);
        // Registers this fragment as the adapter's click listener, which routes item taps to
        // itemClicked.
        mDataAdapter.setClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a token, a pull starts a server sync; every FeedData outcome ends in
                // readShelfBase, which stops the spinner.
                if (!Token.equals("")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token);
                } else {
                    // Without a token nothing is fetched, so the spinner is stopped at once.
                    onRefreshCompleted(false);
                }
            }
        });

        // The first load only reads the local database: the spinner is shown, and doSomething
        // reads the rows and turns the spinner off. The server is contacted only on a pull to
        // refresh.
        if (!Token.equals("")) {
            onRefreshCompleted(true);
            doSomething();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pauseAll pauses every task FileDownloader is running in the process, and that pause
        // reaches the paused callback of any queue still open.
        FileDownloader.getImpl().pauseAll();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the helper and database opened in onCreateView; onCreateView is the only place in
        // this class that opens them again.
        mHelper.close();
        mDb.close();
    }

    private void onRefreshCompleted(final boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Public entry point that reloads the list from the database, but only when a token is
     * present.
     */
    public void update() {
        if (!Token.equals("")) {
            readShelfBase();
        }
    }

    /**
     * Refills the shared list from SelectBookData using the order string from the arguments, tells
     * the adapter, and stops the refresh spinner. Every sync and download path ends here so that
     * the list shows the current database state.
     */
    public void readShelfBase() {

        shelfList.clear();
        shelfList.addAll(mHelper.SelectBookData(mOrder));
        mDataAdapter.notifyDataSetChanged();
        onRefreshCompleted(false);
    }

    /**
     * Observable.just emits mJson at once on the calling thread, so the list is read from the
     * database before onCreateView returns. The emitted string itself is never used; both onNext
     * and onError just reload the list.
     */
    public void doSomething() {
        Observable.just(mJson).subscribe(new Observer<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onRefreshCompleted(false);
                readShelfBase();
            }

            @Override
            public void onNext(String s) {
                onRefreshCompleted(false);
                readShelfBase();
            }
        });
    }

    /**
     * Fetches the user's shelf for the given OS name, device id and token, then syncs it into the
     * local database on the main thread and reloads the list whatever the outcome.
     */
    public void FeedData(String osys, String eid, String token) {

        // A new Retrofit service object is built on every call through ApiClient.
        shelfObservable = ApiClient.getClient(this.getActivity()).create(ApiInterface.class).getShelf(osys, eid, token);

        // The request runs on a new thread and results arrive on the main thread, because the
        // callbacks touch views, dialogs and the database helper.
        subscription = shelfObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //consume error

                        readShelfBase();

                        // Local rows are shown first even on failure. A socket timeout offers a
                        // retry dialog that calls FeedData again; any other error shows a
                        // one-button dialog whose text depends on whether the device has a
                        // connection.
                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity()))
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }

                    }

                    @Override
                    public void onNext(Response<Object> objectResponse) {


                        // Only HTTP 200 is parsed; any other code shows the connection dialog and
                        // then falls through to the readShelfBase call at the end.
                        if (objectResponse.code() == 200) {
                            Gson gson = new Gson();
                            // The body arrives as a plain Object, so it is turned into a JSON tree
                            // to read the status field, whose key and success value come from
                            // string resources, before being mapped onto MyShelf.
                            JsonElement jsonElement = gson.toJsonTree(objectResponse.body());
                            JsonObject jsonObject = jsonElement.getAsJsonObject();

                            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                MyShelf data = gson.fromJson(jsonObject, MyShelf.class);

                                int i, k;

                                //Delete issue data
                                mHelper.DeleteIsuse();

                                // The issue table is refilled and the deletion pass runs only when
                                // the server list is non-empty; an empty list leaves every local
                                // book and its files in place.
                                if (data.getResult().size() != 0) {
                                    for (k = 0; k < data.getResult().size(); k++) {

                                        MyShelf.ResultBean item = data.getResult().get(k);
                                        mHelper.InsertDataBookIsuse(item.getCopy_aid(), item.getType());

                                    }

                                    //Delete downloaded data on device delete from myshelf
                                    ArrayList<HashMap<String, String>> resultBookDlete = mHelper.SelectBookDeleteData();
                                    // For each row from SelectBookDeleteData, a null from
                                    // SelectAllDataIsuse means the copy_aid is not in the fresh
                                    // server list, so clickdelete removes its files and its book
                                    // row.
                                    if (resultBookDlete.size() > 0) {
                                        for (i = 0; i <= resultBookDlete.size() - 1; i++) {

                                            String[] dataIsuse = mHelper.SelectAllDataIsuse(resultBookDlete.get(i).get("copy_aid"));

                                            if (dataIsuse == null) {
                                                clickdelete(resultBookDlete.get(i).get("copy_aid"), resultBookDlete.get(i).get("path"));
                                            }

                                        }
                                    }
                                }

                                 // Second pass: a book row is inserted only for a copy_aid with no
                                 // row yet, so rows already stored keep their current values even
                                 // if the server sends new metadata.
                                 for (k = 0; k < data.getResult().size(); k++) {

                                    MyShelf.ResultBean item = data.getResult().get(k);

                                    String[] dataBook = mHelper.SelectData(item.getCopy_aid());
                                    if (dataBook == null) {
                                        // Arguments are positional and must follow
                                        // InsertDataBook's parameter order; copy_digital_file_type
                                        // and copy_aid are each passed twice, and the new row gets
                                        // the literals "" and "0" in their two positions.
                                        mHelper.InsertDataBook(item.getType(),
                                                item.getTitle(),
                                                item.getAuthor(),
                                                item.getDescription(),
                                                item.getCover_image(),
                                                item.getIs_license(),
                                                item.getProduct_main_aid(),
                                                item.getCopy_digital_file_type(),
                                                item.getWelcome_msg(),
                                                item.getUser_aid(),
                                                item.getShelf_created_date(),
                                                item.getShelf_updated_date(),
                                                item.getShelf_expiration_date(),
                                                item.getCopy_aid(),
                                                item.getCopy_cid(),
                                                item.getCopy_barcode(),
                                                item.getCopy_upload_path(),
                                                item.getCopy_file_upload(),
                                                item.getCopy_publish_date(),
                                                item.getCopy_publish_day(),
                                                item.getCopy_publish_month(),
                                                item.getCopy_publish_year(),
                                                item.getCopy_updated_date(),
                                                item.getCopy_updated_day(),
                                                item.getCopy_updated_month(),
                                                item.getCopy_updated_year(),
                                                item.getParent_aid(),
                                                item.getParent_publish_date(),
                                                item.getParent_publish_day(),
                                                item.getParent_publish_month(),
                                                item.getParent_publish_year(),
                                                item.getParent_updated_date(),
                                                item.getParent_updated_day(),
                                                item.getParent_updated_month(),
                                                item.getParent_updated_year(),
                                                item.getCopy_digital_file_type(),
                                                "",
                                                "0",
                                                item.getCopy_aid(),
                                                item.getProduct_type_aid(),
                                                item.getProduct_id_cc(),
                                                item.getTransfer_from_cc());

                                    }
                                }
                            } else {

                                // A status other than success wipes the shelf: the book directory
                                // tree, the directory of decrypted copies and all database rows
                                // are removed.
                                File fileCache = new File(MyDbHelper.getBookDirectoryAll());
                                deleteRecursive(fileCache);

                                fileCache = new File(MyDbHelper.getEncryptDirectory());
                                deleteRecursive(fileCache);

                                mHelper.DeleteAll();
                            }

                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity()))
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));

                        }
                        // Runs after both the 200 and the non-200 branch, so the list always
                        // reflects whatever the database now holds.
                        readShelfBase();

                    }
                });

    }

    /**
     * Asks the server for the download details of one copy and then opens it if a local copy is
     * already present, or starts the right kind of download. The indeterminate dialog shown first
     * is dismissed by both callbacks.
     */
    public void FeedRequesData(String osys, String eid, String token, String copy_aid, String type,String path,String title,HashMap<String, String> map_exported_data) {
        // The dialog field now points to this waiting dialog; onNext dismisses it before Download
        // or MultiDownload put a progress dialog in the same field.
        showIndeterminateProgressDialog(false);

        requestObservable = ApiClient.getClient(this.getActivity()).create(ApiInterface.class).getShelfRequest(osys, eid, token, copy_aid, type);

        subscription = requestObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Download>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //consume error
                        dialog.dismiss();
                        ProgressDialogBase.hideProgressDialog();
                        // A JsonSyntaxException means the body could not be mapped onto Download,
                        // which is reported to the user as a missing file.
                        if (e instanceof com.google.gson.JsonSyntaxException) {
                            ProgressDialogBase.showDialog(getActivity(), getString(R.string.no_file), getString(R.string.app_ok));
                        }else {
                            if (!MyApplication.isInternetAvailable(getActivity()))
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                        }

                    }

                    @Override
                    public void onNext(Response<Download> objectResponse) {
                        dialog.dismiss();

                        // The status string is compared with the literal "success", not with the
                        // string resource used in FeedData.
                        if (objectResponse.body().getStatus().equals("success")) {



                            // EPUB content is a single file taken from the first page entry and
                            // saved as epub.epub. Other content either downloads every page
                            // through MultiDownload when no row exists, or downloads full_pdf as
                            // pdf.pdf when a row exists but has no usable copy. The size is turned
                            // into a String by concatenating it with "".
                            if (objectResponse.body().getResult().getDetail().getContent_type().equals("EPUB")) {

                            String[] data = mHelper.SelectData(copy_aid);
                            // With no local row the EPUB is downloaded. With a row, it opens
                            // directly only if the row holds "1" at index 38 and the book
                            // directory exists; otherwise it is downloaded again.
                            if (data == null) {
                                Download(objectResponse.body().getResult().getPages().get(0).getLink(),
                                        type,
                                        path,
                                        title,
                                        "" + objectResponse.body().getResult().getPages().get(0).getSize(),
                                        copy_aid,
                                        "epub.epub");
                            } else {
                                //Check downloaded or not
                                if (data[38].equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + path).equals("1")) {

                                    // Opens MuPDFActivity with the book directory as data, plus
                                    // the type, the user aid and translate key from preferences,
                                    // the copy aid and an empty status.
                                    Intent intent = new Intent(getActivity(), MuPDFActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);

                                    File myFile0 = new File(MyDbHelper.getBookDirectory() + "/" + path);
                                    intent.setData(Uri.fromFile(myFile0));
                                    intent.putExtra("TYPE",type);
                                    intent.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                                    intent.putExtra("AID", copy_aid);
                                    intent.putExtra("STATUS","");
                                    intent.putExtra("API_KEY_TRANSLATE",MyApplication.prefs(getActivity()).getString("api_key_translate", ""));

                                    startActivity(intent);

                                } else {
                                    Download(objectResponse.body().getResult().getPages().get(0).getLink(),
                                            type,
                                            path,
                                            title,
                                            "" + objectResponse.body().getResult().getPages().get(0).getSize(),
                                            copy_aid,
                                            "epub.epub");
                                }
                            }
                            } else {

                                // No row for this copy yet, so all pages are fetched as separate
                                // files through the FileDownloader queue.
                                String[] data = mHelper.SelectData(copy_aid);
                                if (data == null) {
                                    MultiDownload(objectResponse, path, copy_aid,map_exported_data);
                                } else {
                                    //Check downloaded or not
                                    if (data[38].equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + path).equals("1")) {

                                        Intent intent = new Intent(getActivity(), MuPDFActivity.class);
                                        intent.setAction(Intent.ACTION_VIEW);

                                        File myFile0 = new File(MyDbHelper.getBookDirectory() + "/" + path);
                                        intent.setData(Uri.fromFile(myFile0));
                                        intent.putExtra("TYPE",type);
                                        intent.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                                        intent.putExtra("AID", copy_aid);
                                        intent.putExtra("STATUS","");
                                        intent.putExtra("API_KEY_TRANSLATE",MyApplication.prefs(getActivity()).getString("api_key_translate", ""));

                                        startActivity(intent);

                                    } else {
                                        // A row exists but the local copy fails the check, so the
                                        // single full_pdf link is fetched instead of the page
                                        // files.
                                        Download(objectResponse.body().getResult().getFull_pdf().getLink(),
                                                type,
                                                path,
                                                title,
                                                "" + objectResponse.body().getResult().getFull_pdf().getSize(),
                                                copy_aid,
                                                "pdf.pdf");
                                    }
                                }

                            }
                        } else {
                            // The message is chosen by connectivity here too, even though a
                            // response did arrive.
                            if (!MyApplication.isInternetAvailable(getActivity()))
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            else
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));

                        }
                    }
                });// Subcribe

    }

    /**
     * Produces a readable copy of a stored book on a background thread, then opens the matching
     * reader in onPostExecute. PDFs go to the directory from getEncryptDirectory, and EPUBs go to
     * the "file" cache subdirectory. After any exception, onPostExecute shows an error instead of
     * opening the reader.
     */
    @SuppressLint("StaticFieldLeak")
    public void exportFile(final Context mContext, String path,String parentaid,String mainaid,String type,String copybarcode,String mpath,String imageurl,String title,String magazine_main_name,String userAid,String copy_file_upload,String copy_id,String product_id_cc,String transfer_from_cc,int flowbook_count,int each_count ) {


        new AsyncTask<Void, Integer, Void>(){

            // Written in doInBackground and read in onPostExecute, which AsyncTask runs on the
            // main thread after the background step ends.
            private boolean failed;

            @Override
            protected Void doInBackground(Void... voids) {

                BufferedOutputStream vBos = null;
                try {

                        // Three routes: non-EPUB files not marked in transfer_from_cc are Base64
                        // text decrypted with BFriendCryptoHandler; non-EPUB files with another
                        // transfer_from_cc value are raw AES ciphertext keyed from product_id_cc;
                        // EPUB files are copied unchanged into the cache.
                        if(!magazine_main_name.equals("epub")) {

                        if(transfer_from_cc.equals("0") || transfer_from_cc.equals("")) {
                            // The File under the book directory is used only for getName, so the
                            // output is parentaid plus copybarcode plus ".pdf" inside the encrypt
                            // directory; parentaid "12" and barcode "AB" give "12AB.pdf". When
                            // that file already exists, no new decryption is done.
                            if (new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory()+ "/" + mpath + "/" +  parentaid + copybarcode + ".pdf")).getName() ).exists()) {

                                Uri uri = Uri.fromFile(new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode +".pdf")).getName()));
                                Log.d("checkfile", new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode +".pdf")).getName()).getPath());

                                // decryptFile rewrites the existing file in place with the
                                // mupdflib codec and catches its own exceptions, so failed is not
                                // set here; its return value is not used.
                                decryptFile(uri);
                                return null;

                            } else {

                                String aid = parentaid;
                                String main_aid = mainaid;
                                String user_aid = "telrivan";
                                String type1 = type;

                                String cid = copybarcode;
                                // t1 is the first 32 hex chars of SHA-256 over the integer sum of
                                // aid and main_aid followed by type (aid "5", main_aid "7", type
                                // "b" hash "12b"); t2 is the first 16 hex chars of MD5 over
                                // user_aid plus cid. Non-numeric aids throw NumberFormatException,
                                // which the outer catch records as failed.
                                String t1 = Cryptography.sha256ToHexString((Integer.valueOf(aid) + Integer.valueOf(main_aid)) + type1).substring(0, 32);
                                String t2 = Cryptography.md5ToHexString(user_aid + cid).substring(0, 16);

                                byte[] pdf;
                                // A null result means the stored file could not be read; the task
                                // ends here without writing any output.
                                pdf = getBytesFromInputStream(path);
                                if (pdf == null) {
                                    return null;
                                }
                                // The stored file holds Base64 text, so it is decoded to binary
                                // before decryption.
                                pdf = Base64.decode(pdf, Base64.DEFAULT);
                                // The handler is built from the raw bytes of the two hex strings
                                // t1 and t2.
                                byte[] pdfout = (new BFriendCryptoHandler(t1.getBytes(), t2.getBytes())).doDecrypt(pdf);

                                // The output stream is kept in vBos so the finally block closes it
                                // even when the write throws.
                                FileOutputStream out = new FileOutputStream(new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode + ".pdf")).getName()));
                                vBos = new BufferedOutputStream(out);
                                vBos.write(pdfout, 0, pdfout.length);
                                vBos.flush();

                            }

                        }else{

                            if (new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory()+ "/" + mpath + "/" +  parentaid + copybarcode + ".pdf")).getName() ).exists()) {

                                Uri uri = Uri.fromFile(new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode +".pdf")).getName()));
                                Log.d("checkfile", new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode +".pdf")).getName()).getPath());

                                decryptFile(uri);
                                return null;

                            }else {

                                // Both strings are built from fixed slices of product_id_cc, which
                                // must be at least 13 chars long, with chars 0-3, 3-6 and 8-13
                                // numeric, or parseInt and substring throw into the catch. For
                                // "0010020312345" the key string is "001ebook1234703", since 2 +
                                // 12345 = 12347.
                                String byte_key = product_id_cc.substring(0, 3) + "ebook" + (Integer.parseInt(product_id_cc.substring(3, 6)) + Integer.parseInt(product_id_cc.substring(8, 13))) + product_id_cc.substring(6, 8);
                                String byte_iv = (Integer.parseInt(product_id_cc.substring(0, 3)) + Integer.parseInt(product_id_cc.substring(8, 13))) + "telrivan" + product_id_cc.substring(3, 6) + product_id_cc.substring(6, 8);

                                // Hex digests are ASCII, so the 32-char key becomes 32 UTF-8 bytes
                                // for AES-256 and the 16-char IV becomes 16 bytes, one AES block.
                                String key = Cryptography.sha256ToHexString(byte_key).substring(0, 32);
                                String iv = Cryptography.sha256ToHexString(byte_iv).substring(0, 16);

                                byte[] pdf;
                                pdf = getBytesFromInputStream(path);
                                if (pdf == null) {
                                    return null;
                                }

                                // These files are raw ciphertext with no Base64 step. A null
                                // return from decrypt makes the write below throw, and the outer
                                // catch records the failure.
                                byte[] pdfout = decrypt(pdf, iv, key);

                                FileOutputStream out = new FileOutputStream(new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode + ".pdf")).getName()));
                                vBos = new BufferedOutputStream(out);
                                vBos.write(pdfout, 0, pdfout.length);
                                vBos.flush();

                            }

                        }

                    }else{

                        String aid = parentaid;
                        String main_aid = mainaid;
                        String user_aid = "telrivan";
                        String type1 = type;

                        String cid = copybarcode;
                        String t1 = Cryptography.sha256ToHexString((Integer.valueOf(aid) + Integer.valueOf(main_aid)) + type1).substring(0, 32);
                        String t2 = Cryptography.md5ToHexString(Cryptography.md5ToHexString(user_aid + cid)).substring(0, 16);

                        byte[] epub;
                        // EPUB bytes are copied unchanged; a null read ends the task without
                        // output.
                        epub = getBytesFromInputStream(path);
                        if (epub == null) {
                            return null;
                        }

                        // The cache file name is copy_id plus copybarcode plus ".epub", the same
                        // name onPostExecute passes to BookViewActivity as BOOKNAME.
                        FileOutputStream out = new FileOutputStream(new File(StorageUtils.getCacheSubDirectory(mContext, "file"), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + copy_id + copybarcode + ".epub")).getName()));
                        vBos = new BufferedOutputStream(out);
                        vBos.write(epub, 0, epub.length);
                        vBos.flush();

                    }

                } catch (Exception e) {
                    // Any exception here, including number parsing, substring ranges, a null array
                    // from decrypt or an IO error, marks the task as failed so onPostExecute shows
                    // the no-file dialog.
                    e.printStackTrace();
                    failed = true;
                } finally {
                    // Closing the buffered stream also closes the FileOutputStream it wraps; a
                    // failure on close is ignored.
                    if (vBos != null) {
                        try {
                            vBos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Replaces the dialog field with a waiting dialog that onPostExecute dismisses on
                // every path.
                showIndeterminateProgressDialog(false);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                isExporting = false;
                finalCounts++;
                if (failed) {
                    dialog.dismiss();
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.no_file), getString(R.string.app_ok));
                    return;
                }
                Intent intent;
                // For EPUB, on API 23 and above without WRITE_SETTINGS access, the system screen
                // for granting that access is opened instead of the reader, and the user has to
                // tap the book again afterwards.
                if(magazine_main_name.equals("epub")) {
                    dialog.dismiss();
                    if (!checkSystemWritePermission()) {

                        intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));

                    } else {

                        intent = new Intent(getActivity(), BookViewActivity.class);
                        intent.putExtra("TITLE", title);
                        intent.putExtra("AUTHOR", "");
                        intent.putExtra("BOOKNAME", copy_id + copybarcode + ".epub");
                        intent.putExtra("FILEPATH", "");

                    }
                }else{
                    dialog.dismiss();
                    // PDF output opens in MuPDFActivity on the decrypted file in the encrypt
                    // directory, built from the same parentaid plus copybarcode name used in
                    // doInBackground.
                    intent = new Intent(getActivity(), MuPDFActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.fromFile(new File(MyDbHelper.getEncryptDirectory(), (new File(MyDbHelper.getBookDirectory() + "/" + mpath + "/" + parentaid + copybarcode +".pdf")).getName())));
                    intent.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                    intent.putExtra("IMAGE", imageurl);
                    intent.putExtra("TITLE", title);
                    // The detail link is the root_http_url_path preference followed by
                    // "/book-detail/" and parentaid.
                    intent.putExtra("URL", MyApplication.prefs(getActivity()).getString("root_http_url_path", "")+ "/book-detail/" + parentaid);
                    intent.putExtra("API_KEY_TRANSLATE",MyApplication.prefs(getActivity()).getString("api_key_translate", ""));
                }
                startActivity(intent);
            }

        }.execute();


    }

    /**
     * Below API 23 this always reports true; from 23 on it asks Settings.System.canWrite.
     */
    private boolean checkSystemWritePermission() {

        boolean retVal = true;
        if(Build.VERSION.SDK_INT >= 23) {
            retVal = Settings.System.canWrite(getActivity());
        }
        return retVal;
    }

    /**
     * AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the key and IV strings. The key
     * must be 16, 24 or 32 bytes and the IV 16 bytes; any failure, including bad padding, is
     * printed and null is returned.
     */
    public static byte[] decrypt(byte[] encrypted, String iv, String key) {

        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads the file through mupdflib's FileUtils, decodes it with that library's secret key,
     * overwrites the same path with the result and returns the bytes, or null after any exception.
     */
    private byte[] decryptFile(Uri uri) {


        File file = new File(uri.getPath());
        try {
            byte[] output = com.artifex.mupdflib.FileUtils.readFile(com.artifex.mupdflib.FileUtils.getFilePath(getActivity(), file));
            output = com.artifex.mupdflib.EncryptDecryptUtils.decode(com.artifex.mupdflib.EncryptDecryptUtils.getInstance(getActivity()).getSecretKey(), output);
            FileOutputStream out = new FileOutputStream(com.artifex.mupdflib.FileUtils.getFilePath(getActivity(), file));
            out.write(output);
            out.close();
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a whole file into memory with a buffer sized by available(); an empty file gives an
     * empty array, and an exception gives null.
     */
    public byte[] getBytesFromInputStream(String path) {
        int stringLength = 0;
        try {
            FileInputStream inputStream = new FileInputStream(path);
            stringLength = inputStream.available();
            byte[] buffer = new byte[stringLength];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Streams a download body to disk in 4 KB chunks, refreshing the dialog's text and bar after
     * each chunk. It is called from onNext on the main thread, so the views can be updated
     * directly. Returns false on an IOException.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body,String mpath,String filesize,String file_name) {
        try {
            // The target is getBookSaveDirectory(mpath), then mpath, then file_name.
            File futureStudioIconFile = new File(MyDbHelper.getBookSaveDirectory(mpath) + "/" + mpath + "/" + file_name);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    // The percentage uses the size string given by the caller, not
                    // body.contentLength(); 2048 bytes of "8192" shows "25 / 100%".
                    uploadCount.setText(DFS.format((float) fileSizeDownloaded / Float.parseFloat(filesize) * 100) + " / 100%");
                    // Max and progress are both in bytes; the long byte count is converted to int
                    // by way of a String.
                    progressBar.setMax(Integer.parseInt(filesize));
                    progressBar.setProgress(Integer.parseInt(fileSizeDownloaded + ""));
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    //++Single Download
    public void Download(final String downloadlink,final String type,final String path,final String title,final String size,final String copy_aid,final String file_name ) {

        // Shows the retry/cancel progress dialog, then fetches the full link through getDownload.
        // On a good write it marks the row with "1", reloads the list, closes the dialog and opens
        // the book through openBook; on any failure it enables the retry button.
        showCustomViewDownloadProgress(downloadlink,type,path,title,MyDbHelper.getBookDirectory() + "/" + path  + "/" + file_name,size,copy_aid,file_name);

        String baseUrl = downloadlink;
        downloadObservable = ApiClient.getClient(this.getActivity()).create(ApiInterface.class).getDownload(baseUrl);

        subscription = downloadObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //consume error
                        positive.setEnabled(true);
                        // The retry button stays disabled while the download runs and is enabled
                        // here so the user can start over from the dialog.
                        uploadCount.setText( getString(R.string.app_internet_server));
                        progressBar.setIndeterminate(false);

                    }

                    @Override
                    public void onNext(Response<ResponseBody> objectResponse) {

                        // A non-2xx response and a failed disk write both show the no-connection
                        // message and enable retry.
                        if(objectResponse.isSuccessful() == true ) {
                            if (writeResponseBodyToDisk(objectResponse.body(),path,size,file_name)) {

                            // A return value above zero is taken as success of the row update.
                            long id = mHelper.UpdateData(copy_aid, "1");

                            if (id > 0) {

                                // After the list reload the book is opened through openBook, which
                                // relies on result_book from the tap that started this download.
                                readShelfBase();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                //Open the downloaded book
                                openBook(copy_aid);

                                Toast.makeText(getActivity(), "Update Data Successfully", Toast.LENGTH_LONG).show();
                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(getActivity(), "Update Data Failed.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            positive.setEnabled(true);
                            uploadCount.setText( getString(R.string.app_internet_no));
                            progressBar.setIndeterminate(false);
                        }
                        } else {
                            positive.setEnabled(true);
                            uploadCount.setText( getString(R.string.app_internet_no));
                            progressBar.setIndeterminate(false);
                        }

                    }
                });// Subcribe

    }
    //--Single Download

    //++Document Download
    public void DownloadDoc(final String downloadlink,final String type,final String path,final String title,final String size,final String copy_aid,final String file_name ) {

        // Same flow as Download, but with the document dialog, whose button callbacks are empty,
        // and without opening the file after a successful download.
        showCustomViewDownloadProgressDoc(downloadlink,type,path,title,MyDbHelper.getBookDirectory() + "/" + path  + "/" + file_name,size,copy_aid,file_name);

        String baseUrl = downloadlink;
        downloadObservable = ApiClient.getClient(this.getActivity()).create(ApiInterface.class).getDownload(baseUrl);

        subscription = downloadObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        positive.setEnabled(true);
                        uploadCount.setText( getString(R.string.app_internet_server));
                        progressBar.setIndeterminate(false);

                    }

                    @Override
                    public void onNext(Response<ResponseBody> objectResponse) {

                        if(objectResponse.isSuccessful() == true ) {
                            if (writeResponseBodyToDisk(objectResponse.body(),path,size,file_name)) {

                            long id = mHelper.UpdateData(copy_aid, "1");

                            if (id > 0) {

                                readShelfBase();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                Toast.makeText(getActivity(), "Update Data Successfully", Toast.LENGTH_LONG).show();
                            } else {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(getActivity(), "Update Data Failed.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            positive.setEnabled(true);
                            uploadCount.setText( getString(R.string.app_internet_no));
                            progressBar.setIndeterminate(false);
                        }
                        } else {
                            positive.setEnabled(true);
                            uploadCount.setText( getString(R.string.app_internet_no));
                            progressBar.setIndeterminate(false);
                        }

                    }
                });// Subcribe

    }
    //--Document Download

    //++Multi Download

    public void MultiDownload(final Response<Download> data,final String mPath,final String copy_id,HashMap<String, String> map_exported_data) {

        // The dialog's retry button calls MultiDownload again with the same response, and its
        // cancel button pauses all downloader tasks.
        showCustomViewDownloadProgress(data,mPath,copy_id,map_exported_data);

        // One listener for the whole queue; it carries copy_id and the row map so updateDisplay
        // can update this book's row.
        FileDownloadListener queueTarget = createListener(copy_id,map_exported_data);

        final List<BaseDownloadTask> tasks = new ArrayList<>();

        int i = 0;
        // Each page becomes one task saved under the book directory, then the row's path, then the
        // last segment of the link; a link ending in "/p3.jpg" is saved as "p3.jpg". The tag is
        // the page index starting at 0.
        for (Download.ResultBean.PagesBean item : data.body().getResult().getPages()) {

                tasks.add(FileDownloader.getImpl().create(item.getLink())
                        .setPath(MyDbHelper.getBookDirectory() + "/" + map_exported_data.get("path") + "/" + item.getLink().substring(item.getLink().lastIndexOf("/")+1))
                        .setTag(i));


            i++;

        }

        // totalCounts is added to, not set, so a retry from the dialog adds the page count again:
        // ten pages and one retry give totalCounts 20 until itemClicked resets it. failedCounts
        // restarts at zero but finalCounts keeps counting.
        totalCounts += tasks.size();
        failedCounts = 0;
        // Now start tasks together.
        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
        // Progress callbacks go to the queue listener set in the FileDownloadQueueSet constructor,
        // and updateDisplay turns them into bar updates.
        queueSet.setCallbackProgressTimes(1);
        // downloadTogether runs the tasks in parallel instead of one after another.
        queueSet.downloadTogether(tasks).start();


    }
    //--Multi Download

    public void checkDatabase() {
        // By calling this method, an empty database will be created into
        // the default system path of your application
        // so we are gonna be able to overwrite that database with our database.

        String DB_PATH = "/data/data/" + getActivity().getPackageName() + "/databases/";
        // The database file name must match the asset name, since the asset is copied over the
        // file at this path.
        String DB_NAME = "bc.sqlite";

        // Runs only when the database file is missing. Opening and closing the helper first
        // creates the databases directory and an empty file, which the asset copy then overwrites.
        if (!new File(DB_PATH + DB_NAME).exists()) {
            try {
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream myInput = getActivity().getAssets().open("bc.sqlite");
                // Path to the just created empty db
                String outFileName = DB_PATH + DB_NAME;
                //Open the empty db as the output stream
                OutputStream myOutput = new FileOutputStream(outFileName);
                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[8192];
                int size;
                // Copies in 8 KB chunks until read returns zero or less.
                while ((size = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, size);
                }
                // Close the streams
                myInput.close();
                myOutput.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A missing path or a plain file both give "0"; callers compare the result as a String against
     * "1" and "0".
     */
    public String chekPath(String path) {

        File f = new File(path);
        if (f.isDirectory()) {
            return "1"; // path is a directory
        } else {
            return "0"; // path is not a directory
        }

    }
    /**
     * Removes the files under the given path only when the row holds "1" at index 38, then deletes
     * the book row whenever one exists; nothing happens when SelectData returns null.
     */
    public void clickdelete(String copy_aid,String path) {
        String[] data = mHelper.SelectData(copy_aid);
        if (data != null) {

            if (data[38].equals("1")) {

                deleteRecursive(new File( MyDbHelper.getBookDirectory()+ "/"+path));
            }

            mHelper.DeleteData(copy_aid);

        }

    }
    /**
     * Deletes depth-first so each directory is empty before its own delete; the return value
     * reflects only the top entry.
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
     * Here the directory comes from index 39 of the row, not from a caller argument. A row holding
     * "1" at index 38 is deleted only if its directory was removed; any other row is deleted at
     * once.
     */
    public void deletebook(String copy_aid) {
        String[] data = mHelper.SelectData(copy_aid);
        if (data != null) {

            if (data[38].equals("1")) {

                boolean result = deleteRecursive(new File( MyDbHelper.getBookDirectory()+ "/"+data[39]));
                if(result) {

                    mHelper.DeleteData(copy_aid);

                }
            } else {

                mHelper.DeleteData(copy_aid);

            }


        }

    }

    //ClickListenerShelf
    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfListAll) {



        // Each tap resets the download counters and takes a copy of the full list for openBook,
        // then checks the storage permission and routes the tap to opening or downloading the book
        // or document.
        totalCounts = 0;
        finalCounts = 0;
        result_book.clear();
        result_book.addAll(shelfListAll);

        HashMap<String, String> map_exported_data= shelfListAll.get(position);

        // Both rationale branches request the permission the same way; the tap itself is not acted
        // on after the grant, so the user taps again.
        int canWriteStorage = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);

        if (canWriteStorage != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE)) {


                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);

            } else {

                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            }

        } else {

            String check_path = chekPath(MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("path"));
            final String status = shelfListAll.get(position).get("status");

            // EPUB titles and rows with an empty copy_file_upload follow the book path; the rest
            // are documents opened by an outside app.
            if(shelfListAll.get(position).get("magazine_main_name").equals("epub") || shelfListAll.get(position).get("copy_file_upload").equals("")) {

                // A row with status "1" and an existing book directory is opened from disk. EPUB
                // uses path/epub.epub; other types use the first entry of the directory named by
                // copy_aid, and listFiles gives no fixed order.
                if (shelfListAll.get(position).get("status").equals("1") &&  chekPath(MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("path")).equals("1")) {

                    if (shelfListAll.get(position).get("magazine_main_name").equals("epub")) {

                        exportFile(getActivity(), MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("path") + "/" + "epub.epub", shelfListAll.get(position).get("parent_aid"), shelfListAll.get(position).get("main_aid"), shelfListAll.get(position).get("type"), shelfListAll.get(position).get("copy_barcode"), shelfListAll.get(position).get("path"), shelfListAll.get(position).get("cover_image"), shelfListAll.get(position).get("title"), shelfListAll.get(position).get("magazine_main_name"), shelfListAll.get(position).get("user_aid"), "", shelfListAll.get(position).get("copy_aid"), shelfListAll.get(position).get("product_id_cc"), shelfListAll.get(position).get("transfer_from_cc"), 0, 0);

                    } else {

                        // The file count and the name of the first file are passed on as
                        // flowbook_count and copy_file_upload.
                        ArrayList<String> x = getListFiles(new File(MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("copy_aid")));

                        exportFile(getActivity(), x.get(0), map_exported_data.get("parent_aid"),map_exported_data.get("main_aid"),map_exported_data.get("type"), map_exported_data.get("copy_barcode"), map_exported_data.get("path"), map_exported_data.get("cover_image"), map_exported_data.get("title"), map_exported_data.get("magazine_main_name"), map_exported_data.get("user_aid"), x.get(0).substring(x.get(0).lastIndexOf("/")+1),shelfListAll.get(position).get("copy_aid"),shelfListAll.get(position).get("product_id_cc"),shelfListAll.get(position).get("transfer_from_cc"),x.size(), 0);

                    }


                } else if (shelfListAll.get(position).get("status").equals("1") && chekPath(MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("path")).equals("0") || shelfListAll.get(position).get("status").equals("0")) {

                    // && binds tighter than ||, so this runs for status "1" with no book
                    // directory, or for status "0"; any other status value does nothing.
                    FeedRequesData("android", MyApplication.findDeviceID(getActivity()), Token, shelfListAll.get(position).get("copy_aid"), shelfListAll.get(position).get("type"), shelfListAll.get(position).get("path"), shelfListAll.get(position).get("title"),map_exported_data);

                }


            } else {

                if (shelfListAll.get(position).get("status").equals("1") &&  chekPath(MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("path")).equals("1")) {

                    String [] arrayofStrings = shelfListAll.get(position).get("copy_file_upload").split("/");
                    // The URL needs at least eleven parts after splitting, or this index throws.
                    File file = new File(MyDbHelper.getBookDirectory() + "/" + shelfListAll.get(position).get("path"), arrayofStrings[10]);

                    Intent install = new Intent(Intent.ACTION_VIEW);

                    String type = null;
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    type = mime.getMimeTypeFromExtension(extension);

                    // The MIME type comes from the file extension, and the file is shared through
                    // a FileProvider whose authority is the package name plus ".provider", with
                    // read and write grants on the intent.
                    Uri apkURI = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
                    install.setDataAndType(apkURI, type);

                    if (install.resolveActivity(getActivity().getPackageManager()) != null) {
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(Intent.createChooser(install, "Open file with"));
                    } else {
                        // When no installed app can handle the type, the remote file is shown in a
                        // Custom Tab through the Google Docs viewer URL.
                        openCustomTabs("https://docs.google.com/viewer?url=" + shelfListAll.get(position).get("copy_file_upload"));
                    }

                } else {
                    String [] arrayofStrings = shelfListAll.get(position).get("copy_file_upload").split("/");
                    // A document download passes "100" as its size.
                    DownloadDoc(shelfListAll.get(position).get("copy_file_upload"),shelfListAll.get(position).get("type"),shelfListAll.get(position).get("path"),shelfListAll.get(position).get("title"),"100",shelfListAll.get(position).get("copy_aid"),arrayofStrings[10]);
                }

            }
        }


    }

    /**
     * Returns the full paths of the direct entries of a directory, in the order listFiles returns
     * them.
     */
    private ArrayList<String> getListFiles(File parentDir) {
        ArrayList<String> inFiles = new ArrayList<String>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            inFiles.add(file.getPath());
        }
        return inFiles;
    }

    /**
     * Opens a just-downloaded book by finding its copy_aid in result_book and passing the first
     * file of the directory named by copy_aid to exportFile; no match means nothing is opened.
     */
    public void openBook(String copy_aid) {

        // The file list is read once, before the loop over result_book.
        ArrayList<String> x = getListFiles(new File(MyDbHelper.getBookDirectory() + "/" + copy_aid));

        for (int i = 0; i < result_book.size(); i++) {

            //Open book files
            if (result_book.get(i).get("copy_aid").equals(copy_aid)) {

                exportFile(getActivity(), x.get(0), result_book.get(i).get("parent_aid"),result_book.get(i).get("main_aid"),result_book.get(i).get("type"), result_book.get(i).get("copy_barcode"), result_book.get(i).get("path"), result_book.get(i).get("cover_image"), result_book.get(i).get("title"), result_book.get(i).get("magazine_main_name"), result_book.get(i).get("user_aid"), x.get(0).substring(x.get(0).lastIndexOf("/")+1),result_book.get(i).get("copy_aid"),result_book.get(i).get("product_id_cc"),result_book.get(i).get("transfer_from_cc"),x.size(), 0);

            }

        }


    }

    /**
     * Opens a URL in a Custom Tab built on the customTabsSession field, with the title hidden and
     * a white toolbar.
     */
    public void openCustomTabs(String url) {

        //Tab color
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(customTabsSession);
        builder.setShowTitle(false);

        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));

        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 124 is handled; any other code does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                // A grant does nothing further; a denial or an empty result opens this app's
                // settings page so the user can grant storage access there.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
        }
    }

    /**
     * Single-file progress dialog: it cannot be dismissed by back or outside taps. Retry deletes
     * the partial file and calls Download again, which builds a new dialog; cancel deletes the
     * partial file and unsubscribes from the current request.
     */
    public void showCustomViewDownloadProgress(final String downloadlink, final String type, final String path, final String title, final String file_path, final String size, final String copy_aid, final String file_name) {

        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + title)
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialogauth, @NonNull DialogAction which) {

                        // The partial file is removed first so the next write starts from an empty
                        // file.
                        File download_file = new File(file_path);
                        download_file.delete();

                        Download(downloadlink, type, path, title, size, copy_aid, file_name);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Unsubscribing stops delivery of the response, so no row update or book
                        // opening follows a cancel.
                        File download_file = new File(file_path);
                        download_file.delete();
                        if (subscription != null)
                            subscription.unsubscribe();

                    }
                })
                .build();

        dialog.show();
        // The retry button is disabled until a failure path in Download enables it.
        positive = dialog.getActionButton(DialogAction.POSITIVE);

        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = (TextView) dialog.getCustomView().findViewById(R.id.download_msg_tv);
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText( getString(R.string.app_please));
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        positive.setEnabled(false);
    }

    /**
     * Multi-page variant: the bar is not set to indeterminate, because updateDisplay sets its max
     * and progress from the task counters.
     */
    public void showCustomViewDownloadProgress(final Response<Download> objectResponse,final String mPath,final String copy_id,HashMap<String, String> map_exported_data) {
        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + map_exported_data.get("title") )
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialogauth, @NonNull DialogAction which) {

                        // Retry requeues every page from the same response, which raises
                        // totalCounts again.
                        MultiDownload(objectResponse,mPath,copy_id,map_exported_data);


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Cancel pauses every downloader task; each paused task adds to
                        // finalCounts and failedCounts.
                        FileDownloader.getImpl().pauseAll();
                        if (subscription != null)
                            subscription.unsubscribe();

                    }
                })
                .build();

        dialog.show();
        positive = dialog.getActionButton(DialogAction.POSITIVE);

        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = (TextView) dialog.getCustomView().findViewById(R.id.download_msg_tv);
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText( getString(R.string.app_please));
        positive.setEnabled(false);
    }

    /**
     * Document variant: it has the same views and disabled retry button, but both button callbacks
     * are empty and it sets a widget color.
     */
    public void showCustomViewDownloadProgressDoc(final String downloadlink, final String type, final String path, final String title, final String file_path, final String size, final String copy_aid, final String file_name) {

        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + title)
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .widgetColorRes(R.color.colorBlack_800)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .build();

        dialog.show();
        positive = dialog.getActionButton(DialogAction.POSITIVE);

        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = (TextView) dialog.getCustomView().findViewById(R.id.download_msg_tv);
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText( getString(R.string.app_please));
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        dialog.show();
        positive.setEnabled(false);


    }

    /**
     * Puts a one-button dialog into the static ProgressDialogBase.mDialog; the button runs
     * FeedData again with the saved token.
     */
    public void showDialogAgain(String message, String button) {

        // The dialog cannot be cancelled by back or outside taps, so the button is its only way
        // out.
        ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(message)
                .cancelable(false)
                .positiveText(button)
                .widgetColorRes(R.color.colorBlack_800)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token);

                                }
                            }

                )
                .build();

        ProgressDialogBase.mDialog.show();

    }

    /**
     * A waiting dialog with no buttons that cannot be cancelled; the flag picks the indeterminate
     * style, and every caller in this class passes false.
     */
    private void showIndeterminateProgressDialog(boolean horizontal) {

        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(R.string.app_please)
                .progress(true, 0)
                .widgetColorRes(R.color.colorBlack_800)
                .cancelable(false)
                .progressIndeterminateStyle(horizontal)
                .build();

        dialog.show();
    }

    // callback from the FileDownloader listener
    private void updateDisplay(String result, String strMsg, int mMaskId,String copy_aid,HashMap<String, String> map_exported_data) {
        // Called for every listener event. result is a fixed tag.
        Log.i("json", result);

        // Only completed, progress and error change anything; the other tags are just logged.
        if (result.equals("completed")) {

             // This is checked only on a completed callback; error, warn and paused raise
             // finalCounts but never trigger it. When finalCounts equals totalCounts and no page
             // failed or paused, the book row is set to "1" and the dialog closes. Unlike Download,
             // the book is not opened.
             if (finalCounts == totalCounts && failedCounts == 0) {

                 // With four pages and no failures, the fourth completed callback finds
                 // finalCounts and totalCounts both at 4 and updates the row.
                 long id = mHelper.UpdateData(copy_aid, "1");
                 if (id > 0) {
                     readShelfBase();
                     if (dialog.isShowing()) {
                         dialog.dismiss();
                     }
                     Toast.makeText(getActivity(), "Update Data Successfully", Toast.LENGTH_LONG).show();
                 } else {
                     if (dialog.isShowing()) {
                         dialog.dismiss();
                     }
                     Toast.makeText(getActivity(), "Update Data Failed.", Toast.LENGTH_LONG).show();
                 }
            }

        } else if (result.equals("progress")) {

             // The bar counts finished tasks, not bytes; three of eight tasks done shows 3 out of
             // 8.
             progressBar.setMax(totalCounts);
             progressBar.setProgress(finalCounts);


        } else if (result.equals("error")) {
            // An error enables the retry button, which runs MultiDownload again for the same book.
            positive.setEnabled(true);
            uploadCount.setText( getString(R.string.app_internet_server));
        } else if (result.equals("warn")) {

        } else if (result.equals("blockComplete")) {



        }

    }
}
