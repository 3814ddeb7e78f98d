package com.telrivan.skillbox.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.telrivan.skillbox.MySharedPreferences;
import com.telrivan.skillbox.R;
import com.telrivan.skillbox.adapter.CategoriesPagerAdapter;
import com.telrivan.skillbox.epubtest.MyApplication;
import com.telrivan.skillbox.rest.ApiClient;
import com.telrivan.skillbox.rest.ApiInterface;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * One product group ("Aid", shown under "Title") in three sort tabs: newest, title A-Z and author
 * A-Z. The first page of each order is loaded here in one zipped request and handed to the tab
 * fragments as JSON; the fragments page and refresh on their own.
 */
public class CategoriesActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    String Token;
    String mAid;

    /**
     * Loads the first 40 items of the group in the three tab orders. Aids "1", "2" and "8" ask
     * for "none_ebook", every other aid for "ebook", as the tab fragments do.
     */
    public void FeedData(String platform, String deviceId, String token, final String aid) {
        showProgressDialog();
        String showOption = (aid.equals("1") || aid.equals("2") || aid.equals("8")) ? "none_ebook" : "ebook";
        ApiInterface apiService = ApiClient.getClient(activity).create(ApiInterface.class);
        Observable<Response<Object>> responseDate = apiService.getProductList(platform, deviceId, token, aid, "created_date_desc", "", "", "0", "40", showOption).subscribeOn(Schedulers.newThread());
        Observable<Response<Object>> responseTitle = apiService.getProductList(platform, deviceId, token, aid, "title_asc", "", "", "0", "40", showOption).subscribeOn(Schedulers.newThread());
        Observable<Response<Object>> responseAuthor = apiService.getProductList(platform, deviceId, token, aid, "author_asc", "", "", "0", "40", showOption).subscribeOn(Schedulers.newThread());
        subscription = Observable.zip(responseDate, responseTitle, responseAuthor, new Func3<Response<Object>, Response<Object>, Response<Object>, List<Response<Object>>>() {
            @Override
            public List<Response<Object>> call(Response<Object> date, Response<Object> title, Response<Object> author) {
                return Arrays.asList(date, title, author);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Response<Object>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                showConnectionError();
                setAdapter("", "", "");
            }

            @Override
            public void onNext(List<Response<Object>> responses) {
                hideProgressDialog();
                String[] json = new String[3];
                for (int i = 0; i < 3; i++) {
                    // A failed order gives its tab "", which the fragments show as an empty list.
                    if (responses.get(i).code() == 200) {
                        JsonObject jsonObject = gson.toJsonTree(responses.get(i).body()).getAsJsonObject();
                        json[i] = jsonObject.toString();
                    } else {
                        json[i] = "";
                    }
                }
                if (json[0].equals("") && json[1].equals("") && json[2].equals("")) {
                    showConnectionError();
                }
                setAdapter(json[0], json[1], json[2]);
            }
        });
    }

    public void setAdapter(String date, String title, String author) {
        viewPager.setAdapter(new CategoriesPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), date, title, author, mAid, "", ""));
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
    }

    private void showConnectionError() {
        if (!MyApplication.isInternetAvailable(getApplication())) {
            showDialog(getString(R.string.app_internet_your), getString(R.string.app_ok));
        } else {
            showDialog(getString(R.string.app_internet_server), getString(R.string.app_ok));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_bookstatus);
        Token = MySharedPreferences.getInstance(getBaseContext(), "my_user_prefs").getString("token", "");
        mAid = getIntent().getStringExtra("Aid");

        setupToolbar(getIntent().getStringExtra("Title"));

        // The tab order is the page order of CategoriesPagerAdapter.
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_date_newer)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_title_a_z)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.txt_author)));

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        FeedData("android", MyApplication.findDeviceID(activity), Token, mAid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always starts the request, so the subscription is set.
        subscription.unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
