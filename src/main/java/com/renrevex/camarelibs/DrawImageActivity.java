/*
 * Loads an image into a crop view, lets the user rotate it in 90-degree steps and crop a square,
 * then saves the crop as a JPEG and returns its path as the activity result. onCreate reads the
 * "param_type" extra to choose one of three sources: a file path that is scaled to the screen, raw
 * encoded bytes, or a file read into memory. The crop button calls upload directly when getIsMove
 * is true. Otherwise it shows a hint dialog whose upload button calls upload too. upload crops the
 * image, turns tall crops sideways, saves them through getPicPath and finishes with RESULT_OK.
 * onDestroy recycles the crop and deletes the input file named by the "imagePath" extra when that
 * file came in through the "img_path" branch.
 */
package com.renrevex.camarelibs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrevex.androidlib.R;
import com.renrevex.camarelibs.utils.LftBitmapUtil;
import com.renrevex.camarelibs.widget.CropHintDialog;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@SuppressWarnings("deprecation")
public class DrawImageActivity extends Activity {

	CropImageView cropImageView;
	/**
	 * Holds the latest crop. getPicPath recycles it after saving it, and onDestroy recycles it if
	 * it is still live.
	 */
	Bitmap croppedImage;
	private ImageView quxiao, rotateButton, cropButton;
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 1;
	private static final int ROTATE_NINETY_DEGREES = 90;
	/**
	 * Height-to-width ratio at or above which upload rotates the crop. For example, a 300x450 crop
	 * gives 1.5 and is turned 90 degrees.
	 */
	private static final float RATIO_VALUE = 1.5f;

	// 宽高比例
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	/**
	 * These fields are saved and restored across recreation, but onCreate sets the crop view to
	 * 1:1 from the default constants, not from them.
	 */
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	// 图片地址
	String image_path = null;

