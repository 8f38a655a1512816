/*
 * Carries the image loader settings: the base directory for the main disk cache, the head-photo
 * save directory, an optional Downloader and an optional OkHttpClient. The config reads straight
 * from its Builder, so setHeadPhotoSavePath on the config also changes the Builder, and create
 * checks no field.
 */
package com.mirenor.hqutilslibrary.common.imageloader;

import com.squareup.okhttp.OkHttpClient;

public class ImageLoaderConfig {

    private Builder mBuilder;

    private ImageLoaderConfig(Builder builder) {
        this.mBuilder = builder;
    }

    public String getBaseDirectoryPath() {
        return mBuilder.baseDirectoryPath;
    }

    /**
     * Used as a plain string prefix for file names, so it needs a trailing separator, as in
     * "/x/head/" plus "a.jpg".
     */
    public String getHeadPhotoSavePath() {
        return mBuilder.headPhotoSavePath;
    }

    public Downloader getDownloader() {
        return mBuilder.mDownloader;
    }

    public OkHttpClient getOkHttpClient() {
        return mBuilder.okHttpClient;
    }

    public void setHeadPhotoSavePath(String headPhotoSavePath) {
        mBuilder.headPhotoSavePath = headPhotoSavePath;
    }

    /**
     * Called with the image URL when a head photo must be fetched outside the pipeline.
     */
    public interface Downloader {
        void downLoad(String url);
    }

    public static class Builder {
        private String baseDirectoryPath;
        private String headPhotoSavePath;
        private Downloader mDownloader;
        private OkHttpClient okHttpClient;

        public Builder() {
        }

        public Builder setBaseDirectoryPath(String baseDirectoryPath) {
            this.baseDirectoryPath = baseDirectoryPath;
            return this;
        }

        public Builder setHeadPhotoSavePath(String headPhotoSavePath) {
            this.headPhotoSavePath = headPhotoSavePath;
            return this;
        }

        public Builder setDownloader(Downloader downloader) {
            this.mDownloader = downloader;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ImageLoaderConfig create() {
            return new ImageLoaderConfig(this);
        }
    }
}
