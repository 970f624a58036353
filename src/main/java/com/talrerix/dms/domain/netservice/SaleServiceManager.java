/*
 * Builds and caches Retrofit proxies for the app's API interfaces. The two factories differ only
 * in how bodies are converted, and each keeps its own map keyed by interface name, so a second
 * request for the same interface returns the first proxy. Every Retrofit instance shares one
 * lazily built OkHttpClient, whose TokenInterceptor stamps identity headers on each request, and
 * takes its base URL from getEndPoint, which throws for any interface outside its list.
 */
package com.talrerix.dms.domain.netservice;

import android.text.TextUtils;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.common.ToStringConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 构造工具类.<br/>
 *
 */
public class SaleServiceManager {

    /**
     * Built on the first getOkHttpClient call, then shared by every Retrofit instance either
     * factory creates.
     */
    private static OkHttpClient sOkHttpClient = null;
    private static HashMap<String, Object> mStringServiceMap = new HashMap();
    /**
     * Both maps are keyed by the interface's full class name; separate maps let one interface
     * exist in both converter flavors.
     */
    private static HashMap<String, Object> mGsonServiceMap = new HashMap();

    /**
     * 创建指定的API服务.<br/>
     *
     * @param service 传入指定api服务.
     * @param <T>     T 接口类泛型
     * @return 服务实例
     */
    public static <T> T createGsonService(final Class<T> service) {
        // Only a cache miss builds a new Retrofit; the endpoint lookup, and its possible
        // exception, happens then.
        Object result = mGsonServiceMap.get(service.getName());
        if (result == null) {

            // Gson parses JSON bodies into the model types, and the RxJava2 adapter lets methods
            // return Observable as well as Call.
            Retrofit mRetrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(getEndPoint(service))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            result = mRetrofit.create(service);
            mGsonServiceMap.put(service.getName(), result);
        }
        // Unchecked cast holds because the entry under this name was created from this same class.
        return (T) result;
    }

    /**
     * Mirrors createGsonService but converts bodies with ToStringConverterFactory; calling both
     * for one interface yields two distinct proxies.
     */
    public static <T> T createStringService(final Class<T> service) {
        Object result = mStringServiceMap.get(service.getName());
        if (result == null) {
            Retrofit mRetrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(getEndPoint(service))
                    .addConverterFactory(new ToStringConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            result = mRetrofit.create(service);
            mStringServiceMap.put(service.getName(), result);
        }
        return (T) result;
    }


    /**
     * 默认的OkHttpClient
     *
     * @return OkHttpClient实例
     */
    private static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //为请求添加token等header的拦截器
            builder.addInterceptor(new TokenInterceptor());

            //缓存
            File sdcache = BaseApplication.getContext().getCacheDir();
            if (sdcache != null) {
                File cacheDirectory = new File(sdcache, "HttpResponseCache");
                // Caps the disk cache at 10 * 1024 * 1024 = 10,485,760 bytes inside a
                // HttpResponseCache folder of the app cache dir.
                Cache cache = new Cache(cacheDirectory, 10 * 1024 * 1024);
                builder.cache(cache);
            }
            // Connecting may take up to 60 s; each read and write up to 30 s.
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);      //设置出现错误进行重新连接。

            sOkHttpClient = builder.build();
        }
        return sOkHttpClient;
    }

    /**
     * 根据class获取对应的服务器地址
     *
     * @param clazz api接口类class
     * @param <T>   api接口类泛型
     * @return 服务器地址
     */
    public static <T> String getEndPoint(final Class<T> clazz) {
        String endPoint = "";
        // Starts true; only a matched interface can clear it.
        boolean isEmptyEndPoint = "".equals(endPoint);

        if (clazz.getName().equals(UserService.class.getName())
                || clazz.getName().equals(HomeService.class.getName())
                || clazz.getName().equals(BrandStoryService.class.getName())
                || clazz.getName().equals(ShopService.class.getName())
                || clazz.getName().equals(NoticeService.class.getName())
                || clazz.getName().equals(WalletService.class.getName())
        )

        {
            endPoint = BaseApplication.getContext().getString(
                    R.string.my_sale_fraction);
            // Rechecked so an empty string resource also leads to the exception.
            isEmptyEndPoint ="".equals(endPoint);
        }

        if (isEmptyEndPoint) {
            // For example, ApiService and ExpressService are not in the list, so getEndPoint
            // rejects them here.
            throw new IllegalArgumentException(
                    "Error: Can't get end point url. Please configure at the method "
                            + SaleServiceManager.class.getSimpleName()
                            + ".getEndPoint(T t)");
        }
        return endPoint;
    }

    /**
     * token拦截器，为header添加token
     */
    static class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The phone header is empty when no user is cached or the cellphone is empty.
            User user = UserCache.getInstance().getUser();
            String token = SPUtils.getObject("token", "");
            Request original = chain.request();
            // addHeader appends, so a request whose interface already declares version: 3.0 ends
            // up with two version headers.
            Request newRequest = original.newBuilder()
                    .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                    .addHeader("token", token)
                    .addHeader("device", "android")
                    .addHeader("version", "3.0")
                    .build();
            return chain.proceed(newRequest);
        }
    }
}
