/* Stand-in for the com.zomato.photofilters library (not served by any registry): native pixel steps on ARGB int arrays. */
#include <jni.h>

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

JNIEXPORT void JNICALL
Java_com_zomato_photofilters_NativeImageProcessor_apply(JNIEnv *env, jclass cls, jintArray pixels, jint kind, jint value)
{
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    int ta = (value >> 24) & 255, tc[3] = { (value >> 16) & 255, (value >> 8) & 255, value & 255 };
    for (jsize i = 0; i < n; i++) {
        unsigned int p = (unsigned int) px[i];
        int c[3] = { (p >> 16) & 255, (p >> 8) & 255, p & 255 };
        int gray = (c[0] * 77 + c[1] * 150 + c[2] * 29) >> 8;
        for (int k = 0; k < 3; k++) {
            switch (kind) {
            case 0: c[k] += value; break;
            case 1: c[k] = (c[k] - 128) * value / 100 + 128; break;
            case 2: c[k] = gray + (c[k] - gray) * value / 100; break;
            case 3: c[k] += (tc[k] - c[k]) * ta / 255; break;
            }
        }
        px[i] = (jint) ((p & 0xFF000000u) | (clamp(c[0]) << 16) | (clamp(c[1]) << 8) | clamp(c[2]));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}
