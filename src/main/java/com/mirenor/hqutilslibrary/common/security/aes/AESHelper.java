/*
 * Encrypts strings into uppercase hex and decrypts hex back into strings, leaving the cipher work
 * to four native methods. encrypt uses either the caller's 16-character key or the native default
 * key, then hex-encodes the returned bytes. decrypt hex-decodes first, then picks one of two
 * native decryptors by its flag. Empty or null input, a wrong key length and any thrown error all
 * give an empty string instead of an exception.
 */
package com.mirenor.hqutilslibrary.common.security.aes;

import android.text.TextUtils;

public class AESHelper {

    public static String encrypt(String encryText, String account, boolean cc) {
        if (!TextUtils.isEmpty(encryText)) {
            byte[] result = null;
            try {
                if (cc) {
                    // A null key or a key of any length other than 16 returns an empty string
                    // before native code is called.
                    if (account != null && account.length() == 16) {//使用CC账号密码作为Key,账号密码长度为16
                        result = encryptAes(encryText, account);
                    } else {
                        System.out.print("Key length is not 16");
                        return "";
                    }
                } else {
                    result = encryptAccount(encryText);//默认使用的Key加密
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            } catch (Throwable t) {
                return "";
            }
            // A null native result also becomes an empty string.
            return result != null ? parseByte2HexStr(result) : "";
        }
        return "";
    }

    public static String decrypt(String encryptHexString, boolean account) {
        if (!TextUtils.isEmpty(encryptHexString)) {
            // This runs outside the try block, so a null array from malformed hex is passed to the
            // native decryptor as it is.
            byte[] decryRtn = parseHexStr2Byte(encryptHexString);
            String result = "";
            try {
                if (account) {
                    result = decryptScann(decryRtn);
                } else {
                    result = decryptAccount(decryRtn);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            } catch (Throwable t) {
                return "";
            }
            return result;
        }
        return "";
    }

    /**
     * 加密
     */
    private static native byte[] encryptAccount(String encryString);

    /**
     * 解密
     */
    private static native String decryptAccount(byte[] decryChar);

    /**
     * 扫码
     */
    private static native String decryptScann(byte[] decryChar);

    /**
     * 指定Key加密
     */
    private static native byte[] encryptAes(String encryString, String pKey);

    /**
     * 字节数组转16进制字符串
     */
    private static String parseByte2HexStr(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes 255, then
            // "ff", then "FF". A single digit gets a leading zero so that every byte takes exactly
            // two characters.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转字节数组
     */
    private static byte[] parseHexStr2Byte(String hexString) {
        if (hexString.length() < 1)
            return null;
        byte[] result = null;
        try {
            // The length is halved with integer division, so an odd last character is dropped;
            // "ABC" gives the single byte 0xAB.
            result = new byte[hexString.length() / 2];
            for (int i = 0; i < hexString.length() / 2; i++) {
                int high = Integer.parseInt(hexString
                        .substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hexString.substring(i * 2 + 1,
                        i * 2 + 2), 16);
                // Each pair combines as high*16+low, so "7F" gives 127 and "FF" gives 255, which
                // the cast turns into -1.
                result[i] = (byte) (high * 16 + low);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } catch (Throwable t) {
            // 其他错误时返回已转换的部分
        }
        return result;
    }

}
