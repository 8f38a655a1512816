/*
 * Decodes, scales, crops, rotates, masks and saves bitmaps for chat images, and builds a themed
 * button background. The file-based entry points first read only the image bounds and pick a
 * sample size with getResampleSize, then decode and scale; resizeBitmap by path also applies EXIF
 * rotation from getRotationDegree. The bitmap-based methods feed into one another: zoomPicture
 * goes through createMinBorderBitmap or resizeBitmap, either route may end in cuttingBitmap, and
 * the result is finished in maskBitmap. Several of these recycle the bitmap they are given through
 * safeReleaseBitmap, so a caller must not reuse an input bitmap after passing it in.
 */
package com.calvodor.customerservice.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.calvodor.customerservice.R;
import com.calvodor.customerservice.RKServiceChatConnectServiceManager;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RKServiceChatImageTools {

	private static final String TAG = RKServiceChatImageTools.class.getSimpleName();

	/**
	 * 按横竖图对应的高度生成消息缩略图
	 * 
	 * @param context
	 * @param filePath
	 *            图片路径
	 * @return 缩略图，文件不存在或解码失败时返回null
	 */
	public static Bitmap resizeMmsThumbImage(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return null;
		}
		// Decoding with inJustDecodeBounds only fills outWidth and outHeight, so the orientation
		// and the target size are known before any pixels are loaded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true; // 设置释放,
		options.inJustDecodeBounds = true; // 确保图片不加载到内存
		BitmapFactory.decodeFile(filePath, options);
		// A square image, with equal sides, takes the portrait height.
		int thumbHeight;
		if (options.outWidth > options.outHeight) {
			thumbHeight = (int) context.getResources().getDimension(R.dimen.rkservice_chat_msg_image_landscape_height);
		} else {
			thumbHeight = (int) context.getResources().getDimension(R.dimen.rkservice_chat_msg_image_portrait_height);
		}
		// 按原图宽高比计算缩略图宽度
		int thumbWidth = (int) Math.ceil((double) options.outWidth * thumbHeight / options.outHeight);
		// Example with a 1200x900 file and a 200 px landscape height: the width is
		// ceil(1200*200/900) = 267, the sample size becomes 4 so the decode is about 300x225, and
		// createScaledBitmap then brings it to exactly 267x200.
		options.inJustDecodeBounds = false;
		options.inSampleSize = getResampleSize(options.outWidth, options.outHeight, thumbWidth, thumbHeight);
		Bitmap thumbBitmap = null;
		try {
			Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
			if (bmp == null) {
				return null;
			}
			thumbBitmap = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight, true);
			// createScaledBitmap may return the same object when the size already matches, so the
			// decoded bitmap is recycled only when it is a separate copy.
			if (thumbBitmap != bmp) {
				safeReleaseBitmap(bmp);
			}
		} catch (OutOfMemoryError e) {
			// 内存不足时返回null
		}
		// Null comes back when the file is missing, cannot be decoded, or memory runs out.
		return thumbBitmap;
	}

	/**
	 * 按最短边调整图片到指定规格，且不超过maxShortBorderLen
	 * 
	 * @param bmp
	 * @param minShortBorderLen
	 *            要求短边最小值
	 * @param maxShortBorderLen
	 *            规定短边的最大值
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bmp, int minShortBorderLen, int maxShortBorderLen) {
		// The bitmap is required; a null argument throws instead of returning null.
		if (bmp == null) {
			throw new IllegalArgumentException("Image file path should not be null");
		}
		final int bmpWidth = bmp.getWidth();
		final int bmpHeight = bmp.getHeight();
		RKCloudLog.d(TAG, "resizeBitmap1306 bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);
		// The scale fits the longer edge to maxShortBorderLen, unless that leaves the shorter edge
		// below minShortBorderLen; in that case the shorter edge is set to the minimum and the
		// longer edge overshoots. Example with min 100 and max 200: 800x400 scales by 0.25 to
		// 200x100, while 1000x200 would get height 40, so the scale becomes 0.5 and gives 500x100.
		// A square input takes the height branch with the same result.
		float scale = 1;
		// 宽大于高,表示宽图,按宽度调整,高相应调整
		if (bmpWidth > bmpHeight) {
			scale = maxShortBorderLen / (float) bmpWidth;
			// 当高度小于最小值时,高按最小值调整
			if (((float) bmpHeight) * scale < minShortBorderLen) {
				scale = minShortBorderLen / (float) bmpHeight;
			}
		} else {
			scale = maxShortBorderLen / (float) bmpHeight;
			if (((float) bmpWidth) * scale < minShortBorderLen) {
				scale = minShortBorderLen / (float) bmpWidth;
			}
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		RKCloudLog.d(TAG, "resizeBitmap1306 scale = " + scale);
		// 创建经缩放后的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
		// 回收原图
		if (resizedBitmap != bmp) {
			// The input is recycled here, so callers must treat the passed bitmap as consumed;
			// createBitmap may return the same object when no transform applies, which is why
			// identity is checked first.
			safeReleaseBitmap(bmp);
		}
		final int resizedBitmapWidth = resizedBitmap.getWidth();
		final int resizedBitmapHeight = resizedBitmap.getHeight();
		// When the minimum-edge rule made the long edge overshoot, cuttingBitmap center-crops it
		// to maxShortBorderLen and recycles resizedBitmap; in the 500x100 example the result is
		// 200x100.
		if (resizedBitmapWidth > maxShortBorderLen || resizedBitmapHeight > maxShortBorderLen) {
			Bitmap cuttingedBitmap = cuttingBitmap(resizedBitmap, maxShortBorderLen);
			resizedBitmap = cuttingedBitmap;
		}
		return resizedBitmap;
	}

	/**
	 * 获取并调整用于显示的图片到指定大小
	 * 
	 * @param filePath
	 * @param maxLongBorderLen
	 *            规定长边最大值
	 * @param minShortBorderLen
	 *            规定短边最小值
	 * @return
	 */
    public static Bitmap resizeBitmap(String filePath, int maxLongBorderLen,
            int minShortBorderLen) {
        Bitmap resizedBitmap = null;
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        // 判断图片是否超过要求大小，若是，则压缩至要求大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true; // 设置释放,
        options.inJustDecodeBounds = true; // 确保图片不加载到内存
        // With inJustDecodeBounds set, this call yields null, and only the bounds written into
        // options are used.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        // The resample-and-rotate path runs when either limit is exceeded. Only when both edges
        // are within their limits is the file decoded at full size with no EXIF rotation applied.
        if (bmpWidth > maxLongBorderLen || bmpHeight > minShortBorderLen) {
            // Example: a 4000x3000 file with limits 800 and 600 compares 4000 with 800 and gets a
            // sample size of 5, so the decode is already reduced before the exact scaling below.
            options.inSampleSize = getResampleSize(bmpWidth, bmpHeight, maxLongBorderLen,
                    minShortBorderLen);

            try {
                bmp = BitmapFactory.decodeFile(filePath, options);

                if (bmp == null) {
                    return null;
                }

                // A decoded bitmap that already fits keeps its size. Otherwise the target starts as
                // exactly maxLongBorderLen x minShortBorderLen, and only the edge whose ratio is
                // larger is then shrunk, so the aspect ratio is kept inside that box. Example:
                // 800x600 into 400x200 gives ratios 0.5 and 0.33, so the width becomes 267.
                bmpWidth = maxLongBorderLen;
                bmpHeight = minShortBorderLen;
                if (bmp.getWidth() > maxLongBorderLen || bmp.getHeight() > minShortBorderLen) {
                    float widthRaio = (float) maxLongBorderLen / (float) bmp.getWidth();
                    float heightRaio = (float) minShortBorderLen / (float) bmp.getHeight();
                    if (heightRaio < widthRaio) {
                        bmpWidth = (int) Math.ceil(heightRaio * bmp.getWidth());
                    } else {
                        bmpHeight = (int) Math.ceil(widthRaio * bmp.getHeight());
                    }
                } else {
                    bmpWidth = bmp.getWidth();
                    bmpHeight = bmp.getHeight();
                }
                resizedBitmap = Bitmap.createScaledBitmap(bmp, bmpWidth, bmpHeight, true);
                // Rotation is applied after scaling, so the size limits hold for the orientation
                // stored in the file; a 90 or 270 degree turn swaps the final width and height.
                int degree = getRotationDegree(filePath);
                Matrix matrix = new Matrix();
                if (degree != 0) {
                    matrix.setRotate(degree,
                            ((float) resizedBitmap.getWidth() / 2),
                            ((float) resizedBitmap.getHeight() / 2));
                }
                // With degree 0 the matrix is identity and createBitmap may return resizedBitmap
                // itself, which the check below keeps from being recycled.
                Bitmap rotateBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0,
                        resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

                // 回收缩放后的中间图
                if (rotateBitmap != resizedBitmap) {
                    safeReleaseBitmap(resizedBitmap);
                }
                resizedBitmap = rotateBitmap;
            } catch (OutOfMemoryError e) {
                // After an out-of-memory error the method returns whatever was built so far: null,
                // or the scaled but unrotated bitmap if only the rotation step failed.
                Log.e(TAG, "resizeBitmap -- outofMemoryError.", e);
            }
        } else {
            // 原图尺寸未超过限制则直接加载
            resizedBitmap = BitmapFactory.decodeFile(filePath);
        }

        return resizedBitmap;
    }
    
    /**
     * 获取得到的重取样大小.
     * 
     * @param bmpWidth 原始图片的宽度
     * @param bmpHeight 原始图片的高度
     * @param maxW 能够容许的宽度
     * @param maxH 能够容许的高度
     * @return 重取样大小
     */
    private static int getResampleSize(int bmpWidth, int bmpHeight, int maxW, int maxH) {
        // Finds the largest integer i for which i*borderSize is not above maxSize, comparing the
        // longer source edge with the larger limit. Example: 1000 and 300 give 3, because 900 fits
        // and 1200 does not. A source smaller than the limit stops at i=1 and gives 0, which is
        // raised to 1.
        int maxSize = Math.max(bmpWidth, bmpHeight);
        int borderSize = Math.max(maxW, maxH);

        int sampleSize = 1;
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * borderSize > maxSize) {
                sampleSize = i - 1;
                break;
            }
        }

        if (sampleSize > 0) {
            return sampleSize;
        } else {
            return 1;
        }
    }

	/**
	 * 获取图片旋转角度
	 * 
	 * @param fileName
	 * @return
	 */
	 private static int getRotationDegree(String fileName) {
		 // Only the three pure rotation orientations map to degrees; a missing tag, normal,
		 // flipped or transposed values, and an unreadable file all yield 0, so the image is left
		 // unrotated.
		 int degree = 0;
		 try {
			 ExifInterface exifInterface = new ExifInterface(fileName);
			 // 获取图片中的旋转角度
			 int rotate = exifInterface.getAttributeInt(
					 ExifInterface.TAG_ORIENTATION, -1);
			 if (rotate != -1) {
				 switch (rotate) {
				 case ExifInterface.ORIENTATION_ROTATE_90:
					 degree = 90;
					 break;
				 case ExifInterface.ORIENTATION_ROTATE_180:
					 degree = 180;
					 break;
				 case ExifInterface.ORIENTATION_ROTATE_270:
					 degree = 270;
					 break;
				 default:
					 break;
				 }
			 }
		 } catch (IOException e) {
			 Log.e(TAG, "cannot read exif", e);
		 }
		 return degree;
	 }

	 /**
	  * Writes the bitmap as JPEG at quality 30 to savePath, creating parent directories and the
	  * file as needed. It returns the file on success, or null when an argument is null, a
	  * directory or the file cannot be created, or encoding or writing throws; an IOException from
	  * createNewFile propagates.
	  */
	 public static File compressBitmap(Bitmap bitmap, String savePath) throws IOException {
		 if (bitmap != null && savePath != null) {
			 // 压缩图文件
			 File compressedFile = new File(savePath);

			 if(!compressedFile.getParentFile().exists()) {
				 if (!compressedFile.getParentFile().mkdirs()) {
					 return null;
				 }
			 }
			 
			 if(!compressedFile.exists()) {
				 if (!compressedFile.createNewFile()) {		
					 return null;
				 }
			 }
			 
			 FileOutputStream fos = null;
			 ByteArrayOutputStream baos = null;
			 try {
				 // Encoding into memory first means the file is opened only after compress has
				 // run; FileOutputStream then truncates any earlier content of the file.
				 baos = new ByteArrayOutputStream();
				 bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
				 fos = new FileOutputStream(compressedFile);
				 baos.writeTo(fos);
				 return compressedFile;
			 } catch (Exception e) {
				 Log.e(TAG, "compressBitmap--1--exception info="
						 + e.getMessage());
				 return null;
			 } finally {
				 // Each stream is closed in its own try, so a failure while closing one still lets
				 // the other close.
				 try {
					 if (baos != null) {
						 baos.close();
					 }
				 } catch (Exception ee) {
					 Log.e(TAG, "compressBitmap--2--exception info="
							 + ee.getMessage());

				 }
				 try {
					 if (fos != null) {
						 fos.close();
					 }
				 } catch (Exception eee) {
					 Log.e(TAG, "compressBitmap--3--exception info="
							 + eee.getMessage());

				 }
			 }
		 }
		 return null;
	 }


	 /**
	  * 裁剪图到圆角
	  * 
	  * @param mContext
	  * @param original
	  *            原bitmap
	  * @return 剪裁成圆角的drawable
	  */
	 public static Drawable cutImgToRoundCorner(Context mContext, Bitmap original) {
		 if (original == null) {
			 return null;
		 }
		 // The radius is 10 pixels regardless of bitmap size or screen density; the original
		 // bitmap is not recycled and stays with the caller.
		 float roundPx = 10;
		 Bitmap output = Bitmap.createBitmap(original.getWidth(),
				 original.getHeight(), Config.ARGB_8888);
		 Canvas canvas = new Canvas(output);
		 Paint paint = new Paint();
		 Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());
		 RectF rectF = new RectF(rect);
		 paint.setAntiAlias(true);
		 canvas.drawARGB(0, 0, 0, 0);
		 paint.setColor(0xff424242);
		 canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		 // SRC_IN keeps the original's pixels only where the rounded rectangle was drawn, so the
		 // four corners stay transparent; the paint color matters only through its opaque alpha.
		 paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		 canvas.drawBitmap(original, rect, rect, paint);

		 BitmapDrawable roundCornerDrawable = null;
		 if (output != null) {
			 roundCornerDrawable = new BitmapDrawable(mContext.getResources(), output);
		 }
		 return roundCornerDrawable;
	 }

	 /**
	  * 显示图片
	  * @param bmp 图片，在外部不需要release，本方法进行内部释放操作
	  * @return
	  */
	 public static Bitmap zoomPicture(Bitmap bmp, final int maxBorderLen, final int minBorderLen, final int maskRes) {
		 // bmp must not be null. If either edge is below minBorderLen, the result is a
		 // minBorderLen square cut from the center; otherwise an edge above maxBorderLen goes
		 // through resizeBitmap; otherwise bmp is kept as it is. The result is then shaped by
		 // maskBitmap.
		 int  bmpWidth = bmp.getWidth();
		 int  bmpHeight = bmp.getHeight();
		 Bitmap resizedBitmap = null;
		 RKCloudLog.e(TAG, "zoomPicture_1163 bmpWidth = " + bmpWidth + ", bmpHeight = " + bmpHeight);
		 if (bmpWidth < minBorderLen  || bmpHeight < minBorderLen) {
			 int destLen = minBorderLen;
			 float scale = 1;
			 float scaleX = destLen / (float) bmpWidth; 
			 float scaleY = destLen / (float) bmpHeight; // 缩放


			 if (scaleX > scaleY) {
				 scale = scaleX;
			 } else {
				 scale = scaleY;
			 }
			 Matrix matrix = new Matrix();
			 matrix.postScale(scale, scale);
			 RKCloudLog.e(TAG, "zoomPicture_1175 scale = " + scale);

			 /** 首先根据要求获取最大边短的图片 **/
			 resizedBitmap = createMinBorderBitmap(bmp, minBorderLen);
			 int  left = resizedBitmap.getWidth();
			 int  right = resizedBitmap.getHeight();
			 // This crop can only run when minBorderLen exceeds maxBorderLen, since both sides of
			 // the square equal minBorderLen.
			 if (left > maxBorderLen || right > maxBorderLen) {
				 resizedBitmap = cuttingBitmap(resizedBitmap, maxBorderLen);
			 }
		 } else {
			 if (bmpWidth > maxBorderLen || bmpHeight > maxBorderLen) { // 若宽高任一超过最大值则调整一次规格大小
				 // resizeBitmap接口会检查所获得bitmap，若长边超过maxBorderLen，会做裁剪,调用已处理
				 resizedBitmap = resizeBitmap(bmp, minBorderLen,maxBorderLen);  // 调整bitmap
			 } else {
				 resizedBitmap = bmp;
			 }

		 }

		 // resizeBitmap may already have recycled bmp; safeReleaseBitmap skips recycled bitmaps,
		 // so this second release has no effect.
		 if (bmp != resizedBitmap) {
			 RKServiceChatImageTools.safeReleaseBitmap(bmp);
		 }
		 bmp = resizedBitmap;

		 // The masked result is a new bitmap, and the unmasked bitmap it was made from is not
		 // recycled here.
		 resizedBitmap = maskBitmap(bmp, maskRes);
		 return resizedBitmap;
	 }
	 
	 /**
	  * 根据蒙版资源处理不规则气泡头
	  * @param source
	  * @param maskRes
	  * @return
	  */
	 public static Bitmap maskBitmap(Bitmap source, int maskRes) {
		 if (source == null) {
			 return null;
		 }
		 // The mask resource must be a nine-patch, or the cast throws, and
		 // RKServiceChatConnectServiceManager must already hold a context. The nine-patch is
		 // stretched to the source size, so its shape fits any bubble dimensions.
		 NinePatchDrawable nd = (NinePatchDrawable) RKServiceChatConnectServiceManager.getContext().getResources().getDrawable(maskRes);
		 Bitmap mask = RKServiceChatImageTools.drawableToBitmap(nd, source.getWidth(), source.getHeight());
		 Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		 // An alpha of 0 makes the canvas start fully transparent; the color channels never show.
		 result.eraseColor(0x00ffcc00);
		 Canvas c = new Canvas(result);
		 Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		 // DST_IN keeps the source pixels drawn first and scales their alpha by the mask's alpha,
		 // so everything outside the bubble shape becomes transparent.
		 p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		 c.drawBitmap(source, 0, 0, null);
		 c.drawBitmap(mask, 0, 0, p);
		 return result;
	 }
	 
	 /**
	  * 从Drawable获得bitmap
	  * 
	  * @param drawable
	  * @return
	  */
	 public static Bitmap drawableToBitmap(Drawable drawable) {  
		 // Needs a drawable with a positive intrinsic size; drawables without one report -1, which
		 // makes createBitmap throw.
		 int w = drawable.getIntrinsicWidth();  
		 int h = drawable.getIntrinsicHeight();  
		 // An opaque drawable gets the alpha-free RGB_565 format, which uses half the memory of
		 // ARGB_8888.
		 Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;  
		 Bitmap bitmap = Bitmap.createBitmap(w, h, config);  
		 Canvas canvas = new Canvas(bitmap);  
		 drawable.setBounds(0, 0, w, h);  
		 drawable.draw(canvas);  
		 return bitmap;  
	 }  
	 
	 /**
	  * Works like the method above, but draws the nine-patch stretched to the given w x h instead
	  * of its intrinsic size.
	  */
	 public static Bitmap drawableToBitmap(NinePatchDrawable drawable, int w, int h) {  
		 Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;  
		 Bitmap bitmap = Bitmap.createBitmap(w, h, config);  
		 Canvas canvas = new Canvas(bitmap);  
		 drawable.setBounds(0, 0, w, h);  
		 drawable.draw(canvas);  
		 return bitmap;  
	 }
	 
	 
	 /**	 为了尽量保持图片内容，先将源作判断，如果小于最小边长度（minSize），则独立缩放，再在中间点切割  **/
	 /**
	  * 
	  * @param originalBitmap  原始图片
	  * @param minBorderLen 最小边至少为minSize大小
	  * @return
	  */
	 private static Bitmap createMinBorderBitmap(Bitmap originalBitmap, 
			 final int minBorderLen) {
		 // Each axis is handled on its own: an edge longer than minBorderLen is center-cropped to
		 // it, and a shorter one is taken whole and stretched, so the output square can be
		 // distorted. Example with 100: a 50x300 source uses x 0..50 and y 100..200, doubling the
		 // width and keeping the height. The RGB_565 result drops transparency, and the original
		 // is not recycled.
		 int bmpWidth = originalBitmap.getWidth();
		 int bmpHeight = originalBitmap.getHeight();
		 Bitmap minBorderBmp = Bitmap.createBitmap(minBorderLen, minBorderLen, Config.RGB_565);
		 // The filter forces antialiasing and bitmap filtering on for the scaled draw.
		 PaintFlagsDrawFilter pfdf = new PaintFlagsDrawFilter(0,
				 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		 Canvas canvas = new Canvas(minBorderBmp);
		 canvas.setDrawFilter(pfdf);

		 Rect srcRect = new Rect();
		 if (minBorderLen >= bmpWidth) {
			 srcRect.left = 0;
			 srcRect.right = bmpWidth;
		 } else {
			 srcRect.left = (bmpWidth - minBorderLen)/2;
			 srcRect.right = srcRect.left + minBorderLen;
		 }

		 if (minBorderLen >= bmpHeight) {
			 srcRect.top = 0;
			 srcRect.bottom = bmpHeight;
		 } else {
			 srcRect.top = (bmpHeight - minBorderLen)/2;
			 srcRect.bottom = srcRect.top + minBorderLen;
		 }

		 Rect destRect = new Rect();

		 destRect.top = 0;
		 destRect.left = 0;
		 destRect.bottom = minBorderLen;
		 destRect.right = minBorderLen;
		 canvas.drawBitmap(originalBitmap, srcRect, destRect, null);
		 return minBorderBmp;
	 }

	 /**
	  * 切图参数取宽高中较大值(原始图肯定满足该参数要求)，方便计算，
	  * 只用长边来切，短边不做改变直接取原图尺寸
	  * @param originalBitmap
	  * @param minSize
	  * @return
	  */
	 public static Bitmap cuttingBitmap(Bitmap originalBitmap, final int minSize) {
		 // The longer edge is cropped around its center to minSize and the shorter edge is kept; a
		 // square input goes to the height branch. The original is recycled, and the RGB_565
		 // output has no alpha. Example: 500x100 with 200 gives deltaX 100 and a source span of
		 // 150..350.
		 Bitmap croppedBmp = null;
		 // 需要截取的图片宽高
		 int bmpWidth = originalBitmap.getWidth(); 
		 int bmpHeight = originalBitmap.getHeight();

		 PaintFlagsDrawFilter pfdf = new PaintFlagsDrawFilter(0,
				 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		 Canvas canvas;
		 if (bmpWidth > bmpHeight) { // 宽大于高
			 // For an odd minSize, deltaX rounds down, so the source span is one pixel narrower
			 // than the destination and is stretched slightly; with 201, 200 pixels are read into
			 // 201.
			 int deltaX = minSize/2;
			 float baseX = bmpWidth/2.0f;

			 croppedBmp = Bitmap.createBitmap(minSize, bmpHeight, Config.RGB_565);

			 canvas = new Canvas(croppedBmp);
			 canvas.setDrawFilter(pfdf);
			 Rect srcRect = new Rect();
			 srcRect.top = 0;
			 srcRect.bottom = bmpHeight;
			 srcRect.left = (int) (baseX - deltaX);
			 srcRect.right = (int) (baseX + deltaX);

			 Rect destRect = new Rect();
			 destRect.top = 0;
			 destRect.bottom = bmpHeight;
			 destRect.left = 0;
			 destRect.right = minSize;
			 canvas.drawBitmap(originalBitmap, srcRect, destRect, null);

			 safeReleaseBitmap(originalBitmap);
		 } else {
			 int deltaY = minSize/2;
			 float baseY = bmpHeight/2.0f;

			 croppedBmp = Bitmap.createBitmap(bmpWidth, minSize, Config.RGB_565);

			 canvas = new Canvas(croppedBmp);
			 canvas.setDrawFilter(pfdf);
			 Rect srcRect = new Rect();
			 srcRect.top = (int) (baseY - deltaY);
			 srcRect.bottom = (int) (baseY + deltaY);
			 srcRect.left = 0;
			 srcRect.right = bmpWidth;

			 Rect destRect = new Rect();
			 destRect.top = 0;
			 destRect.bottom = minSize;
			 destRect.left = 0;
			 destRect.right = bmpWidth;
			 canvas.drawBitmap(originalBitmap, srcRect, destRect, null);
			 safeReleaseBitmap(originalBitmap);
		 }

		 return croppedBmp;
	 }

	 /**
	  * 安全的释放bitmap
	  * 
	  * @param bitmap
	  */
	 public static void safeReleaseBitmap(Bitmap bitmap) {
		 // Null and already-recycled bitmaps are ignored, so the same bitmap may be passed here
		 // more than once.
		 if (bitmap == null) {
			 return;
		 }

		 if (!bitmap.isRecycled()) {
			 bitmap.recycle();
		 }
	 }

	 /**
	  * Colors are read from the theme at call time, so each call reflects the current theme;
	  * corners use a 5 pixel radius.
	  */
	 public static Drawable getBgDrawable() {
		 GradientDrawable normal = new GradientDrawable();
		 normal.setColor(RKServiceChatConnectServiceManager.getThemeNormalColor());
		 normal.setCornerRadius(5);
		 
		 GradientDrawable pressed = new GradientDrawable();
		 pressed.setColor(RKServiceChatConnectServiceManager.getThemePressedColor());
		 pressed.setCornerRadius(5);
		 
		 GradientDrawable disable = new GradientDrawable();
		 disable.setColor(0xff999999);
		 disable.setCornerRadius(5);
		 
		 // StateListDrawable uses the first state set that matches; a view that is both pressed
		 // and disabled matches none of the three, so it shows no background.
		 StateListDrawable bg = new StateListDrawable();
		 bg.addState(new int[] { -android.R.attr.state_pressed,
				 android.R.attr.state_enabled }, normal);
		 bg.addState(new int[] { android.R.attr.state_pressed,
				 android.R.attr.state_enabled }, pressed);
		 bg.addState(new int[] { -android.R.attr.state_pressed,
				 -android.R.attr.state_enabled }, disable);
		 
		 return bg;
	 }
}
