// Stand-in for the RxImagePicker library (not served by any registry): where the image comes from.
package com.mlsdev.rximagepicker;

public enum Sources {
    GALLERY
}
