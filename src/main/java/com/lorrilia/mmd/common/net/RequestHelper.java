/*
 * Builds the Retrofit ApiService that network calls go through, once for the process. The base URL
 * comes from a JVM system property, with a built-in fallback. Gson decodes bodies, and the RxJava2
 * adapter lets methods return Flowable. getInstance creates the helper lazily on its first call,
 * and getApiService returns that same proxy each time.
 */
package com.lorrilia.mmd.common.net;

import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestHelper {
    private static volatile RequestHelper instance;
    private ApiService apiService;

    /**
     * Both values are seconds, since createClient passes TimeUnit.SECONDS.
     */
    private final int connectTimeout = 30;
    private final int readTimeout = 30;

    private RequestHelper() {
        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("mmd.api.base", "https://app-api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createClient())
                .build()
                .create(ApiService.class);
    }

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);

        //通用请求头拦截器
        builder.addInterceptor(new AddHeaderInterceptor());
        // The builder goes through ProgressManager before build, so one client carries both that
        // setup and the header interceptor.
        return ProgressManager.getInstance().with(builder).build();
    }

    public static RequestHelper getInstance() {
        if (instance == null) {
            synchronized (RequestHelper.class) {
                if (instance == null) {
                    instance = new RequestHelper();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
