// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry): text laid out in a box.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Lays text out in a box padded by 8 dp and draws it, with an optional background drawable and an
 * outline pass before the fill. Without a background, the box grows to fit the text at the maximum
 * size. A background with its own size fixes the box, and the text shrinks by an eight-step
 * halving search toward the minimum size. Only resizeText rebuilds the layout, so setters show
 * after it runs.
 */
public class TextSticker1 extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics dm;
    private final int pad;
    private final float minSize;
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
    private float maxSize, stroke;
    private int textColor = Color.BLACK, borderColor;
    private int boxW, boxH;
    private Drawable background;
    private StaticLayout layout;

    public TextSticker1(Context context) {
        dm = context.getResources().getDisplayMetrics();
        pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        minSize = sp(6);
        maxSize = sp(24);
        resizeText();
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, dm);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color, int unused) {
        textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        align = alignment;
    }

    public void setMaxTextSize(float size) {
        maxSize = sp(size);
    }

    public void setlettesspace(float em) {
        paint.setLetterSpacing(em);
    }

    public void setUnderLine(boolean underline) {
        paint.setUnderlineText(underline);
    }

    public boolean isUnderLine() {
        return paint.isUnderlineText();
    }

    public void setBorderTextColor(int color) {
        borderColor = color;
    }

    public void setStrokeWidth(float width) {
        stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, dm);
    }

    public void setTextNeonDefault(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    // A drawable with its own size fixes the sticker's box to that size; the text then shrinks to fit it.
    public void setDrawable(Drawable drawable, int color) {
        background = drawable;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            boxW = drawable.getIntrinsicWidth();
            boxH = drawable.getIntrinsicHeight();
        }
        resizeText();
    }

    private boolean layOut(float size, int width) {
        paint.setTextSize(size);
        layout = new StaticLayout(text, paint, Math.max(width, 1), align, 1f, 0f, false);
        return layout.getHeight() <= boxH - 2 * pad;
    }

    public void resizeText() {
        float size = Math.max(maxSize, minSize);
        if (background == null) {
            paint.setTextSize(size);
            boxW = (int) Math.ceil(Math.max(StaticLayout.getDesiredWidth(text, paint), size)) + 2 * pad;
            layOut(size, boxW - 2 * pad);
            boxH = layout.getHeight() + 2 * pad;
        } else if (!layOut(size, boxW - 2 * pad)) {
            float lo = minSize, hi = size;
            for (int i = 0; i < 8; i++) {
                float mid = (lo + hi) / 2;
                if (layOut(mid, boxW - 2 * pad)) lo = mid;
                else hi = mid;
            }
            layOut(lo, boxW - 2 * pad);
        }
    }

    @Override
    public int getWidth() {
        return boxW;
    }

    @Override
    public int getHeight() {
        return boxH;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, boxW, boxH);
            background.draw(canvas);
        }
        canvas.save();
        canvas.translate(pad, (boxH - layout.getHeight()) / 2f);
        if (stroke > 0 && borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(borderColor);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(textColor);
        layout.draw(canvas);
        canvas.restore();
    }
}
