/* Stand-in for the game's native library (engine and renderer), which is not part of this
 * project and is not rebuilt: it defines myRenderer's native hooks so that the Java side runs.
 * It draws nothing and makes no calls back into Java. */
#include <jni.h>
#include <stdio.h>

#define HOOK(name) JNIEXPORT void JNICALL Java_com_jalderix_footballdirector_myRenderer_##name

HOOK(nativeInit)(JNIEnv *env, jobject obj) { fprintf(stderr, "stand-in: nativeInit\n"); fflush(stderr); }
HOOK(nativeResize)(JNIEnv *env, jobject obj, jint nWidth, jint nHeight) { fprintf(stderr, "stand-in: nativeResize %dx%d\n", nWidth, nHeight); fflush(stderr); }
HOOK(nativeRender)(JNIEnv *env, jobject obj) {}
HOOK(nativeProcessPendingSounds)(JNIEnv *env, jobject obj) {}
HOOK(nativeProcessPendingRateMe)(JNIEnv *env, jobject obj) {}
HOOK(nativeProcessPendingContactUs)(JNIEnv *env, jobject obj) {}
HOOK(nativeSetAuthenticated)(JNIEnv *env, jobject obj) {}
