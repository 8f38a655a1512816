package com.lornenor.education.excellentlearning.ui.widget;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.testsupport.Screenshots;
import com.lornenor.education.excellentlearning.ui.contact.GroupInfoActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.ui.mine.QrCodeActivity;
import com.lornenor.education.excellentlearning.ui.widget.zxing.activity.CaptureActivity;
import com.lornenor.education.excellentlearning.ui.widget.zxing.camera.CameraManager;
import com.mirenor.hqutilslibrary.common.security.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: scanning QR codes — a user's card opens the user's space, a group's card its information; a code of
 * none of the app's kinds is refused; the code 我的 → 二维码 shows, scanned by another user, opens its user's space.
 * The camera is a device: the stand-in hands the opened camera a preview frame (NV21) showing the code.
 */
@RunWith(HttpClient45Runner.class)
public class QrScanJobTest {

    /** The app's QR text: its JSON, encrypted the way the scanner decrypts it. */
    private static String appCode(String json) {
        // The round trip through the scanner's decryption is checked here, so an encoding mismatch
        // fails at this point rather than as a refused scan.
        String code = Encryption.aesEncrypt(json, "", false);
        assertEquals(json, Encryption.aesDecrypt(code, true));
        return code;
    }

    /** Opens the scanner as the app does and lets the camera come up (the surface made). */
    private static CaptureActivity openScanner() {
        // the phone's audio decoder (a device) reads the scan's beep as a short sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        CaptureActivity scanner = start(CaptureActivity.class, (Bundle) null);
        SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder();
        // Called by hand because no real surface comes up. It is what opens the camera that the
        // frames are fed to.
        scanner.surfaceCreated(holder);
        pause();
        return scanner;
    }

    /** The camera sees a code of the text, drawn by zxing. */
    private static void show(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major order: index i is column i % width and row i / width. For example, with a
            // width of 240, i = 481 gives (1, 2).
            pixels[i] = code.get(i % code.getWidth(), i / code.getWidth()) ? Color.BLACK : Color.WHITE;
        }
        show(Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /** The camera sees a picture: one NV21 preview frame of the preview's size, the picture in its luminance. */
    private static void show(Bitmap picture) throws Exception {
        // The camera is read from the manager's private mCamera by reflection, so renaming that
        // field breaks these tests.
        java.lang.reflect.Field f = CameraManager.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        assertNotNull("the camera opened", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // NV21 holds a full-size luminance plane followed by interleaved chroma at a quarter of
        // its size: w·h·3/2 bytes. For example, 640×480 gives 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the frame is grey. The loop then overwrites the first w·h
        // luminance bytes.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels outside the picture stay white. The red channel alone decides, which is
                // enough for a black-and-white code.
                boolean black = x < picture.getWidth() && y < picture.getHeight()
                        && Color.red(picture.getPixel(x, y)) < 128;
                frame[y * w + x] = (byte) (black ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scanAUsersCardAGroupsCardAndAStrangeCode() throws Exception {
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        String gid = call("createGroup.do", pupil, "gn", "扫码群" + (System.nanoTime() % 1000))
                .getJSONObject("groupInfo").getString("gid");
        signIn(TEACHER, TEACHER_PASSWORD);

        // a user's card
        CaptureActivity scanner = openScanner();
        show(appCode("{\"type\":3,\"id\":\"" + PUPIL_UID + "\"}"));
        waitFor("the user's space opened", 30000, () -> peekNext(scanner) != null);
        UserSpaceActivity space = next(scanner, UserSpaceActivity.class);
        assertTrue(space.getIntent().getBooleanExtra("isScan", false));
        waitForText(space, PUPIL_NAME);
        assertTrue(scanner.isFinishing());

        // a group's card
        CaptureActivity again = openScanner();
        show(appCode("{\"type\":2,\"id\":\"" + gid + "\"}"));
        waitFor("the group opened", 30000, () -> peekNext(again) != null);
        GroupInfoActivity group = next(again, GroupInfoActivity.class);
        waitForText(group, gid);

        // a code that is none of the app's
        CaptureActivity third = openScanner();
        // Reset so the dialog awaited below is the refusal, not one left over from the scans
        // before.
        ShadowDialog.reset();
        show("https://example.org/not-ours");
        waitFor("the refusal", 30000, () -> ShadowDialog.getLatestDialog() != null);
        assertShown(third, third.getString(R.string.ui_invaldite_qrcode));
        // A refused code opens no screen.
        assertTrue(peekNext(third) == null);
    }

    @Test
    public void theTeachersCodeFromMineOpensTheTeachersSpace() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        // 我的 → 二维码: the picture the screen shows
        TeacherMainActivity main = start(TeacherMainActivity.class, (Bundle) null);
        tap(main.findViewById(R.id.id_mine_layout));
        tap(main.findViewById(R.id.frag_mine_my_qr_code_iv));
        QrCodeActivity screen = next(main, QrCodeActivity.class);
        // The loading view hiding marks the moment the code is shown.
        waitFor("the code", 30000, () -> !screen.findViewById(R.id.rotate_loading).isShown());
        // Drawn from the view as displayed, so the scanner reads the same picture the screen
        // shows.
        Bitmap code = Screenshots.draw(screen.findViewById(R.id.qrcode_img_sdv));

        // the pupil's scanner sees it
        signIn(PUPIL, PUPIL_PASSWORD, false);
        CaptureActivity scanner = openScanner();
        show(code);
        waitFor("the teacher's space opened", 30000, () -> peekNext(scanner) != null);
        waitForText(next(scanner, UserSpaceActivity.class), TEACHER_NAME);
    }
}
