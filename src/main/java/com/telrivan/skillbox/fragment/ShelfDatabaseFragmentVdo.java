/*
 * Shows the user's video shelf as a list read from a local SQLite database, and refreshes it from
 * the server when the user swipes down. onCreateView copies a bundled database into place if none
 * exists, opens the helper, wires the adapter and swipe listener, and, when a token is stored,
 * loads the cached list through doSomething. FeedDataVdo fetches the shelf, rebuilds the issue
 * records, deletes local rows whose parent_aid is no longer issued, inserts rows it lacks, then
 * rereads the table through readShelfBase. Tapping an item opens a YouTube or URL player depending
 * on whether link_youtube is empty. mHelper and mDb are opened in onCreateView and closed in
 * onPause.
 */
package com.telrivan.skillbox.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.activity.UrlVideoActivity;
import com.telrivan.skillbox.activity.YoutubeVideoActivity;
import com.telrivan.skillbox.adapter.ShelfDatabaseAdapterVdo;
import com.telrivan.skillbox.click.ClickListenerShelf;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.Download;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.json.MyShelfVideo;
import com.telrivan.skillbox.model.AutofitRecyclerView;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ClickListenerShelf so the adapter can forward row taps to itemClicked.
 */
public class ShelfDatabaseFragmentVdo extends Fragment  implements ClickListenerShelf {
    private ShelfDatabaseAdapterVdo mDataAdapter;
    String language;
    /**
     * The adapter is built on this same list instance, so it must be refilled in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<>();
    private MyDbHelper mHelper;
    private SQLiteDatabase mDb;
    private MaterialDialog dialog;
    private static final DecimalFormat DFS = new DecimalFormat("0");
    private TextView uploadCount;
    private AutofitRecyclerView recyclerView;
    String Token;
    private Observable<Response<ResponseBody>> downloadObservable;
    private Observable<Response<Download>> requestObservable;
    private int totalCounts;
    private int finalCounts;
    private TextView downloadMsgTv;
    private ProgressBar progressBar;
    private Boolean isExporting = false;
    private Observable<Response<Object>> shelfObservable;
    /**
     * Holds only the most recent shelf request; each FeedDataVdo call overwrites it, and onDestroy
     * unsubscribes whichever one is current.
     */
    private Subscription subscription;
    private View positive;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mJson;
    private String mOrder;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;

