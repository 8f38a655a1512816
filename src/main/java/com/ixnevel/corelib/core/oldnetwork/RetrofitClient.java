/*
 * Builds and holds the Retrofit services for the older network layer. One OkHttpClient with
 * 10-second read and connect timeouts, three interceptors and a TLS setup is shared by three
 * Retrofit instances, each on a base URL read from BuildConfigs, each turning bodies into strings
 * and calls into RxJava 2 Observables. getInstance returns the instance kept by ApiHolder, but
 * builds a new one whenever BuildConfigs reports a host switch. A caller that keeps an APIService
 * across a switch keeps using the old base URL.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.ixnevel.corelib.core.network.interceptor.ErrorHandingInterceptor;
import com.ixnevel.corelib.core.network.interceptor.RequestHeaderInterceptor;
import com.ixnevel.corelib.core.oldnetwork.covert.StringConverterFactory;
import com.ixnevel.corelib.utils.LogUtils;
import com.galnerex.mrouter.core.BuildConfigs;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private APIService service;
    private APIService service2;
    private APIService firstService;


    /**
     * Private, so instances come only from ApiHolder and from a host switch in getInstance.
     */
    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // Application interceptors run in the order added: the header interceptor first, then
        // logging, then error handling. Responses pass back in reverse, so the logger sees each
        // response as ErrorHandingInterceptor returned it.
        builder.addInterceptor(new RequestHeaderInterceptor());

        builder.addInterceptor(buildHttpLoggingInterceptor());
        builder.addInterceptor(new ErrorHandingInterceptor());

        // Must run before build(), because the built client keeps whatever socket factory the
        // builder holds at that moment.
        addTrustManager(builder);
        OkHttpClient client = builder.build();
        // Base URLs are read once here; a later change in BuildConfigs only takes effect when
        // getInstance builds a new client.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfigs.getInstance().getNativeUrl())
                .client(client)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        Retrofit retrofit2 = new Retrofit.Builder()
                .baseUrl(BuildConfigs.getInstance().getNativeUrl2())
                .client(client)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        Retrofit firstRetrofit = new Retrofit.Builder()
                .baseUrl(BuildConfigs.getInstance().getAppInfoUrl())
                .client(client)
                .addConverterFactory(StringConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        service = retrofit.create(APIService.class);
        service2 = retrofit2.create(APIService.class);
        firstService = firstRetrofit.create(APIService.class);
    }


    /**
     * If isSwitchedHost is true, a client is built from the current URLs and the flag is reset to
     * false, so the next call returns that same instance without rebuilding.
     */
    public static RetrofitClient getInstance() {
        if (BuildConfigs.getInstance().isSwitchedHost()) {
            ApiHolder.client = new RetrofitClient();
            BuildConfigs.getInstance().setSwitchedHost(false);
        }
        return ApiHolder.client;
    }

    /**
     * JVM class initialization creates the first client when ApiHolder is first used.
     */
    static class ApiHolder {
        private static RetrofitClient client = new RetrofitClient();
    }

    private void addTrustManager(OkHttpClient.Builder builder) {
        try {
            // platform default trust store; certificates and host names are verified normally
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager and casts it; OkHttp needs this X509TrustManager alongside
            // the socket factory to build certificate chains.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            TrustManager[] trustManagers = new TrustManager[]{trustManager};
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            // On failure the builder keeps no custom socket factory, and OkHttp falls back to its
            // own default TLS setup.
            e.printStackTrace();
        }
    }

    private Interceptor buildHttpLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtils.debug(message));
        // BODY logs headers and full bodies, NONE logs nothing; the flag is read only when the
        // client is built.
        loggingInterceptor.setLevel(BuildConfigs.getInstance().isHasHttpLog() ?
                HttpLoggingInterceptor.Level.BODY :
                HttpLoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }

    /**
     * Service on getNativeUrl; fetch it through getInstance each time so a host switch is picked
     * up.
     */
    public APIService getAPIService() {
        return this.service;
    }

    /**
     * Service on getNativeUrl2, sharing the same OkHttpClient and interceptors.
     */
    public APIService getAPIService2() {
        return this.service2;
    }

    /**
     * Service on getAppInfoUrl, built the same way as the other two.
     */
    public  APIService getFirstService(){return firstService;}
}
