/*
 * Draws a bitmap cropped to a circle, with an optional ring around it. onBoundsChange rebuilds the
 * shader so the bitmap is scaled to cover the bounds and anchored at their top-left corner. draw
 * then paints a circle whose radius is half the shorter side using that shader, and draws the ring
 * on the same circle when a border paint exists.
 */
package com.calvodor.customerservice.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形头像：把图片缩放填满后裁成圆形，可加一圈描边
 */
class RKServiceChatCircleDrawable extends Drawable {
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint;
	private final float borderWidth;

	/**
	 * @param borderColor 描边颜色，null 时不描边
	 * @param borderWidth 描边宽度，单位px
	 */
	RKServiceChatCircleDrawable(Bitmap bitmap, Integer borderColor, float borderWidth) {
		this.bitmap = bitmap;
		// The width counts only when a colour is given, so the fill circle is inset by half the
		// border only when a border can be drawn.
		this.borderWidth = borderColor == null ? 0 : borderWidth;
		if (borderColor != null && borderWidth > 0) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
		} else {
			borderPaint = null;
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Takes the larger ratio so the image covers the whole bounds. For example, a 100x50
		// bitmap in 80x80 bounds scales by max(0.8, 1.6) = 1.6 to 160x80; because of the top-left
		// anchor, the circle shows the left part.
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(bounds.left, bounds.top);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float radius = Math.min(b.width(), b.height()) / 2f;
		// Inset by half the stroke so a ring of that width stays inside the bounds. For example,
		// 80px bounds with a 4px border give radius 40 - 2 = 38, and the stroke spans 36 to 40
		// from the centre.
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius - borderWidth / 2, paint);
		if (borderPaint != null) {
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius - borderWidth / 2, borderPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
