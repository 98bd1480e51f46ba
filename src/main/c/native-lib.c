/* native-lib: the backend addresses. Each one is the base address from the setting "cardmaker.backend" (a Java
 * system property naming this machine's backend, e.g. http://127.0.0.1:8765) followed by the data's path. */
#include <jni.h>
#include <stdio.h>

static jstring address(JNIEnv *env, const char *path) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring base = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "cardmaker.backend"));
    char url[512] = "";
    if (base != NULL) {
        const char *b = (*env)->GetStringUTFChars(env, base, NULL);
        snprintf(url, sizeof url, "%s%s", b, path);
        (*env)->ReleaseStringUTFChars(env, base, b);
    }
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL
Java_com_quavalio_engagementcard_engagementcardmaker_activity_BackGroundActivity_Background(JNIEnv *env, jobject self) {
    return address(env, "/backgrounds");
}

JNIEXPORT jstring JNICALL
Java_com_quavalio_engagementcard_engagementcardmaker_activity_ActivityStickerCategory_Sticker(JNIEnv *env, jobject self) {
    return address(env, "/stickers");
}

JNIEXPORT jstring JNICALL
Java_com_quavalio_engagementcard_engagementcardmaker_activity_ReadyMadeActivity_ReadyMade(JNIEnv *env, jobject self) {
    return address(env, "/readymade");
}
