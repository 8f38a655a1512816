/*
 * Builds the image pipeline configuration plus the per-image requests and controllers the Fresco
 * loader uses. configureCaches joins a heap-sized bitmap memory cache with two disk caches: small
 * images go under the app cache directory and everything else under the configured base directory.
 * It switches to the OkHttp-backed pipeline when the config carries an OkHttpClient.
 * getCachedImageOnDisk reads the pipeline's disk caches directly, so it needs Fresco already
 * initialized.
 */
package com.mirenor.hqutilslibrary.common.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public final class FrescoConfigConstants {
    private static FrescoConfigConstants mInstance;

    public static FrescoConfigConstants getInstance() {
        if (null == mInstance) mInstance = new FrescoConfigConstants();
        return mInstance;
    }

    public ImagePipelineConfig getImagePipelineConfig(Context mContext, ImageLoaderConfig config) {
        return configureCaches(mContext, config);
    }

    private ImagePipelineConfig configureCaches(Context mContext, ImageLoaderConfig config) {
        // The supplier recomputes the limits on each get call rather than fixing them when the
        // config is built.
        Supplier<MemoryCacheParams> memoryCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                MemoryCacheParams bitmapCacheParams = null;
                // Lollipop and later keep at most 56 bitmaps, older versions 256; both use the
                // byte limit from getMaxCacheSize and leave eviction queue and entry size
                // unbounded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    bitmapCacheParams = new MemoryCacheParams(getMaxCacheSize(), 56, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                } else {
                    bitmapCacheParams = new MemoryCacheParams(getMaxCacheSize(), 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                }

                return bitmapCacheParams;
            }

        };

        // Small images get 20 MB under the app cache directory, dropping to 10 MB and then 5 MB as
        // free disk space runs low.
        DiskCacheConfig smallImageCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(mContext.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("small_cache")
                .setMaxCacheSize(20 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .build();

        // The main cache needs getBaseDirectoryPath set, since new File throws
        // NullPointerException for a null path; its limits are 50, 30 and 10 MB.
        DiskCacheConfig maxImageCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(new File(config.getBaseDirectoryPath()))
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(50 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(30 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * ByteConstants.MB)
                .build();

        ImagePipelineConfig.Builder configBuilder = null;
        // Both branches set the same downsampling and cache options; they differ only in whether
        // the configured OkHttpClient fetches network images.
        if (null != config.getOkHttpClient()) {
            configBuilder = OkHttpImagePipelineConfigFactory
                    .newBuilder(mContext, config.getOkHttpClient())
                    .setDownsampleEnabled(true)
                    .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                    .setMainDiskCacheConfig(maxImageCacheConfig)
                    .setSmallImageDiskCacheConfig(smallImageCacheConfig);
        } else {
            configBuilder = ImagePipelineConfig.newBuilder(mContext)
                    .setDownsampleEnabled(true)
                    .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                    .setMainDiskCacheConfig(maxImageCacheConfig)
                    .setSmallImageDiskCacheConfig(smallImageCacheConfig);
        }

        return configBuilder.build();
    }

    /**
     * Picks the bitmap cache byte limit from the heap ceiling: below 32 MB gives 4 MB, below 64 MB
     * gives 6 MB, API 9 or lower gives 8 MB, otherwise a quarter of the heap, so a 256 MB heap
     * yields 64 MB.
     */
    private int getMaxCacheSize() {
        final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
        final int maxSize;
        if (MAX_HEAP_SIZE < ByteConstants.MB * 32) {
            maxSize = 4 * ByteConstants.MB;
        } else if (MAX_HEAP_SIZE < ByteConstants.MB * 64) {
            maxSize = 6 * ByteConstants.MB;
        } else if (Build.VERSION.SDK_INT <= 9) {
            maxSize = 8 * ByteConstants.MB;
        } else {
            maxSize = MAX_HEAP_SIZE / 4;
        }
        return maxSize;
    }

    public ImageRequest getImageRequest(String photoPath, int reqWidth, int reqHeight) {
        // Rotation follows the image's orientation metadata, and FULL_FETCH lets the request reach
        // the network when no cache holds the image.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(photoPath))
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
        // Resizing applies only when both sizes are nonzero; the two shorter show calls pass 0 and
        // 0 to decode at full size.
        if (reqWidth != 0 && reqHeight != 0)
            imageRequestBuilder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight));

        return imageRequestBuilder.build();
    }

    public DraweeController getDraweeController(ImageRequest imageRequest, SimpleDraweeView sdv, BaseControllerListener listener) {
        // Passing the view's current controller lets it be reused; failed loads retry on tap, and
        // the listener may be null.
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setImageRequest(imageRequest)
                .setOldController(sdv.getController())
                .setTapToRetryEnabled(true)
                .build();
    }

    /**
     * Builds the encoded-image key from the URI alone and returns the backing file from the main
     * cache, then from the small-image cache, or null when neither holds it.
     */
    public static File getCachedImageOnDisk(String photoPath) {
        DefaultCacheKeyFactory cacheKeyFactory = DefaultCacheKeyFactory.getInstance();
        ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(photoPath));
        CacheKey cacheKey = cacheKeyFactory.getEncodedCacheKey(imageRequest, null);
        if (null != cacheKey) {
            BinaryResource resource = null;
            File localFile = null;
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
                return localFile;

            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                localFile = ((FileBinaryResource) resource).getFile();
                return localFile;
            }
        }
        return null;
    }
}
