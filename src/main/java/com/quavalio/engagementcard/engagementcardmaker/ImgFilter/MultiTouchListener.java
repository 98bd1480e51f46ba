/*
 * Moves, scales and rotates the view it is attached to by changing its translation, scale and
 * rotation as touch events arrive. Each event is copied and mapped into the parent's space. A
 * one-finger move adds the finger's shift to the translation. A two-finger move multiplies the
 * scale by the change in finger spacing and adds the change in their angle to the rotation. The
 * last position, spacing and angle persist in fields between events, and pointer down and up
 * events reset them so the view does not jump when fingers are added or lifted.
 */
package com.quavalio.engagementcard.engagementcardmaker.ImgFilter;

import android.view.MotionEvent;
import android.view.View;

// Drags the view with one finger; two fingers scale and rotate it.
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * A lastDist of 0 means no two-finger baseline yet; the scale and rotate step is skipped until
     * one is recorded.
     */
    private float lastX, lastY, lastDist, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In the parent's coordinates the touch points do not move when the view does.
        MotionEvent e = MotionEvent.obtain(event);
        // obtain gives a copy, so transforming it leaves the original event untouched; the copy is
        // recycled once handled.
        e.transform(view.getMatrix());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Clearing the baseline makes the first two-finger move only record spacing and
                // angle instead of applying a jump.
                lastDist = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When index 0 lifts, index 1 stays, and when any other pointer lifts, index 0
                // stays; the remaining finger becomes the new drag origin so the next one-finger
                // move starts from zero shift.
                int keep = e.getActionIndex() == 0 ? 1 : 0;
                lastX = e.getX(keep);
                lastY = e.getY(keep);
                lastDist = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 1) {
                    view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
                    lastX = e.getX();
                    lastY = e.getY();
                } else {
                    float dist = distance(e), angle = angle(e);
                    // Example: spacing 100 then 120 multiplies both scales by 1.2, and angles 10
                    // then 25 add 15 degrees; dist > 0 keeps the scale from collapsing to zero
                    // when the fingers meet.
                    if (lastDist > 0 && dist > 0) {
                        view.setScaleX(view.getScaleX() * dist / lastDist);
                        view.setScaleY(view.getScaleY() * dist / lastDist);
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                    lastDist = dist;
                    lastAngle = angle;
                }
                break;
        }
        e.recycle();
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    private static float distance(MotionEvent e) {
        // Uses only the first two pointers; this and angle are called only when at least two are
        // down.
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
