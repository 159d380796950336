/* Stand-in for ProgressManager (not served by the registry): a small working replacement written from this app's callers. */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressResponseBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Reports download progress of responses whose URL has listeners. {@link #with} adds a network
 * interceptor that wraps such response bodies in a counting body.
 */
public final class ProgressManager {

    private static volatile ProgressManager instance;

    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private Handler handler;

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            ProgressListener[] listeners = listenersFor(chain.request().url().toString());
            if (listeners == null || response.body() == null) {
                return response;
            }
            return response.newBuilder()
                    .body(new ProgressResponseBody(mainHandler(), response.body(), listeners))
                    .build();
        }
    };

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    /** Adds the progress interceptor to the builder (once) and returns the builder. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        if (!builder.networkInterceptors().contains(interceptor)) {
            builder.addNetworkInterceptor(interceptor);
        }
        return builder;
    }

    /** Listens to the download of responses for this URL. */
    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (responseListeners) {
            String key = key(url);
            List<ProgressListener> list = responseListeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                responseListeners.put(key, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    private ProgressListener[] listenersFor(String url) {
        synchronized (responseListeners) {
            List<ProgressListener> list = responseListeners.get(key(url));
            return list == null || list.isEmpty() ? null : list.toArray(new ProgressListener[0]);
        }
    }

    /** The URL in OkHttp's normal form, so that it matches request.url(). */
    private static String key(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? parsed.toString() : url;
    }

    /** Main-thread handler, or null off Android (callbacks then run on the reading thread). */
    private synchronized Handler mainHandler() {
        if (handler == null && Looper.getMainLooper() != null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
