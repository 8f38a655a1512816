/*
 * Builds one process-wide Retrofit client against the host returned by BuildConfigs and hands out
 * service proxies created on first use. instance() rebuilds the singleton whenever BuildConfigs
 * reports a host switch and then clears that flag. Services obtained from the old instance keep
 * the old host, while the new instance creates fresh proxies. Each client chains logging, header
 * and error-handling interceptors and uses an SSL socket factory built on the platform default
 * trust manager.
 */
package com.ixnevel.corelib.core.network;

import com.ixnevel.corelib.core.network.interceptor.ErrorHandingInterceptor;
import com.ixnevel.corelib.core.network.interceptor.RequestHeaderInterceptor;
import com.ixnevel.corelib.core.network.service.UserService;
import com.ixnevel.corelib.core.network.service.mockexam.MockExamService;
import com.ixnevel.corelib.utils.LogUtils;
import com.galnerex.mrouter.core.BuildConfigs;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    /**
     * Created eagerly when the class loads, so the first host is read from BuildConfigs at that
     * moment.
     */
    private static Api instance = new Api();
    private UserService mUserService;
    private Retrofit mRetrofit;
    private MockExamService mMockExamService;

    private Api() {
        initRetrofit(BuildConfigs.getInstance().getNativeUrl2());
    }

    public static Api instance() {
        // The flag is reset right after rebuilding, so later calls return this same new instance
        // instead of rebuilding again.
        if (BuildConfigs.getInstance().isApiSwitchedHost()) {
            instance = new Api();
            BuildConfigs.getInstance().setApiSwitchedHost(false);
        }
        return instance;
    }

    private void initRetrofit(String host) {
        // OkHttp runs application interceptors in the order they are added. The logging
        // interceptor therefore sees the request before the other two act on it, and sees the
        // response after they have handled it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new RequestHeaderInterceptor());
        builder.addInterceptor(new ErrorHandingInterceptor());
        addTrustManager(builder);
        OkHttpClient okHttpClient = builder.build();
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private void addTrustManager(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store, and the first
            // trust manager it returns is the one installed below.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            // Null key managers mean no client certificate is offered; only server certificates
            // are checked against the default trust manager.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Create an ssl socket factory with the platform's default trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    private Interceptor buildHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
            LogUtils.debug(message);
        });
        // BODY logs headers and bodies through LogUtils.debug when BuildConfigs enables HTTP
        // logging; NONE turns logging off entirely.
        interceptor.setLevel(
                BuildConfigs.getInstance().isHasHttpLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }

    public MockExamService getMockExamService() {
        // Cached per Api instance, so after a host switch the rebuilt instance starts with null
        // fields and creates a proxy bound to the new host.
        if (mMockExamService == null) {
            mMockExamService = createService(MockExamService.class);
        }
        return mMockExamService;
    }

    public UserService getUserService() {
        if (mUserService == null) {
            mUserService = createService(UserService.class);
        }
        return mUserService;
    }


    private <T> T createService(Class<T> clazz) {
        // Retrofit returns a proxy implementing the interface; mRetrofit is always set by the
        // constructor before this can run.
        return mRetrofit.create(clazz);
    }
}
