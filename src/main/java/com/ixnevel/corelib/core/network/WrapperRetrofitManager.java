/*
 * Base class whose protected factory methods build a fresh OkHttp client and Retrofit instance on
 * every call for the given base URL. One method registers Gson plus string conversion; the other
 * registers string conversion only. Subclasses may override setBuilder to add interceptors; the
 * default adds a pass-through interceptor. transformation subscribes on the io scheduler and
 * delivers results on the Android main thread. Each build overwrites mOkHttpClient and mRetrofit,
 * so these fields refer only to the most recently built client.
 */
package com.ixnevel.corelib.core.network;

import com.ixnevel.corelib.core.network.covert.StringConverterFactory;
import com.ixnevel.corelib.core.network.interceptor.RequestHeaderInterceptor;
import com.ixnevel.corelib.utils.LogUtils;
import com.galnerex.mrouter.core.BuildConfigs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的包装类
 */

public class WrapperRetrofitManager {
    public static final String TAG = "WrapperRetrofitManager";

    private Retrofit mRetrofit;
    private Retrofit mRetrofitForString;
    private OkHttpClient mOkHttpClient;

    /**
     * 创建欢迎页使用的 retrofit
     *
     * @param baseUrl 基础的url
     * @return retrofit
     */
    protected Retrofit createRetrofitWelcome(String baseUrl) {
        // Same result as createRetrofit, without logging the base URL.
        return getRetrofit(baseUrl);
    }

    /**
     * 创建 retrofit ，这里可以添加 其实可以添加 很多 拦截器的。
     * 这里的 baseUrl是比较重要的，用于 一些 api 的 整理
     *
     * @param baseUrl 基础的url
     * @return retrofit
     */
    protected Retrofit createRetrofit(String baseUrl) {
        // The base URL is logged at error level, so it appears even where debug output is
        // filtered.
        LogUtils.error("baseUrl:" + baseUrl);
        return getRetrofit(baseUrl);
    }

    /**
     * 创建 retrofit String ，这里可以添加 其实可以添加 很多 拦截器的。
     * 这里的 baseUrl是比较重要的，用于 一些 api 的 整理
     *
     * @param baseUrl 基础的url
     * @return retrofit
     */
    protected Retrofit createRetrofitForString(String baseUrl) {
        LogUtils.error("baseUrl:" + baseUrl);
        return getRetrofitForString(baseUrl);
    }

    private Retrofit getRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new RequestHeaderInterceptor());
        // Called after the logging and header interceptors, so anything a subclass adds runs after
        // them in the chain.
        setBuilder(builder);
        mOkHttpClient = builder.build();
        // Retrofit asks converter factories in the order added, so Gson is tried before the string
        // converter for each type.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return mRetrofit;

    }

    private Retrofit getRetrofitForString(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new RequestHeaderInterceptor());
        setBuilder(builder);
        mOkHttpClient = builder.build();
        // Only StringConverterFactory is registered here, so service methods built from this
        // instance must use types that factory can convert.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return mRetrofit;

    }

    /**
     * 日志拦截器.
     *
     * @return 日志拦截器
     */
    private Interceptor buildHttpLoggingInterceptor() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
            LogUtils.debug(message);
        });
        interceptor.setLevel(
                BuildConfigs.getInstance().isHasHttpLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    /**
     * 统一拦截器.
     *
     * @return 统一拦截器
     */
    private Interceptor buildGeneralHeader() {
        return chain -> {
            // Rebuilds the request with no changes; it serves as the default hook contents for
            // setBuilder.
            Request originalRequest = chain.request();
            return chain.proceed(originalRequest.newBuilder().build());
        };
    }

    /**
     * 可以重写这个方法，添加进一步 拦截器
     *
     * @param builder OkHttpClient 的 builder
     */
    public void setBuilder(OkHttpClient.Builder builder) {
        // An override that does not call super drops this pass-through interceptor; both builder
        // methods call this hook.
        builder.addInterceptor(buildGeneralHeader());
    }

    /**
     * 转换工作
     *
     * @param <T>        需要转换类型
     * @param observable 带负载的
     * @return 带入 子线程 和 返回 主线程
     */
    protected <T> Observable<T> transformation(Observable<T> observable) {
        // The network call runs on the io scheduler, and downstream observers receive results on
        // the Android main thread, so they may touch the UI.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
