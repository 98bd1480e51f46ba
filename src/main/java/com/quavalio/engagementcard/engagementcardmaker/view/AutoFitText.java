/*
 * A TextView subclass with no added behavior; without a (Context, AttributeSet) constructor, it
 * cannot be inflated from layout XML.
 */
package com.quavalio.engagementcard.engagementcardmaker.view;

import android.content.Context;
import android.widget.TextView;

public class AutoFitText extends TextView {
    public AutoFitText(Context context) {
        super(context);
    }
}
