/*
 * A Fresco SimpleDraweeView subclass with no added behavior; its constructors allow creation in
 * code and inflation from layout XML.
 */
package com.quavalio.engagementcard.engagementcardmaker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class ShapedDraweeView extends SimpleDraweeView {
    public ShapedDraweeView(Context context) {
        super(context);
    }

    public ShapedDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
