// Stand-in for the com.xiaopo.flying.sticker library (not served by any registry): the icon that removes the sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
