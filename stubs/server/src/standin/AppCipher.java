package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app server's cipher, the same as BaseApiParams.encrypt()/desEncrypt() in the app: field names, field
 * values and the answer's body are AES/CBC/PKCS5Padding with the key and IV below, then Base64.
 */
public final class AppCipher {
    static final byte[] KEY = "LornenorYxApiKey".getBytes(StandardCharsets.US_ASCII);
    static final byte[] IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);

    public static String encrypt(String plain) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encrypted) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
    }

    /** A field the app may have sent encrypted: its text; a field that is not cipher text stays as sent. */
    public static String plain(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        try {
            return decrypt(s);
        } catch (RuntimeException notCipherText) {
            return s;
        }
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("not the app's cipher text", e);
        }
    }

    private AppCipher() {
    }
}
