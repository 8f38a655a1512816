/*
 * Shows images in SimpleDraweeView through Fresco and keeps local copies of network head photos.
 * The constructor initializes the Fresco pipeline, which every later display and cache call goes
 * through. Head-photo displays attach a listener that, after a load, copies the disk-cached file
 * into the head-photo directory on a background task. When no image arrived, it hands the URL to
 * the configured Downloader instead. clearCache and clearAllCache remove entries from the pipeline
 * caches and also delete those local copies.
 */
package com.mirenor.hqutilslibrary.common.imageloader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

class FrescoImageLoader implements IImageLoader<SimpleDraweeView> {
    private final String TAG = FrescoImageLoader.class.getSimpleName();
    private Context mContext;
    private ImageLoaderConfig mConfig;

    public FrescoImageLoader(Context context, ImageLoaderConfig config) {
        this.mContext = context;
        this.mConfig = config;
        ImagePipelineConfig pipelineConfig = FrescoConfigConstants.getInstance().getImagePipelineConfig(context, config);
        Fresco.initialize(context, pipelineConfig);
    }

    @Override
    public void showHeadPhoto(SimpleDraweeView view, String photoPath) {
        showPicture(view, photoPath, 0, 0, true);
    }

    @Override
    public void showPicture(SimpleDraweeView view, String photoPath) {
        showPicture(view, photoPath, 0, 0, false);
    }

    @Override
    public void showPicture(SimpleDraweeView view, String photoPath, int reqWidth, int reqHeight) {
        showPicture(view, photoPath, reqWidth, reqHeight, false);
    }

