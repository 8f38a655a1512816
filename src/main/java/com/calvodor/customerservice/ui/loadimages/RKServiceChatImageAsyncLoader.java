/*
 * Loads local images for avatars and thumbnails without blocking the caller.
 * sendPendingRequestQuryCache either returns a cached result at once, or returns null and queues a
 * decode on one background thread. A loading set makes sure each key is queued at most once at a
 * time. A decoded bitmap is cached and then posted to the main thread, where the single registered
 * listener receives it in a one-item list.
 */
package com.calvodor.customerservice.ui.loadimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载本地图片（客服头像、消息缩略图）：已缓存的直接返回，未缓存的在后台解码，
 * 解码完成后在主线程通知登记的界面刷新。
 */
public final class RKServiceChatImageAsyncLoader {

	/**
	 * 图片加载完成的通知
	 */
	public interface ImageLoadedCompleteDelayNotify {
		void onLoadImageCompleteDelayNotify(RKServiceChatImageRequest.IMAGE_REQUEST_TYPE requestType, List<RKServiceChatImageResult> results);
	}

	private static RKServiceChatImageAsyncLoader instance;

	private final Context context;
	/**
	 * Written by the worker thread and read by callers on other threads, hence a concurrent map.
	 */
	private final Map<String, RKServiceChatImageResult> cache = new ConcurrentHashMap<String, RKServiceChatImageResult>();
	/**
	 * Guarded by its own lock; a key stays in it from queuing until its decode ends.
	 */
	private final Set<String> loading = new HashSet<String>();
	/**
	 * A single thread decodes one image at a time, in the order the requests were queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Only the most recently registered listener is notified; volatile so the main-thread read
	 * sees a registration made on any thread.
	 */
	private volatile ImageLoadedCompleteDelayNotify delayListener;

	private RKServiceChatImageAsyncLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized RKServiceChatImageAsyncLoader getInstance(Context context) {
		if (instance == null) {
			instance = new RKServiceChatImageAsyncLoader(context);
		}
		return instance;
	}

	public void registerDelayListener(ImageLoadedCompleteDelayNotify listener) {
		delayListener = listener;
	}

	/**
	 * 查询缓存：有缓存时返回结果，没有时在后台加载并返回null
	 */
	public RKServiceChatImageResult sendPendingRequestQuryCache(final RKServiceChatImageRequest request) {
		final String key = request.cacheKey();
		RKServiceChatImageResult cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		synchronized (loading) {
			// A repeat request for a key already queued returns null without queuing again; it
			// gets the image later through the listener or the cache.
			if (!loading.add(key)) {
				return null;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(request.path);
				synchronized (loading) {
					// Removed before the result is checked, so a failed decode can be retried by a
					// later request.
					loading.remove(key);
				}
				if (bitmap == null) {
					return;
				}
				final RKServiceChatImageResult result = new RKServiceChatImageResult(request.type, request.key,
						new BitmapDrawable(context.getResources(), bitmap));
				// Cached before the listener is notified, so a follow-up query from the listener
				// finds it in the cache.
				cache.put(key, result);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageLoadedCompleteDelayNotify listener = delayListener;
						if (listener != null) {
							List<RKServiceChatImageResult> results = new ArrayList<RKServiceChatImageResult>();
							results.add(result);
							listener.onLoadImageCompleteDelayNotify(request.type, results);
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * 清空缓存
	 */
	public void removeAllImages() {
		cache.clear();
	}
}
