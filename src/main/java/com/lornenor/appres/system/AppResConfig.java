/*
 * Bundles the settings for this resource module: a session, a host, a download path, an
 * IResCallback and an application Context. Builder collects them through chained setters, and
 * create() hands them to the private constructor. An AppResConfig can therefore only be made
 * through Builder, and its values have no setters afterwards.
 */
package com.lornenor.appres.system;

import android.content.Context;

public final class AppResConfig {
    private String mSession;
    private String mHost;
    private String mDownLoadPath;
    private IResCallback mCallback;
    private Context mContext;

    private AppResConfig(Context context, String session, String host, String downLoadPath, IResCallback callback) {
        mContext = context;
        mSession = session;
        mHost = host;
        mDownLoadPath = downLoadPath;
        mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public String getHost() {
        return mHost;
    }

    public String getDownLoadPath() {
        return mDownLoadPath;
    }

    public String getSession() {
        return mSession;
    }

    public IResCallback getCallback() {
        return mCallback;
    }

    public static class Builder {
        private String session;
        private String rootHost;
        private String downLoadPath;
        private IResCallback callback;
        private Context context;

        /**
         * Keeps the application context rather than the one passed in, so the config does not hold
         * on to an Activity; context must not be null, because getApplicationContext is called on
         * it.
         */
        public Builder(Context context, String session) {
            this.session = session;
            this.context = context.getApplicationContext();
        }

        public Builder setRootHost(String rootHost) {
            this.rootHost = rootHost;
            return this;
        }

        public Builder setDownLoadPath(String downLoadPath) {
            this.downLoadPath = downLoadPath;
            return this;
        }

        public Builder setCallback(IResCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Any setter that is not called leaves its value null in the created config; rootHost
         * becomes the config's host.
         */
        public AppResConfig create() {
            return new AppResConfig(this.context, this.session, this.rootHost, this.downLoadPath, this.callback);
        }
    }
}
