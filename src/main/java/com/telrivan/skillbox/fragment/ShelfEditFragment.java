/*
 * Lists the locally stored books so the user can delete them, removing each one on the server
 * first and then on the device. A row tap checks the storage permission and then asks for
 * confirmation in showDiage. Confirming starts FeedDelete, whose success path calls clickdelete to
 * drop the book's folder and database row. clickdelete then calls readShelfBase to reload
 * shelfList from MyDbHelper. mHelper and mDb are opened in onCreateView and closed in onPause, so
 * the database methods are meant to run between those two calls.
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
import com.telrivan.skillbox.adapter.ShelfEditAdapter;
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
 * Receives row taps through ClickListenerShelfEdit, because onCreateView registers this fragment
 * with the adapter via setClickListener.
 */
public class ShelfEditFragment extends Fragment implements ClickListenerShelfEdit {

    /**
     * This one list object is handed to the adapter and refilled in place by readShelfBase; it is
     * never replaced.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<HashMap<String, String>>();
    private ShelfEditAdapter mAdapter;
    private RecyclerView recyclerView;
    String mJson;
    /**
     * Sort key passed to SelectBookData on every reload.
     */
    String mOrder;
    String mCheckView;
    String language;
    /**
     * Read once in onCreate with "" as the default; an empty token means the shelf is never
     * loaded.
     */
    String Token;

    /**
     * Replaced in onCreateView after checkDatabase, and closed in onPause.
     */
    SQLiteDatabase mDb;
    MyDbHelper mHelper;

    /**
     * Held only so that onDestroy can unsubscribe from a delete request that is still running.
     */
    private Subscription subscription;

