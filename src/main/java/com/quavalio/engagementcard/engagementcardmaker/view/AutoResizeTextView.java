/*
 * A TextView subclass with no added behavior; its two constructors let it be built in code or
 * inflated from layout XML.
 */
package com.quavalio.engagementcard.engagementcardmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
