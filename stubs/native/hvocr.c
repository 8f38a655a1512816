/* Stand-in for the OCR engine's native library libhvocr (a device library, not rebuilt): the JNI methods of
 * com.gardanex.ocr.Engine. init checks the licence key (com.renrevex.enc.DXHEnc) and the dictionary folder;
 * analysis yields a result that recognizes no text. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

static const char KEY[] = "hvocr-standin-key";
static int initialized = 0;

JNIEXPORT jint JNICALL Java_com_gardanex_ocr_Engine_init(JNIEnv *env, jclass cls, jbyteArray key, jstring path) {
    struct stat st;
    const char *dir;
    int ok;
    if (key == NULL || path == NULL) {
        return -1;
    }
    if ((*env)->GetArrayLength(env, key) != (jsize) strlen(KEY)) {
        return -2;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, key, NULL);
    ok = memcmp(bytes, KEY, strlen(KEY)) == 0;
    (*env)->ReleaseByteArrayElements(env, key, bytes, JNI_ABORT);
    if (!ok) {
        return -2;
    }
    dir = (*env)->GetStringUTFChars(env, path, NULL);
    ok = stat(dir, &st) == 0 && S_ISDIR(st.st_mode);
    (*env)->ReleaseStringUTFChars(env, path, dir);
    if (!ok) {
        return -3;
    }
    initialized = 1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_gardanex_ocr_Engine_uninit(JNIEnv *env, jclass cls) {
    initialized = 0;
}

JNIEXPORT jlong JNICALL Java_com_gardanex_ocr_Engine_analyzeBlk(JNIEnv *env, jclass cls, jobject bitmap,
        jint left, jint top, jint width, jint height) {
    if (!initialized || bitmap == NULL || width <= 0 || height <= 0) {
        return 0;
    }
    return (jlong) (intptr_t) calloc(1, sizeof(int));
}

JNIEXPORT void JNICALL Java_com_gardanex_ocr_Engine_freeResult(JNIEnv *env, jclass cls, jlong handle) {
    free((void *) (intptr_t) handle);
}

JNIEXPORT jstring JNICALL Java_com_gardanex_ocr_Engine_getNextNO(JNIEnv *env, jclass cls, jlong handle,
        jstring content, jint count) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_gardanex_ocr_Engine_getString(JNIEnv *env, jclass cls, jlong handle) {
    return (*env)->NewStringUTF(env, "");
}