    // type: 0 http, 1 file, 2 resource id, 3 asset
    @Override
    public String getNormalUrl(Object value, int type) {
        String peoplePicture = "";
        if (value instanceof String) {
            if (0 == type) {
                peoplePicture = (String) value;
            } else if (1 == type) {
                peoplePicture = "file://" + value;
            } else if (3 == type) {
                peoplePicture = "asset://" + value;
            }
        } else {
            if (2 == type) {
                try {
                    int resourceId = (int) value;
                    peoplePicture = "res://" + mContext.getPackageName() + "/" + resourceId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return peoplePicture;
    }

    @Override
    public void clearCache(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            Uri uri = null;
            if (photoPath.contains("file://")) {
                uri = Uri.parse(photoPath);
            } else {
                String[] pathList = splitPathForImgPath(photoPath);
                if (null != pathList && pathList.length > 0) {
                    uri = Uri.parse("file://" + mConfig.getHeadPhotoSavePath() + pathList[2]);
                    Uri sourceUri = Uri.parse(pathList[3]);
                    Fresco.getImagePipeline().evictFromMemoryCache(sourceUri);
                    Fresco.getImagePipeline().evictFromDiskCache(sourceUri);
                    try {
                        FileUtil.delFile(mConfig.getHeadPhotoSavePath() + FileUtil.getWebpFileName(pathList[2]));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != uri) {
                Fresco.getImagePipeline().evictFromMemoryCache(uri);
                Fresco.getImagePipeline().evictFromDiskCache(uri);
                try {
                    FileUtil.delFile(uri.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void clearAllCache() {
        // Also deletes the whole head-photo directory, removing every local copy made by the
        // head-photo listener.
        Fresco.getImagePipeline().clearCaches();
        FileUtil.deleteDir(mConfig.getHeadPhotoSavePath());
    }

    @Override
    public ImageLoaderConfig getImageLoaderConfig() {
        return mConfig;
    }

    @Override
    public File getImageFileFromCache(String photoPath) {
        return FrescoConfigConstants.getInstance().getCachedImageOnDisk(photoPath);
    }


    private void showPicture(SimpleDraweeView view, String photoPath, int reqWidth, int reqHeight, boolean isHead) {
        // An empty or null path leaves the view's current image in place; only head photos get a
        // listener.
        if (!TextUtils.isEmpty(photoPath)) {
            ImageRequest imageRequest = FrescoConfigConstants.getInstance().getImageRequest(photoPath, reqWidth, reqHeight);
            DraweeController frescoController = FrescoConfigConstants.getInstance().getDraweeController(imageRequest, view, isHead ? geBaseControllerListener(photoPath) : null);
            view.setController(frescoController);
        }
    }

    /**
     * Copies the disk-cached file for path into the head-photo directory on a TaskUtil callable,
     * skipping it when either the original-name copy or the webp-name copy already exists. API 18
     * and later convert the file to webp; older devices copy it under the original name. Nothing
     * happens when the disk cache lacks the image.
     */
    private void loadHeadPhotoForCache(final String path) {
        final File mFile = FrescoConfigConstants.getInstance().getCachedImageOnDisk(path);
        if (mFile != null && mFile.exists()) {
            TaskUtil.getInstance().addCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    String fileNewName = FileUtil.getFileName(path);
                    String savePathOrgin = mConfig.getHeadPhotoSavePath() + fileNewName;
                    String saveFileNameWebp = mConfig.getHeadPhotoSavePath() + FileUtil.getWebpFileName(fileNewName);
                    if (!new File(savePathOrgin).exists() && !new File(saveFileNameWebp).exists()) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                KLog.e(TAG, "fresco_load_scuess===>wep");
                                ImageUtil.imgConverWebp(new FileInputStream(mFile), saveFileNameWebp);
                            } else {
                                FileUtil.copyFile(mFile, new File(savePathOrgin));
                                KLog.e(TAG, "fresco_load_scuess===>");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Hands the URL to the configured Downloader only when the derived file name is non-empty,
     * neither local copy exists, and a Downloader is set.
     */
    private void loadHeadPhotoForHttp(String path) {
        String fileNewName = FileUtil.getFileName(path);
        if (!TextUtils.isEmpty(fileNewName)) {
            if (!new File(mConfig.getHeadPhotoSavePath() + fileNewName).exists() &&
                    !new File(mConfig.getHeadPhotoSavePath() + FileUtil.getWebpFileName(fileNewName)).exists()) {
                if (null != mConfig.getDownloader()) {
                    mConfig.getDownloader().downLoad(path);
                    KLog.e(TAG, "LoadHeadPhotoForHttp_success===>");
                }
            }
        }
    }

    private BaseControllerListener geBaseControllerListener(final String path) {
        if (path.contains("http://") || path.contains("https://")) {
            return new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                    if (null != imageInfo) {
                        loadHeadPhotoForCache(path);
                    } else {
                        loadHeadPhotoForHttp(path);
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        loadHeadPhotoForHttp(path);
                    }
                }
            };
        }
        return null;
    }

    /**
     * Returns four parts: indexes 1 and 3 hold full paths, 0 and 2 their file names. Without a
     * pipe both paths equal the input; "a|b" gives a and b; "a|b|c" gives b and c, ignoring a. An
     * empty path returns null.
     */
    private String[] splitPathForImgPath(String photoPath) {
        String[] _str = null;
        if (!TextUtils.isEmpty(photoPath)) {
            if (!photoPath.contains("|")) {
                _str = new String[4];
                _str[1] = photoPath;
                _str[3] = photoPath;
                _str[0] = FileUtil.getFileName(photoPath);
                _str[2] = FileUtil.getFileName(photoPath);
            } else {
                _str = new String[4];
                String[] _arr = photoPath.split("\\|");
                if (_arr.length == 2) {
                    _str[1] = _arr[0];
                    _str[3] = _arr[1];
                } else {
                    _str[1] = _arr[1];
                    _str[3] = _arr[2];
                }
                _str[0] = FileUtil.getFileName(_str[1]);
                _str[2] = FileUtil.getFileName(_str[3]);
            }
        }
        return _str;
    }
}
