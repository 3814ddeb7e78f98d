/*
 * Builds Retrofit instances that parse JSON with Gson and return RxJava Observables. The
 * no-argument getClient builds a new instance on each call against MyApplication.SCRIPT_URL. The
 * two context overloads share the static retrofit field: the first call builds it from the stored
 * webservice_root_path with an OkHttp client from SelfSigningClientBuilder, and later calls return
 * that same instance.
 */
package com.telrivan.skillbox.rest;

import android.app.Activity;
import android.content.Context;

import com.telrivan.skillbox.epubtest.MyApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit retrofit = null;

    public ApiClient() {
    }

    public static Retrofit getClient() {
        // RxJavaCallAdapterFactory.create() adds no scheduler, so a request runs on whatever
        // thread subscribes unless the caller adds subscribeOn.
        return new Retrofit.Builder()
                .baseUrl(MyApplication.SCRIPT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static Retrofit getClient(Activity context) {
        // Once set, the cached instance keeps its first base URL, so a webservice_root_path stored
        // later is not used until retrofit is set back to null.
        if (retrofit == null) {
            // Retrofit's baseUrl rejects a value that does not parse or does not end in '/', so an
            // empty stored path makes this throw IllegalArgumentException.
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.prefs(context).getString("webservice_root_path", ""))

                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(SelfSigningClientBuilder.getUnsafeOkHttpClient().build())
                    .build();
        }
        return retrofit;
    }

    /**
     * Fills the same field as the Activity overload; an Activity argument picks that more specific
     * overload, but the result is the same instance.
     */
    public static Retrofit getClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.prefs(context).getString("webservice_root_path", ""))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(SelfSigningClientBuilder.getUnsafeOkHttpClient().build())
                    .build();
        }
        return retrofit;
    }
}
