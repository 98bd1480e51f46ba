/*
 * Plays a new user's end of an editing session. openEditor writes a solid blue picture to the
 * cache, opens the editor on its file Uri and waits for the card to lay out, and skipTutorial sets
 * the stored flag first for the tests that are not about the tutorial. The tests then tap tools,
 * follow panel visibility through back presses, read pixels from the saved PNG and from the
 * display screen, and step through the tutorial's TapTargetView overlays found on the window's
 * decor view.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityImageEditor;
import com.quavalio.engagementcard.engagementcardmaker.activity.DisplayImageActivity;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker1;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The editor's Done (the saved card), its back button and its first-run tutorial, played as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class FinishAndLeaveTest extends AppTest {
    /**
     * PINK is matched exactly against a screen pixel while the tutorial is waited for, whereas
     * BLUE and OVERLAY go through assertNear.
     */
    static final int BLUE = 0xFF0000FF, OVERLAY = 0xFF1C8EA7, PINK = 0xFFF8BBD0; // o1's green (alpha 150) over blue

    @Test
    public void doneSavesTheCardAsDrawnOnceAndShowsIt() throws Exception {
        skipTutorial();
        ActivityImageEditor a = openEditor();
        a.findViewById(R.id.llgradient).performClick();
        final RecyclerView layers = a.findViewById(R.id.RvFramlist);
        // The layer list fills after the tool opens, so it is waited for before its second item is
        // tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layers.getChildCount() > 1;
            }
        });
        layers.getChildAt(1).findViewById(R.id.imgShape).performClick();
        // The chosen layer shows up as a drawable on the overlay image view.
        final ImageView overlay = a.findViewById(R.id.imgBgblur);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return overlay.getDrawable() != null;
            }
        });
        // The text tool adds a text sticker and makes it the sticker view's current one.
        a.findViewById(R.id.lltexteditor).performClick();
        Sticker text = ((StickerView) a.findViewById(R.id.sticker_view)).getCurrentSticker();
        assertTrue(text instanceof TextSticker1);
        // The card view is kept so its size can be compared with the saved image's after the
        // editor finishes.
        View card = a.findViewById(R.id.cardScreen);
        a.findViewById(R.id.imgdone).performClick();
        assertTrue(a.isFinishing());

        // getNextStartedActivity pops the display screen the editor started, and setup runs it.
        ActivityController<DisplayImageActivity> dc = Robolectric.buildActivity(DisplayImageActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        // The saved file is read from the shared Constant instance.
        File saved = Constant.getInstance().file;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Engagement Card Maker"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        int w = png.getWidth(), h = png.getHeight();
        // The PNG keeps the card view's exact size, so no scaling happens on save.
        assertEquals(card.getWidth(), w);
        assertEquals(card.getHeight(), h);
        assertNear(BLUE, png.getPixel(6, 6));
        assertNear(OVERLAY, png.getPixel(w / 2, h / 4));
        // White is the text's alone: many pixels inside its box, none on or past its edge (no frame, no handles).
        int inside = 0, outside = 0, hw = text.getWidth() / 2, hh = text.getHeight() / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = png.getPixel(x, y);
                // A pixel whose three channels are all above 200 counts as white.
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                    if (Math.abs(x - w / 2) < hw - 2 && Math.abs(y - h / 2) < hh - 2) inside++;
                    else outside++;
                }
            }
        }
        assertTrue("text pixels " + inside, inside > 50);
        assertEquals(0, outside);
        // The card is kept as a PNG in the build's target folder.
        save(png, "finish-card.png");

        ImageView shown = dc.get().findViewById(R.id.ivDisplay);
        float[] p = {w / 2f, h / 4f};
        shown.getImageMatrix().mapPoints(p);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        // The image matrix maps the bitmap point at w/2, h/4 to view coordinates, and the window
        // position and padding then turn it into the same spot on screen, which must show the
        // overlay colour.
        assertNear(OVERLAY, screen(dc.get()).getPixel(at[0] + shown.getPaddingLeft() + (int) p[0], at[1] + shown.getPaddingTop() + (int) p[1]));
        dc.recreate();
        // Recreating the display screen writes no second file, so the folder holds exactly one.
        assertEquals(1, saved.getParentFile().list().length);
    }

    @Test
    public void backClosesOpenPanelsInOrderThenAsksBeforeLeaving() throws Exception {
        skipTutorial();
        final ActivityImageEditor a = openEditor();
        a.findViewById(R.id.lltexteditor).performClick();
        StickerView stickers = a.findViewById(R.id.sticker_view);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        // Two taps on the centre, where the text sticker sits, open the text panel.
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        View textPanel = a.findViewById(R.id.rlAddTextView), done = a.findViewById(R.id.imgdone);
        assertEquals(View.VISIBLE, textPanel.getVisibility());
        assertEquals(View.GONE, done.getVisibility());
        a.findViewById(R.id.llAddText).performClick();
        View down = a.findViewById(R.id.imgdown);
        // Each pair holds a tool button and the panel it opens inside the text panel.
        int[][] toolPanel = {{R.id.llTextColor, R.id.Llcolor}, {R.id.llframe, R.id.llframelist},
                {R.id.llFilter, R.id.Rvthumbnails}, {R.id.llTextstyle, R.id.RvFontlist}};
        for (int[] tp : toolPanel) {
            a.findViewById(tp[0]).performClick();
            View panel = a.findViewById(tp[1]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            waitFor(down, View.VISIBLE); // its slide-up has ended
            // One back press closes only the topmost panel and leaves the text panel open.
            a.onBackPressed();
            waitFor(panel, View.GONE);
            assertEquals(View.VISIBLE, textPanel.getVisibility());
        }
        a.onBackPressed();
        // The next back press closes the text panel itself and brings Done back, without any
        // dialog.
        assertEquals(View.GONE, textPanel.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The continue button closes the leave dialog and keeps the editor open.
        ask.findViewById(R.id.btnCon).performClick();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The leave button finishes the editor.
        again.findViewById(R.id.btnLave).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tutorialRunsItsFiveStepsOnceOnFirstOpening() throws Exception {
        String[] titles = {"Background", "Add Post", "New Photo Add", "Add Layer", "Add Sticker"};
        // Parallel to titles: step i's title belongs to the tool at the same index.
        int[] tools = {R.id.llbackground, R.id.lltexteditor, R.id.llcrop, R.id.llgradient, R.id.llsticker};
        final ActivityImageEditor a = openEditor();
        final ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The title is a private field read by reflection, since the view does not expose it.
        Field title = TapTargetView.class.getDeclaredField("title");
        title.setAccessible(true);
        for (int i = 0; i < titles.length; i++) {
            final View tool = a.findViewById(tools[i]);
            // The step's target circle is drawn over its tool (above its label).
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    int[] c = centre(tool);
                    // Checks that the tool's centre lies within the window's width, then reads the
                    // pixel a third of the tool's height above that centre, which must be exactly
                    // PINK.
                    return c[0] < decor.getWidth() && screen(a).getPixel(c[0], c[1] - tool.getHeight() / 3) == PINK;
                }
            });
            // Half a second more lets the step settle before its view is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            TapTargetView step = null;
            for (int j = 0; j < decor.getChildCount(); j++) {
                // The last TapTargetView child of the decor view is taken as the current step.
                if (decor.getChildAt(j) instanceof TapTargetView) step = (TapTargetView) decor.getChildAt(j);
            }
            assertEquals(titles[i], title.get(step).toString());
            // Tapping the tool's centre, in window coordinates, moves on to the next step.
            tap(step, centre(tool)[0], centre(tool)[1]);
        }
        final SharedPreferences prefs = a.getSharedPreferences("Editor", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tutorial is over when the flag is stored and the top child of the decor view
                // is no longer a step.
                return prefs.getBoolean("ishow", false) && !(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
            }
        });

        ActivityImageEditor next = openEditor();
        // A second of looper time gives a tutorial the chance to appear; none must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ViewGroup decor2 = (ViewGroup) next.getWindow().getDecorView();
        for (int j = 0; j < decor2.getChildCount(); j++) {
            assertFalse(decor2.getChildAt(j) instanceof TapTargetView);
        }
    }

    static void skipTutorial() {
        // commit writes the flag before the editor is created and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Editor", 0).edit().putBoolean("ishow", true).commit();
    }

    /** Opens the editor on a solid blue picture, as the background picker hands over its crop, and waits for the card to show it. */
    static ActivityImageEditor openEditor() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "SampleCropImage.jpg");
        FileOutputStream out = new FileOutputStream(f);
        // PNG bytes are stored under a .jpg name; the editor receives only the file's Uri string.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityImageEditor.class).putExtra("imageUri", Uri.fromFile(f).toString());
        ActivityImageEditor a = Robolectric.buildActivity(ActivityImageEditor.class, i).setup().get();
        final View card = a.findViewById(R.id.cardScreen);
        final ImageView bg = a.findViewById(R.id.imgBg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The card is ready when its height matches the background image's, meaning it has
                // been sized to the loaded picture.
                return bg.getDrawable() != null && bg.getHeight() > 0 && card.getHeight() == bg.getHeight();
            }
        });
        return a;
    }

    /** Lets the clock run until the view's animation has left it with that visibility. */
    static void waitFor(final View v, final int visibility) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == visibility;
            }
        });
    }

    static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The view's centre in window coordinates, the frame used by screen pixels and by taps on
        // the decor view.
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the given point in view coordinates, 50 ms apart, then 100 ms of looper
        // time so the tap is handled before the next step.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void assertNear(int want, int got) {
        // Each of red, green and blue must differ by less than 10; alpha is ignored.
        boolean near = Math.abs(Color.red(want) - Color.red(got)) < 10 && Math.abs(Color.green(want) - Color.green(got)) < 10
                && Math.abs(Color.blue(want) - Color.blue(got)) < 10;
        // On failure, both colours are shown as eight hex digits.
        assertTrue(String.format("want %08X got %08X", want, got), near);
    }
}
