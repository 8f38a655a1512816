/*
 * Encrypts strings to hex text and decrypts hex text back, using the shared AesCipher built from
 * the class's key and iv strings. Any failure is logged and returned as null.
 */
package com.calvodor.multiVoice.c;

import com.calvodor.sdkbase.RKCloudLog;

/**
 * 加解密处理类
 *
 */
public class AesCrypto
{
    static String key = "";
    static String iv = "";
    
    private static final String logTag = "";
    
    /**
     * 对字符串加密
     */
    public static String encrypt(final String origin)
    {
        // getInstance returns the object that already exists, so changing key or iv after the
        // first successful call has no effect.
        AesCipher aesCipher = AesCipher.getInstance(key.getBytes(), iv.getBytes());
        String cipherHex = null;
        
        try 
        {
            // Strings are converted with the platform default charset here and in decrypt, so
            // decryption restores the text only under the same default.
            byte[] cipher = aesCipher.encrypt(origin.getBytes());
            cipherHex = AesCipher.toHex(cipher);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            RKCloudLog.w(logTag, "en--exception info=" + e.getMessage());
            cipherHex = null;
        }
        
        return cipherHex;
    }
    
    /**
     * 对字符串解密
     */
    public static String decrypt(final String cipherHex)
    {
        AesCipher aesCipher = AesCipher.getInstance(key.getBytes(), iv.getBytes());
        String plainStr = null;
        
        try 
        {
            byte[] plain = aesCipher.decrypt(AesCipher.fromHex(cipherHex));
            plainStr = new String(plain);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            RKCloudLog.w(logTag, "de--exception info=" + e.getMessage());
            plainStr = null;
        }
        
        return plainStr;
    }
}
