/*
 * Defines what an image loader backend offers for one View type: showing head photos and pictures,
 * building URIs by source type, clearing caches, and reading the cached file and the config.
 */
package com.mirenor.hqutilslibrary.common.imageloader;

import android.view.View;

import java.io.File;

public interface IImageLoader<T extends View> {
    //加载头像
    void showHeadPhoto(T mt, String photoPath);

    //加载图片
    void showPicture(T mt, String photoPath);

    //加载图片
    void showPicture(T mt, String photoPath, int reqWidth, int reqHeight);

    //获取对应的图片地址
    String getNormalUrl(Object value, int type);

    //清除图片缓存
    void clearCache(String photoPath);

    //清除所有图片缓存
    void clearAllCache();

    //获取图片缓存文件
    File getImageFileFromCache(String photoPath);

    //获取配置信息
    ImageLoaderConfig getImageLoaderConfig();
}