    /**
     * Stores both values in the fragment arguments, where onCreate reads them back; the order
     * string is later passed to SelectVdoData to sort the list.
     */
    public static ShelfDatabaseFragmentVdo newInstance(String JsonVdo, String mOrder) {
        ShelfDatabaseFragmentVdo myFragment = new ShelfDatabaseFragmentVdo();

        Bundle args = new Bundle();
        args.putString("json", JsonVdo);
        args.putString("order", mOrder);

        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Passing false stops the swipe spinner and true shows it; every load path ends with false.
     */
    private void onRefreshCompleted(boolean b) {
        mSwipeRefreshLayout.setRefreshing(b);
    }

    /**
     * The request runs on a new background thread and its callbacks return on the main thread, so
     * the UI and database updates below happen on the main thread.
     */
    public void FeedDataVdo(String android, String os, final String token) {
        shelfObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getShelfVdo(android, os, token).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = shelfObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Even on failure the cached rows are shown first; the message then depends on
                // connectivity: with a network available the server is blamed, otherwise the
                // user's connection.
                readShelfBase();
                if(MyApplication.isInternetAvailable(getActivity())){
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                }else{
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));

                }
            }

            @Override
            public void onNext(Response<Object> response) {
                // Only HTTP 200 bodies are parsed; the body arrives as a plain Object, so it is
                // turned back into a JSON tree to read the status field before mapping it to
                // MyShelfVideo.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    JsonElement element = gson.toJsonTree(response.body());
                    JsonObject jsonObject = element.getAsJsonObject();
                    if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        final MyShelfVideo shelf = gson.fromJson(jsonObject, MyShelfVideo.class);
                        // Clears the issue records before the loop re-adds the parent_aid and type
                        // of each returned item.
                        mHelper.DeleteIsuseVdo();
                        if (shelf.getResult().size() != 0) {
                            for (int i = 0; i < shelf.getResult().size(); i++) {
                                MyShelfVideo.ResultBean result = shelf.getResult().get(i);
                                mHelper.InsertDataVdoIsuse(result.getParent_aid(), result.getType());
                            }

                            // This pruning pass runs only when the result is non-empty, so a
                            // successful but empty shelf leaves every local row in place.
                            final ArrayList<HashMap<String, String>> arrayList = mHelper.SelectVdoDeleteData();
                            if (arrayList.size() > 0) {
                                for (int j = 0; j <= arrayList.size() - 1; j++) {
                                    final String[] parent_aid = mHelper.SelectAllDataIsuseVdo(arrayList.get(j).get("parent_aid"));
                                    if (parent_aid == null) {

                                        // A row is removed, with its stored file when flagged,
                                        // only when its parent_aid has no issue record from this
                                        // response.
                                        clickdelete(arrayList.get(j).get("parent_aid"), arrayList.get(j).get("path"));
                                    }
                                }
                            }
                        }

                        // Inserts only items whose parent_aid has no local row; rows that already
                        // exist are not updated with the new server fields.
                        for (int x = 0; x < shelf.getResult().size(); x++) {
                            MyShelfVideo.ResultBean resultVdo = shelf.getResult().get(x);
                            String[] SelectDataVdo = mHelper.SelectDataVdo(resultVdo.getParent_aid());
                            if (SelectDataVdo == null) {
                                mHelper.InsertDataVdo(resultVdo.getType(), resultVdo.getTitle(), resultVdo.getAuthor(), resultVdo.getDescription(), resultVdo.getCover_image(), resultVdo.getUser_aid(), resultVdo.getShelf_created_date(), resultVdo.getShelf_updated_date(), resultVdo.getShelf_expiration_date(), resultVdo.getUrl(), resultVdo.getLink_youtube(), resultVdo.getParent_aid(), resultVdo.getParent_publish_date(), resultVdo.getParent_publish_day(), resultVdo.getParent_publish_month(), resultVdo.getParent_publish_year(), resultVdo.getParent_updated_date(), resultVdo.getParent_updated_day(), resultVdo.getParent_updated_month(), resultVdo.getParent_updated_year(), "", "0", resultVdo.getParent_aid(), resultVdo.getProduct_type_aid());
                            }
                        }

                    } else {
                        // Any non-success status wipes the whole video directory and every video
                        // row before the server's message is shown.
                        deleteRecursive(new File(MyDbHelper.getVdoDirectoryAll()));
                        mHelper.DeleteAllVdo();
                        ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                        // The Thai message is used only when the app language is exactly "th";
                        // every other language gets the default msg.
                        if (language.equals("th")) {
                            ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg_th(), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                        }
                    }
                } else {
                    if(MyApplication.isInternetAvailable(getActivity())){
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server),getString(R.string.app_ok));
                    }else{
                        ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your),getString(R.string.app_ok));
                    }
                }

                // Runs after every HTTP response, success or not, so the list reflects the
                // database and the spinner stops.
                readShelfBase();

            }
        });
    }

    public void checkDatabase() {
        // The copy happens only when this file is missing, so an existing database is never
        // overwritten by the asset.
        String destPath = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";
        File file = new File(destPath);
        if (file.exists() == false) {
            try {
                // Opening a writable database first makes the helper create the databases
                // directory and file; both are closed before the asset bytes overwrite that file.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();
                //get path to assets
                InputStream ins = getActivity().getAssets().open("bc.sqlite");
                OutputStream outs = new FileOutputStream(destPath);
                //write database to foler
                byte[] buffer = new byte[8192];
                int size;
                while ((size = ins.read(buffer)) != -1) {
                    outs.write(buffer, 0, size);
                }
                //close streams
                ins.close();
                outs.close();
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        }
    }

    /**
     * Returns "1" when the path is a directory and "0" otherwise, including when it does not
     * exist.
     */
    public String chekPath(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Does nothing when no row matches parent_aid; when one does, the named file under the video
     * directory is deleted only if column 23 holds "1", and the row is deleted either way.
     */
    public void clickdelete(String parent_aid, String filename) {
        String[] book = mHelper.SelectDataVdo(parent_aid);
        if (book != null) {
            if (book[23].equals("1")) {
                String path = MyDbHelper.getVdoDirectory();
                deleteRecursive(new File(path + "/" + filename));
            }
            mHelper.DeleteDataVdo(parent_aid);
        }
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory; the
     * returned value reports only whether the top entry itself was removed.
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
     * Works on the book table rather than the video one: when column 38 is not "1" the row is just
     * deleted, otherwise it is deleted only if removing the directory named in column 39 succeeds,
     * so a failed delete keeps the row.
     */
    public void deletebook(String uid) {
        String[] book = mHelper.SelectData(uid);
        if (book != null) {
            if (!book[38].equals("1")) {
                mHelper.DeleteData(uid);
            } else {
                if (deleteRecursive(new File(MyDbHelper.getBookDirectory() + "/" + book[39]))) {
                    mHelper.DeleteData(uid);
                }
            }
        }
    }

    /**
     * Observable.just emits synchronously on the calling thread, so onNext runs before this method
     * returns; the emitted json is ignored and the list is simply reloaded from the database.
     */
    public void doSomething() {

        Observable.just(mJson)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshCompleted(false);
                        readShelfBase();
                    }

                    @Override
                    public void onNext(String jsonVdo) {
                        onRefreshCompleted(false);
                        readShelfBase();
                    }
                });
    }

    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfList) {
        // Both counters are reset on every tap.
        totalCounts = 0;
        finalCounts = 0;
        Intent intent = null;
        // A non-empty link_youtube opens YoutubeVideoActivity with url, title and link; an empty
        // one opens UrlVideoActivity with title and url only.
        if(!shelfList.get(position).get("link_youtube").equals("")) {
            intent = new Intent(getActivity(), YoutubeVideoActivity.class);
            intent.putExtra("url", shelfList.get(position).get("url"));
            intent.putExtra("title", shelfList.get(position).get("title"));
            intent.putExtra("link_youtube", shelfList.get(position).get("link_youtube"));
        }else{
            intent = new Intent(getActivity(), UrlVideoActivity.class);
            intent.putExtra("title", shelfList.get(position).get("title"));
            intent.putExtra("url", shelfList.get(position).get("url"));
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty token disables both the initial load and swipe refresh in onCreateView.
        MySharedPreferences sharedPreferences = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = sharedPreferences.getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        // Assumes the fragment was built through newInstance; otherwise getArguments returns null
        // here.
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shelf_vdo, container, false);
        // Must run before the helper below is created, so the helper opens the copied database
        // file.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        recyclerView = (AutofitRecyclerView) rootView.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        mDataAdapter = new ShelfDatabaseAdapterVdo(getActivity(), shelfList);
        recyclerView.setAdapter(mDataAdapter);
        mDataAdapter.setClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlack_800, R.color.colorBlack_800, R.color.colorBlack_800);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no token, a swipe just stops the spinner and no request is sent.
                if(!Token.equals("")) {
                    FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token);
                }else{
                    onRefreshCompleted(false);
                }
            }
        });

        // Shows the spinner, then loads cached rows at once; the server is contacted only on swipe
        // or from showDialogAgain.
        if(!Token.equals("")) {
            onRefreshCompleted(true);
            doSomething();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses all FileDownloader tasks in the app, not only ones started here.
        FileDownloader.getImpl().pauseAll();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both are closed on every pause; they are reopened in onCreateView.
        mHelper.close();
        mDb.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                }
                return;
            }
        }
    }

    /**
     * Clears and refills the shared list, then notifies the adapter and stops the spinner; used by
     * every load path.
     */
    public void readShelfBase() {
        shelfList.clear();
        shelfList.addAll(mHelper.SelectVdoData(mOrder));
        mDataAdapter.notifyDataSetChanged();
        onRefreshCompleted(false);
    }

    /**
     * Builds a dialog that cannot be cancelled, so the OK button is the only way out, and pressing
     * it repeats the shelf request.
     */
    public void showDialogAgain(String downloads_initializing_alert, String app_ok) {
        dialog = new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .content(downloads_initializing_alert)
                .cancelable(false)
                .positiveText(app_ok)
                .theme(Theme.LIGHT)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                      FeedDataVdo("android", MyApplication.findDeviceID(getActivity()), Token);
                    }
                }).build();
        dialog.show();

    }

    /**
     * Rereads the database only when a token is stored; with none, the list is left unchanged.
     */
    public void update() {
        if(!Token.equals("")){
            readShelfBase();
        }
    }
}
