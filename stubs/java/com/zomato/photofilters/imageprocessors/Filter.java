// Stand-in for the com.zomato.photofilters library (not served by any registry): a filter is a list of native pixel steps.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import com.zomato.photofilters.NativeImageProcessor;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    // value: BRIGHTNESS -255..255, CONTRAST/SATURATION percent, TINT an ARGB colour whose alpha is the strength
    public static final int BRIGHTNESS = 0, CONTRAST = 1, SATURATION = 2, TINT = 3;
    private final List<int[]> steps = new ArrayList<int[]>();

    public Filter add(int kind, int value) {
        steps.add(new int[]{kind, value});
        return this;
    }

    public Bitmap processFilter(Bitmap src) {
        if (steps.isEmpty()) return src;
        Bitmap out = src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        for (int[] s : steps) {
            NativeImageProcessor.apply(px, s[0], s[1]);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }
}
