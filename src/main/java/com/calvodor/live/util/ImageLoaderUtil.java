/*
 * Wraps Universal Image Loader so that views across the app load avatars, message pictures and
 * other images through one configured loader. init must run first: it builds the shared
 * ImageLoader that every load method reaches through the static field, and until then those calls
 * have no loader to use. Most loaders first look in a static map of weakly held bitmaps keyed by
 * URL, show a hit at once and return; on a miss they build display options, start an asynchronous
 * display, and put the loaded bitmap into that map from the completion callback.
 */
package com.calvodor.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.calvodor.live.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoaderUtil {
	/**
	 * Log tag for the RKLiveLog calls below.
	 */
	private static final String tag = ImageLoaderUtil.class.getSimpleName();	
	/**
	 * Single instance that the static methods use to reach the private getOptions helpers and the
	 * fade-in listener.
	 */
	public static final ImageLoaderUtil instance = new ImageLoaderUtil();

	/**
	 * Shared by every loadUsrLoge call, so its record of already shown URIs covers all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public static ImageLoader imageLoader ;

	/**
	 * Synchronized together with the null check, so the configuration is built only once; later
	 * calls do nothing and the Context from the first call is kept.
	 */
	public static synchronized void init(Context context) {
		if(imageLoader == null) {
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 100x100 bitmap takes 20,000 bytes
			// rather than 40,000; these defaults apply to any display call that passes no options
			// of its own.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())		
			.build();
			
	        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
	        // Priority 3 is below Thread.NORM_PRIORITY (5), so decode and download threads yield
	        // to the UI thread.
	        config.threadPriority(3); 
	        config.defaultDisplayImageOptions(defaultOptions);
	        // Together with the next line, memory holds at most one decoded size per URI, held
	        // weakly so the VM can reclaim it under pressure.
	        config.memoryCache(new WeakMemoryCache());
	        config.denyCacheImageMultipleSizesInMemory();
	        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
	        // 50 * 1024 * 1024 = 52,428,800 bytes; files are named by the MD5 of the URI set on
	        // the line before.
	        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
	        // LIFO starts the most recently requested image first, so in a scrolling list the rows
	        // now on screen load ahead of rows already scrolled past.
	        config.tasksProcessingOrder(QueueProcessingType.LIFO);
	        // Timeouts are given in milliseconds: 5000 for connecting, 30000 for reading.
	        config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000) { // connectTimeout (5 s), readTimeout (30 s)	
				// 不使用 HTTP 缓存
				@Override
				protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
					HttpURLConnection conn = super.createConnection(url, extra);
					// Turns off the HTTP-level response cache only; UIL's own disk cache still
					// applies wherever the options enable it.
					conn.setUseCaches(false);	
					return conn;
				}
	        }); 

	        config.imageDecoder(new BaseImageDecoder(false));
	        // The library singleton is initialised before it is stored, so a non-null imageLoader
	        // always means a configured loader.
	        ImageLoader.getInstance().init(config.build()); 
			imageLoader = ImageLoader.getInstance();	       
		}
	}
	
	/**
	 * Second-level cache shared by all loaders; because each value is a WeakReference, an entry
	 * can remain after its bitmap has been collected, and getCacheBitmap then returns null just as
	 * for a miss.
	 */
	private static Map<String, WeakReference<Bitmap>> CACHES = new HashMap<String, WeakReference<Bitmap>>();
	private static Bitmap getCacheBitmap(String url) {
		WeakReference<Bitmap> ref = CACHES.get(url);
		if(ref != null) {
			return ref.get();
		}
		
		return null;
	}
	
	/**
	 * Empty URLs and null bitmaps are skipped, so the map never gets an entry that could only ever
	 * return null.
	 */
	private static void cache(String url, Bitmap bm) {
		if(!TextUtils.isEmpty(url) && bm != null) {
			CACHES.put(url, new WeakReference<Bitmap>(bm));
		}
	}
	
	/**根据用户uid加载联系人头像*/
	public static void loadRosterPersonLogoByUid(ImageView imageView, String uid) {
		String logoUrl = "";
		
		/**加载头像*/
		loadRosterPersonLogoNoSaveSdcard(imageView, logoUrl);
	}
	
	/**根据用户avatarId加载联系人头像*/
	public static void loadRosterPersonLogoByAvatarId(ImageView imageView, String avatarId) {
		/**加载头像*/
		loadRosterPersonLogo(imageView, "");
	}
	
	/**加载联系人头像，但是不保存本地*/
	public static void loadRosterPersonLogoNoSaveSdcard(final ImageView imageView, final String logoUrl) {
		// The tag records the URL this view should now show; the completion callback compares
		// against it to detect that the view was given a newer URL in the meantime.
		imageView.setTag(R.id.image_icon_url, logoUrl);
		// No placeholder images are set and disk caching is off; the bitmap is also never put into
		// CACHES, so every call goes back to the loader's memory cache or the network.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()) 
		.displayer(new CircleBitmapDisplayer())
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisk(false) // 需要设为false,尽管在UIL中设置了
		.build();
		
		RKLiveLog.i(tag, "url = " + logoUrl);
		instance.imageLoader.displayImage(logoUrl, new ImageViewAware(imageView), options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage){
				
				RKLiveLog.v(tag, "url1 = " + imageUri );
                RKLiveLog.v(tag, "url2 = " + view.getTag(R.id.image_icon_url));
				// 当显示的不是原来的图片时，就显示为默认头像
				if(!String.valueOf(view.getTag(R.id.image_icon_url)).equals(imageUri)) {
					RKLiveLog.w(tag, "not equal url = " + imageUri + ", tag = " + view.getTag(R.id.image_icon_url));
					((ImageView)view).setImageResource(R.drawable.rklive_ic_defaultuseravatar);
				}
			}			
		});
	}
	
	/**加载联系人头像*/
	public static void loadRosterPersonLogo(final ImageView imageView, final String logoUrl) {
		// Set before the cache lookup, so even a cache hit makes any still-pending load for an
		// older URL fall back to the default avatar when it completes.
		imageView.setTag(R.id.image_icon_url, logoUrl);
		DisplayImageOptions options = new DisplayImageOptions.Builder()	
		.showImageOnLoading(R.drawable.rklive_ic_defaultuseravatar)
		.showImageForEmptyUri(R.drawable.rklive_ic_defaultuseravatar)
		.showImageOnFail(R.drawable.rklive_ic_defaultuseravatar)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()) 
		.displayer(new CircleBitmapDisplayer())
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisk(true)
		.build();
		
		Bitmap bm = getCacheBitmap(logoUrl);
		if(bm != null) {
			// Wraps the cached bitmap in the same circular drawable the displayer would produce,
			// with no border and a width of 0, so hits and fresh loads look alike.
			imageView.setImageDrawable(new CircleBitmapDisplayer.CircleDrawable(bm, null, 0));
			return;
		}
		
		RKLiveLog.i(tag, "url = " + logoUrl);
		instance.imageLoader.displayImage(logoUrl, new ImageViewAware(imageView), options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage){			
				if(loadedImage != null) {
					// The raw loaded bitmap is cached, not the circular one; the hit path above
					// applies the circle again.
					CACHES.put(imageUri, new WeakReference<Bitmap>(loadedImage));
				}
			
                RKLiveLog.v(tag, "url1 = " + imageUri );
                RKLiveLog.v(tag, "url2 = " + view.getTag(R.id.image_icon_url));
				// 当显示的不是原来的图片时，就显示为默认头像
				if(!String.valueOf(view.getTag(R.id.image_icon_url)).equals(imageUri)) {
					RKLiveLog.w(tag, "not equal url = " + imageUri + ", tag = " + view.getTag(R.id.image_icon_url));
					((ImageView)view).setImageResource(R.drawable.rklive_ic_defaultuseravatar);
				}
			}			
		});
	}
	
	/**加载消息图片*/
	public static void loadMessageImage(ImageView view_ , String url , ImageSize targetImageSize){
    	// Unlike the other message loaders, it neither checks nor fills CACHES and uses no
    	// pre-processor, so each call goes through the loader.
    	DisplayImageOptions options =   new DisplayImageOptions.Builder()	
    	.showImageOnLoading(R.drawable.rklive_img_picmsg_default)
        .showImageForEmptyUri(R.drawable.rklive_img_picmsg_default)
        .showImageOnFail(R.drawable.rklive_img_picmsg_default)
		.considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY) 
        .cacheOnDisk(true).build();
		instance.imageLoader.displayImage(url, new ImageViewAware(view_), options, targetImageSize, null, null);
	}
	
	/**加载消息图片*/
	public static void loadMessageImage(Context context, final ImageView view_, final String imageUrl, final int defaultResId) {
		// A hit returns the cached bitmap, already run through the mask processor, without
		// starting a load.
		final Bitmap bm = getCacheBitmap(imageUrl);
		if(bm != null) {
			view_.setImageBitmap(bm);
			return;
		}
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()	
		.showImageOnLoading(R.drawable.rklive_img_picmsg_default)
        .showImageForEmptyUri(R.drawable.rklive_img_picmsg_default)
        .showImageOnFail(R.drawable.rklive_img_picmsg_default)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .preProcessor(new MessageBitmapProcess(context, defaultResId))
		.cacheOnDisk(true)
		.build();
        instance.imageLoader.displayImage(imageUrl, new ImageViewAware(view_), options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
				if(loadedImage != null) {
					// Keyed by the requested imageUrl captured by this callback, not by the
					// imageUri it receives.
					cache(imageUrl, loadedImage);
				}
			}			
		});
	}
	
	/**加载消息图片*/
	public static void loadMessageImage(Context context, final ImageView view_, final String imageUrl, final int defaultResId, ImageSize targetImageSize) {
     	// Same flow as the overload above, except that the target size passed to the loader sets
     	// the decode size.
     	final Bitmap bm = getCacheBitmap(imageUrl);
     	if(bm != null) {
     		view_.setImageBitmap(bm);
    		return;
    	}

		DisplayImageOptions options =   new DisplayImageOptions.Builder()	
		.showImageOnLoading(R.drawable.rklive_img_picmsg_default)
        .showImageForEmptyUri(R.drawable.rklive_img_picmsg_default)
        .showImageOnFail(R.drawable.rklive_img_picmsg_default)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.preProcessor(new MessageBitmapProcess(context, defaultResId))
		.cacheOnDisk(true).build();
        instance.imageLoader.displayImage(imageUrl, new ImageViewAware(view_), options, targetImageSize, new SimpleImageLoadingListener(){
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
				if(loadedImage != null) {
					cache(imageUrl, loadedImage);
				}
			}			
		}, null);
	}
	
	/**
	 * 加载彩信
	 * */
	public static void loadImageMms(ImageView view, String url) {
		// A radius of 0 picks the no-rounding case of the three-argument overload.
		loadImageMms(view, url, 0);
	}
	
	/**
	 * 其它图片
	 * */
	public static void loadImageCommon(ImageView view, String url) {
		loadImageCommon(view, url, 0);
	}	
	
	/**
	 * 加载彩信
	 * */
	public static void loadImageMms(final ImageView view,final String url, final int cornerRadius) {
		Bitmap bm = getCacheBitmap(url);
     	if(bm != null) {
     		view.setImageBitmap(bm);
    		return;
    	}
     	
		DisplayImageOptions options = instance.getOptions(R.drawable.rklive_img_picmsg_default, 
	    		R.drawable.rklive_img_picmsg_default, 
	    		R.drawable.rklive_img_picmsg_default);
    	// On success the bitmap is set on the view again and cached under the URI the loader
    	// reports.
    	instance.imageLoader.displayImage(url, view, options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage != null) {					
					((ImageView)view).setImageBitmap(loadedImage);
					cache(imageUri, loadedImage);
				}
			}	
		});
	}
	
	public static void loadImageCommon(final ImageView view,final String url, final int cornerRadius) {
		Bitmap bm = getCacheBitmap(url);
     	if(bm != null) {
     		view.setImageBitmap(bm);
    		return;
    	}
     	
		DisplayImageOptions options = instance.getOptions(R.drawable.rklive_img_picmsg_default, 
	    		R.drawable.rklive_img_picmsg_default, 
	    		R.drawable.rklive_img_picmsg_default);
    	instance.imageLoader.displayImage(url, view, options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage != null) {
					// With a non-zero radius, for example 10, the bitmap is rounded first; the
					// cached entry is the rounded one, so a later cache hit for the same URL shows
					// the rounded bitmap whatever radius is then requested.
					if(cornerRadius != 0) {
						loadedImage = ImageUtil.getRoundedCornerBitmap(loadedImage, cornerRadius);//设置图片为圆角
					}
					((ImageView)view).setImageBitmap(loadedImage);
					cache(imageUri, loadedImage);
				}
			}	
		});
	}	
	
	/**加载其它图片*/
	public static void loadImageCommon(final ImageView view_,final String url , ImageSize targetImageSize){
    	// Passes true for the flag, which the four-argument overload takes but does not read.
    	loadImageCommon(view_, url, targetImageSize, true);
    }
	
	/***加载其它图片*/
	public static void loadImageCommon(final ImageView view_,final String url , ImageSize targetImageSize, boolean clipAdjustmentOfOrientation){
    	Bitmap bm = getCacheBitmap(url);
     	// Logged before the cache check, so hits are logged as well as loads.
     	RKLiveLog.i(tag, "url = " + url + ", size = " + targetImageSize);
     	if(bm != null) {
     		view_.setImageBitmap(bm);
    		return;
    	}
     	
		DisplayImageOptions options =   new DisplayImageOptions.Builder()	
		.showImageOnLoading(R.drawable.rklive_img_picmsg_default)
        .showImageForEmptyUri(R.drawable.rklive_img_picmsg_default)
        .showImageOnFail(R.drawable.rklive_img_picmsg_default)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisk(true).build();		
		instance.imageLoader.displayImage(url, new ImageViewAware(view_), options, targetImageSize, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {				
				if(loadedImage != null) {
					RKLiveLog.i(tag, "url = " + imageUri + ", width = " + loadedImage.getWidth() + ", height = " + loadedImage.getHeight());
					cache(imageUri, loadedImage);
				}
			}	
		}, null);
	}
	
	/**
	 * Shared options for the placeholder-based loaders: the three resource ids are shown while
	 * loading, for an empty URI and on failure, and images are scaled exactly and cached on disk.
	 */
	private DisplayImageOptions getOptions(int stubImage, int imageForEmptyUri, int imageOnFail) {
		return new DisplayImageOptions.Builder()	
		.considerExifParams(true).showImageOnLoading(stubImage)
		.showImageForEmptyUri(imageForEmptyUri).showImageOnFail(imageOnFail)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisk(true).build();
	}

	public static void loadUsrLoge(ImageView view_,String url){
		// Corner radius 8 is passed to RoundedBitmapDisplayer; the animate-first listener adds a
		// fade-in the first time each URL is shown.
		DisplayImageOptions options=instance.getOptions(new RoundedBitmapDisplayer(8), R.drawable.rklive_img_picmsg_default, R.drawable.rklive_img_picmsg_default,
				R.drawable.rklive_img_picmsg_default);
		instance.imageLoader.displayImage(url, view_, options,instance.animateFirstListener);
	}
	
	private DisplayImageOptions getOptions(BitmapDisplayer displayer, int stubImage, int imageForEmptyUri, int imageOnFail) {
		return new DisplayImageOptions.Builder()
		.showStubImage(stubImage)	
		.showImageForEmptyUri(imageForEmptyUri)
		.showImageOnFail(imageOnFail)
		.cacheOnDisc(true)
		.displayer(displayer)
		.build();
	}
	
	/*************************************************
	 * 加载图片
	 ************************************************/
	public static void loadImage(final ImageView imageView,final String imageUrl,final int defaultResId){
		// Uses defaultResId as the placeholder for all three states; hits and fresh loads alike
		// are cached under their URL.
		Bitmap bm = getCacheBitmap(imageUrl);
     	if(bm != null) {
     		imageView.setImageBitmap(bm);
    		return;
    	}
     	
		DisplayImageOptions options =   instance.getOptions(defaultResId, defaultResId, 
				defaultResId);
        instance.imageLoader.displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
				if(loadedImage != null) {
					cache(imageUri, loadedImage);
				}
			}		
		});
	}
	
	/**
	 * 获取本地图片磁盘上的位置
	 * */
	public static String getPath(String url) {
		// An empty or null URL is returned unchanged, so callers get "" or null back, while a URL
		// with no cached file also gives null.
		if(TextUtils.isEmpty(url)) {
			return url;
		}
		
		// Only reads the loader's disk cache and starts no download; init must have run or
		// imageLoader is still null.
		File file = imageLoader.getDiskCache().get(url);
		if(file != null && file.exists()) {
			return file.getPath();
		}
		
		return null;
	}
	
	/**
	 * 获取本地图片磁盘上的位置
	 * */
	public static File getFile(String url) {
		// Unlike getPath, an empty URL gives null here.
		if(TextUtils.isEmpty(url)) {
			return null;
		}
		
		File file = imageLoader.getDiskCache().get(url);
		if(file != null && file.exists()) {
			return file;
		}
		
		return null;
	}
	
	/**
	 * Fades in only the first successful display of each URI during the process's lifetime; later
	 * displays of that URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {	
		/**
		 * Static and synchronized, so every instance shares one list and callbacks on different
		 * threads can add to it; it only grows, by one entry for each distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());	
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Runs a 500 ms fade on the view after the displayer has set the bitmap.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Pre-processor used by the message loaders; it holds the Context and resource id and hands
	 * each decoded bitmap to ImageUtil.maskBitmap, whose return value replaces the bitmap.
	 */
	private static class MessageBitmapProcess implements BitmapProcessor {
		private final int maskResId;
		private final Context context;
		
		public MessageBitmapProcess(Context context, int maskResId) {
			this.maskResId = maskResId;
			this.context = context;
		}

		@Override
		public Bitmap process(Bitmap bitmap) {
			return ImageUtil.maskBitmap(context, bitmap, maskResId);
		}		
	}
}
