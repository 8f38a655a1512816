/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS5 padding, using one key and one
 * IV fixed when the object is built. It also converts bytes to and from hex text. getInstance
 * creates a single shared object, and the constructor initializes its encrypt and decrypt cipher
 * objects once. Every later call reuses them, because doFinal returns a cipher to its initialized
 * state.
 */
package com.calvodor.multiVoice.c;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密类内部类
 *
 */
final class AesCipher
{
	private String transformation = null;
	private byte[] key = new byte[16];
    private byte[] iv = new byte[16];
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    private static AesCipher instance = null;

    /**
     * Both arrays must be exactly 16 bytes (an AES-128 key and one block of IV). Null or any other
     * length throws before a cipher is created. The bytes are copied, so later changes to the
     * caller's arrays do not affect this object.
     */
    private AesCipher(final byte[] key,final byte[] iv) throws Exception
    {
        if (key == null || (key != null && key.length != 16)) 
        {
			throw new RuntimeException("Secret key must be 16 bytes");
		}
        
        if (iv == null || (iv != null && iv.length != 16))
        {
            throw new RuntimeException("IV must be 16 bytes");
        }
        
        System.arraycopy(key, 0, this.key, 0, 16);
        System.arraycopy(iv, 0, this.iv, 0, 16);
        
        transformation = "AES/CBC/PKCS5Padding";
        SecretKeySpec newKey = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(this.iv);

        encryptCipher = Cipher.getInstance(transformation);
        decryptCipher = Cipher.getInstance(transformation);
        
        encryptCipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
    }
    
    public final byte[] encrypt(final byte[] src) throws  Exception
    {
        return encryptCipher.doFinal(src);
    }
    
    public final byte[] decrypt(final byte[] src) throws Exception
    {
        return decryptCipher.doFinal(src);
    }
    
    public static String toHex(final byte[] buf)
    {
        StringBuffer result = new StringBuffer(2*buf.length);
        
        for (int i = 0; i < buf.length; i++)
        {
            // Each byte always gives two lowercase characters: 0x05 becomes "05", and byte -1,
            // masked to 255, becomes "ff".
            if ((buf[i] & 0x000000FF) < 0x10)
            {
                result.append("0");
            }
            result.append(Integer.toString((buf[i] & 0x000000FF),16));
        }
        return result.toString();
    }

    public static byte[] fromHex(final String src)
    {
        // Null or odd-length input gives an empty array, but a non-hex character gives null, so
        // callers can see two different failure values.
        if (src == null || src.length()%2 != 0)
        {
            return new byte[0];
        }
        byte[] ret = new byte[src.length()/2];

        for(int i=0; i<ret.length; i++)
        {
            int high= hexDigitValue(src.charAt(2*i));
            int low = hexDigitValue(src.charAt(2*i+1));

            if(high==-1 || low==-1)
            {
                return null;
            }
            ret[i] =(byte)(high*16 + low);
        }
        return ret;
    }

    /**
     * Only the first successful call creates the object, and key and IV passed to later calls are
     * ignored. If construction throws, the exception is printed, null is returned and the next
     * call tries again.
     */
    public static AesCipher getInstance(final byte[] key,final byte[] iv)
    {
        if (instance == null)
        {
            try 
            {
                instance = new AesCipher(key, iv);
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return instance;
    }

    private static int hexDigitValue(final char ch)
    {
        if(ch>='0' && ch <='9') return ch -'0';
        if(ch>='A' && ch <='F') return (ch-'A')+10;
        if(ch>='a' && ch <='f') return (ch-'a')+10;
        return -1;
    }
}
