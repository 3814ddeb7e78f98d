/*
 * Shows the user's locally stored audio books in a list or grid and lets the user delete them
 * after a storage-permission check and a confirmation dialog. Each delete is first sent to the
 * server through Retrofit and RxJava, and only a "success" status reply removes the book's files
 * and database row and reloads the list. The database helper and connection are opened in
 * onCreateView and closed in onPause, and shelfList is the list the adapter displays. Nothing is
 * loaded while the saved token is empty.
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.activity.ProgressDialogBase;
import com.telrivan.skillbox.adapter.ShelfAudioEditAdapter;
import com.telrivan.skillbox.click.ClickListenerShelfEdit;
import com.telrivan.skillbox.epubtest.MyApplication;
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
 * The fragment is also the adapter's click listener, so item taps arrive in itemClicked.
 */
public class ShelfAudioEditFragment extends Fragment implements ClickListenerShelfEdit {
    MyDbHelper mHelper;
    SQLiteDatabase mDb;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<HashMap<String, String>> shelfList = new ArrayList<>();
    /**
     * Token comes from preferences, mOrder is the sort argument passed to SelectAudioBookData, and
     * mCheckView is passed to the adapter's CheckViewLayout.
     */
    String Token, mJson, mOrder, mCheckView;
    private ShelfAudioEditAdapter mAdapter;
    private MaterialDialog dialog;
    /**
     * Kept so that onDestroy can cancel a delete request that is still running.
     */
    private Subscription subscription;
    private Observable<Response<Object>> deleteObservable;
    /**
     * The request code that onRequestPermissionsResult matches against.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 124;

    /**
     * The three strings go into the arguments bundle, which the framework restores with the
     * fragment, and onCreate reads them back.
     */
    public static ShelfAudioEditFragment newInstance(String json, String order, String checkView) {
        ShelfAudioEditFragment fragment = new ShelfAudioEditFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        args.putString("order", order);
        args.putString("checkView", checkView);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProgressDialog() {
        // A dialog that is already showing is reused, so repeated calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
        } else {
            // The dialog is indeterminate and cannot be cancelled, so it stays up until onNext or
            // onError dismisses it.
            dialog = new MaterialDialog.Builder(getActivity())
                    .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                    .content(R.string.app_please)
                    .progress(true, 0)
                    .cancelable(false)
                    .theme(Theme.LIGHT)
                    .widgetColorRes(R.color.colorBlack_800)
                    .progressIndeterminateStyle(false)
                    .build();
            dialog.show();
        }
    }

