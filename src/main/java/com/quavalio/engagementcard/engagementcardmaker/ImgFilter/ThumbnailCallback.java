/*
 * Lets a thumbnail list report a tapped filter and its position.
 */
package com.quavalio.engagementcard.engagementcardmaker.ImgFilter;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter, int pos);
}
