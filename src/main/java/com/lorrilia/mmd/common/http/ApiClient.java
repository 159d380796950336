/*
 * Builds one shared Retrofit setup for the app's HTTP API and hands out its ApiService. The first
 * getInstance call runs the private constructor, which configures an OkHttpClient with timeouts,
 * the signing interceptor and progress tracking, then creates the service from it; every later
 * call returns the same objects.
 */
package com.lorrilia.mmd.common.http;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    //单例
    private static volatile ApiClient instance;
    //超时时间
    private final int connectTimeout = 30;
    private final int readTimeout = 30;
    private ApiService apiService;

    private ApiClient() {
        // The base URL comes from the mmd.api.base system property when it is set, otherwise the
        // built-in default; Retrofit needs it to end with a slash so the relative endpoint paths
        // append under it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mmd.api.base", "https://api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(buildHttpClient())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        //签名一些信息
        builder.addInterceptor(new SignInterceptor());
        // ProgressManager receives the builder with SignInterceptor already added, and its
        // returned builder is what gets built.
        return ProgressManager.getInstance().with(builder).build();
    }

    public static ApiClient getInstance() {
        // Double-checked locking: the volatile field makes other threads see a fully built client,
        // and the inner null check stops two threads that both passed the outer check from each
        // building one.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

}