    public void FeedDelete(String platform, String deviceID, String token, String type, final String copy_id,
                           final String path) {
        showProgressDialog();
        ApiInterface mApiInterface = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        // The request runs on a new thread, but results come back on the main thread because the
        // callbacks show dialogs and touch views.
        deleteObservable = mApiInterface.getDeleteShelf(platform, deviceID, token, type, copy_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        subscription = deleteObservable
                .subscribe(new Observer<Response<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        // After a failure, connectivity is checked to choose between a "no
                        // internet" message and a "server error" message.
                        if (!MyApplication.isInternetAvailable(getActivity())) {
                            ProgressDialogBase.showDialog(getActivity(),
                                    getString(R.string.app_internet_your),
                                    getString(R.string.app_ok));
                        } else {
                            ProgressDialogBase.showDialog(getActivity(),
                                    getString(R.string.app_internet_server),
                                    getString(R.string.app_ok));
                        }
                    }

                    @Override
                    public void onNext(Response<Object> jsonResponse) {
                        dialog.dismiss();
                        // Only an HTTP 200 body is parsed, and its status field is compared with
                        // the check_success string resource.
                        if (jsonResponse.code() == 200) {
                            Gson gson = new Gson();
                            JsonObject jsonObject = gson.toJsonTree(jsonResponse.body()).getAsJsonObject();
                            if (jsonObject.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                                // Local removal happens only after the server confirms the delete,
                                // so a failed request leaves the book on the device.
                                clickdelete(copy_id,path);
                            } else {
                                // Any other status is read as an ErrorRequest, and its message is
                                // shown to the user.
                                ErrorRequest errorRequest = gson.fromJson(jsonObject, ErrorRequest.class);
                                ProgressDialogBase.showDialog(getActivity(),
                                        errorRequest.getMsg(),
                                        getString(R.string.app_ok));
                            }
                        } else {
                            // A non-200 code is reported the same way as a transport error.
                            if (!MyApplication.isInternetAvailable(getActivity())) {
                                ProgressDialogBase.showDialog(getActivity(),
                                        getString(R.string.app_internet_your),
                                        getString(R.string.app_ok));
                            } else {
                                ProgressDialogBase.showDialog(getActivity(),
                                        getString(R.string.app_internet_server),
                                        getString(R.string.app_ok));
                            }
                        }
                    }

                });
    }


    // Copies the bundled database from the assets when it does not exist yet.
    public void checkDatabase() {
        // The target is bc.sqlite in the app's databases directory, the same name as the bundled
        // asset.
        String outFileName = "/data/data/" + getActivity().getPackageName() + "/databases/bc.sqlite";
        File dbfile = new File(outFileName);
        if (!dbfile.exists()) {
            try {
                // The helper is opened and closed once before the copy, so the framework prepares
                // the databases location that the stream below writes into.
                mHelper = new MyDbHelper(getActivity());
                mDb = mHelper.getWritableDatabase();
                mDb.close();
                mHelper.close();
                InputStream myInput = getActivity().getAssets().open("bc.sqlite");
                OutputStream myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[8192];
                int length;
                // The file is copied in 8 KB chunks. The loop ends when read returns 0 or -1.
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

    public void clickdelete(String copy_aid, String path) {
        // A null result means no row matched, and then nothing is deleted and no toast appears.
        String[] getName = mHelper.SelectDataAudioBook(copy_aid);
        if (getName != null) {
            boolean deleted;
            // When element 38 of the row equals "1", the book's folder under getBookDirectory()
            // plus path is removed first. In both branches the row is deleted, and the outcome
            // depends on DeleteDataAudioBook removing more than zero rows.
            if (getName[38].equals("1")) {
                File boolPath = new File(MyDbHelper.getBookDirectory() + "/" + path);
                deleted = deleteRecursive(boolPath);
                if (deleted)
                    deleted = mHelper.DeleteDataAudioBook(copy_aid) > 0;
                else
                    deleted = mHelper.DeleteDataAudioBook(copy_aid) > 0;
            } else
                deleted = mHelper.DeleteDataAudioBook(copy_aid) > 0;

            // A successful delete reloads the list so that the removed book disappears.
            if (deleted) {
                Toast.makeText(getActivity(), "Delete Data Successfully", Toast.LENGTH_LONG).show();
                readShelfBase();
            } else
                Toast.makeText(getActivity(), "Delete Data Failed.", Toast.LENGTH_LONG).show();


        }
    }

    public boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory. Only the
        // top-level delete result is returned, and the children's results are ignored.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        return fileOrDirectory.delete();
    }

    @Override
    public void itemClicked(View view, int position, ArrayList<HashMap<String, String>> data) {
        // Without write permission the tap only requests it. After a grant, the user has to tap
        // the item again to reach the confirmation.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            }
        } else
            showDiage("Please confirm to delete this book",
                    data.get(position).get("copy_aid"),
                    data.get(position).get("path"),
                    data.get(position).get("type"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token defaults to an empty string, which keeps the list from loading.
        MySharedPreferences settingstoken = MySharedPreferences.getInstance(getContext(), "my_user_prefs");
        Token = settingstoken.getString("token", "");
        // The code expects arguments set by newInstance. Without them getArguments() would be
        // null.
        mJson = getArguments().getString("json");
        mOrder = getArguments().getString("order");
        mCheckView = getArguments().getString("checkView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shelf_delete, container, false);
        // The asset copy has to finish before the helper opens the database.
        checkDatabase();
        mHelper = new MyDbHelper(getActivity());
        mDb = mHelper.getWritableDatabase();

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mAdapter = new ShelfAudioEditAdapter(getActivity(), shelfList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickListener(ShelfAudioEditFragment.this);

        // An empty token leaves the list empty.
        if (!Token.equals("")) readShelfBase();
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops callbacks that would call getActivity and getString after the
        // fragment is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both are closed here, and onCreateView is the only place that opens them again.
        mHelper.close();
        mDb.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                // An empty result array, which happens when the request is interrupted, counts as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // On denial the app's system settings page opens so the user can grant storage
                    // access by hand.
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

    public void readShelfBase() {
        // Clear followed by addAll keeps the adapter's list reference valid.
        shelfList.clear();
        shelfList.addAll(mHelper.SelectAudioBookData(mOrder));
        // The two branches differ only in grid width: 3 columns when mCheckView is "list", 2
        // otherwise. The adapter's CheckViewLayout result decides between the linear and grid
        // managers.
        if (mCheckView.equals("list")) {
            String checkLayout = mAdapter.CheckViewLayout(mCheckView);
            recyclerView.setLayoutManager(checkLayout.equals("list") ? new LinearLayoutManager(getActivity())
                    : new GridLayoutManager(getActivity(), 3));
        } else {
            String checkLayout = mAdapter.CheckViewLayout(mCheckView);
            recyclerView.setLayoutManager(checkLayout.equals("list") ? new LinearLayoutManager(getActivity())
                    : new GridLayoutManager(getActivity(), 2));
        }

        // Tells the adapter that the whole data set changed after the refill.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The arguments are final because the positive-button callback captures them. Cancel only
     * closes the dialog.
     */
    public void showDiage(String alert, final String copy_aid, final String path, final String type) {
        new MaterialDialog.Builder(getActivity())
                .typeface(MyApplication.font(getActivity()), MyApplication.font(getActivity()))
                .theme(Theme.LIGHT)
                .content(alert)
                .positiveText(R.string.app_ok)
                .negativeText(R.string.app_cancel)
                .widgetColorRes(R.color.colorBlack_800)
                .progressIndeterminateStyle(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The platform is always sent as "android", along with this device's ID
                        // and the saved token.
                        FeedDelete("android", MyApplication.findDeviceID(getActivity()), Token, type, copy_aid, path);
                    }
                }).build().show();

    }

    public void update() {
        // A public refresh that uses the same token guard as onCreateView.
        if (!Token.equals("")) readShelfBase();
    }
}