	private CropHintDialog mCropHintDialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before the layout is inflated.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lftcamare_corper_activity);
		// 保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// The three branches compare this value case-insensitively; a value matching none of them
		// leaves the crop view without an image.
		String type = getIntent().getStringExtra("param_type");
		// 通过文件传递进来
		if (type.equalsIgnoreCase("img_path")) {
			boolean source = getIntent()
					.getBooleanExtra("KEY_PIC_FROM", false);
			image_path = getIntent().getStringExtra("imagePath");
			WindowManager wm = this.getWindowManager();
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			// The longer screen side. For example, 1080x1920 gives 1920, used as both bounds so
			// the image fits in either orientation.
			int max_wide = outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.widthPixels
					: outMetrics.heightPixels;
			Bitmap pic = null;
			// When KEY_PIC_FROM is true, LftBitmapUtil loads the image with a square bound;
			// otherwise resizeImage fits it to the screen width and height.
			if (source) {
				pic = LftBitmapUtil.getBitmapFromFile(image_path, max_wide,
						max_wide);
			} else {
				pic = resizeImage(image_path, outMetrics.widthPixels,
						outMetrics.heightPixels);
			}
			// A failed load cancels with an empty intent and returns before any button listener is
			// attached.
			if (pic == null) {
				Toast.makeText(DrawImageActivity.this, "图片处理有误",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
				return;
			}
			cropImageView.setImageBitmap(pic);
		}
		// 通过BitMap传递进来
		if (type.equalsIgnoreCase("obj_bitmap")) {
			// The bytes are an encoded image; when they are absent the view stays empty.
			byte[] bis = getIntent().getExtras().getByteArray("imageBitmapData");
			if (bis != null) {
				Bitmap bm = BitmapFactory.decodeByteArray(bis, 0, bis.length,
						null);
				cropImageView.setImageBitmap(bm);
			}
		}

		// 通过Bitmap路径传递进来
		if (type.equalsIgnoreCase("obj_bitmap_path")) {
			String path = getIntent().getStringExtra("imagePath");
			try {
				FileInputStream fin = new FileInputStream(path);
				// The buffer is sized by available() and filled by one read, then decoded from
				// memory. Any exception is printed and the view stays empty.
				byte[] bytes = new byte[fin.available()];
				fin.read(bytes);
				fin.close();
				Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length, null);
				cropImageView.setImageBitmap(bm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.gc();

		// 取消按钮
		quxiao = (ImageView) findViewById(R.id.Button_quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		rotateButton = (ImageView) findViewById(R.id.Button_rotate);
		rotateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 使用动画
				Animation_rota();
				cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
			}
		});

		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
		cropButton = (ImageView) findViewById(R.id.Button_crop);
		cropButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When getIsMove is false the hint dialog is shown, and its upload button leads to
				// the same upload call.
				if (cropImageView.getIsMove()) {
					upload();
				} else {
					mCropHintDialog.show();
				}
			}
		});

		// The dialog is built at the end of onCreate, before any click can reach the crop listener
		// that shows it.
		mCropHintDialog = new CropHintDialog(this,
				R.style.lftcamera_hint_dialog);
		mCropHintDialog.setOnUploadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	private boolean isRotate(Bitmap bitmap) {
		int bmw = bitmap.getWidth();
		int bmh = bitmap.getHeight();
		// Float division keeps fractions: 450/300 gives 1.5 rather than the integer 1.
		if ((float) bmh / bmw >= RATIO_VALUE) {
			return true;
		}
		return false;
	}

	private void upload() {
		croppedImage = cropImageView.getCroppedImage();
		if (isRotate(croppedImage)) {
			croppedImage = LftBitmapUtil.rotate(croppedImage, ROTATE_NINETY_DEGREES);
		}

		Intent intent = new Intent();
		// getPicPath recycles croppedImage. The caller receives whatever path it returns, which is
		// an empty string if saving threw.
		String imagePath = getPicPath(croppedImage);
		intent.putExtra("imagePath", imagePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 保存图片
	 */
	private String getPicPath(Bitmap bitmap) {
		File common = null;
		String external = Environment.getExternalStorageState();
		// The external "lftcamare" folder is used only when storage is mounted and the folder
		// exists after mkdir; otherwise the cache directory, then the files directory, is used.
		if (external.equals(Environment.MEDIA_MOUNTED)) {
			File sdPath = Environment.getExternalStorageDirectory();
			String sdStr = sdPath.getAbsolutePath();
			common = new File(sdStr + "/lftcamare/");
			if (!common.exists()) {
				common.mkdir();
			}
		}
		try {
			if (common == null || !common.exists()) {
				common = getCacheDir();
				if (common == null || !common.exists()) {
					common = getFilesDir();
				}
			}

			// The fixed name means each save replaces the previous crop file.
			String picPath = common.getAbsolutePath() + "/lftCamareCropTemp.jpg";
			File file = new File(picPath);
			// 保存前先删除旧文件
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			// After this point the bitmap is unusable, so callers must not draw it again.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return picPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 旋转动画
	 */
	public void Animation_rota() {
		// Only the button spins here; the image itself is rotated separately by rotateImage in the
		// click handler.
		Animation am = AnimationUtils.loadAnimation(this, R.anim.lftcamera_image_animation);
		am.setInterpolator(new LinearInterpolator());
		if (am != null) {
			rotateButton.startAnimation(am);
		}
	}

	/**
	 * Scales uniformly so the width matches. For example, 2000 wide to 1000 gives 0.5 on both
	 * axes. When a new bitmap is made the input is recycled; the same object is returned when the
	 * width already matches.
	 */
	private Bitmap resizeWidth(Bitmap bitmap, int width) {
		if (width != bitmap.getWidth()) {
			float scaleWidth = width * 1.0f / bitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			bitmap.recycle();
			return newbitmap;
		} else {
			return bitmap;
		}
	}

	/**
	 * Works like resizeWidth, with the scale taken from the height so the result has the requested
	 * height.
	 */
	private Bitmap resizeHeight(Bitmap bitmap, int height) {
		if (height != bitmap.getHeight()) {
			float scaleWidth = height * 1.0f / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			bitmap.recycle();
			return newbitmap;
		} else {
			return bitmap;
		}
	}

	/**
	 * Decodes with sampling, then scales to the exact height, then to the width, so the width step
	 * decides the final size and the aspect ratio is kept. For example, 4000x3000 into 1920x1080:
	 * the sample is 2, giving 2000x1500, then 1440x1080 by height, then 1920x1440 by width. Any
	 * exception returns null, which onCreate reports.
	 */
	private Bitmap resizeImage(String path, int width, int height) {
		try {
			Bitmap bitmap = null;
			bitmap = resizeImage2(path, width, height);
			bitmap = resizeHeight(bitmap, height);
			bitmap = resizeWidth(bitmap, width);
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	// 只读取图片尺寸，始终返回 null
	public Bitmap rorateImage(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;
		return null;
	}

	// 按高度采样解码图片
	public Bitmap resizeImage2(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and returns no pixels.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		if (options.outHeight > height) {
			// The sample size is the truncated height ratio: 3000/1080 = 2.77 gives 2. Images no
			// taller than the target keep a sample size of 1.
			inSampleSize = (int) (options.outHeight / (float) (height));
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(path, options);

		return bm;
	}

	// 获取裁剪过的图片
	public String getCurrectPicturePath() {
		// Writes croppedImage at quality 50 to a fixed external path, recycles it and clears the
		// field; returns null if anything throws.
		try {
			String path = Environment.getExternalStorageDirectory()
					+ "/lftcamarelibs/temp.jpg";

			FileOutputStream stream = new FileOutputStream(new File(path));
			croppedImage.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			stream.flush();
			stream.close();
			if (croppedImage != null && !croppedImage.isRecycled()) {
				croppedImage.recycle();
				croppedImage = null;
			}

			return path;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// 返回键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The crop may already be recycled by getPicPath, so recycle is called only when it is
		// still live.
		if (croppedImage != null && !croppedImage.isRecycled()) {
			croppedImage.recycle();
		}
		if (rotateButton != null) {
			rotateButton.clearAnimation();
		}
		System.gc();

		try {
			// image_path is set only by the "img_path" branch, so only a file passed that way is
			// deleted when the screen closes.
			if (image_path != null && image_path.length() > 0) {
				File file = new File(image_path);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroy();
	}

}
