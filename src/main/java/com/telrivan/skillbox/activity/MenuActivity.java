/*
 * Shows a menu whose rows depend on whether a login token is stored, and sends each tapped row to
 * another screen, a confirmation dialog or a help request. onCreate reads the token, first name
 * and language from "my_user_prefs". It fills three parallel lists (labels, icons, badge texts)
 * for the adapter and wires English/Thai buttons that restart MainActivity. Taps come back to
 * onPositiveViewClick as the row's label, so routing matches on displayed text. Logging out
 * deletes book and cache folders, database rows and two preference stores, then restarts at the
 * splash screen.
 */
package com.telrivan.skillbox.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.StorageUtils;
import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.MenuAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.helper.MyDbHelper;
import com.telrivan.skillbox.json.ErrorRequest;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own row-click listener, registered on the adapter in onCreate.
 */
public class MenuActivity extends BaseActivity  implements MenuAdapter.OnItemClickListener  {

    TextView txtversion;
    Configuration config;
    TextView btn_en, btn_th;
    ImageView imgLogo;
    RecyclerView my_recycler_view;
    MenuAdapter adapter;
    /**
     * Icons, labels and badge texts are parallel lists: index i of each describes row i, so every
     * add in onCreate must be matched in all three lists.
     */
    ArrayList<Integer> resId = new ArrayList<Integer>();
    ArrayList<String> dataset = new ArrayList<String>();
    ArrayList<String> numberset = new ArrayList<String>();
    MySharedPreferences prefs;
    String Token,accessToken,firstName,language;
    private SQLiteDatabase mDb;
    private MyDbHelper mHelper;
    private MaterialDialog dialog;
    /**
     * Empty defaults mean no badge when the activity starts without extras; if extras exist but
     * lack a key, Bundle.getString returns null instead.
     */
    String numberReserve = "";
    String numberBorrow = "";
    Bundle m_bundle;

