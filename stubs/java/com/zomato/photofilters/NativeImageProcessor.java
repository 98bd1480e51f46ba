// Stand-in for the com.zomato.photofilters library (not served by any registry): JNI entry into libNativeImageProcessor.
package com.zomato.photofilters;

public class NativeImageProcessor {
    public static native void apply(int[] pixels, int kind, int value);
}
