/*
 * Exercises the editor's StickerView with three sources of stickers: the backend picker in
 * ActivityStickerCategory, a gallery photo passed through uCrop, and text. It also covers the
 * corner icons that flip, zoom, turn and delete a sticker. editor() builds each test's editor over
 * a 300 x 300 background of BG and waits until the background, sticker view and card share one
 * height. gesture() sends one-finger touches while advancing the main looper, card() draws the
 * card, and near/assertColor compare colours by summed RGB difference. Activities the editor
 * starts are built by hand from the shadow's recorded intents, and their results are fed back with
 * receiveResult.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityImageEditor;
import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityStickerCategory;
import com.quavalio.engagementcard.engagementcardmaker.activity.DisplayImageActivity;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;
import com.mlsdev.rximagepicker.HiddenActivity;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Stickers on the card: from the backend's picker, from a cropped photo, and the handles that move, zoom, flip and delete them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMedia.class)
public class StickersTest extends AppTest {
    /**
     * BG fills the editor background, GREEN is the colour expected from the picked backend
     * sticker, and ORANGE and PURPLE are the two halves of the test photo.
     */
    static final int BG = 0xFFDDDDDD, GREEN = 0xFF28AA3C, ORANGE = 0xFFFF8000, PURPLE = 0xFF8000FF;

    @Test
    public void pickerAddsTheTappedBackendSticker() throws Exception {
        Constant.stickerlist.clear(); // a fresh process, on a backend that the test takes down
        Process own = start();
        final ActivityImageEditor e = editor();
        e.findViewById(R.id.llsticker).performClick();
        // The recorded intent is reused in receiveResult below, which matches the result to this
        // request.
        Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
        final ActivityStickerCategory c = Robolectric.buildActivity(ActivityStickerCategory.class, pick).setup().get();
        final TabLayout tabs = c.findViewById(R.id.tabLayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for three tabs and for the third tab's icon, the last one loaded.
                return tabs.getTabCount() == 3 && ((ImageView) tabs.getTabAt(2).getCustomView().findViewById(R.id.ivImage)).getDrawable() != null;
            }
        });
        String[] names = {"Love", "Shapes", "Stars"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.cat)).getText().toString());
        }
        // The user taps the Shapes tab; its page is a four-column grid of the category's five stickers.
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page, so position 1 is the Shapes page and its view is the grid.
        final RecyclerView grid = (RecyclerView) c.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 5 && grid.getChildAt(4).findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        // Cells 0 and 3 share a row and cell 4 starts a lower one, which holds only with four
        // columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
        assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(0).getTop());
        // Tapping the second sticker must finish the picker with RESULT_OK and a "stickerurl"
        // naming the green square.
        grid.getChildAt(1).findViewById(R.id.imgShape).performClick();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(shadowOf(c).getResultIntent().getStringExtra("stickerurl").endsWith("/images/st_square_green.png"));

        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        final StickerView sv = e.findViewById(R.id.sticker_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sv.getCurrentSticker() != null;
            }
        });
        Bitmap shot = card(e);
        save(shot, "stickers_backend.png");
        // Added in the middle of the card at its own size (120 px, the square filling its middle 80).
        int cx = shot.getWidth() / 2, cy = shot.getHeight() / 2;
        // cx - 35 is inside the 80-px square's half-width of 40. cx - 50 is inside the 120-px
        // sticker but outside the square, so it shows BG.
        assertColor(GREEN, shot.getPixel(cx, cy));
        assertColor(GREEN, shot.getPixel(cx - 35, cy + 35));
        assertColor(BG, shot.getPixel(cx - 50, cy));

        // Moved aside, then the backend goes down as the user picks again: the wait closes and nothing is added.
        gesture(sv, cx, cy, cx - 1000, cy);
        e.findViewById(R.id.llsticker).performClick();
        pick = shadowOf(e).getNextStartedActivityForResult().intent;
        ActivityStickerCategory again = Robolectric.buildActivity(ActivityStickerCategory.class, pick).setup().get();
        own.destroy();
        own.waitFor();
        // Page 0 is the Love category; its grid only has to show one cell before the tap.
        final RecyclerView love = (RecyclerView) again.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return love.getChildCount() > 0;
            }
        });
        love.getChildAt(0).findViewById(R.id.imgShape).performClick();
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        // The latest dialog is the wait shown while the sticker downloads, and it must close even
        // though the download fails.
        final Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !wait.isShowing();
            }
        });
        assertColor(BG, card(e).getPixel(cx, cy));
        // Cleared again so tests that run later start without the list loaded.
        Constant.stickerlist.clear();
    }

    @Test
    public void photoIsCroppedAndAddedAsASticker() throws Exception {
        ActivityImageEditor e = editor();
        addPhoto(e);
        Bitmap shot = card(e);
        // The crop is a sticker in the middle of the card, left half orange, right half purple; the background stays.
        int cx = shot.getWidth() / 2, cy = shot.getHeight() / 2;
        // The 100 x 50 crop is centred at its own size, so orange spans cx - 50 to cx and purple
        // spans cx to cx + 50. cy - 40 is past the 25-px half-height, so it is background.
        assertColor(ORANGE, shot.getPixel(cx - 25, cy));
        assertColor(PURPLE, shot.getPixel(cx + 25, cy));
        assertColor(BG, shot.getPixel(cx, cy - 40));
        assertColor(BG, shot.getPixel(10, 10));
        // The text tool's align buttons leave the selected photo as it is.
        e.findViewById(R.id.llAddText).performClick();
        for (int id : new int[]{R.id.lft, R.id.center, R.id.rht}) {
            e.findViewById(id).performClick();
            // Idling after each click runs whatever the click posted before the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // sameAs compares the pixels of the earlier shot with a new rendering.
        assertTrue(shot.sameAs(card(e)));
    }

    @Test
    public void handlesDragFlipZoomAndDeleteTheSticker() throws Exception {
        ActivityImageEditor e = editor();
        addPhoto(e);
        StickerView sv = e.findViewById(R.id.sticker_view);
        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        // A drag past the left edge stops with the sticker's centre on the edge; a second drag takes it to (cx - 60, cy + 60).
        gesture(sv, cx, cy, cx - 1000, cy);
        Bitmap shot = card(e);
        assertColor(PURPLE, shot.getPixel(10, (int) cy));
        assertColor(BG, shot.getPixel((int) cx, (int) cy));
        // The drag moves by (cx - 60, +60), taking the centre from x 0 to cx - 60. cx and cy are
        // then updated to that centre.
        gesture(sv, 10, cy, cx - 50, cy + 60);
        cx -= 60;
        cy += 60;
        shot = card(e);
        assertColor(ORANGE, shot.getPixel((int) cx - 25, (int) cy));
        assertColor(PURPLE, shot.getPixel((int) cx + 25, (int) cy));
        // The flip icon (top right corner) mirrors it.
        gesture(sv, cx + 50, cy - 25);
        shot = card(e);
        assertColor(PURPLE, shot.getPixel((int) cx - 25, (int) cy));
        assertColor(ORANGE, shot.getPixel((int) cx + 25, (int) cy));
        // The zoom icon (bottom right) dragged a quarter turn clockwise and 1.5 times as far from the centre.
        gesture(sv, cx + 50, cy + 25, cx - 37.5f, cy + 75);
        shot = card(e);
        assertColor(PURPLE, shot.getPixel((int) cx, (int) cy - 65));
        assertColor(ORANGE, shot.getPixel((int) cx, (int) cy + 65));
        assertColor(BG, shot.getPixel((int) cx + 45, (int) cy + 10));
        // The delete icon, now at the turned sticker's top-left corner (x + 37.5, y - 75), removes it.
        gesture(sv, cx + 37.5f, cy - 75);
        assertNull(sv.getCurrentSticker());
        shot = card(e);
        assertColor(BG, shot.getPixel((int) cx, (int) cy - 65));
        assertColor(BG, shot.getPixel((int) cx, (int) cy + 65));
    }

    @Test
    public void deletingTheTextBeingEditedClosesItsPanelAndDoneSnapshotsWithoutHandles() throws Exception {
        ActivityImageEditor e = editor();
        StickerView sv = e.findViewById(R.id.sticker_view);
        View panel = e.findViewById(R.id.rlAddTextView), done = e.findViewById(R.id.imgdone);
        // lltexteditor adds a text sticker and makes it current, which gives the width and height
        // read next.
        e.findViewById(R.id.lltexteditor).performClick();
        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        float w = sv.getCurrentSticker().getWidth(), h = sv.getCurrentSticker().getHeight();
        // Two taps on the current text open its editing panel and hide the done button.
        gesture(sv, cx, cy);
        gesture(sv, cx, cy);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, done.getVisibility());
        // The sticker's top-left corner holds the delete icon.
        gesture(sv, cx - w / 2, cy - h / 2);
        assertNull(sv.getCurrentSticker());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        // No white pixel remains once the text is deleted.
        assertEquals(0, count(card(e), Color.WHITE));

        // A new text, then done: the card is kept with the text (white) but without the border and icons (red delete icon).
        e.findViewById(R.id.lltexteditor).performClick();
        // A new text shows its border and icons, so many pixels near the delete icon's red are
        // drawn on the card.
        assertTrue(count(card(e), 0xFFE53935) > 100);
        done.performClick();
        // done leaves its snapshot in Constant.getInstance().bitmap. It must contain the white
        // text but none of the icon red, and DisplayImageActivity must be started.
        Bitmap snap = Constant.getInstance().bitmap;
        assertTrue(count(snap, Color.WHITE) > 50);
        assertEquals(0, count(snap, 0xFFE53935));
        assertEquals(DisplayImageActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts with near, not exact equality, over the whole bitmap.
     */
    static int count(Bitmap b, int colour) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (near(colour, b.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    /** One finger: down at the first point, through the others, up at the last (a drag starts after a pause). */
    static void gesture(View v, float... xy) {
        // With more than one point the looper first idles 400 ms after the down time is taken
        // later, so a drag starts after a pause. A single point is a plain tap: down, then up at
        // the same place.
        if (xy.length > 2) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(ev);
            // The last point's event is sent again as ACTION_UP with the same coordinates, ending
            // the gesture where it stopped.
            if (i == xy.length - 2) {
                ev.setAction(MotionEvent.ACTION_UP);
                v.dispatchTouchEvent(ev);
            }
            ev.recycle();
            // Idling 50 ms after each point lets the view handle the event and redraw before the
            // next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Photo: the gallery hands back a 100 x 50 picture, uCrop crops it whole. */
    static void addPhoto(ActivityImageEditor e) throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(ORANGE);
        Canvas right = new Canvas(photo);
        // A second canvas clipped to the right half paints purple over the orange there, leaving
        // the left half orange.
        right.clipRect(50, 0, 100, 50);
        right.drawColor(PURPLE);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        write(photo, f);
        e.findViewById(R.id.llcrop).performClick();
        // llcrop starts HiddenActivity, which asks for an ACTION_PICK. Feeding it the photo's file
        // URI makes the editor start uCrop.
        Activity hidden = Robolectric.buildActivity(HiddenActivity.class, shadowOf(e).getNextStartedActivity()).setup().get();
        Intent gallery = shadowOf(hidden).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(hidden).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Intent crop = shadowOf(e).getNextStartedActivityForResult().intent;
        final UCropActivity u = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((GestureCropImageView) u.findViewById(com.yalantis.ucrop.R.id.image_view_crop)).getDrawable() != null;
            }
        });
        // The crop is triggered only once uCrop's image view has the photo, then the test waits
        // for uCrop to finish.
        u.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return u.isFinishing();
            }
        });
        // uCrop's own result code and intent go back to the editor, which adds the crop as the
        // current sticker.
        shadowOf(e).receiveResult(crop, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        final StickerView sv = e.findViewById(R.id.sticker_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sv.getCurrentSticker() != null;
            }
        });
    }

    static ActivityImageEditor editor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // "ishow" is set in the "Editor" preferences before the editor is built.
        app.getSharedPreferences("Editor", Context.MODE_PRIVATE).edit().putBoolean("ishow", true).commit();
        File bg = new File(app.getFilesDir(), "bg.png");
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(BG);
        write(b, bg);
        final ActivityImageEditor ec = Robolectric.buildActivity(ActivityImageEditor.class,
                new Intent(app, ActivityImageEditor.class).putExtra("imageUri", Uri.fromFile(bg).toString())).setup().get();
        final View card = ec.findViewById(R.id.cardScreen);
        final ImageView bgv = ec.findViewById(R.id.imgBg);
        final View sv = ec.findViewById(R.id.sticker_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The waits ensure the background is loaded and the sticker view and background
                // view have both taken the card's height, so centres computed from sticker_view
                // match the card.
                return bgv.getDrawable() != null && card.getHeight() > 0 && sv.getHeight() == card.getHeight() && bgv.getHeight() == card.getHeight();
            }
        });
        return ec;
    }

    static void write(Bitmap b, File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static boolean near(int want, int got) {
        // Sums the absolute red, green and blue differences, ignoring alpha, and needs a total
        // under 40. For example, 13 off in each channel (39) passes.
        return Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got)) + Math.abs(Color.blue(want) - Color.blue(got)) < 40;
    }

    static void assertColor(int want, int got) {
        assertTrue(String.format("want %08X got %08X", want, got), near(want, got));
    }

    static Bitmap card(Activity a) {
        View v = a.findViewById(R.id.cardScreen);
        // createBitmap rejects a zero width or height, so the card must be laid out first, which
        // editor() waits for.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
