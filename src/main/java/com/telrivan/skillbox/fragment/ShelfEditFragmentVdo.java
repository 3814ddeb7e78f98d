/*
 * Lists the stored videos so the user can delete them, first on the server and then on the device.
 * A row tap checks the storage permission, showDiage asks for confirmation, and FeedDelete sends
 * the delete request. When the server reports success, clickdelete removes the video's folder and
 * row, and readShelfBase reloads the list from MyDbHelper. The helper and the database handle are
 * opened in onCreateView and closed in onPause.
 */
package com.telrivan.skillbox.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ShelfEditAdapterVdo;
import com.telrivan.skillbox.click.ClickListenerShelfEdit;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.LocaleHelper;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives row taps through ClickListenerShelfEdit once onCreateView calls setClickListener(this)
 * on the adapter.
 */
public class ShelfEditFragmentVdo extends Fragment implements ClickListenerShelfEdit {

    /**
     * Shared with the adapter; readShelfBase clears and refills this same list instead of creating
     * a new one.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<HashMap<String, String>>();
    private ShelfEditAdapterVdo mAdapter;
    private RecyclerView recyclerView;
    String mJson;
    /**
     * Sort key passed to SelectVdoData whenever the list reloads.
     */
    String mOrder;
    String language;
    /**
     * An empty token, the default when none is stored, skips every list load.
     */
    String Token;

    SQLiteDatabase mDb;
    /**
     * Replaced in onCreateView after checkDatabase and closed in onPause.
     */
    MyDbHelper mHelper;

    /**
     * Kept so that onDestroy can cancel a delete request that has not finished.
     */
    private Subscription subscription;

