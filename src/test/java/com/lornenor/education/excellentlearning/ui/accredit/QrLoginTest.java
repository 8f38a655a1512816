/*
 * Tests signing in to the school portal's web page by scanning its code. @Before signs the teacher
 * in and asks the portal for a new code, whose body is split on '&' into the AuthKey and the key
 * used for encryption. It encrypts the AuthKey and the user id with that key and sends them
 * through ScanQRCodeModelImpl, as the scanner does. Each test then opens the confirm screen with
 * the AuthKey and the encrypted key. It taps confirm or cancel and checks the state that the
 * portal's status action reports.
 */
package com.lornenor.education.excellentlearning.ui.accredit;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.qrcode.ScanQRCodeModelImpl;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.login.ConfirLoginActivity;
import com.lornenor.education.base.entity.CommonParams;
import com.mirenor.hqutilslibrary.common.security.Encryption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Signing in to the school portal's web page with the app: the code the page shows is scanned (as the scanner
 * does), then the login is confirmed or cancelled on the confirm screen.
 */
@RunWith(HttpClient45Runner.class)
public class QrLoginTest {
    /**
     * The same endpoint serves action=newQRcode, which issues a code, and action=status, which
     * reports what became of it.
     */
    private static final String PORTAL = "https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx";
    private String mAuthKey;
    private String mSecretKey;

    @Before
    public void scanThePortalsCode() throws Exception {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
        // Index 0 is the AuthKey and index 1 the key. An error body ("") has no '&', so reading
        // code[1] throws and the test fails here.
        String[] code = get(PORTAL + "?action=newQRcode").split("&");
        mAuthKey = code[0];
        // what the scanner sends: AuthKey, the AuthKey and the user id encrypted with the code's key
        mSecretKey = Encryption.aesEncrypt(mAuthKey, code[1], true);
        String userId = Encryption.aesEncrypt(BaseManager.getInstance().getLoginInfo().getUserId(), code[1], true);
        // A one-element array lets the handler lambda write the answer; 0 means no answer yet,
        // which the wait below polls for.
        int[] result = {0};
        ScanQRCodeModelImpl scan = new ScanQRCodeModelImpl(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 107302) {
                result[0] = msg.arg1;
            }
            // Returning true marks every message as handled; messages other than 107302 are
            // ignored.
            return true;
        }));
        scan.scanQRCode(new CommonParams().setIsUseSession(false).put("AuthKey", mAuthKey).put("SecretKey", mSecretKey)
                .put("userId", userId).setApiType(HttpType.SCAN_QRCODE));
        assertTrue(waitFor(() -> result[0] != 0, 20000));
        // The answer's arg1 must be 200 before the confirm screen is tried.
        assertEquals(200, result[0]);
    }

    private ConfirLoginActivity confirmScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirLoginActivity.class)
                .putExtra("result", mAuthKey).putExtra("secretKey", mSecretKey);
        return start(ConfirLoginActivity.class, intent);
    }

    private JSONObject portalState() throws Exception {
        return new JSONObject(get(PORTAL + "?action=status&AuthKey=" + mAuthKey));
    }

    @Test
    public void confirmedLoginReturnsToTheMainScreen() throws Exception {
        ConfirLoginActivity screen = confirmScreen();
        click(screen, R.id.tv_confirm_login);
        // Confirming starts another screen, so that start is the sign the confirm call has
        // finished before the portal is asked.
        assertTrue(waitFor(() -> !nextScreen(screen).isEmpty(), 20000));
        assertEquals("confirmed", portalState().getString("state"));
        // The portal must report the signed-in teacher's id as the one who confirmed.
        assertEquals(BaseManager.getInstance().getLoginInfo().getUserId(), portalState().getString("userId"));
    }

    @Test
    public void cancelledLoginIsQuit() throws Exception {
        ConfirLoginActivity screen = confirmScreen();
        click(screen, R.id.tv_cancle_login);
        // Cancelling is checked by polling the portal's state. A body that is not yet valid JSON
        // counts as not cancelled, and polling goes on for up to 20 s.
        assertTrue(waitFor(() -> {
            try {
                return "cancelled".equals(portalState().getString("state"));
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }
}
