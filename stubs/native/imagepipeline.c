/*
 * Stand-in for Fresco's native library "imagepipeline" (the AAR ships it for Android devices only, not for the
 * JVM that runs the app here): the native memory of com.facebook.imagepipeline.memory.NativeMemoryChunk, where
 * the pipeline keeps fetched image bytes, done with malloc/free/memcpy. Built by gcc at build time.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

static void *address_of(jlong address) {
    return (void *) (intptr_t) address;
}

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *env, jclass clazz, jint size) {
    void *memory = malloc((size_t) (size > 0 ? size : 1));
    if (memory == NULL) {
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL) (*env)->ThrowNew(env, oom, "native memory chunk");
        return 0;
    }
    return (jlong) (intptr_t) memory;
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *env, jclass clazz, jlong address) {
    free(address_of(address));
}

JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass clazz, jlong address, jbyteArray array,
                                                    jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *) address_of(address));
}

JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass clazz, jlong address, jbyteArray array,
                                                      jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *) address_of(address));
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *env, jclass clazz, jlong destination, jlong source, jint count) {
    memmove(address_of(destination), address_of(source), (size_t) count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *env, jclass clazz, jlong address) {
    return *(const jbyte *) address_of(address);
}
