/*
 * Static facade over AESHelper. The class initializer loads a native library, and both methods
 * forward their arguments to AESHelper unchanged. Encryption returns a hex string, and either
 * method returns an empty string on failure.
 */
package com.mirenor.hqutilslibrary.common.security;

import com.mirenor.hqutilslibrary.common.security.aes.AESHelper;

public class Encryption {

    static {
        // Runs once when the class is first initialized, so the library is loaded before either
        // method below runs.
        System.loadLibrary("hengqianjni");
    }

    /**
     * AES 加密，支持扫码和cc账号加密
     *
     * @param cc            true表示CC账号加密，false表示扫码加密
     * @return Hex字符串
     */
    public static String aesEncrypt(String encryptString, String pKey, boolean cc) {
        return AESHelper.encrypt(encryptString, pKey, cc);
    }

    /**
     * AES解密，适合扫码和cc账号加密规则的解密
     *
     * @param cc             true表示CC账号加密，false表示扫码加密
     */
    public static String aesDecrypt(String decryHexString, boolean cc) {
        return AESHelper.decrypt(decryHexString,cc);
    }
}
