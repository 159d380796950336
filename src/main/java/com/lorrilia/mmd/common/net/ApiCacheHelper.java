/*
 * Wraps ApiService calls with a one-shot cache flag. setUseCache sets the flag for the next
 * request only; each request method reads it through consumeUseCache, which resets it to true. A
 * caller skips the cache once by chaining setUseCache(false).getBanners().
 */
package com.lorrilia.mmd.common.net;

import com.lorrilia.mmd.bean.HttpResponse;
import com.lorrilia.mmd.bean.home.Banner;

import io.reactivex.Flowable;

import java.util.List;

public class ApiCacheHelper {
    private static volatile ApiCacheHelper instance;
    private ApiService apiService;
    private boolean useCache = true;

    private ApiCacheHelper(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * The ApiService is stored only by the first call; the argument to any later call is ignored.
     */
    public static ApiCacheHelper getInstance(ApiService apiService) {
        if (instance == null) {
            synchronized (ApiCacheHelper.class) {
                if (instance == null) {
                    instance = new ApiCacheHelper(apiService);
                }
            }
        }
        return instance;
    }

    /**
     * 返回本次请求是否使用缓存，并恢复为默认值 true
     * @return 是否使用缓存
     */
    private boolean consumeUseCache() {
        boolean use = useCache;
        useCache = true;
        return use;
    }

    public ApiCacheHelper setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public Flowable<HttpResponse<List<Banner>>> getBanners() {
        // The consumed flag becomes the ByCache header, so a second getBanners without setUseCache
        // sends true again.
        return apiService.getHome(consumeUseCache());
    }
}
