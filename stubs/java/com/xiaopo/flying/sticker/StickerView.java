// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry): a layout that draws, selects,
// drags, scales, rotates, flips and deletes stickers.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers, selects the touched one, drags it, and lets the corner icons delete, flip,
 * scale or rotate it. Only one pointer is tracked, so the sticker scales and rotates only through
 * the zoom icon, while the library's view also pinch-zooms and rotates with two fingers.
 */
public class StickerView extends FrameLayout {
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerNotClicked();
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final GestureDetector gestures;
    private final float iconRadius, touchSlop;
    private Sticker current;
    private BitmapStickerIcon activeIcon;
    private OnStickerOperationListener listener;
    private boolean locked, constrained, dragging, moved;
    private float downX, downY, downDist, downAngle;
    private PointF downCenter;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(density, 0, 0, Color.BLACK);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Sticker s = findSticker(e.getX(), e.getY());
                if (s != null && listener != null) listener.onStickerDoubleTapped(s);
                return s != null;
            }
        });
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void addSticker(final Sticker sticker, final boolean atPosition, final float x, final float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker, atPosition, x, y);
                }
            });
            return;
        }
        if (atPosition) {
            sticker.matrix.setTranslate(x, y);
        } else {
            float w = sticker.getWidth(), h = sticker.getHeight();
            float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) return;
        List<Runnable> todo = new ArrayList<>(pending);
        pending.clear();
        for (Runnable r : todo) r.run();
    }

    void removeCurrentSticker() {
        Sticker s = current;
        if (s == null) return;
        stickers.remove(s);
        current = null;
        if (listener != null) listener.onStickerDeleted(s);
        invalidate();
    }

    void flipCurrentSticker() {
        if (current == null) return;
        current.flipped = !current.flipped;
        if (listener != null) listener.onStickerFlipped(current);
        invalidate();
    }

    void zoomAndRotateCurrentSticker(MotionEvent e) {
        if (current == null || downDist == 0) return;
        float dx = e.getX() - downCenter.x, dy = e.getY() - downCenter.y;
        float scale = (float) Math.hypot(dx, dy) / downDist;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - downAngle;
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, downCenter.x, downCenter.y);
        current.matrix.postRotate(angle, downCenter.x, downCenter.y);
        invalidate();
    }

    void zoomFinished() {
        if (current != null && listener != null) listener.onStickerZoomFinished(current);
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current == null) return null;
        placeIcons(current.corners());
        for (BitmapStickerIcon icon : icons) {
            if (icon.iconEvent != null && icon.hit(x, y, iconRadius)) return icon;
        }
        return null;
    }

    private void placeIcons(float[] c) {
        for (BitmapStickerIcon icon : icons) {
            int i = icon.gravity == BitmapStickerIcon.LEFT_TOP ? 0 : icon.gravity == BitmapStickerIcon.RIGHT_TOP ? 2 : 6;
            icon.x = c[i];
            icon.y = c[i + 1];
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (locked || current == null) return;
        float[] c = current.corners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
        canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        placeIcons(c);
        for (BitmapStickerIcon icon : icons) icon.draw(canvas, iconRadius);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !locked && e.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(e.getX(), e.getY()) != null || findSticker(e.getX(), e.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return super.onTouchEvent(e);
        gestures.onTouchEvent(e);
        float x = e.getX(), y = e.getY();
        // Pointer-down and pointer-up actions fall through to the final return, so a second finger
        // never changes the sticker here, unlike the library, which starts a two-finger zoom on
        // pointer-down.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = moved = false;
                downX = x;
                downY = y;
                activeIcon = findIcon(x, y);
                if (activeIcon != null) {
                    downMatrix.set(current.matrix);
                    downCenter = current.center();
                    downDist = (float) Math.hypot(x - downCenter.x, y - downCenter.y);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - downCenter.y, x - downCenter.x));
                    activeIcon.iconEvent.onActionDown(this, e);
                    return true;
                }
                current = findSticker(x, y);
                invalidate();
                if (current == null) {
                    if (listener != null) listener.onStickerNotClicked();
                    return false;
                }
                dragging = true;
                downMatrix.set(current.matrix);
                if (listener != null) listener.onStickerTouchedDown(current);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    activeIcon.iconEvent.onActionMove(this, e);
                } else if (dragging && current != null) {
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF p = current.center();
                        current.matrix.postTranslate(Math.max(0, Math.min(getWidth(), p.x)) - p.x,
                                Math.max(0, Math.min(getHeight(), p.y)) - p.y);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    activeIcon.iconEvent.onActionUp(this, e);
                } else if (dragging && current != null && listener != null) {
                    if (moved) listener.onStickerDragFinished(current);
                    else listener.onStickerClicked(current);
                }
                activeIcon = null;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                dragging = false;
                return true;
        }
        return true;
    }
}
