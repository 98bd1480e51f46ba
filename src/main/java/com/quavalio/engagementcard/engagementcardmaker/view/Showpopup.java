/*
 * Hands out one lazily created shared instance, which carries a public bitmap field and lists the
 * font files bundled in the app's assets fonts folder. A static array supplies the text colour
 * swatches.
 */
package com.quavalio.engagementcard.engagementcardmaker.view;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public class Showpopup {
    /**
     * Created by the first getInstance call, and kept from then on in this static field.
     */
    private static Showpopup mInstance;
    /**
     * The text colour swatches, in the order the colour strip shows them.
     */
    public static int[] COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548
    };
    public Bitmap bitmaptext;

    /**
     * Lazy creation without locking, so it assumes callers on one thread, such as the main thread.
     */
    public static Showpopup getInstance() {
        if (mInstance == null) {
            mInstance = new Showpopup();
        }
        return mInstance;
    }

    /**
     * File names in assets/fonts, for Typeface.createFromAsset(assets, "fonts/" + name).
     */
    public String[] getfont(Context context) {
        try {
            // AssetManager.list returns only the entry names in that folder, not paths, which is
            // why callers prefix "fonts/".
            return context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable folder gives an empty array rather than null, so callers can loop over
            // the result without a check.
            return new String[0];
        }
    }
}
