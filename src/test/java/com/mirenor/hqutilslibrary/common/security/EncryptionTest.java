package com.mirenor.hqutilslibrary.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The AES helper through the native stand-in libhengqianjni: what the app stores (session, account) comes back,
 * and what the QR scanner decrypts is what encryptAccount made.
 */
@RunWith(HttpClient45Runner.class)
public class EncryptionTest {

    @Test
    public void storedValueRoundTripsAndScannerReadsIt() {
        String code = Encryption.aesEncrypt("{\"type\":1,\"id\":\"班级1\"}", "", false);
        // Upper-case hex, at least 32 characters.
        assertTrue(code.matches("[0-9A-F]{32,}"));
        assertEquals("{\"type\":1,\"id\":\"班级1\"}", Encryption.aesDecrypt(code, false));
        // Either flag on decrypt gives back the same text.
        assertEquals("{\"type\":1,\"id\":\"班级1\"}", Encryption.aesDecrypt(code, true));
    }

    @Test
    public void ccModeNeedsSixteenCharacterKeyAndBadTextGivesEmpty() {
        // With true, a key shorter than 16 characters gives an empty string, not an exception.
        assertEquals("", Encryption.aesEncrypt("auth", "short", true));
        String withKey = Encryption.aesEncrypt("auth", "0123456789abcdef", true);
        assertNotEquals("", withKey);
        // The key changes the output.
        assertNotEquals(Encryption.aesEncrypt("auth", "", false), withKey);
        // Text that does not decrypt gives an empty string.
        assertEquals("", Encryption.aesDecrypt("00FF", false));
    }
}
