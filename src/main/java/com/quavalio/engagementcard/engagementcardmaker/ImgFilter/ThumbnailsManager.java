/*
 * Collects ThumbnailItem entries in one static list shared by all callers and turns them into
 * small filtered previews. Callers clear the list, add items and then call processThumbs, which
 * shrinks each image and applies its filter in place before returning that same list.
 */
package com.quavalio.engagementcard.engagementcardmaker.ImgFilter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailsManager {
    /**
     * Static, so every caller shares it; clearThumbs swaps in a new list instead of emptying this
     * one, leaving lists already returned intact.
     */
    private static List<ThumbnailItem> thumbs = new ArrayList<ThumbnailItem>();

    public static void clearThumbs() {
        thumbs = new ArrayList<ThumbnailItem>();
    }

    public static void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    // Each image becomes a copy whose shorter side is 64dp, with its filter applied.
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem item : thumbs) {
            int w = item.image.getWidth(), h = item.image.getHeight();
            // Example: at density 2 size is 128, and a 400 by 300 image gives f = 128 / 300, about
            // 0.427, so 171 by 128 pixels; Math.max keeps each side at least 1.
            float f = (float) size / Math.min(w, h);
            Bitmap thumb = Bitmap.createScaledBitmap(item.image, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
            // The item's image is replaced, so a second processThumbs call without new items would
            // shrink and filter the previews again.
            item.image = item.filter.processFilter(thumb);
        }
        return thumbs;
    }
}
