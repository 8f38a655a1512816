/*
 * Bitmap helpers for chat images: downsampled decoding of local files, recycling, a themed
 * stateful background for the send button, and two SRC_IN compositing helpers. These cut an image
 * to a rounded rectangle or to the shape of a mask drawable. The compositing helpers draw into a
 * new ARGB_8888 bitmap of the input's size and do not draw into the input.
 */
package com.calvodor.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.calvodor.live.impl.RKLiveInstance;

/**
 * 直播聊天的图片处理
 */
public final class ImageUtil {
	private ImageUtil() {
	}

	/**
	 * 解码本地图片，按屏幕大小缩小采样，避免整张大图进内存
	 */
	public static Bitmap decodeBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and returns no bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		// The sample doubles while halving again still leaves a side at least the screen's longer
		// side; for example, a 4000x3000 image on a 1920 screen gives 4000/2 = 2000 ≥ 1920, so
		// sample is 2, then 1000 and 750 are both below, so it stops at 2.
		while (max > 0 && (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void safeRelease(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 发送按钮背景：主题色，按下时半透明，不可用时灰色 */
	public static Drawable getBgDrawable() {
		int normalColor = RKLiveInstance.getThemeNormalColor();
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(normalColor);
		normal.setCornerRadius(5);

		GradientDrawable pressed = new GradientDrawable();
		// Keeps the theme colour's RGB and sets alpha to 0x88, about half opaque; for example,
		// 0xff3366cc becomes 0x883366cc.
		pressed.setColor(0x88000000 | (normalColor & 0x00ffffff));
		pressed.setCornerRadius(5);

		GradientDrawable disable = new GradientDrawable();
		disable.setColor(0xff999999);
		disable.setCornerRadius(5);

		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable uses the first matching entry; the first two both require enabled, so
		// the disabled entry is never shadowed.
		bg.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { -android.R.attr.state_enabled }, disable);
		return bg;
	}

	/** 圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerRadius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The round rectangle is drawn first; SRC_IN then keeps the bitmap's pixels only where
		// that shape is opaque.
		canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 用遮罩（如气泡）的形状裁剪图片 */
	public static Bitmap maskBitmap(Context context, Bitmap bitmap, int maskResId) {
		Drawable mask = context.getResources().getDrawable(maskResId);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		mask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The mask is stretched to the bitmap's size and drawn first, so SRC_IN keeps the image
		// only inside the mask's opaque area.
		mask.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
