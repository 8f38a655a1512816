/*
 * Lets a chat user pick media three ways (gallery, camera capture, or a file-picker activity) and
 * hands the resulting path to a registered listener. Each button starts an activity for a result,
 * and onActivityResult runs the matching callback on a new background thread. Gallery and camera
 * images are first turned upright from their EXIF orientation, then re-encoded as JPEG into the
 * temp directory, and encoded again at lower quality if still 1 MB or more. Files created along
 * the way are deleted once the listener returns, so the listener must consume the file before
 * returning.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodor.live.R;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.util.ImageUtil;
import com.calvodor.live.util.RKLiveLog;
import com.calvodor.live.util.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RKLiveChatSendMediaFragment extends BaseFragment implements View.OnClickListener
{
    private final String TAG = getClass().getSimpleName();

    public static final String KEY_CHAT_TYPE = "key.chat.type";

    /**
     * Request codes tell onActivityResult which of the three launched activities is returning.
     */
    private final int REQUEST_CODE_CAMERA = 0;
    private final int REQUEST_CODE_SYSTEM_ALBUM = 1;
    private final int REQUEST_CODE_SYSTEM_FILE = 2;

    /**
     * 1,048,576 bytes; an encoded image below this size is kept, one at or above it is compressed
     * again.
     */
    private static final int MB1 = 1024 * 1024;

    /**
     * Holds rotated and re-encoded JPEGs; file paths are formed by appending a name directly to
     * this value.
     */
    private static final String TEMP_DIR = SDCardUtil.TMP;

    // 聊天类型
    private int chatType = 1;

    private Fragment fragment;
    /**
     * Receives picked paths and gates clicks through onHiden; when null, results are still
     * processed but nobody receives them.
     */
    private SendMediaFragmentListener _listener;

    public void setListener(SendMediaFragmentListener listener)
    {
        _listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        RKLiveLog.d(TAG, "onCreate");
        Bundle bundle = getArguments();
        // Falls back to chat type 1 when the argument is absent.
        chatType = bundle.getInt(KEY_CHAT_TYPE, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.rklive_chat_send_media, container, false);
        initViews(rootView);
        RKLiveLog.d(TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        RKLiveLog.d(TAG, "onActivityCreated");
    }

    private void initViews(View rootView)
    {
        rootView.findViewById(R.id.btn_album).setOnClickListener(this);
        rootView.findViewById(R.id.btn_camera).setOnClickListener(this);
        rootView.findViewById(R.id.btn_choosefile).setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
    }

    /**
     * A null manager is logged and ignored; commit() schedules the hide rather than applying it
     * immediately.
     */
    public void hide(FragmentManager fm)
    {
        if (fm == null)
        {
            RKLiveLog.i(TAG, "hide FragmentManager is null ------------");
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(this);
        transaction.commit();
    }

    public void show(FragmentManager fm)
    {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.show(this);
        transaction.commit();
    }

    @Override
    public void onDestroy()
    {
        RKLiveLog.i(TAG, "==========onDestroy()============");
        super.onDestroy();
    }

    /**
     * Uses one fixed capture path that cameraCallback reads back later, deleting any stale copy
     * first so the camera writes a fresh file.
     */
    private void openCamera()
    {
        String rkhVoiceFile = SDCardUtil.RKH_GALLERY_PATH + "take_photo.jpg";
        File pathFile = new File(SDCardUtil.RKH_GALLERY_PATH);
        if (!pathFile.exists())
            pathFile.mkdirs();
        if (new File(rkhVoiceFile).exists())
        {
            new File(rkhVoiceFile).delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileprovider", so it must match a FileProvider
        // declared for this app; the grant flags let the camera app write to the content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", new File(rkhVoiceFile)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void openSystemAlbum()
    {
        // The picker returns a content or file URI, which systemAlbumCallback resolves to a
        // filesystem path.
        final Intent photo_picker_intent = new Intent(Intent.ACTION_PICK, null);
        photo_picker_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photo_picker_intent, REQUEST_CODE_SYSTEM_ALBUM);
    }

    private void chooseFile()
    {
        // The chosen path comes back in the "intent_return_filepath" extra read by fileCallBack.
        Intent intent = new Intent(getContext(), RKLiveChatSelectFileActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SYSTEM_FILE);
    }

    // ------------- view on click listener
    @Override
    public void onClick(View v)
    {
        // A listener that answers true swallows the click, so no picker opens.
        if (_listener != null && _listener.onHiden())
        {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_album)
        {
            openSystemAlbum();
        }
        else if (id == R.id.btn_camera)
        {
            openCamera();
        }
        else if (id == R.id.btn_choosefile)
        {
            chooseFile();
        }
    }

    // ------------- call back
    private String mCurrentPhotoPath;

    private Uri mCapturedImageURI = null;

    /**
     * Keys to store instance variables in saved Bundle.
     */
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";

    private static final String CAPTURED_PHOTO_URI_KEY = "mCapturedImageURI";

    /**
     * Counter for createUniqPath; it is incremented before use, so the first generated name ends
     * in _2.
     */
    private int count = 1;

    /**
     * Turns the picked URI into a path: file URIs use the scheme-specific part, content URIs read
     * the first row's MediaStore DATA column, and any other scheme leaves the path empty, which is
     * logged and dropped.
     */
    private void systemAlbumCallback(Intent intent)
    {
        Cursor cursor = null;
        String chosedImgpath = null;

        Uri uri = intent.getData();

        String scheme = uri.getScheme();
        if ("file".equals(scheme))
        {
            chosedImgpath = uri.getSchemeSpecificPart();
        }
        else if ("content".equals(scheme))
        {
            String[] filePathColumn =
            { MediaStore.Images.Media.DATA };
            cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor.moveToFirst())
            {
                chosedImgpath = cursor.getString(0);
            }
            cursor.close();
        }

        if (TextUtils.isEmpty(chosedImgpath))
        {
            RKLiveLog.w(TAG, "systemAlbumCallback image path was null.");
            return;
        }

        // 按照EXIF方向旋转图片
        String portraitPath = createPortraitBitmap(chosedImgpath);
        RKLiveLog.d(TAG, "createPortraitBitmap exists : " + new File(portraitPath).exists());

        // 压缩图片
        String path = processImage(portraitPath);
        if (TextUtils.isEmpty(path))
        {
            return;
        }

        RKLiveLog.d(TAG, "processImage exists : " + new File(path).exists());

        // 回调图片地址
        if (_listener != null)
        {
            _listener.clickedAlbum(path);
        }

        // Derived files are deleted only when they differ from the user's own image, so the
        // gallery original stays; e.g. a non-image extension under 1 MB comes back unchanged and
        // is kept.
        if (!chosedImgpath.equals(path))
        {
            new File(path).delete();
        }
        if (!chosedImgpath.equals(portraitPath))
        {
            new File(portraitPath).delete();
        }
    }

    /**
     * Passes the chosen path through untouched, with no rotation or compression.
     */
    private void fileCallBack(Intent intent)
    {
        String filePath = intent.getStringExtra("intent_return_filepath");
        RKLiveLog.i(TAG, "filePath = " + filePath);
        if (_listener != null)
        {
            _listener.onChooseFile(filePath);
        }
    }

    /**
     * If rotation produced a new file, the raw capture is deleted and the rotated copy becomes the
     * source. The listener is told only when the final file is non-empty, and that file is deleted
     * after the listener returns either way.
     */
    private void cameraCallback()
    {
        String rkhVoiceFile = SDCardUtil.RKH_GALLERY_PATH + "take_photo.jpg";

        // 按照EXIF方向旋转图片
        String portraitPath = createPortraitBitmap(rkhVoiceFile);
        if (!portraitPath.equals(rkhVoiceFile))
        {
            new File(rkhVoiceFile).delete();
            rkhVoiceFile = portraitPath;
        }

        String path = processImage(rkhVoiceFile);
        if (TextUtils.isEmpty(path))
        {
            return;
        }

        if (!rkhVoiceFile.equals(path))
        {
            new File(rkhVoiceFile).delete();
        }
        File pictureFile = new File(path);
        if (pictureFile.exists() && pictureFile.length() > 0)
        {
            if (_listener != null)
            {
                _listener.clickedCamera(path);
            }
        }
        pictureFile.delete();
    }

    /**
     * Returns the input path unchanged when no rotation is needed or decoding fails; otherwise
     * writes a rotated JPEG at quality 75 under a new name. For example, a 4000x3000 image tagged
     * ROTATE_90 is saved as 3000x4000.
     */
    private String createPortraitBitmap(String imagePath)
    {
        int degree = getExifOrientation(imagePath);
        if (degree == 0)
            return imagePath;

        Bitmap _bitmap = ImageUtil.decodeBitmap(getActivity(), imagePath);
        if (_bitmap == null)
            return imagePath;
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(_bitmap, 0, 0, _bitmap.getWidth(), _bitmap.getHeight(), m, true);
        // The source bitmap is freed as soon as the rotated copy exists, so two full bitmaps are
        // held only briefly.
        ImageUtil.safeRelease(_bitmap);

        File tmpDir = new File(TEMP_DIR);
        if (!tmpDir.exists())
            tmpDir.mkdirs();
        String vPath = TEMP_DIR + createUniqPath() + ".jpg";

        FileOutputStream fos = null;
        try
        {
            // false opens the file for overwrite rather than append.
            fos = new FileOutputStream(vPath, false);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        ImageUtil.safeRelease(rotatedBitmap);

        return vPath;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees. Only the three pure rotations give a
     * non-zero result; flips, unknown values, a missing tag and unreadable EXIF all give 0.
     */
    public static int getExifOrientation(String filepath)
    {
        ExifInterface exif = null;
        try
        {
            exif = new ExifInterface(filepath);
        }
        catch (IOException e)
        {
            RKLiveLog.e("M640", "cannot read exif", e);
        }

        int degree = 0;

        if (exif != null)
        {
            // A missing tag reads as 0 and falls through the switch to 0 degrees.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            if (orientation == -1)
                return degree;

            switch (orientation)
            {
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

        return degree;
    }

    /**
     * Returns null if the temp directory cannot be created, the source is missing, or decoding or
     * writing fails. Paths ending in jpg, bmp, png or jpeg are always re-encoded at quality 75; if
     * the result is 1 MB or more it goes through recreateImage at quality 35. Example: a 1.5 MB
     * first pass triggers the second pass.
     */
    private String processImage(String path)
    {
        File file = new File(TEMP_DIR);
        if (!file.exists())
        {
            file.mkdirs();
        }
        if (!file.exists())
        {
            return null;
        }
        File pictureFile = new File(path);

        if (!pictureFile.exists())
        {
            return null;
        }

        // 放弃质量压缩
        if (!path.endsWith("jpg") && !path.endsWith("bmp") && !path.endsWith("png") && !path.endsWith("jpeg"))
        {
            RKLiveLog.i(TAG, "file length = " + ((double) pictureFile.length() * 1.0 / (double) MB1) + " MB");
            if (pictureFile.length() < MB1)
            {
                return path;
            }
            else
            {
                // 其他格式只能强制重新压缩
                return recreateImage(path);
            }
        }

        // 质量压缩
        Bitmap bitmap = ImageUtil.decodeBitmap(getActivity(), path);
        if (bitmap != null)
        {
            String vPath = TEMP_DIR + createUniqPath() + ".jpg";

            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(vPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();

                // Size is read after close so it reflects the fully flushed file.
                long length = new File(vPath).length();
                RKLiveLog.i(TAG, "file length = " + ((double) length * 1.0 / (double) MB1) + " MB");
                if (length < MB1)
                {
                    RKLiveLog.d(TAG, "processImage exists : " + new File(vPath).exists());
                    return vPath;
                }

                // 再压缩
                return recreateImage(vPath);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // The decoded bitmap is released on every exit path, including the early returns
                // above.
                ImageUtil.safeRelease(bitmap);
            }
        }
        return null;
    }
    
    /**
     * Synchronized because callbacks run on separate threads. Milliseconds plus the counter keep
     * two names made in the same millisecond distinct, e.g. "<millis>_3" and "<millis>_4".
     */
    private synchronized String createUniqPath()
    {
        count++;
        return System.currentTimeMillis() + "_" + count;
    }

    /**
     * Re-encodes at quality 35 into a new temp file; returns null on decode failure or I/O error,
     * and the new path otherwise.
     */
    private String recreateImage(String path)
    {
        FileOutputStream fos = null;
        String vPath = TEMP_DIR + createUniqPath() + ".jpg";
        try
        {
            fos = new FileOutputStream(vPath);
            Bitmap bitmap = ImageUtil.decodeBitmap(getActivity(), path);
            if (bitmap != null)
            {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 35, fos);
                fos.flush();
                ImageUtil.safeRelease(bitmap);
                RKLiveLog.d(TAG, "recreateImage exists : " + new File(vPath).exists());
            }
            else
            {
                return null;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return vPath;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        RKLiveLog.d(TAG, "------------------onActivityResult----------------------");
        RKLiveLog.i(TAG, "onActivityResult  requestCode = " + requestCode + "， resultCode = " + resultCode);
        // Cancelled or failed results end here, before any thread is started.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        // Decoding and compressing run off the main thread, so every listener callback arrives on
        // this worker thread and must switch threads itself before touching views.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (requestCode == REQUEST_CODE_SYSTEM_ALBUM)
                {
                    if (data == null || resultCode != Activity.RESULT_OK)
                    {
                        return;
                    }
                    systemAlbumCallback(data);
                }
                else if (requestCode == REQUEST_CODE_CAMERA)
                {
                    cameraCallback();
                }
                else if (requestCode == REQUEST_CODE_SYSTEM_FILE)
                {
                    fileCallBack(data);
                }
            }
        }).start();

    }

    /**
     * Stores the capture path and URI as strings, each only when set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (mCurrentPhotoPath != null)
        {
            outState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
        if (mCapturedImageURI != null)
        {
            outState.putString(CAPTURED_PHOTO_URI_KEY, mCapturedImageURI.toString());
        }
    }

    /**
     * onHiden is consulted before each click. The other three methods receive paths on a
     * background thread, and image paths may be deleted once the call returns.
     */
    public interface SendMediaFragmentListener
    {
        /**
         * @return 点击聊天块时，是否会屏蔽响应
         */
        boolean onHiden();

        void clickedAlbum(String path);

        void clickedCamera(String path);

        void onChooseFile(String filePath);
    }

}
