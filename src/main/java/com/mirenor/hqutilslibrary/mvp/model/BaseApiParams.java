/*
 * Holds everything one request needs and exposes it through getters that ModelBasis.request copies
 * into a RequestBuilder; each setter returns this so calls chain. Defaults are POST, the
 * ResultJsonString parser and no repeat. The static encrypt and desEncrypt share one AES/CBC
 * helper with a key and IV held in constants, and every failure in them comes out as
 * IllegalArgumentException.
 */
package com.mirenor.hqutilslibrary.mvp.model;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口请求参数：地址、参数、请求头、解析方式；参数名与参数值发送前由 RequestBuilder 用 encrypt 加密，
 * 服务器返回的内容用 desEncrypt 解密。
 */
public class BaseApiParams extends ApiParams {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Both are 16 bytes: the IV matches the AES block size, and a 16-byte key selects AES-128.
     */
    private static final byte[] KEY = "LornenorYxApiKey".getBytes(UTF_8);
    private static final byte[] IV = "0102030405060708".getBytes(UTF_8);

    private String mUrl;
    /**
     * Insertion-ordered, so parameters and headers keep the order they were put in; putting a key
     * again replaces its value in place.
     */
    private final Map<String, Object> mParamsMap = new LinkedHashMap<>();
    private final Map<String, String> mHeaderMap = new LinkedHashMap<>();
    private String mParseName = "ResultJsonString";
    private boolean mIsPost = true;
    private boolean mIsRepeat;
    /** When these params were made: getEndTime() is the time since, read when the answer comes (models hold quick answers back). */
    private final long mCreatedAt = System.currentTimeMillis();

    public long getEndTime() {
        // Example: built at time t and read at t+350ms, this returns 350.
        return System.currentTimeMillis() - mCreatedAt;
    }

    public BaseApiParams put(String key, Object value) {
        mParamsMap.put(key, value);
        return this;
    }

    public BaseApiParams putParamsMap(Map<String, Object> map) {
        if (map != null) {
            mParamsMap.putAll(map);
        }
        return this;
    }

    public BaseApiParams putHeader(String key, String value) {
        mHeaderMap.put(key, value);
        return this;
    }

    /**
     * 接口地址（子类可在此拼接服务器根地址）
     */
    public BaseApiParams setUrl(String url) {
        // Stores the url unchanged, the same as setCustomUrl does here.
        mUrl = url;
        return this;
    }

    /**
     * 完整的接口地址
     */
    public BaseApiParams setCustomUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * 返回内容的解析方式，对应 HttpConfig 中注册的解析器名称
     */
    public BaseApiParams setParseName(String parseName) {
        mParseName = parseName;
        return this;
    }

    public BaseApiParams setIsPost(boolean isPost) {
        mIsPost = isPost;
        return this;
    }

    /**
     * true：同一请求未返回前允许再次发送
     */
    public BaseApiParams setIsRepeat(boolean isRepeat) {
        mIsRepeat = isRepeat;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, Object> getParamsMap() {
        return mParamsMap;
    }

    public Map<String, String> getHeaderMap() {
        return mHeaderMap;
    }

    public String getParseName() {
        return mParseName;
    }

    public boolean isPost() {
        return mIsPost;
    }

    public boolean isRepeat() {
        return mIsRepeat;
    }

    /**
     * true：上传的文件为图片
     */
    public boolean isImgFile() {
        // The default false makes ModelBasis.request choose FileType.FILE; subclasses can override
        // it.
        return false;
    }

    public int getApiType() {
        return 0;
    }

    /**
     * AES/CBC/PKCS5Padding 加密后 Base64（NO_WRAP）
     */
    public static String encrypt(String text) {
        // Null encrypts as an empty string. With PKCS5 padding the ciphertext is rounded up to the
        // next multiple of 16 bytes: 5 bytes of text become 16 bytes and 24 Base64 characters, and
        // 16 bytes become 32 bytes and 44 characters.
        byte[] bytes = run(Cipher.ENCRYPT_MODE, (text == null ? "" : text).getBytes(UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * encrypt 的逆运算；不是加密内容时抛出 IllegalArgumentException
     */
    public static String desEncrypt(String text) {
        if (text == null) {
            throw new IllegalArgumentException("nothing to decrypt");
        }
        // Trimming drops surrounding whitespace, and DEFAULT decoding accepts line-wrapped Base64;
        // bad Base64 also throws IllegalArgumentException.
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text.trim(), Base64.DEFAULT)), UTF_8);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            // A new Cipher is made per call, so the static methods share no cipher state between
            // threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
