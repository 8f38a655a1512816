/*
 * Opens either the system image picker or the camera, depending on the type extra. When the room
 * is JOINED, a background thread then turns the returned image upright using its EXIF orientation
 * and re-encodes it as a temporary JPEG. The result is shown as a preview on the UI thread, and
 * only then is the send button enabled. Pressing send returns the processed file path under
 * "intent_img_realpath" with RESULT_OK. A cancelled picker, a room that is not JOINED, or a
 * callback that fails to produce a path returns RESULT_CANCELED and finishes.
 */
package com.calvodor.live.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.entity.RoomState;
import com.calvodor.live.impl.RKLiveInstance;
import com.calvodor.live.manager.RKLiveBaseManager;
import com.calvodor.live.ui.BaseActivity;
import com.calvodor.live.util.ImageUtil;
import com.calvodor.live.util.RKLiveLog;
import com.calvodor.live.util.SDCardUtil;
import com.calvodor.live.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 聊天窗口上传图片，确认上传界面
 */
public class RKLiveChatConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	
	private static final String TAG = RKLiveChatConfirmActivity.class.getSimpleName();
	
	/**
	 * Request codes that let onActivityResult tell a camera result from an album result.
	 */
	private final int REQUEST_CODE_CAMERA = 0;
	private final int REQUEST_CODE_SYSTEM_ALBUM = 1;
	public static final String INTENT_KEY_TYPE = "intent_key_type";

	public static final String INTENT_KEY_CAMERA = "intent_key_camera";
	public static final String INTENT_KEY_PICTURE = "intent_key_picture";

	private Intent mIntent;
	private String type;
	private ImageView backImg;
	private TextView sendConfirmBtn;
	private ImageView sendImage;

	private String mRealPath;
	
	/**
	 * One mebibyte (1,048,576 bytes). Output at or above this size is re-encoded at the lower
	 * quality.
	 */
	private static final int MB1 = 1 * 1024 * 1024;
	
	/**
	 * These three fields receive the arguments of an onActivityResult call made while the room was
	 * not JOINED; that is the only place they are written.
	 */
	private Intent data = null;
	private int requestCode = 0;
	private int resultCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rklive_chat_confirm);
		mIntent = getIntent();
		type = mIntent.getStringExtra(INTENT_KEY_TYPE);
		// The type extra selects the source. A value matching neither key opens no picker.
		if (type.equals(INTENT_KEY_PICTURE)) {
			openSystemAlbum();
		} else if (type.equals(INTENT_KEY_CAMERA)) {
			openCamera();
		}
		((RelativeLayout) get(R.id.rklive_main_top)).setBackgroundColor(RKLiveInstance.getThemeNormalColor());
		
		backImg = get(R.id.rklive_chat_confirm_back);
		sendConfirmBtn = get(R.id.btn_confirm_send);

		sendImage = get(R.id.send_image);

		backImg.setOnClickListener(this);
		sendConfirmBtn.setOnClickListener(this);

		// Stays disabled until a background callback has produced a processed image and set
		// mRealPath.
		sendConfirmBtn.setEnabled(false);
	}

	private void openCamera() {
		// The camera always writes to this fixed file name. Deleting an earlier copy first keeps a
		// leftover photo from being taken for the new capture.
		String path = SDCardUtil.RKH_GALLERY_PATH + "take_photo.jpg";
		File file = new File(SDCardUtil.RKH_GALLERY_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (new File(path).exists()) {
			new File(path).delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output URI comes from a FileProvider under the authority packageName +
		// ".fileprovider". The grant flags let the camera app write to it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (Exception e) {
			ToastUtil.makeText(this, "打开相机失败.");
			finish();
			e.printStackTrace();
		}
	}

	private void openSystemAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_CODE_SYSTEM_ALBUM);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rklive_chat_confirm_back) {
			finish();
		} else if (v.getId() == R.id.btn_confirm_send) {
			// mRealPath points to the processed temporary file, not the user's original image.
			mIntent.putExtra("intent_img_realpath", mRealPath);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RKLiveLog.d(TAG, "__onActivityResult__");
		
		// Cancelling either picker also closes this screen as cancelled.
		if(resultCode != Activity.RESULT_OK) {
			setResult(Activity.RESULT_CANCELED, mIntent);
			finish();
			return;
		}
		
		// Image work runs only while the room is JOINED. It happens off the UI thread because it
		// decodes, rotates, compresses and writes files.
		if(RKLiveBaseManager.getInstance().getRoomState() == RoomState.JOINED) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (requestCode == REQUEST_CODE_SYSTEM_ALBUM) {
						if (data != null && resultCode == Activity.RESULT_OK) {
							systemAlbumCallback(data);
						}
					} else if (requestCode == REQUEST_CODE_CAMERA) {
						cameraCallback();
					}
				}
			}).start();
		} else {
			RKLiveLog.w(TAG, "__onActivityResult__ but not init---------------------");
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
			setResult(Activity.RESULT_CANCELED, mIntent);
			finish();
		}
		

	}

	private void systemAlbumCallback(Intent data) {
		final Uri selectedImage = data.getData();
		// A file: URI yields its path directly. A content: URI is resolved through the MediaStore
		// DATA column. Any other scheme leaves the path null, which cancels.
		String scheme = selectedImage.getScheme();
		String picturePath = null;
		if ("file".equals(scheme)) {
			picturePath = selectedImage.getSchemeSpecificPart();
		} else if ("content".equals(scheme)) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor.moveToFirst()) {
				picturePath = cursor.getString(0);
			}
			cursor.close();
		}
		if (TextUtils.isEmpty(picturePath)) {
			setResult(Activity.RESULT_CANCELED, mIntent);
			finish();
			RKLiveLog.w(TAG, "systemAlbumCallback image path was null.");
			return;
		}

		// Returns the input path unchanged when no rotation is needed, otherwise a new temporary
		// file. The album original is never deleted here.
		String path = createPortraitBitmap(picturePath);
		RKLiveLog.d(TAG, "createPortraitBitmap exists : " + new File(path).exists());
		
		final String realPath = processImage(path);
		if (TextUtils.isEmpty(realPath)) {
			RKLiveLog.w(TAG, "systemAlbumCallback image realPath was null.");
			setResult(Activity.RESULT_CANCELED, mIntent);
			finish();
			return;
		}
		RKLiveLog.d(TAG, "processImage exists : " + new File(realPath).exists());
		
		final Bitmap bitmap = ImageUtil.decodeBitmap(this, realPath);
		// mRealPath and the views are changed only on the UI thread, after processing has
		// finished.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendImage.setImageBitmap(bitmap);
				mRealPath = realPath;
				sendConfirmBtn.setEnabled(true);
			}
		});
	}

	private void cameraCallback() {
		String fullpath = SDCardUtil.RKH_GALLERY_PATH + "take_photo.jpg";

		// Unlike the album path, the camera's own file is deleted once a rotated copy replaces it.
		// It is deleted again once processImage returns a different file, so only the final
		// temporary file remains.
		String tempPath = createPortraitBitmap(fullpath);
		if (!tempPath.equals(fullpath)) {
			new File(fullpath).delete();
			fullpath = tempPath;
		}

		final String realPath = processImage(fullpath);
		if (TextUtils.isEmpty(realPath)) {
			RKLiveLog.w(TAG, "cameraCallback image realPath was null.");
			setResult(Activity.RESULT_CANCELED, mIntent);
			finish();
			return;
		}
		if (!fullpath.equals(realPath)) {
			new File(fullpath).delete();
		}

		// check image realpath is exist
		File file = new File(realPath);
		// A missing or zero-length output also cancels.
		if (!file.exists() || file.length() <= 0) {
			RKLiveLog.w(TAG, "cameraCallback image not existed.");
			setResult(Activity.RESULT_CANCELED, mIntent);
			finish();
			return;
		}

		final Bitmap bitmap = ImageUtil.decodeBitmap(this, realPath);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendImage.setImageBitmap(bitmap);
				mRealPath = realPath;
				sendConfirmBtn.setEnabled(true);
			}
		});
	}

	/**
	 * 把图像显示方位变为正方向
	 */
	private String createPortraitBitmap(String originPath) {
		// Example: an EXIF orientation of ROTATE_90 gives degree 90. The decoded bitmap is rotated
		// by 90 degrees and saved as a quality-75 JPEG under TMP. Degree 0 skips all of this.
		int degree = getExifOrientation(originPath);
		if (degree == 0) {
			return originPath;
		}

		Bitmap tmpBitmap = ImageUtil.decodeBitmap(this, originPath);
		// If decoding fails, the unrotated original path is used instead.
		if (tmpBitmap == null) {
			return originPath;
		}

		Matrix m = new Matrix();
		m.postRotate(degree);
		// The filter flag smooths pixels while the rotation is applied.
		Bitmap result = Bitmap.createBitmap(tmpBitmap, 0, 0,
				tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
		ImageUtil.safeRelease(tmpBitmap);
		File tmpDir = new File(SDCardUtil.TMP);
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		String path = SDCardUtil.TMP + createUniqPath() + ".jpg";
		try {
			FileOutputStream outStream = new FileOutputStream(path, false);
			result.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ImageUtil.safeRelease(result);
		return path;
	}

	/**
	 * 读取图片EXIF方向信息，返回需要旋转的角度
	 */
	public static int getExifOrientation(String filepath) {
		// An unreadable file, a missing tag (read as 0), or any orientation other than the three
		// rotations yields 0, and the image is left as it is.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			RKLiveLog.e("M640", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	private String processImage(String fullpath) {
		FileOutputStream fos = null;
		// All output goes into the TMP directory. If it cannot be created, null tells the caller
		// the step failed.
		File file = new File(SDCardUtil.TMP);
		if (!file.exists()) {
			file.mkdirs();
		}

		if (!file.exists()) {
			return null;
		}

		File _file = new File(fullpath);
		if (!_file.exists()) {
			return null;
		}

		// other formats are only recompressed when they are not smaller than 1M
		if (!(fullpath.endsWith("jpg") || fullpath.endsWith("bmp")
				|| fullpath.endsWith("png") || fullpath.endsWith("jpeg"))) {
			// The suffix checks are case-sensitive, so a file such as "photo.JPG" also takes this
			// branch.
			double fileLen = (double) _file.length();

			RKLiveLog.i(TAG, "file length = " + fileLen * 1.0 / MB1 + " MB");

			// Example: a 0.5 MB file is returned at its own path untouched. A 2 MB file is
			// re-encoded at quality 35 by recreateImage.
			if (_file.length() < MB1) {
				return fullpath;
			} else {
				return recreateImage(fullpath);
			}
		}
		// Files with a listed extension are always decoded and re-encoded at quality 75. Example:
		// if the quality-75 copy comes to 1.4 MB, recreateImage encodes it again. The intermediate
		// copy stays in TMP.
		Bitmap bitmap = ImageUtil.decodeBitmap(this, fullpath);
		if (bitmap != null) {
			String path = SDCardUtil.TMP + createUniqPath() + ".jpg";
			try {
				fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				fos.flush();
				fos.close();
				fos = null;

				long imageLen = new File(path).length();

				// 如果图片压缩后，还是大于1M，就继续压缩
				RKLiveLog.i(TAG, "file length = " + imageLen * 1.0 / MB1
						+ " MB");

				if (imageLen < MB1) {
					RKLiveLog.d(TAG, "processImage exists : " + new File(path).exists());
					return path;
				} else {
					return recreateImage(path);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				ImageUtil.safeRelease(bitmap);
			}
		}
		// Returned when decoding fails or writing throws.
		return null;
	}

	private int count = 1;

	/**
	 * Synchronized so that each call gets its own count. Example: two calls in the same
	 * millisecond produce "<millis>_2" and then "<millis>_3", so their file names never collide.
	 */
	private synchronized String createUniqPath() {
		count++;
		return System.currentTimeMillis() + "_" + count;
	}

	private String recreateImage(String fullpath) {
		String path = SDCardUtil.TMP + createUniqPath() + ".jpg";
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			Bitmap bitmap = ImageUtil.decodeBitmap(this, fullpath);
			if (bitmap != null) {
				// Quality 35 is applied once, and the result is not checked against MB1 again.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 35, fos);
				fos.flush();
				ImageUtil.safeRelease(bitmap);
				RKLiveLog.d(TAG, "recreateImage exists : " + new File(path).exists());
				return path;
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when opening or writing the output stream throws.
		return null;
	}

}
