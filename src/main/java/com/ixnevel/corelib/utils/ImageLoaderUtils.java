/*
 * Loads a URL into a Fresco SimpleDraweeView, either directly or through a request that decodes
 * the image at a given size. Both methods return early when the view is null or the URL is null or
 * empty.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 用 Fresco 加载网络图片
 */
public class ImageLoaderUtils {

    public static void loadImage(SimpleDraweeView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setImageURI(Uri.parse(url));
    }

    /**
     * 按显示大小解码
     */
    public static void loadImage(Context context, SimpleDraweeView view, String url, int width, int height) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(Math.max(width, 1), Math.max(height, 1)))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
