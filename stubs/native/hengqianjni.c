/*
 * Stand-in for the app's native library "hengqianjni" (not served by any registry): the four native
 * methods of com.mirenor.hqutilslibrary.common.security.aes.AESHelper, built by gcc at build time.
 * The AES work is done by calls back into javax.crypto (AES/ECB/PKCS5Padding, UTF-8 text):
 * encryptAccount/decryptAccount and decryptScann use this stand-in's built-in key, so text encrypted with
 * encryptAccount is read back by both; encryptAes uses the 16-character key it is given.
 * On any failure a Java exception is left pending and NULL is returned (AESHelper catches it).
 */
#include <jni.h>
#include <string.h>

static const char BUILT_IN_KEY[] = "HengqianJniKey16";

/* String -> byte[] (UTF-8) */
static jbyteArray utf8_bytes(JNIEnv *env, jstring text) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL) return NULL;
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    if (get_bytes == NULL) return NULL;
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    if (charset == NULL) return NULL;
    return (jbyteArray) (*env)->CallObjectMethod(env, text, get_bytes, charset);
}

/* byte[] (UTF-8) -> String */
static jstring utf8_string(JNIEnv *env, jbyteArray bytes) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    if (init == NULL) return NULL;
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    if (charset == NULL) return NULL;
    return (jstring) (*env)->NewObject(env, string_class, init, bytes, charset);
}

/* Cipher.getInstance("AES/ECB/PKCS5Padding"), init(mode, new SecretKeySpec(key, "AES")), doFinal(data) */
static jbyteArray aes(JNIEnv *env, jint mode, jbyteArray key, jbyteArray data) {
    if (key == NULL || data == NULL) return NULL;
    jclass cipher_class = (*env)->FindClass(env, "javax/crypto/Cipher");
    if (cipher_class == NULL) return NULL;
    jmethodID get_instance = (*env)->GetStaticMethodID(env, cipher_class, "getInstance",
            "(Ljava/lang/String;)Ljavax/crypto/Cipher;");
    jmethodID init = (*env)->GetMethodID(env, cipher_class, "init", "(ILjava/security/Key;)V");
    jmethodID do_final = (*env)->GetMethodID(env, cipher_class, "doFinal", "([B)[B");
    if (get_instance == NULL || init == NULL || do_final == NULL) return NULL;
    jclass spec_class = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    if (spec_class == NULL) return NULL;
    jmethodID spec_init = (*env)->GetMethodID(env, spec_class, "<init>", "([BLjava/lang/String;)V");
    if (spec_init == NULL) return NULL;

    jstring transformation = (*env)->NewStringUTF(env, "AES/ECB/PKCS5Padding");
    jstring algorithm = (*env)->NewStringUTF(env, "AES");
    if (transformation == NULL || algorithm == NULL) return NULL;
    jobject cipher = (*env)->CallStaticObjectMethod(env, cipher_class, get_instance, transformation);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject spec = (*env)->NewObject(env, spec_class, spec_init, key, algorithm);
    if ((*env)->ExceptionCheck(env)) return NULL;
    (*env)->CallVoidMethod(env, cipher, init, mode, spec);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray result = (jbyteArray) (*env)->CallObjectMethod(env, cipher, do_final, data);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return result;
}

static jbyteArray built_in_key(JNIEnv *env) {
    jsize length = (jsize) strlen(BUILT_IN_KEY);
    jbyteArray key = (*env)->NewByteArray(env, length);
    if (key == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, key, 0, length, (const jbyte *) BUILT_IN_KEY);
    return key;
}

static void throw_illegal_argument(JNIEnv *env, const char *message) {
    jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
    if (iae != NULL) (*env)->ThrowNew(env, iae, message);
}

/* javax.crypto.Cipher.ENCRYPT_MODE = 1, DECRYPT_MODE = 2 */
#define ENCRYPT_MODE 1
#define DECRYPT_MODE 2

JNIEXPORT jbyteArray JNICALL
Java_com_mirenor_hqutilslibrary_common_security_aes_AESHelper_encryptAccount(JNIEnv *env, jclass clazz, jstring text) {
    if (text == NULL) {
        throw_illegal_argument(env, "no text");
        return NULL;
    }
    jbyteArray data = utf8_bytes(env, text);
    if (data == NULL) return NULL;
    return aes(env, ENCRYPT_MODE, built_in_key(env), data);
}

JNIEXPORT jstring JNICALL
Java_com_mirenor_hqutilslibrary_common_security_aes_AESHelper_decryptAccount(JNIEnv *env, jclass clazz, jbyteArray data) {
    if (data == NULL) {
        throw_illegal_argument(env, "no data");
        return NULL;
    }
    jbyteArray plain = aes(env, DECRYPT_MODE, built_in_key(env), data);
    return plain == NULL ? NULL : utf8_string(env, plain);
}

JNIEXPORT jstring JNICALL
Java_com_mirenor_hqutilslibrary_common_security_aes_AESHelper_decryptScann(JNIEnv *env, jclass clazz, jbyteArray data) {
    /* a scanned code is encrypted with the same built-in key */
    return Java_com_mirenor_hqutilslibrary_common_security_aes_AESHelper_decryptAccount(env, clazz, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_mirenor_hqutilslibrary_common_security_aes_AESHelper_encryptAes(JNIEnv *env, jclass clazz, jstring text,
                                                                        jstring key) {
    if (text == NULL || key == NULL) {
        throw_illegal_argument(env, "no text or key");
        return NULL;
    }
    jbyteArray data = utf8_bytes(env, text);
    if (data == NULL) return NULL;
    jbyteArray key_bytes = utf8_bytes(env, key);
    if (key_bytes == NULL) return NULL;
    return aes(env, ENCRYPT_MODE, key_bytes, data);
}