    /**
     * Drops every WebView cookie so the old web session does not carry over. createInstance must
     * run before CookieSyncManager.getInstance, which throws when no instance was created.
     */
    private void resetTokens() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_menu);
        MyApplication.checkDatabase(this);

        prefs = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs");
        Token = prefs.getString("token", "");
        firstName = prefs.getString("first_name", "");
        language = prefs.getString("language", "");

        mHelper = new MyDbHelper(this);
        mDb = mHelper.getWritableDatabase();

        // Extras carry the reserve and borrow counts shown as badges on the logged-in menu.
        m_bundle = getIntent().getExtras();

        if (m_bundle != null) {
            numberReserve = m_bundle.getString("numberReserve");
            numberBorrow = m_bundle.getString("numberBorrow");
        }

        LinearLayout lineGone = (LinearLayout) findViewById(R.id.lin);
        // Tapping the R.id.lin layout just finishes this activity, closing the menu.
        lineGone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        txtversion = (TextView)findViewById(R.id.txtVersion);
        imgLogo = (ImageView)findViewById(R.id.imgLogo);

        Typeface typeface = Typeface.createFromAsset(getApplication().getAssets(), activity.getString(R.string.app_font));
        txtversion.setTypeface(typeface);

        my_recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        my_recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new  LinearLayoutManager(MenuActivity.this,LinearLayoutManager.VERTICAL,false);
        my_recycler_view.setLayoutManager(mLayoutManager);
        // The adapter is built while the lists are still empty; notifyDataSetChanged at the end of
        // onCreate redraws it once they are filled.
        adapter = new MenuAdapter(MenuActivity.this, dataset, resId,numberset);
        adapter.setOnItemClickListener(this);
        my_recycler_view.setAdapter(adapter);
        txtversion.setText(getString(R.string.txt_version)+" "+MyApplication.getVersion(this));

        btn_en = (TextView) findViewById(R.id.btn_en);
        btn_th = (TextView) findViewById(R.id.btn_th);

        btn_en.setTypeface(typeface);
        btn_th.setTypeface(typeface);
        // One Configuration is shared by both language buttons, and only its locale is set before
        // updateConfiguration is called.
        config = new Configuration();

        // Any stored language other than "th", including the empty default, highlights the English
        // button.
        if (language.equals("th")){
            btn_th.setTextColor(getResources().getColor(R.color.colorWhite));
            btn_en.setTextColor(getResources().getColor(R.color.colorBlack));
        }else{
            btn_th.setTextColor(getResources().getColor(R.color.colorBlack));
            btn_en.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        // Saves "en", applies the locale to this app's resources, then relaunches MainActivity at
        // position 0 so screens are rebuilt with English strings.
        btn_en.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                config.locale = Locale.ENGLISH;
                prefs.putString("language","en");
                prefs.commit();
                getResources().updateConfiguration(config, null);
                btn_th.setTextColor(getResources().getColor(R.color.colorBlack));
                btn_en.setTextColor(getResources().getColor(R.color.colorWhite));
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK discards the whole back stack, so back cannot
                // return to screens drawn in the old language.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Position",0);
                startActivity(intent);
                finish();
            }
        });

        // Mirrors the English button with the "th" locale and the colours swapped.
        btn_th.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                config.locale = new Locale("th");
                prefs.putString("language", "th");
                prefs.commit();
                getResources().updateConfiguration(config, null);
                btn_th.setTextColor(getResources().getColor(R.color.colorWhite));
                btn_en.setTextColor(getResources().getColor(R.color.colorBlack));
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Position",0);
                startActivity(intent);
                finish();
            }
        });

        // An empty token means logged out: two rows, login and help. Otherwise six rows start with
        // the first name, and only rows 1 and 2 (reserving and borrowing) get badges, e.g.
        // numberReserve "3" shows on the reserving row.
        if (Token.equals("")) {
            resId.add(R.drawable.ic_login_icon);
            resId.add(R.drawable.ic_infomation);
            numberset.add("");
            numberset.add("");
            dataset.add(getString(R.string.btn_login));
            dataset.add(getString(R.string.txt_help));
            // The logo is loaded in both branches with memory and disk caching turned off.
            Glide.with(this).load(R.drawable.logo_header_bar).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgLogo);
        } else {
            Glide.with(this).load(R.drawable.logo_header_bar).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgLogo);
            resId.add(R.drawable.ic_user);
            resId.add(R.drawable.ic_reserv_book);
            resId.add(R.drawable.ic_reserv);
            resId.add(R.drawable.ic_history_icon);
            resId.add(R.drawable.ic_infomation);
            resId.add(R.drawable.ic_logout_icon);
            numberset.add("");
            numberset.add(numberReserve);
            numberset.add(numberBorrow);
            numberset.add("");
            numberset.add("");
            numberset.add("");
            dataset.add(firstName);
            dataset.add(getString(R.string.txt_reserving_list));
            dataset.add(getString(R.string.txt_borrowing_list));
            dataset.add(getString(R.string.txt_returned_list));
            dataset.add(getString(R.string.txt_help));
            dataset.add(getString(R.string.txt_logout));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause(){
        super.onPause();
        mHelper.close();
        mDb.close();
    }

    @Override
    public void onPositiveViewClick(String itemName) {
        Intent intent;
        if (itemName.equals(getString(R.string.txt_reserving_list))){
            intent = new Intent(getApplication(),ReservingListActivity.class);
        }else if (itemName.equals("History")) {
            intent = new Intent(getApplication(), HistoryActivity.class);
        }else if (itemName.equals("Ask Admin")){
            dialogAskAdmin("This will open an external web browser. Do you wish to continue?");
            return;
        }else if (itemName.equals(getString(R.string.txt_help))){
            FeedData("android",MyApplication.findDeviceID(activity),"help");
            return;
        }else if (itemName.equals("Website")){
            dialogWeb("This will open an external web browser. Do you wish to continue? ");
            return;
        }else if (itemName.equals("Telrivan ISBN")){
            // Starts the scan screen but keeps the menu, unlike the branches that fall through.
            intent = new Intent(getApplication(), SearchQRCodeActivity.class);
            startActivity(intent);
            return;
        }else if (itemName.equals("Book Status")){
            intent = new Intent(getApplication(), BookStatusActivity.class);
        }else if (itemName.equals(getString(R.string.txt_borrowing_list))){
            intent = new Intent(getApplication(), BorrowingListActivity.class);
        }else if (itemName.equals(getString(R.string.txt_returned_list))){
            intent = new Intent(getApplication(), ReturnedListActivity.class);
        }else if (itemName.equals(getString(R.string.txt_my_profile)) || itemName.equals(firstName)){
            intent = new Intent(getApplication(), MyProfileActivity.class);
            intent.putExtra("status","login");
        }else if (itemName.equals(getString(R.string.txt_logout))){
            dialogDelete(getString(R.string.txt_confirm_logout));
            return;
        }else if (itemName.equals(getString(R.string.btn_login))){
            intent = new Intent(getApplication(),LoginActivity.class);
            // Login starts in a fresh task with the back stack cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Confirms before leaving the app. On Yes it appends "ask-librarian" straight to the stored
     * root_url, with no separator added, and opens it with openCustomTabs.
     */
    public void dialogAskAdmin(String message) {
        dialog = new MaterialDialog.Builder(this)
                .title("Ask Admin")
                .typeface(MyApplication.font(this),MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(message)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String url = MyApplication.prefs(activity).getString("root_url", "")+"ask-librarian";
                        openCustomTabs(url);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Same flow as dialogAskAdmin but opens root_url unchanged.
     */
    public void dialogWeb(String message) {
        dialog = new MaterialDialog.Builder(this)
                .title("Go to Website")
                .typeface(MyApplication.font(this),MyApplication.font(this))
                .theme(Theme.LIGHT)
                .content(message)
                .positiveText(R.string.app_yes)
                .negativeText(R.string.app_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String url = MyApplication.prefs(activity).getString("root_url", "");
                        openCustomTabs(url);
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Nothing is deleted unless the positive button is pressed.
     */
    public void dialogDelete(String message) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.typeface(MyApplication.font(this),MyApplication.font(this));
        dialog.theme(Theme.LIGHT);
        dialog.content(message);
        dialog.positiveText(R.string.app_ok);
        dialog.negativeText(R.string.app_cancel);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Logout: remove downloaded books, caches, database rows and stored preferences
                MyApplication.deleteRecursive(new File(Helper.getBookDirectoryAll()));
                // The covers, file and previews cache subdirectories are removed in full, along
                // with the book directory above.
                MyApplication.deleteRecursive(new File(StorageUtils.getCacheSubDirectory(activity,"covers").getPath()));
                MyApplication.deleteRecursive(new File(StorageUtils.getCacheSubDirectory(activity,"file").getPath()));
                MyApplication.deleteRecursive(new File(StorageUtils.getCacheSubDirectory(activity,"previews").getPath()));

                // Both helper delete methods run before the preferences are wiped.
                mHelper.DeleteAll();
                mHelper.DeleteIsuse();
                // Two stores are cleared: the one MyApplication.prefs returns and the
                // "my_user_prefs" instance read in onCreate. The token is then gone, so the next
                // menu shows the logged-out rows.
                MyApplication.prefs(getApplication()).edit().clear().apply();
                prefs.clear();

                resetTokens();
                // After cookies are dropped, the splash screen opens in a fresh task with the back
                // stack cleared.
                Intent i = new Intent(getApplication(), SplashScreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shows a progress dialog and subscribes to getHelp on a new thread, with results delivered on
     * the main thread. responseObservable and subscription are inherited fields.
     */
    public void FeedData(String device, String deviceId,String action){
        showProgressDialog();
        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);

        responseObservable = apiService.getHelp(device,deviceId,action)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

        subscription = responseObservable.subscribe(new Observer<Response<Object>>() {
            // Empty because onNext and onError already hide the progress dialog.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                String message;
                // The message depends on connectivity: no connection shows app_internet_your,
                // otherwise app_internet_server.
                if (!MyApplication.isInternetAvailable(getApplication())){
                    message =  getString(R.string.app_internet_your);
                }else{
                    message =  getString(R.string.app_internet_server);
                }
                showDialog(message, getString(R.string.app_ok));
            }

            @Override
            public void onNext(Response<Object> objectResponse) {
                hideProgressDialog();
                // Only HTTP 200 is parsed. Any other code gets the same connectivity-based message
                // as onError.
                if (objectResponse.code() == 200) {
                    JsonObject result_data = gson.toJsonTree(objectResponse.body()).getAsJsonObject();
                    // The body is turned into a JSON tree and its check_status field is compared
                    // with check_success. On success the whole JSON text goes to HelpActivity
                    // under "Help" and the menu closes.
                    if (result_data.get(getString(R.string.check_status)).getAsString().equals(getString(R.string.check_success))) {
                        Intent intent = new Intent(activity, HelpActivity.class);
                        intent.putExtra("Help",result_data.toString());
                        startActivity(intent);
                        finish();
                    }else {
                        // A non-success body is read as ErrorRequest, and the Thai or default
                        // message is chosen by the language read in onCreate.
                        ErrorRequest errorRequest = gson.fromJson(result_data, ErrorRequest.class);
                        String message;
                        if (language.equals("th")){
                            message =  errorRequest.getMsg_th();
                        }else{
                            message =  errorRequest.getMsg();
                        }
                        showDialog(message, getString(R.string.app_ok));
                    }
                }else{
                    String message;
                    if (!MyApplication.isInternetAvailable(getApplication())){
                        message =  getString(R.string.app_internet_your);
                    }else{
                        message =  getString(R.string.app_internet_server);
                    }
                    showDialog(message, getString(R.string.app_ok));
                }
            }
        });
    }

}
