/*
 * Loads full-size chat images off the main thread, with an in-memory cache keyed by request type
 * and local path. sendPendingRequestQuryCache returns a cached result at once, or returns null and
 * queues the work on one background thread. That thread downloads the file to the request path if
 * it is missing, decodes it, caches only successes and posts a one-element result list to every
 * registered listener on the main thread. A key that is already loading is not queued again, and
 * failures are never cached, so a later request retries them.
 */
package com.lornenor.education.excellentlearning.utility.loadimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.manager.OtherManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载大图：已缓存的直接返回；本地没有的先下载到请求的路径再解码，完成（或失败）后在主线程通知
 * 登记的界面
 */
public final class RKCloudChatImageAsyncLoader {

    public interface ImageLoadedCompleteDelayNotify {
        void onLoadImageCompleteDelayNotify(RKCloudChatImageRequest.IMAGE_REQUEST_TYPE type, List<RKCloudChatImageResult> results);
    }

    /**
     * Created lazily and guarded by getInstance's class lock.
     */
    private static RKCloudChatImageAsyncLoader instance;

    private final Context context;
    /**
     * A concurrent map, because the worker thread writes while callers on other threads read.
     */
    private final Map<String, RKCloudChatImageResult> cache = new ConcurrentHashMap<>();
    /**
     * Keys queued or running; guarded by synchronizing on the set itself so one image is not
     * queued twice.
     */
    private final Set<String> loading = new HashSet<>();
    /**
     * One worker thread, so downloads and decodes run one at a time in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the instance lock that register, unregister and notifyListeners hold.
     */
    private final List<ImageLoadedCompleteDelayNotify> listeners = new ArrayList<>();

    private RKCloudChatImageAsyncLoader(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored.
     */
    public static synchronized RKCloudChatImageAsyncLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RKCloudChatImageAsyncLoader(context);
        }
        return instance;
    }

    public synchronized void registerDelayListener(ImageLoadedCompleteDelayNotify listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterAllListener() {
        listeners.clear();
    }

    /**
     * True only for successful loads, since failures never enter the cache.
     */
    public boolean isHaveCache(String key) {
        return cache.containsKey(key);
    }

    /**
     * 查询缓存：有缓存时返回结果，没有时在后台加载并返回 null
     */
    public RKCloudChatImageResult sendPendingRequestQuryCache(final RKCloudChatImageRequest request) {
        final String key = request.getUniqueKey();
        RKCloudChatImageResult cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        synchronized (loading) {
            // add returns false when the key is already loading; the caller then gets null and
            // learns the result through the listeners when the first load ends.
            if (!loading.add(key)) {
                return null;
            }
        }
        executor.execute(() -> {
            File file = new File(request.path);
            // Downloads only when the file is absent and a source address is set; the call is
            // synchronous on the worker, so the decode below reads the finished file.
            if (!file.exists() && !TextUtils.isEmpty(request.getImgLoadPath())) {
                OtherManager.getInstance().downloadFileForSyn(request.getImgLoadPath(), request.path);
            }
            // Decodes at full size; a missing or unreadable file yields null, which becomes a
            // failed result.
            Bitmap bitmap = BitmapFactory.decodeFile(request.path);
            synchronized (loading) {
                // Cleared on success and on failure alike, so a failed key can be requested again.
                loading.remove(key);
            }
            RKCloudChatImageResult result;
            if (bitmap == null) {
                result = new RKCloudChatImageResult(request.type, key, null, true);
            } else {
                result = new RKCloudChatImageResult(request.type, key, new BitmapDrawable(context.getResources(), bitmap), false);
                cache.put(key, result);
            }
            // Listeners run on the main thread so they can touch views directly.
            mainHandler.post(() -> notifyListeners(request.type, result));
        });
        return null;
    }

    private synchronized void notifyListeners(RKCloudChatImageRequest.IMAGE_REQUEST_TYPE type, RKCloudChatImageResult result) {
        // Iterates over a copy so a listener may register or unregister inside its callback
        // without a ConcurrentModificationException.
        for (ImageLoadedCompleteDelayNotify listener : new ArrayList<>(listeners)) {
            // Each listener gets its own one-element list.
            List<RKCloudChatImageResult> results = new ArrayList<>();
            results.add(result);
            listener.onLoadImageCompleteDelayNotify(type, results);
        }
    }

    /**
     * 清空缓存
     */
    public void removeAllImages() {
        // Drops only the cached drawables; loads already queued still finish and put their results
        // back.
        cache.clear();
    }
}
