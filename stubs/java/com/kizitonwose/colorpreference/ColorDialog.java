// Stand-in for the ColorPreference library (not served by any registry): only the colour-picked callback.
package com.kizitonwose.colorpreference;

public class ColorDialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color, String tag);
    }
}