    /**
     * Holds the confirm dialog from showDiage until FeedDelete replaces it with the progress
     * dialog, so the dismiss calls in the callbacks close the progress dialog.
     */
    private MaterialDialog dialog;
    private Observable<Response<Object>> deleteObservable;
    /**
     * Tags the permission request so that onRequestPermissionsResult can recognise the answer.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;

    /**
     * Stores json and order as arguments so they survive fragment re-creation; onCreate reads them
     * back.
     */
    public static ShelfEditFragment newInstance(String json,String order) {
        ShelfEditFragment fragmentFirst = new ShelfEditFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("order", order);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    public ShelfEditFragment(){

    }
    /**
     * Cannot be cancelled by the user, so it stays up until onError or onNext dismisses it.
     */
    private void showProgressDialog() {
        dialog = new MaterialDialog.Builder(getActivity()).typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity())).content(R.string.app_please).progress(true, 0).cancelable(false).theme(Theme.LIGHT).widgetColorRes(R.color.colorBlack_800).progressIndeterminateStyle(false).build();
        dialog.show();
    }

    /**
     * Asks the server to delete the copy and removes it locally only when the reply reports
     * success; path is final because the callback passes it on to clickdelete.
     */
    public void FeedDelete(String platform, String deviceId, String token, String type,String copy_id,final String path) {
        showProgressDialog();
        // The request runs on a new background thread and results are delivered on the main
        // thread, because the callbacks touch dialogs and views.
        deleteObservable = ApiClient.getClient(getActivity()).create(ApiInterface.class).getDeleteShelf(platform, deviceId, token, type,copy_id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        subscription = deleteObservable.subscribe(new Observer<Response<Object>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Each callback that ends the request dismisses the progress dialog first;
                // onCompleted does nothing.
                dialog.dismiss();
                // A failure is shown as a local connectivity problem when no network is available,
                // and otherwise as a server problem.
                if (!MyApplication.isInternetAvailable(getActivity())) {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_your), getString(R.string.app_ok));
                } else {
                    ProgressDialogBase.showDialog(getActivity(), getString(R.string.app_internet_server), getString(R.string.app_ok));
                }
            }

            @Override
            public void onNext(Response<Object> response) {
                dialog.dismiss();
                // Only HTTP 200 bodies are parsed; any other code gets the same connectivity-based
                // message as onError.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    // The body arrives as a generic Object, so Gson turns it into a JSON tree to
                    // read the status field by name.
                    JsonObject data = gson.toJsonTree(response.body()).getAsJsonObject();
                    if (data.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        // The local copy is touched only after the server confirms, so a failed
                        // request leaves the device data unchanged.
                        clickdelete(copy_id,path);
                    } else {
                        ErrorRequest errorRequest = gson.fromJson(data, ErrorRequest.class);
                        // Thai users see getMsg_th from the error body; everyone else sees getMsg.
                        if (language.equals("th")) {
                            ProgressDialogBase.showDialog(getActivity(), errorRequest.getMsg_th(), getString(R.string.app_ok));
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
        // Fixed location of bc.sqlite in this app's private databases folder.
        String filepath = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";

        File dbfile = new File(filepath);
        if (!dbfile.exists()) {
            try {
                // Opening and closing the helper first creates the databases directory, so the
                // FileOutputStream below has a folder to write into.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();

                InputStream mInput = getActivity().getAssets().open("bc.sqlite");

                OutputStream mOutput = new FileOutputStream(filepath);
                // Copies in 8192-byte chunks until read returns -1; a 20000-byte asset takes reads
                // of 8192, 8192 and 3616.
                byte[] mBuffer = new byte[8192];
                int mLength;
                while ((mLength = mInput.read(mBuffer)) != -1) {
                    mOutput.write(mBuffer, 0, mLength);
                }
                mInput.close();
                mOutput.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Removes a book already deleted on the server; aid is the copy id, and path is its folder
     * under getBookDirectory.
     */
    public void clickdelete(String aid,String path) {
        // When SelectData returns null, nothing is deleted and no toast is shown.
        String[] data = mHelper.SelectData(aid);
        if (data!=null) {
            boolean check=false;
            // Only a record whose column 38 equals "1" has its folder removed from disk.
            if (data[38].equals("1")){
                File directory =new File(MyDbHelper.getBookDirectory() + "/" + path);
                // The folder result does not change the outcome; in every branch check is true
                // only when DeleteData reports at least one deleted row.
                if (deleteRecursive(directory)){
                    if (mHelper.DeleteData( aid) > 0) {
                        check=true;
                    }else {
                        check=false;
                    }
                }else {
                    if (mHelper.DeleteData( aid) > 0) {
                        check=true;
                    }else {
                        check=false;
                    }
                }
            }else {
                if (mHelper.DeleteData( aid) > 0) {
                    check=true;
                }else {
                    check=false;
                }
            }
            if (check) {
                Toast.makeText(getActivity(), "Delete Data Successfully", Toast.LENGTH_LONG).show();
                // Reloads the list so that the deleted row disappears from the screen.
                readShelfBase();
            } else {
                Toast.makeText(getActivity(), "Delete Data Failed.", Toast.LENGTH_LONG).show();
            }

        }


    }
    /**
     * Deletes the children first because File.delete fails on a directory that is not empty; the
     * result reports only whether the top-level path itself was removed.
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
     * Without storage permission the tap only requests it; the user has to tap again after
     * granting it to reach the confirm dialog.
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
            // Passes the row's copy_aid, path and type, which FeedDelete sends to the server and
            // clickdelete uses locally.
            showDiage(getString(R.string.txt_confirm_delete_book),shelfList.get(position).get("copy_aid"),shelfList.get(position).get("path"),shelfList.get(position).get("type"));
        }


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Token = MySharedPreferences.getInstance(getContext(), "my_user_prefs").getString("token", "");
        language = LocaleHelper.getLanguage(getActivity());
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
        // newInstance never sets checkView, so it is null unless the caller adds that key itself.
        mCheckView = getArguments().getString("checkView");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shelf_delete, container, false);
        // Must run before the helper below opens the database, so the bundled copy is in place
        // first.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);

        mAdapter = new ShelfEditAdapter(getActivity(), shelfList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(this);
        if (!Token.equals("")) readShelfBase();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the delete callbacks from reaching dialogs and the activity after the fragment is
        // destroyed.
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is not reopened in onResume, so database calls after a pause use the
        // instances closed here.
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
                // When the permission is granted nothing else happens here; the confirm dialog
                // appears on the next tap.
                return;
            }
        }
    }
    /**
     * Clears and refills the shared list, then tells the adapter to redraw every row.
     */
    public void readShelfBase() {
        shelfList.clear();
        shelfList.addAll(mHelper.SelectBookData(mOrder));
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Shows a confirm dialog; only the OK button starts the server delete, and Cancel simply
     * closes it.
     */
    public void showDiage(String mess,String aid, String path, final String type) {
        dialog= new MaterialDialog.Builder(getActivity()).typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .theme(Theme.LIGHT).content(mess)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .widgetColorRes(R.color.colorBlack_800)
                .progressIndeterminateStyle(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        FeedDelete("android", MyApplication.findDeviceID(getActivity()), Token,type,aid,path);
                    }
                }).build();
        dialog.show();
    }
    /**
     * Public hook for callers to reload the shelf, with the same empty-token check as
     * onCreateView.
     */
    public void update() {
        if (!Token.equals("")) readShelfBase();
    }
}
