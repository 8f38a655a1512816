/*
 * Exposes one process-wide entry point that forwards every display and cache call to an
 * IImageLoader backend, which initImageLoader sets to a FrescoImageLoader. Each forwarding method
 * first checks that initialization happened and throws IllegalArgumentException otherwise, so
 * initImageLoader must run before any other call. Views passed in must be SimpleDraweeView
 * instances, since the untyped calls reach the Fresco backend's typed methods.
 */
package com.mirenor.hqutilslibrary.common.imageloader;

import android.content.Context;
import android.view.View;

import java.io.File;

public final class ImageLoader {
    private IImageLoader mImageLoader;

    /**
     * The holder class defers creating the instance until getInstance first runs, relying on class
     * initialization to create it once.
     */
    private static class ImageLoaderHolder {
        private static ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.INSTANCE;
    }

    private ImageLoader() {
    }

    public void initImageLoader(Context mContext, ImageLoaderConfig mConfig) {
        mImageLoader = new FrescoImageLoader(mContext, mConfig);
    }

    public ImageLoaderConfig getImageLoaderConfig() {
        checkImageLoader();
        return mImageLoader.getImageLoaderConfig();
    }

    public void displayHeadPhoto(View mt, String photoPath) {
        checkImageLoader();
        mImageLoader.showHeadPhoto(mt, photoPath);
    }

    public void displayImage(View mt, String photoPath) {
        checkImageLoader();
        mImageLoader.showPicture(mt, photoPath);
    }

    public void displayImage(View mt, String photoPath, int reqWidth, int reqHeight) {
        checkImageLoader();
        mImageLoader.showPicture(mt, photoPath, reqWidth, reqHeight);
    }

    public void clearCache(String photoPath) {
        checkImageLoader();
        mImageLoader.clearCache(photoPath);
    }

    /**
     * 清除所有图片缓存
     */
    public void clearAllCache() {
        checkImageLoader();
        mImageLoader.clearAllCache();
    }

    public File getImageFileFromCache(String photoPath) {
        checkImageLoader();
        return mImageLoader.getImageFileFromCache(photoPath);
    }

    /**
     * 根据类型获得标准图片地址
     */
    public String getUrlByType(Object value, int type) {
        checkImageLoader();
        return mImageLoader.getNormalUrl(value, type);
    }

    private void checkImageLoader() {
        if (null == mImageLoader)
            throw new IllegalArgumentException("imageLoader加载器没有初始化！");
    }
}
