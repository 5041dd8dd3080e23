/*
 * Stand-in for the native cocos2d-x game library (libcocos2dcpp.so). Each native callback of
 * com.quavanix.srfh.Game logs its name and arguments through android.util.Log under the tag
 * "cocos2dcpp", as name(arg1, arg2, ...), so that a run or a test can read what the game was told.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "cocos2dcpp"

static void report(JNIEnv *env, const char *name, int count, ...)
{
    char line[8192];
    size_t used = 0;
    va_list args;
    int i;

    used += snprintf(line, sizeof line, "%s(", name);
    va_start(args, count);
    for (i = 0; i < count && used < sizeof line; i++)
    {
        jstring value = va_arg(args, jstring);
        const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
        used += snprintf(line + used, sizeof line - used, "%s%s", i ? ", " : "", text ? text : "null");
        if (text)
            (*env)->ReleaseStringUTFChars(env, value, text);
    }
    va_end(args);
    if (used < sizeof line)
        snprintf(line + used, sizeof line - used, ")");

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring message = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, message);
    (*env)->DeleteLocalRef(env, log);
}

#define CALLBACK0(name) \
    JNIEXPORT void JNICALL Java_com_quavanix_srfh_Game_##name(JNIEnv *env, jclass cls) \
    { report(env, #name, 0); }
#define CALLBACK1(name) \
    JNIEXPORT void JNICALL Java_com_quavanix_srfh_Game_##name(JNIEnv *env, jclass cls, jstring a) \
    { report(env, #name, 1, a); }
#define CALLBACK2(name) \
    JNIEXPORT void JNICALL Java_com_quavanix_srfh_Game_##name(JNIEnv *env, jclass cls, jstring a, jstring b) \
    { report(env, #name, 2, a, b); }
#define CALLBACK4(name) \
    JNIEXPORT void JNICALL Java_com_quavanix_srfh_Game_##name(JNIEnv *env, jclass cls, jstring a, jstring b, \
                                                              jstring c, jstring d) \
    { report(env, #name, 4, a, b, c, d); }
#define CALLBACK6(name) \
    JNIEXPORT void JNICALL Java_com_quavanix_srfh_Game_##name(JNIEnv *env, jclass cls, jstring a, jstring b, \
                                                              jstring c, jstring d, jstring e, jstring f) \
    { report(env, #name, 6, a, b, c, d, e, f); }

/* In-app purchases */
CALLBACK0(nativePurchasesLoaded)
CALLBACK1(nativePurchaseCompleted)
CALLBACK1(nativePurchaseRestored)
CALLBACK0(nativePurchaseFinished)
CALLBACK0(nativePurchaseFailed)
CALLBACK1(nativeSetItemDetails)

/* High scores */
CALLBACK0(nativeScoresLoaded)
CALLBACK0(nativeUserScoreFound)
CALLBACK0(nativeUserScoreNotFound)
CALLBACK6(nativeSetScoreDetails)
CALLBACK1(nativeCreatePushQuery)

/* Dialogs and the store */
CALLBACK0(nativeMessageBoxOK)
CALLBACK0(nativeMessageBoxCancel)
CALLBACK1(nativeSetActiveApp)

/* Facebook */
CALLBACK0(nativeFbAutoLogin)
CALLBACK0(nativeFbDidLogin)
CALLBACK0(nativeFbDidLogout)
CALLBACK4(nativeFbDidGetUserInfo)
CALLBACK1(nativeFbDidGetPlayingFriends)
CALLBACK2(nativeFbFetchedProfilePhoto)

/* Google Play Games sign-in */
CALLBACK0(nativeSignInFailed)
CALLBACK0(nativeSignInSucceeded)
