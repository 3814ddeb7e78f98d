/*
 * Displays the user's audiobook shelf from a local SQLite database, syncs that database with the
 * server, and downloads or opens book files. When the view is built, checkDatabase seeds the
 * database from assets, then mHelper is opened and FeedData fetches the server shelf, prunes local
 * copies the server no longer lists, inserts new ones, and ends in readShelfBase, which refills
 * the adapter's list. A row click runs FeedDetail, which waits for two requests and then opens
 * DetailActivity. FeedRequesData either opens a book folder already on disk or downloads it: one
 * file through Download and writeResponseBodyToDisk, or many page files through MultiDownload,
 * whose shared listener reports to updateDisplay. The download dialog's views, the dialog itself,
 * the subscription and the three task counters are fields shared by all these callbacks, so each
 * new dialog rebinds them before any callback can use them.
 */
package com.telrivan.skillbox.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.MuPDFActivity;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.DetailActivity;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ShelfAudioDatabaseAdapter;
import com.telrivan.skillbox.click.ClickListenerShelf;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.Detailjson;
import com.telrivan.skillbox.json.Download;
import com.telrivan.skillbox.json.MyShelfAudioBook;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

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

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ShelfAudioDatabaseFragment extends Fragment implements ClickListenerShelf {

    /**
     * Formats percentages with no decimal places; for example, 4096 of 8192 bytes gives 50.0,
     * which prints as "50".
     */
    private static final DecimalFormat DFS = new DecimalFormat("0");
    /**
     * The request code onRequestPermissionsResult checks for before it reacts to a denial.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;
    /**
     * Loaded from the "token" preference in onCreate. An empty string makes onCreateView, the
     * swipe-refresh listener and update skip the server and list refresh.
     */
    String Token;
    /**
     * The "json" argument. doSomething emits it only to trigger a local reload; its content is not
     * parsed here.
     */
    private String mJson;
    /**
     * The "order" argument, passed to SelectAudioBookData on every readShelfBase call.
     */
    private String mOrder;
    /**
     * The "checkView" argument. readShelfBase compares it with "list" and hands it to the adapter
     * to choose the layout.
     */
    private String mCheckView;
    /**
     * This instance is the one handed to the adapter, so readShelfBase must clear and refill it in
     * place rather than assign a new list.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<>();
    private Observable<Response<Object>> responseObservable;
    private Observable<Response<Object>> responseDetail;
    private Observable<Response<Object>> shelfObservable;
    private Observable<Response<Object>> responseCheckMyshelf;
    private Observable<Response<Download>> requestObservable;
    private Observable<Response<okhttp3.ResponseBody>> downloadObservable;
    /**
     * This field and the next three are rebound by each showCustomViewDownloadProgress call, so
     * download callbacks always update the most recently built dialog.
     */
    private ProgressBar progressBar;
    private TextView uploadCount;
    private TextView downloadMsgTv;
    private View positive;
    /**
     * Shared by FeedData and Download. It holds whichever request started last, and that request
     * is the one cancelled by the dialog's cancel button and by onDestroy.
     */
    private Subscription subscription;
    private Subscription requestSubscription;
    private Subscription detailSubscription;
    /**
     * Holds either the indeterminate "please wait" dialog or a download progress dialog. Each
     * builder replaces the previous reference.
     */
    private MaterialDialog dialog;
    private Boolean isExporting = false;
    /**
     * totalCounts grows by the number of tasks in each MultiDownload call. finalCounts counts
     * tasks that ended as completed, paused, error or warn. failedCounts counts the paused and
     * error ones and is reset at the start of each MultiDownload.
     */
    private int totalCounts;
    private int finalCounts;
    private int failedCounts;
    /**
     * Created in checkDatabase on first run and again in onCreateView, and closed in onPause.
     * Every database call in this class goes through it.
     */
    private MyDbHelper mHelper;
    private RecyclerView recyclerView;
    private SQLiteDatabase mDb;
    private ShelfAudioDatabaseAdapter mDataAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Callers
     * should use newInstance so the arguments bundle exists.
     */
    public ShelfAudioDatabaseFragment() {
    }

    /**
     * The returned listener is shared by every task in one queue. Completed, paused, error and
     * warn each count as a finished task in finalCounts; paused and error also count in
     * failedCounts. Pending, progress, retry and connected only refresh the display.
     */
    private FileDownloadListener createListener(String copy_id, HashMap<String, String> item) {
        // copy_id and item are captured, so every callback from the queue reports the same book.
        // copy_id arrives in updateDisplay as its ISBN parameter.
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("pending", "", task.getId(), copy_id, item);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                updateDisplay("progress", "", task.getId(), copy_id, item);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                updateDisplay("blockComplete", "", task.getId(), copy_id, item);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The count is raised before updateDisplay runs so its completion check sees this
                // task. With 3 tasks, the third completed callback raises finalCounts to 3, which
                // then equals totalCounts.
                finalCounts++;
                updateDisplay("completed", task.getPath(), task.getId(), copy_id, item);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A pause counts as a failure, so a batch with any paused task never reaches the
                // database update in updateDisplay.
                finalCounts++;
                failedCounts++;
                updateDisplay("paused", "", task.getId(), copy_id, item);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                finalCounts++;
                failedCounts++;
                // Errors are passed on under the fixed "error" label, whatever their message.
                updateDisplay("error", "", task.getId(), copy_id, item);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                // The super calls keep the library's default handling before the display is
                // notified.
                super.retry(task, ex, retryingTimes, soFarBytes);
                updateDisplay("retry", "", task.getId(), copy_id, item);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                updateDisplay("connected", "", task.getId(), copy_id, item);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // A warning counts as finished but not as failed; updateDisplay takes no action
                // for the "warn" label.
                finalCounts++;
                updateDisplay("warn", "", task.getId(), copy_id, item);
            }
        };
    }

    /**
     * Collects the paths of the direct children of directory without recursing. The listFiles
     * result is iterated directly, so directory must be an existing, readable directory.
     */
    private ArrayList<String> getListFiles(File directory) {

        ArrayList<String> filesList = new ArrayList<>();
        File f = directory;
        File[] files = f.listFiles();

        for (File file : files) {
            filesList.add(file.getPath());
        }

        return filesList;
    }

    /**
     * Stores the three strings under the keys that onCreate reads back, so the keys on both sides
     * must stay identical.
     */
    public static ShelfAudioDatabaseFragment newInstance(String json, String order, String checkView) {
        ShelfAudioDatabaseFragment sf = new ShelfAudioDatabaseFragment();

        Bundle args = new Bundle();

        args.putString("json", json);
        args.putString("order", order);
        args.putString("checkView", checkView);
        sf.setArguments(args);

        return sf;
    }

    /**
     * Shows or hides the swipe-refresh spinner. readShelfBase and doSomething call it with false
     * to end a refresh.
     */
    private void onRefreshCompleted(boolean value) {
        mSwipeRefreshLayout.setRefreshing(value);
    }

    /**
     * Returns early while a dialog is already showing, so repeated calls do not stack dialogs. The
     * new dialog cannot be cancelled and must be dismissed by the request callbacks.
     */
    private void showIndeterminateProgressDialog(boolean horizontal) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(R.string.app_please)
                .progress(true, 0)
                .cancelable(false)
                .progressIndeterminateStyle(horizontal).build();
        dialog.show();
    }

    /**
     * Dispatches on the status label from createListener. Only "completed", "progress" and "error"
     * act; pending, paused, retry, connected, warn and blockComplete only reach the log.
     */
    private void updateDisplay(String status, String status_msg, int id, String ISBN, HashMap<String, String> item) {

        Log.i("json", status);
        switch (status) {

            // Every task sends "completed", but only the last one to finish passes the check
            // below. For example, with 5 tasks and none failed, the work below runs once, when
            // finalCounts reaches 5.
            case "completed":

                // Only finish once every queued task has reported back and none failed or paused
                if (finalCounts == totalCounts && failedCounts == 0) {

                    // Marks the copy with "1" and reloads the shelf. A return greater than zero is
                    // treated as success; any other value shows the failure toast.
                    if (mHelper.UpdateData(ISBN, "1") > 0) {

                        readShelfBase();

                        // dialog is the progress dialog built by showCustomViewDownloadProgress
                        // for this batch.
                        if (dialog.isShowing())
                            dialog.dismiss();

                        Toast.makeText(getActivity(), "Update Data Successfully", Toast.LENGTH_LONG).show();

                    } else {

                        if (dialog.isShowing())
                            dialog.dismiss();

                        Toast.makeText(getActivity(), "Update Data Failed.", Toast.LENGTH_LONG).show();
                    }

                }

                break;

            case "progress":
                // The bar measures finished tasks, not bytes: with 10 pages and 4 finished, it
                // shows 4 of 10.
                progressBar.setMax(totalCounts);
                progressBar.setProgress(finalCounts);
                break;

            case "error":
                // Re-enables the "again" button, which was disabled when the dialog was built, so
                // the user can restart the batch.
                positive.setEnabled(true);
                uploadCount.setText(R.string.app_internet_server);
                break;

            case "warn":
                break;
            case "blockComplete":
                break;

        }
    }


    /**
     * Gathers whichever storage permissions are not yet granted and asks for all of them in a
     * single request. When both are already granted, nothing is requested.
     */
    private void verifyPermissions(Activity context) {
        int permissionWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<String>();
        if (permissionWrite != PackageManager.PERMISSION_GRANTED) {

            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (permissionRead != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // The list is copied into an array because requestPermissions takes String[].
        if (permissions.size() > 0) {
            String[] arrObj;
            arrObj = new String[permissions.size()];
            permissions.toArray(arrObj);
            ActivityCompat.requestPermissions(context, arrObj, 1);
        }
    }

    /**
     * Streams the body in 4 KB chunks into <save dir>/<path>/<contentType> and updates the dialog
     * after each chunk. size is the server's byte count as text. It returns true once the data is
     * flushed, and false when opening, reading, writing or closing throws IOException, including
     * when the target folder does not exist.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String path, String size, String contentType) {

        try {
            // path is used twice: as the argument that picks the save directory, and as the
            // subfolder name inside it.
            File futureStudioIconFile = new File(MyDbHelper.getBookSaveDirectory(path) + "/" + path + "/" + contentType);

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

                    // Float division gives the percentage: 1024 bytes read of size "4096" prints
                    // "25 / 100%". size must parse both as a float here and as an int on the next
                    // line.
                    uploadCount.setText(DFS.format(fileSizeDownloaded / Float.parseFloat(size) * 100) + " / 100%");
                    progressBar.setMax(Integer.parseInt(size));
                    // The byte count goes through an int, so it must stay within int range for
                    // parseInt to succeed.
                    progressBar.setProgress(Integer.parseInt("" + fileSizeDownloaded));
                }

                outputStream.flush();

                return true;

            } catch (IOException e) {
                return false;

            } finally {

                // Both streams are closed whether the copy succeeded or not. A failing close is
                // caught by the outer block and returns false.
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

    /**
     * Downloads one file for copy_aid and marks it in the database when the write succeeds. The
     * dialog is shown first so that positive, uploadCount and progressBar exist before any
     * callback uses them.
     */
    public void Download(final String uri, final String type, final String path, final String title, final String size, final String copy_aid, final String contentType) {

        String fullPath = MyDbHelper.getBookDirectory() + "/" + path + "/" + contentType;
        showCustomViewDownloadProgress(uri, type, path, title, fullPath, size, copy_aid, contentType);

        ApiInterface restInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request runs on a new thread and results are delivered on the main thread, so the
        // disk write in onNext also runs there while updating the views.
        downloadObservable = restInterface.getDownload(uri)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = downloadObservable
                .subscribe(new Observer<Response<ResponseBody>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure the "again" button is enabled, the server message
                        // shown and the spinner stopped, leaving the partial file for the retry
                        // button to delete.
                        positive.setEnabled(true);
                        uploadCount.setText(R.string.app_internet_server);
                        progressBar.setIndeterminate(false);

                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {

                        // The && short-circuits, so the body is written only for a 2xx response.
                        if (response.isSuccessful() && writeResponseBodyToDisk(response.body(), path, size, contentType)) {

                            // The database is marked with "1" only after the whole body is on
                            // disk.
                            if (mHelper.UpdateData(copy_aid, "1") > 0) {

                                readShelfBase();

                                if (dialog.isShowing())
                                    dialog.dismiss();

                                Toast.makeText(getActivity(), "Update Data Successfully", Toast.LENGTH_LONG).show();

                            } else {

                                if (dialog.isShowing())
                                    dialog.dismiss();

                                Toast.makeText(getActivity(), "Update Data Failed.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A non-2xx response or a failed write both show the "no internet"
                            // message and allow a retry.
                            positive.setEnabled(true);
                            uploadCount.setText(R.string.app_internet_no);
                            progressBar.setIndeterminate(false);
                        }

                    }
                });
    }

    /**
     * Fetches the server shelf for the given view and mirrors it into the audiobook tables. Each
     * path, including a network error, ends with readShelfBase, so the local list is always
     * redrawn and the refresh spinner stopped.
     */
    public void FeedData(String platform, String deviceToken, String Token, String view) {

        ApiInterface restClient = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        shelfObservable = restClient.getShelfAudioBook(platform, deviceToken, Token, view)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = shelfObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stored shelf is shown even when the request fails. A timeout gets a
                        // dialog whose button retries FeedData; other failures get a plain
                        // message.
                        readShelfBase();

                        if (e instanceof SocketTimeoutException) {
                            showDialogAgain(getString(R.string.app_internet_timeout), getString(R.string.app_try_again));
                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }

                    }

                    @Override
                    public void onNext(Response<Object> value) {
                        // Only HTTP 200 is parsed; any other code shows a connectivity or server
                        // message instead.
                        if (value.code() == 200) {
                            Gson gson = new Gson();
                            // The body was deserialized as a generic Object, so it is turned back
                            // into a JSON tree to read the status key before mapping it to
                            // MyShelfAudioBook.
                            JsonObject jObject = gson.toJsonTree(value.body()).getAsJsonObject();

                            if (jObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {

                                MyShelfAudioBook shelfAudio = gson.fromJson(jObject, MyShelfAudioBook.class);

                                // The isuse table is emptied and refilled with the copies the
                                // server now lists. Each candidate from SelectAudioBookDeleteData
                                // that is missing from isuse then has its files and row removed.
                                // This pruning only runs when the server list is not empty.
                                mHelper.DeleteAudioBookIsuse();
                                if (shelfAudio.getResult().size() != 0) {
                                    for (int a = 0; a < shelfAudio.getResult().size(); a++) {
                                        MyShelfAudioBook.ResultBean book = shelfAudio.getResult().get(a);
                                        mHelper.InsertDataAudioBookIsuse(book.getCopy_aid(), book.getType());
                                    }

                                    ArrayList<HashMap<String, String>> listBook = mHelper.SelectAudioBookDeleteData();
                                    if (listBook.size() > 0) {

                                        for (int a = 0; a <= listBook.size() - 1; a++) {
                                            HashMap<String, String> item = listBook.get(a);
                                            String[] fetch = mHelper.SelectAllDataIsuseAudioBook(item.get("copy_aid"));
                                            // A null lookup means the server no longer lists this
                                            // copy.
                                            if (fetch == null) {
                                                clickdelete(item.get("copy_aid"), item.get("path"));
                                            }
                                        }

                                    }
                                }


                                // Inserts only copies with no stored row. Rows that already exist
                                // are left as they are, so server changes to their metadata are
                                // not copied here.
                                for (int i = 0; i < shelfAudio.getResult().size(); i++) {

                                    MyShelfAudioBook.ResultBean book = shelfAudio.getResult().get(i);

                                    if (mHelper.SelectDataAudioBook(book.getCopy_aid()) == null) {

                                        mHelper.InsertDataAudioBook(book.getType(),
                                                book.getTitle(),
                                                book.getAuthor(),
                                                book.getDescription(),
                                                book.getCover_image(),
                                                book.getIs_license(),
                                                "",
                                                "",
                                                book.getWelcome_msg(),
                                                book.getUser_aid(),
                                                book.getShelf_created_date(),
                                                book.getShelf_updated_date(),
                                                book.getShelf_expiration_date(),
                                                book.getCopy_aid(),
                                                book.getCopy_cid(),
                                                book.getCopy_barcode(),
                                                book.getCopy_upload_path(),
                                                book.getCopy_file_upload(),
                                                book.getCopy_publish_date(),
                                                book.getCopy_publish_day(),
                                                book.getCopy_publish_month(),
                                                book.getCopy_publish_year(),
                                                book.getCopy_updated_date(),
                                                book.getCopy_updated_day(),
                                                book.getCopy_updated_month(),
                                                book.getCopy_updated_year(),
                                                book.getParent_aid(),
                                                book.getParent_publish_date(),
                                                book.getParent_publish_day(),
                                                book.getParent_publish_month(),
                                                book.getParent_publish_year(),
                                                book.getParent_updated_date(),
                                                book.getParent_updated_day(),
                                                book.getParent_updated_month(),
                                                book.getParent_updated_year(),
                                                book.getCopy_digital_file_type(),
                                                "",
                                                "0",
                                                book.getCopy_aid(),
                                                book.getProduct_type_aid()
                                        );

                                    }

                                }

                            } else {
                                // Any status other than success wipes every book folder under the
                                // root directory and deletes all audiobook rows.
                                deleteRecursive(new File(MyDbHelper.getBookDirectoryAll()));
                                mHelper.DeleteAllAudioBook();
                            }

                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                            }
                        }

                        // Runs after both the success branch and the non-200 branch.
                        readShelfBase();
                    }

                });
    }

    /**
     * Opens the detail screen for a shelf item. zip waits until both the detail request and the
     * shelf-license request have answered, and an error in either one goes to onError. The
     * progress dialog shown first is hidden in both callbacks.
     */
    public void FeedDetail(String platform, String deviceToken, String token, String type, String id) {

        ProgressDialogBase.showProgressDialog(getActivity());

        ApiInterface restClient = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        responseDetail = restClient.getDetail(platform, deviceToken, token, type, id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        responseCheckMyshelf = restClient.getCheckMyShelfLicense(
                platform,
                deviceToken,
                token)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

        // The zip function only pairs the two responses; status codes are checked later, in
        // onNext.
        detailSubscription = Observable.zip(responseDetail, responseCheckMyshelf,
                new Func2<Response<Object>, Response<Object>, Detailjson>() {
            @Override
                    public Detailjson call(Response<Object> responsedetail, Response<Object> responseCheckMyshelf) {
                        return new Detailjson(responsedetail, responseCheckMyshelf);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Detailjson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogBase.hideProgressDialog();
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your), getActivity().getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Detailjson value) {
                        ProgressDialogBase.hideProgressDialog();
                        // DetailActivity opens only when both responses are 200. Each body is
                        // passed on as a JSON string together with the type and parent id.
                        if (value.responseDetail.code() == 200 && value.responseCheckMyshelf.code() == 200) {

                            Gson gson = new Gson();
                            JsonElement jObjectDetail = gson.toJsonTree(value.responseDetail.body()).getAsJsonObject();
                            JsonElement jObjectMyshelf = gson.toJsonTree(value.responseCheckMyshelf.body()).getAsJsonObject();

                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("Detail", jObjectDetail.toString());
                            intent.putExtra("CheckMyshelf", jObjectMyshelf.toString());
                            intent.putExtra("type", type);
                            intent.putExtra("parent_aid", id);
                            intent.putExtra("Position", 0);
                            getActivity().startActivity(intent);

                        } else {
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_your), getActivity().getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(), getActivity().getString(R.string.app_internet_server), getActivity().getString(R.string.app_ok));
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server for a copy's download descriptor and then decides what to do. EPUB content
     * is one file from the first page's link, saved as "epub.epub". Other content is either every
     * page through MultiDownload when no row exists, or the full PDF saved as "pdf.pdf". A stored
     * row whose field 38 is "1" and whose folder exists is opened directly instead.
     */
    public void FeedRequesData(String platform, String deviceToken, String token, String copy_id, String type, String path, String title, HashMap<String, String> item) {

        // The indeterminate dialog shown here is dismissed at the start of both onError and
        // onNext.
        showIndeterminateProgressDialog(false);

        ApiInterface restClient = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        requestObservable = restClient.getShelfRequest(platform, deviceToken, token, copy_id, type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        requestSubscription = requestObservable.subscribe(new Observer<Response<Download>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                ProgressDialogBase.hideProgressDialog();
                // A JsonSyntaxException means the reply could not be parsed into Download, which
                // is reported as "no file" rather than as a connectivity problem.
                if (e instanceof JsonSyntaxException) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.no_file), getString(R.string.app_ok));
                } else if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Download> value) {
                dialog.dismiss();
                // A status other than "success" shows a connectivity or server message.
                if (value.body().getStatus().equals("success")) {

                    if (value.body().getResult().getDetail().getContent_type().equals("EPUB")) {

                        String fetch[] = mHelper.SelectData(copy_id);

                        if (fetch == null) {
                            Download(value.body().getResult().getPages().get(0).getLink(), type, path, title, "" + value.body().getResult().getPages().get(0).getSize(), copy_id, "epub.epub");
                        } else {

                            String temp[] = fetch;
                            // Index 38 of the stored row must be "1", and the folder must exist,
                            // for the book to be opened instead of downloaded again.
                            String check = temp[38];

                            if (check.equals("1")) {

                                String directory = MyDbHelper.getBookDirectory() + "/" + path;
                                // chekPath returns "1" only for an existing directory, so a
                                // deleted folder leads to a fresh download.
                                String result = chekPath(directory);

                                if (result.equals("1")) {
                                    // The book folder is passed as a file URI, together with the
                                    // type, the user aid from preferences, the copy id and an
                                    // empty status.
                                    Intent intent = new Intent(getActivity(), MuPDFActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    File file = new File(MyDbHelper.getBookDirectory() + "/" + path);
                                    Uri uri = Uri.fromFile(file);
                                    intent.setData(uri);
                                    intent.putExtra("TYPE", type);
                                    intent.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                                    intent.putExtra("AID", copy_id);
                                    intent.putExtra("STATUS", "");
                                    startActivity(intent);
                                } else {
                                    Download(value.body().getResult().getPages().get(0).getLink(), type, path, title, "" + value.body().getResult().getPages().get(0).getSize(), copy_id, "epub.epub");
                                }


                            } else {
                                Download(value.body().getResult().getPages().get(0).getLink(), type, path, title, "" + value.body().getResult().getPages().get(0).getSize(), copy_id, "epub.epub");
                            }
                        }


                    } else {

                        String fetch[] = mHelper.SelectData(copy_id);

                        if (fetch == null) {
                            // With no stored row, the pages are fetched one file each. item
                            // supplies the folder name and the dialog title.
                            MultiDownload(value, path, copy_id, item);
                        } else {

                            String temp[] = fetch;
                            String check = temp[38];

                            if (check.equals("1")) {

                                String directory = MyDbHelper.getBookDirectory() + "/" + path;
                                String result = chekPath(directory);

                                if (result.equals("1")) {
                                    Intent intent = new Intent(getActivity(), MuPDFActivity.class);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    File file = new File(MyDbHelper.getBookDirectory() + "/" + path);
                                    Uri uri = Uri.fromFile(file);
                                    intent.setData(uri);
                                    intent.putExtra("TYPE", type);
                                    intent.putExtra("USERAID", MyApplication.prefs(getActivity()).getString("aid", ""));
                                    intent.putExtra("AID", copy_id);
                                    intent.putExtra("STATUS", "");
                                    startActivity(intent);
                                } else {
                                    // For non-EPUB content the single-file fallback is the full
                                    // PDF, not the page list.
                                    Download(value.body().getResult().getFull_pdf().getLink(), type, path, title, "" + value.body().getResult().getFull_pdf().getSize(), copy_id, "pdf.pdf");
                                }


                            } else {
                                Download(value.body().getResult().getFull_pdf().getLink(), type, path, title, "" + value.body().getResult().getFull_pdf().getSize(), copy_id, "pdf.pdf");
                            }
                        }


                    }

                } else {

                    if (!MyApplication.isInternetAvailable(getActivity())) {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                    } else {
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                    }
                }
            }
        });
    }

    /**
     * Builds one FileDownloader task per page, all reporting to a single shared listener, and
     * starts them in parallel. Each file goes into item's "path" folder under the last URL
     * segment: a link ending in "/p/12.jpg" is saved as "<book dir>/<path>/12.jpg".
     */
    public void MultiDownload(Response<Download> value, String path, String copy_id, HashMap<String, String> item) {
        showCustomViewDownloadProgress(value, path, copy_id, item);

        final FileDownloadListener queueTarget = createListener(copy_id, item);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        int i = 0;

        for (Download.ResultBean.PagesBean data : value.body().getResult().getPages()) {
            final BaseDownloadTask task = FileDownloader.getImpl().create(data.getLink())
                    .setPath(MyDbHelper.getBookDirectory() + "/" + item.get("path") + "/" + data.getLink().substring(data.getLink().lastIndexOf("/") + 1))
                    .setTag(i);

            tasks.add(task);
            i++;
        }

        // totalCounts is what updateDisplay compares finalCounts with to detect the end of the
        // batch. Resetting failedCounts lets a retry succeed after an earlier failure.
        totalCounts += tasks.size();
        failedCounts = 0;

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(queueTarget);
        // Sets the queue's progress-callback frequency to 1, so each task sends few progress
        // updates.
        queueSet.setCallbackProgressTimes(1);
        // downloadTogether makes the queue run the tasks in parallel; nothing downloads until
        // start is called.
        queueSet.downloadTogether(tasks);
        queueSet.start();

    }

    /**
     * Seeds the app's database on first run. If bc.sqlite does not exist yet, it is created
     * through the helper, closed, and then overwritten byte for byte with the bundled asset. Copy
     * errors are only printed, so a failure leaves whatever the helper created.
     */
    public void checkDatabase() {
        String raw_path = "/data/data/" + getActivity().getPackageName() + "/databases/";
        String package_name = getActivity().getPackageName();
        String db_name = "bc.sqlite";
        String path = raw_path + db_name;
        File dbFile = new File(path);
        // On first run, copy the bundled database from assets
        if (!dbFile.exists()) {
            try {
                // Opening and closing the database first makes sure the databases folder exists
                // before FileOutputStream creates the file there.
                mHelper = new MyDbHelper(getActivity());

                String myPath = "/data/data/" + package_name + "/databases/" + db_name;
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream myInput = null;
                OutputStream myOutput = null;
                myInput = getActivity().getAssets().open(db_name);
                myOutput = new FileOutputStream(myPath);
                byte[] buffer = new byte[8192];
                int length;
                // The loop stops at the first read that returns 0 or -1.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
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
     * Returns "1" for an existing directory and "0" for a missing path or a plain file. Callers
     * compare the result with the string "1".
     */
    public String chekPath(String PATH) {
        File f = new File(PATH);
        if (f.isDirectory()) {
            return "1";
        }
        return "0";
    }

    /**
     * Removes a copy the server no longer lists. Its folder, named by path, is deleted only when
     * field 38 of the row is "1"; the row is deleted whenever it exists.
     */
    public void clickdelete(String copy_id, String path) {

        String fetch[] = mHelper.SelectDataAudioBook(copy_id);

        if (fetch != null) {

            String temp[] = fetch;
            String check = temp[38];

            if (check.equals("1")) {
                File directory = new File(MyDbHelper.getBookDirectory() + "/" + path);
                deleteRecursive(directory);
            }

            mHelper.DeleteDataAudioBook(copy_id);
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. Only
     * the result for dir itself is returned; failures on children are ignored, and a missing path
     * returns false.
     */
    public boolean deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (int i = 0; i < children.length; i++) {
                deleteRecursive(children[i]);
            }
        }
        return dir.delete();
    }

    /**
     * Deletes a book using the folder name stored at index 39 of its row. When field 38 is "1",
     * the row goes through DeleteData and only if the folder was removed; otherwise it goes
     * through DeleteDataAudioBook.
     */
    public void deletebook(String copy_id) {
        String fetch[] = mHelper.SelectDataAudioBook(copy_id);

        if (fetch != null) {

            String temp[] = fetch;
            String check = temp[38];

            if (check.equals("1")) {
                File directory = new File(MyDbHelper.getBookDirectory() + "/" + temp[39]);
                if (deleteRecursive(directory)) {
                    mHelper.DeleteData(copy_id);
                }
            } else {
                mHelper.DeleteDataAudioBook(copy_id);
            }
        }
    }

    /**
     * Emits mJson once, synchronously. Both onNext and onError end the refresh spinner and reload
     * the stored shelf.
     */
    public void doSomething() {

        Observable<String> readSystemOrg = Observable.just(mJson);
        readSystemOrg.subscribe(new Observer<String>() {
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
     * Reads the whole file with one read into an array sized by available(). Any exception returns
     * null instead of throwing.
     */
    public byte[] getBytesFromInputStream(String path) {
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            byte[] fileByte = new byte[fileInputStream.available()];
            fileInputStream.read(fileByte);
            fileInputStream.close();
            return fileByte;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the clicked row's "type" and "parent_aid" values as the detail request parameters.
     */
    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfList) {
        FeedDetail("android", MyApplication.findDeviceID(getActivity()), Token, shelfList.get(position).get("type"), shelfList.get(position).get("parent_aid"));
    }


    /**
     * Requires the arguments bundle set by newInstance; getArguments would be null for a fragment
     * built directly through the constructor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MySharedPreferences sharedPref = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = sharedPref.getString("token", "");

        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
        mCheckView = getArguments().getString("checkView");

        verifyPermissions(getActivity());
    }

    /**
     * checkDatabase must run before mHelper opens the database, so the asset copy is in place
     * first. With a token, the spinner is shown and FeedData starts at once; without one, the list
     * stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_shelf, container, false);

        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        mDataAdapter = new ShelfAudioDatabaseAdapter(getActivity(), shelfList);
        recyclerView.setAdapter(mDataAdapter);

        mDataAdapter.setClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800,
                R.color.colorBlack_800,
                R.color.colorBlack_800);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a token a pull only stops the spinner and no request is made.
                if (!Token.equals("")) {
                    FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "9");
                } else {
                    onRefreshCompleted(false);
                }
            }
        });

        if (!Token.equals("")) {
            onRefreshCompleted(true);
            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "9");
        }

        return rootView;
    }

    /**
     * Pauses any running queue downloads and drops all three Rx subscriptions, so callbacks no
     * longer reach this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses downloads still running when the fragment goes away, then drops the Rx requests.
        FileDownloader.getImpl().pauseAll();
        if (subscription != null)
            subscription.unsubscribe();
        if (requestSubscription != null)
            requestSubscription.unsubscribe();
        if (detailSubscription != null)
            detailSubscription.unsubscribe();
    }

    /**
     * Closes the helper and database opened in onCreateView; they are opened again only when
     * onCreateView runs again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHelper.close();
        mDb.close();
    }

    /**
     * Reacts only to MY_PERMISSIONS_REQUEST_WRITE_STORAGE. A denial, or an empty result from a
     * cancelled request, opens this app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted

                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Refills shelfList from the database in mOrder order, then sets the layout manager. When the
     * adapter answers "list" the layout is linear; otherwise it is a grid of 3 columns if
     * mCheckView is "list" and 2 columns if not. It ends any pull-to-refresh spinner.
     */
    public void readShelfBase() {

        shelfList.clear();
        shelfList.addAll(mHelper.SelectAudioBookData(mOrder));

        if (mCheckView.equals("list")) {

            String layout = mDataAdapter.CheckViewLayout(mCheckView);

            if (layout.equals("list")) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            }

            mDataAdapter.notifyDataSetChanged();

        } else {

            String layout = mDataAdapter.CheckViewLayout(mCheckView);

            if (layout.equals("list")) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }

            mDataAdapter.notifyDataSetChanged();

        }
        onRefreshCompleted(false);
    }

    /**
     * Dialog for single-file downloads. "Again" deletes the partial file at fullPath and calls
     * Download again, which builds a fresh dialog. "Cancel" deletes the file and unsubscribes the
     * current request.
     */
    public void showCustomViewDownloadProgress(final String uri, final String type, final String path, final String content, final String fullPath, final String size, final String copy_aid, final String contentType) {

        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + content)
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        File file = new File(fullPath);
                        file.delete();
                        Download(uri, type, path, content, size, copy_aid, contentType);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        File file = new File(fullPath);
                        file.delete();
                        subscription.unsubscribe();
                    }
                })
                .show();
        // The fields are read after show so they point at this dialog's views before the request
        // starts.
        positive = dialog.getActionButton(DialogAction.POSITIVE);
        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = (TextView) dialog.getCustomView().findViewById(R.id.download_msg_tv);
        uploadCount.setTypeface(MyApplication.font(getActivity()));
        downloadMsgTv.setTypeface(MyApplication.font(getActivity()));
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText(R.string.app_please);
        // Starts as a spinner; the failure handlers in Download turn it off.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        dialog.show();
        // "Again" stays disabled until a failure handler enables it.
        positive.setEnabled(false);
    }

    /**
     * Dialog for multi-page downloads. "Again" reruns MultiDownload with the same server response,
     * and "Cancel" pauses every FileDownloader task. Its bar counts finished tasks rather than
     * bytes.
     */
    public void showCustomViewDownloadProgress(final Response<Download> value, final String path, final String copy_id, final HashMap<String, String> item) {

        dialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.app_download) + " " + item.get("title"))
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .cancelable(false)
                .customView(R.layout.dialog_progress, true)
                .positiveText(R.string.app_again)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        MultiDownload(value, path, copy_id, item);

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // pauseAll stops every running task across the app's downloader, not only
                        // this batch.
                        FileDownloader.getImpl().pauseAll();
                        if (subscription != null)
                            subscription.unsubscribe();

                    }
                })
                .show();
        positive = dialog.getActionButton(DialogAction.POSITIVE);
        uploadCount = (TextView) dialog.getCustomView().findViewById(R.id.upload_count);
        downloadMsgTv = (TextView) dialog.getCustomView().findViewById(R.id.download_msg_tv);
        uploadCount.setTypeface(MyApplication.font(getActivity()));
        downloadMsgTv.setTypeface(MyApplication.font(getActivity()));
        progressBar = (ProgressBar) dialog.getCustomView().findViewById(R.id.progress);
        uploadCount.setText(R.string.app_please);
        progressBar.setProgress(0);
        dialog.show();
        positive.setEnabled(false);
    }

    /**
     * Reuses the shared dialog held in ProgressDialogBase.mDialog and builds it only while that
     * field is null, so later calls show the text and button from the first build. Its button
     * retries FeedData with view "9".
     */
    public void showDialogAgain(String text, String ok) {

        if (ProgressDialogBase.mDialog == null) {
            ProgressDialogBase.mDialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .content(text)
                    .cancelable(false)
                    .positiveText(ok)
                    .theme(Theme.LIGHT)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            FeedData("android", MyApplication.findDeviceID(getActivity()), Token, "9");
                        }
                    }).build();
        }
        ProgressDialogBase.mDialog.show();
    }

    /**
     * Reloads the shelf from the database only when a token is stored; no server request is made.
     */
    public void update() {
        if (!Token.equals("")) {
            readShelfBase();
        }
    }
}