    /**
     * Holds only the progress dialog here; showDiage shows its confirm dialog without storing it.
     */
    private MaterialDialog dialog;
    private Observable<Response<Object>> deleteObservable;
    /**
     * Matched against requestCode in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;

    /**
     * Puts json and order into the arguments bundle, which onCreate reads back.
     */
    public static ShelfEditFragmentVdo newInstance(String json,String order) {
        ShelfEditFragmentVdo fragmentFirst = new ShelfEditFragmentVdo();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("order", order);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    public ShelfEditFragmentVdo(){

    }
    /**
     * A blocking, non-cancellable spinner that lasts until one of the request callbacks dismisses
     * it.
     */
    private void showProgressDialog() {
        dialog = new MaterialDialog.Builder(getActivity()).typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity())).content(R.string.app_please).progress(true, 0).cancelable(false).theme(Theme.LIGHT).widgetColorRes(R.color.colorBlack_800).progressIndeterminateStyle(false).build();
        dialog.show();
    }

    /**
     * aid is the video's parent_aid; the local delete in clickdelete runs only after the server
     * reports success.
     */
    public void FeedDelete(String platform, String deviceId, String token, String type,String aid,final String path) {
        showProgressDialog();
        // Uses getDeleteShelfVdo, runs it on a new background thread and delivers the reply on the
        // main thread for the UI work.
        deleteObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getDeleteShelfVdo(platform, deviceId, token, type,aid)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = deleteObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                // The message depends on current connectivity: no network gives the "your
                // internet" text, otherwise the server text.
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                dialog.dismiss();
                // Any code other than 200 is reported like a transport error.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // Converts the untyped body to a JsonObject so the status field can be read by
                    // name.
                    JsonObject data = gson.toJsonTree(response.body()).getAsJsonObject();
                    // The status value must equal the check_success string; any other value is
                    // read as an ErrorRequest.
                    if (data.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        clickdelete(aid,path);
                    } else {
                        ErrorRequest errorRequest = gson.fromJson(data, ErrorRequest.class);
                        if (language.equals("th")) {
                            ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg(), getString(R.string.app_ok));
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

    // Copies the bundled database out of the assets when it is not there yet.
    public void checkDatabase(){
        // Fixed private path to bc.sqlite in this app's databases folder.
        String filepath = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";

        File dbfile = new File(filepath);
        // The copy runs only when the file is missing, so an existing database is never
        // overwritten.
        if (!dbfile.exists()) {
            try {
                // Opening the helper once creates the databases directory, which the
                // FileOutputStream needs before it can write the file.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream mInput = getActivity().getAssets().open("bc.sqlite");

                OutputStream mOutput = new FileOutputStream(filepath);
                byte[] mBuffer = new byte[8192];
                int mLength;
                // Stops when read returns 0 or -1; a 10000-byte asset is copied as 8192 bytes and
                // then 1808.
                while ((mLength = mInput.read(mBuffer)) > 0) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mInput.close();
                mOutput.close();
            } catch (FileNotFoundException e) {
                // Errors are logged and swallowed, so onCreateView continues even when the copy
                // fails.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Deletes a video locally after the server has removed it, using aid for the row and path for
     * the folder under getVdoDirectory.
     */
    public void clickdelete(String aid,String path) {
        // A null result from SelectDataVdo skips deletion and shows no toast.
        String[] data = mHelper.SelectDataVdo(aid);
        if (data!=null) {
            boolean check=false;
            // Column 23 equal to "1" is the only case in which files are removed from disk.
            if (data[23].equals("1")){
                File directory =new File(MyDbHelper.getVdoDirectory() + "/" + path);
                // Success is decided only by DeleteDataVdo deleting at least one row, whether or
                // not the folder was removed.
                if (deleteRecursive(directory)){
                    if (mHelper.DeleteDataVdo( aid) > 0) {
                        check=true;
                    }else {
                        check=false;
                    }
                }else {
                    if (mHelper.DeleteDataVdo( aid) > 0) {
                        check=true;
                    }else {
                        check=false;
                    }
                }
            }else {
                if (mHelper.DeleteDataVdo( aid) > 0) {
                    check=true;
                }else {
                    check=false;
                }
            }
            if (check) {
                Toast.makeText(getActivity(), "Delete Data Successfully", Toast.LENGTH_LONG).show();
                // Reloads the list so the removed video disappears from the screen.
                readShelfBase();
            } else {
                Toast.makeText(getActivity(), "Delete Data Failed.", Toast.LENGTH_LONG).show();
            }

        }


    }
    /**
     * Recurses into the children before deleting the directory itself; only the top-level delete
     * result is returned.
     */
    public boolean deleteRecursive(File path) {
        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                deleteRecursive(child);
            }
        }
        return path.delete();
    }

    /**
     * Taps only request the storage permission until it is granted; after that they open the
     * confirm dialog.
     */
    @Override
    public void itemClicked(View v, final int position,final ArrayList<HashMap<String, String>> shelfList) {

        if ((ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            }
        } else {
            // The key used here is parent_aid, and it becomes the aid for both the server call and
            // the local delete.
            showDiage(getString(R.string.txt_confirm_delete_video),shelfList.get(position).get("parent_aid"),shelfList.get(position).get("path"),shelfList.get(position).get("type"));
        }


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
    }
    /**
     * Prepares the database before the list is shown, then loads it only when a token exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shelf_vdo_delete, container, false);
        // Runs before the helper opens the database, so the bundled file is already in place.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        mAdapter = new ShelfEditAdapterVdo(getActivity(), shelfList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
        if (!Token.equals("")) readShelfBase();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Prevents the delete callbacks from running against a destroyed fragment.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing in this fragment reopens the helper on resume, so it stays closed until the view
        // is recreated.
        mHelper.close();
        mDb.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission denied: open the app settings screen.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                // A granted permission leads to nothing further here; the user has to tap the row
                // again.
                return;
            }
        }
    }
    /**
     * Replaces the shared list's contents from SelectVdoData and redraws every row.
     */
    public void readShelfBase() {
        shelfList.clear();
        shelfList.addAll(mHelper.SelectVdoData(mOrder));
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Only the OK button calls FeedDelete; Cancel closes the dialog without any request.
     */
    public void showDiage(String mess, String aid, String path, final String type) {
        new MaterialDialog.Builder(getActivity()).typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .theme(Theme.LIGHT).content(mess)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDelete("android", MyApplication.findDeviceID(getActivity()), Token,type,aid,path);
                    }
                }).build().show();
    }
    /**
     * Lets callers refresh the list; it does nothing while the token is empty.
     */
    public void update() {
        if (!Token.equals("")) readShelfBase();
    }
}
