package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityImageEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The editor's overlays (frames, layers, patterns, opacity) and photo filters change the rendered card as chosen. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysFiltersTest extends AppTest {
    static final int BG = 0xFFCC3333;
    ActivityImageEditor a;
    View card;

    /** Opens the editor on a 300 x 200 red image, as the background picker's crop hands it over, and waits for the card's size. */
    void open() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Editor", 0).edit().putBoolean("ishow", true).commit();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(BG);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SampleCropImage.png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityImageEditor.class).putExtra("imageUri", Uri.fromFile(f).toString());
        a = Robolectric.buildActivity(ActivityImageEditor.class, i).setup().get();
        card = a.findViewById(R.id.cardScreen);
        final RecyclerView thumbs = a.findViewById(R.id.Rvthumbnails);
        // setscreen sizes the card at the first frame drawn 500 ms on: the screen is shown, then the user's touch redraws it.
        final long later = SystemClock.uptimeMillis() + 600;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SystemClock.uptimeMillis() > later;
            }
        });
        screen(a);
        touch(card, MotionEvent.ACTION_DOWN, 10, 10);
        touch(card, MotionEvent.ACTION_UP, 10, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return card.getLayoutParams().height > 0 && card.getHeight() == card.getLayoutParams().height && thumbs.getAdapter() != null;
            }
        });
    }

    /** Draws the card once it is laid out and `loading`, if given, shows its image. */
    Bitmap render(final ImageView... loading) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !card.isLayoutRequested() && (loading.length == 0 || loading[0].getDrawable() != null);
            }
        });
        Bitmap b = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(b));
        return b;
    }

    /** Taps view `id` of row `pos` of the strip once the row shows (id 0: only waits). */
    void tapRow(final RecyclerView rv, final int pos, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.findViewHolderForAdapterPosition(pos) != null;
            }
        });
        if (id != 0) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
    }

    static void assertColor(int want, int got) {
        for (int s = 0; s < 24; s += 8) {
            assertTrue(String.format("want %08X got %08X", want, got), Math.abs(((want >> s) & 255) - ((got >> s) & 255)) <= 8);
        }
    }

    /** The colour of `over` drawn with alpha `al` (0..255) over the background. */
    static int blend(int over, int al) {
        int r = 0xFF000000;
        for (int s = 0; s < 24; s += 8) {
            r |= ((((over >> s) & 255) * al + ((BG >> s) & 255) * (255 - al)) / 255) << s;
        }
        return r;
    }

    /** One touch event at the given points (x, y pairs, pointer ids 0, 1) in v's coordinates, dispatched to the window. */
    void touch(View v, int action, float... xy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int n = xy.length / 2;
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = at[0] + xy[2 * i];
            pc[i].y = at[1] + xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, n, new int[]{0, 1}, pc, 0, 1, 1, 0, 0, 0, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void framesLayersAndPatternsOverlayTheCardMoveAndFade() throws Exception {
        open();
        final RecyclerView list = a.findViewById(R.id.RvFramlist);
        final ImageView overlay = a.findViewById(R.id.imgBgblur);
        int w = card.getWidth(), h = card.getHeight(), hs = h * 34 / 96, cx = w / 2 + w / 4, cy = h / 2;
        int purple = blend(0xA130F2, 150);
        assertColor(BG, render().getPixel(w / 2, cy));

        // Layers: twelve entries; o2 (a purple square at alpha 150, the middle 68/96 of its image) fitted to the card's height.
        a.findViewById(R.id.llgradient).performClick();
        tapRow(list, 2, R.id.imgShape);
        assertEquals(12, list.getAdapter().getItemCount());
        Bitmap shot = render(overlay);
        assertColor(purple, shot.getPixel(w / 2 - hs + 4, cy));
        assertColor(BG, shot.getPixel(w / 2 - hs - 4, cy));

        // A one-finger drag on the card moves it right by a quarter of the card.
        touch(card, MotionEvent.ACTION_DOWN, w / 2, cy);
        touch(card, MotionEvent.ACTION_MOVE, w / 2 + w / 8, cy);
        touch(card, MotionEvent.ACTION_MOVE, cx, cy);
        touch(card, MotionEvent.ACTION_UP, cx, cy);
        shot = render();
        assertColor(BG, shot.getPixel(w / 2 - hs + 4, cy));
        assertColor(purple, shot.getPixel(cx - hs + 4, cy));
        assertColor(purple, shot.getPixel(cx - 4 * hs / 5, cy - 4 * hs / 5));

        // Two fingers turning by 45 degrees make the square a diamond; spreading them to twice the distance doubles it.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        float q = 40 * 0.7071f;
        touch(card, MotionEvent.ACTION_DOWN, cx - 40, cy);
        touch(card, MotionEvent.ACTION_POINTER_DOWN | second, cx - 40, cy, cx + 40, cy);
        touch(card, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
        touch(card, MotionEvent.ACTION_MOVE, cx - q, cy - q, cx + q, cy + q);
        shot = render();
        assertColor(BG, shot.getPixel(cx - 4 * hs / 5, cy - 4 * hs / 5));
        assertColor(purple, shot.getPixel(cx - 6 * hs / 5, cy));
        touch(card, MotionEvent.ACTION_MOVE, cx - 2 * q, cy - 2 * q, cx + 2 * q, cy + 2 * q);
        touch(card, MotionEvent.ACTION_POINTER_UP | second, cx - 2 * q, cy - 2 * q, cx + 2 * q, cy + 2 * q);
        touch(card, MotionEvent.ACTION_UP, cx - 2 * q, cy - 2 * q);
        assertColor(purple, render().getPixel(cx - 4 * hs / 5, cy - 4 * hs / 5));

        // The opacity bar, tapped at 4 of 10, fades it to 100/255 of its own alpha.
        SeekBar bar = a.findViewById(R.id.sbOpacitybar);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.4f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2);
        assertEquals(4, bar.getProgress());
        assertColor(blend(0xA130F2, 150 * 100 / 255), render().getPixel(cx, cy));

        // The first entry removes it.
        tapRow(list, 0, R.id.imgShape);
        assertColor(BG, render().getPixel(cx, cy));

        // Patterns: o12 is a blue square, at the chosen opacity; frames: the first entry removes the overlay, the frame shows it.
        a.findViewById(R.id.llpattern).performClick();
        tapRow(list, 2, R.id.imgShape);
        assertEquals(36, list.getAdapter().getItemCount());
        assertColor(blend(0x3090F2, 150 * 100 / 255), render(overlay).getPixel(cx, cy));
        a.findViewById(R.id.llframe).performClick();
        tapRow(list, 0, R.id.imgShape);
        assertEquals(2, list.getAdapter().getItemCount());
        assertColor(BG, render().getPixel(cx, cy));
        tapRow(list, 1, R.id.imgShape);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    @Config(shadows = DeviceMedia.class)
    public void filtersRecolourTheBackgroundAndTheFirstThumbnailRestoresIt() throws Exception {
        open();
        final RecyclerView thumbs = a.findViewById(R.id.Rvthumbnails);
        // Built at the card's first layout; llFilter builds them anew from the image and opens the strip.
        final RecyclerView.Adapter first = thumbs.getAdapter();
        assertEquals(7, first.getItemCount());
        a.findViewById(R.id.llFilter).performClick();
        assertEquals(View.VISIBLE, thumbs.getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return thumbs.getAdapter() != first;
            }
        });
        // Each thumbnail is the image through its filter: the first is the original, the fourth (mono) grey, all differ.
        int[] seen = new int[7];
        for (int i = 0; i < 7; i++) {
            if (i == 4) thumbs.scrollBy(1000, 0);
            tapRow(thumbs, i, 0);
            Bitmap t = ((BitmapDrawable) ((ImageView) thumbs.findViewHolderForAdapterPosition(i).itemView).getDrawable()).getBitmap();
            seen[i] = t.getPixel(t.getWidth() / 2, t.getHeight() / 2);
            for (int j = 0; j < i; j++) assertTrue(Arrays.toString(seen), seen[j] != seen[i]);
        }
        thumbs.scrollBy(-1000, 0);
        assertColor(BG, seen[0]);
        assertTrue(Math.abs(Color.red(seen[3]) - Color.green(seen[3])) <= 8 && Math.abs(Color.blue(seen[3]) - Color.green(seen[3])) <= 8);

        // A tap shows the background through that filter, each from the original (mono, then warm is not grey); the first restores it.
        int w = card.getWidth(), h = card.getHeight();
        tapRow(thumbs, 3, R.id.thumbnail);
        assertColor(seen[3], render().getPixel(w / 2, h / 2));
        tapRow(thumbs, 1, R.id.thumbnail);
        assertColor(seen[1], render().getPixel(w / 2, h / 2));
        tapRow(thumbs, 0, R.id.thumbnail);
        assertColor(BG, render().getPixel(w / 2, h / 2));
    }
}
