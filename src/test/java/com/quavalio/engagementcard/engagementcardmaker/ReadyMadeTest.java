/*
 * Covers the ready-made designs, from browsing them in ReadyMadeActivity to opening one in
 * ActivityImageEditor. launch() starts the browser through its launcher intent and stores the
 * activity and its design grid in the shared fields. tapCategory and tapDesign then drive it, and
 * tapDesign hands back the editor intent instead of letting it start, so its extras can be checked
 * before edit() builds the editor. Images arrive asynchronously, so pixel checks go through
 * waitForColour, waitForText and assertThumbs. These redraw the card or screen on every poll until
 * a region matches, built on pixel, count and near.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityImageEditor;
import com.quavalio.engagementcard.engagementcardmaker.activity.ReadyMadeActivity;
import com.quavalio.engagementcard.engagementcardmaker.model.ReadyMadeModel;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ready-made designs: the second launcher's categories and grid, and a design opened in the editor. */
@RunWith(RobolectricTestRunner.class)
public class ReadyMadeTest extends AppTest {
    /**
     * Set only by launch(); every helper that reads them needs launch() to have run first in the
     * test.
     */
    ReadyMadeActivity browse;
    RecyclerView designs;

    @Test
    public void categoriesShowTheirDesigns() throws Exception {
        launch();
        RecyclerView cats = browse.findViewById(R.id.rvCategory);
        String[] names = {"Engagement", "Wedding", "Save the Date"};
        // The category row count must equal the three expected names, so an extra category fails
        // here.
        assertEquals(names.length, cats.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) cats.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        assertEquals(1, ((LinearLayout) browse.findViewById(R.id.banner_container)).getChildCount());
        // Category 0 shows two designs, category 1 two, category 2 one, matching the counts
        // waitForThumbs is given in tapCategory.
        assertThumbs(0xFFFFF0F5, 0xFFEBF5FF);
        tapCategory(1);
        assertThumbs(0xFFFFFAE1, 0xFFF0FFF0);
        tapCategory(2);
        assertThumbs(0xFFF5EBFF);
    }

    @Test
    @Config(shadows = DeviceMedia.class)
    public void designOpensWithItsStickersAndTextsAndTakesFilters() throws Exception {
        launch();
        // The design's id travels as the serialized ReadyMadeModel under "Data", and its
        // background as a file URI string under "imageUri".
        Intent open = tapDesign(0);
        // The design's back_image, downloaded into the cache, as the editor reads it through the content resolver.
        assertEquals(Uri.fromFile(new File(browse.getCacheDir(), "readymade_101")).toString(), open.getStringExtra("imageUri"));
        assertEquals("101", ((ReadyMadeModel) open.getSerializableExtra("Data")).getPostId());
        View card = edit(open);
        // Glide decodes the background as RGB_565, so its colours come back rounded.
        waitForColour(card, 0xFFFFF0F5, 50, 25);
        // Checked once without waiting, since the background is already in place after the wait
        // above.
        assertTrue(near(0xFFC85078, pixel(card(card), 3, 50)));
        waitForColour(card, 0xFFDC143C, 20, 20);
        waitForColour(card, 0xFFFF69B4, 80, 80);
        waitForText(card, 0xFF666666, 30, 65, 70, 76);
        Bitmap shot = card(card);
        save(shot, "readymade-101.png");
        // count needs exact colour equality, so these thresholds hold only for pixels drawn
        // unchanged, such as text, not for the rounded background.
        assertTrue(count(shot, 0xFFC8507A, 15, 35, 85, 58) > 20);
        assertTrue(count(shot, 0xFF333333, 20, 52, 80, 67) > 20);

        // The filter strip is built from that background: mono turns its border grey, the first thumbnail restores it.
        View root = card.getRootView();
        final RecyclerView thumbs = root.findViewById(R.id.Rvthumbnails);
        final RecyclerView.Adapter first = thumbs.getAdapter();
        root.findViewById(R.id.llFilter).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return thumbs.getAdapter() != first && thumbs.findViewHolderForAdapterPosition(3) != null;
            }
        });
        thumbs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.thumbnail).performClick();
        int grey = pixel(card(card), 3, 50);
        // grey & 255 is the blue byte, and multiplying it by 0x10101 copies it into red, green and
        // blue. For example, blue 0x80 gives 0xFF808080, so near passes only when every channel is
        // within 8 of blue, which means grey. It must also differ from the unfiltered colour.
        assertTrue(Integer.toHexString(grey), near(grey, 0xFF000000 | (grey & 255) * 0x10101) && !near(grey, 0xFFC85078));
        thumbs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        // The restored colour is waited for, not read at once, so the check allows for the image
        // being reapplied after the tap.
        waitForColour(card, 0xFFC85078, 3, 50);
    }

    @Test
    public void designWhoseStickersCannotBeFetchedStillGetsItsTexts() throws Exception {
        // The Process returned by start() is kept so this test can end the backend itself.
        // destroy() followed by waitFor() makes sure it has exited before the editor is built.
        Process own = start();
        launch();
        Intent open = tapDesign(0);
        // The backend goes down as the editor opens: no sticker, the wait closes, the texts come.
        own.destroy();
        own.waitFor();
        View card = edit(open);
        waitForText(card, 0xFF666666, 30, 65, 70, 76);
        // The wait dialog shown while fetching must have been dismissed even though the fetch
        // failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The spot at 20 %, 20 % holds the sticker colour in design 101 when the backend is up, so
        // here it must not.
        assertTrue(!near(0xFFDC143C, pixel(card(card), 20, 20)));
    }

    @Test
    public void designsWithoutStickersOrWithUnparsedSizesUseTheFallbacks() throws Exception {
        launch();
        tapCategory(1);
        // Category 1, first design: the fallbacks are judged only from the text and shapes drawn
        // on the card.
        View card = edit(tapDesign(0));
        waitForText(card, 0xFF7A5A10, 20, 68, 80, 80);
        Bitmap shot = card(card);
        save(shot, "readymade-103.png");
        assertTrue(count(shot, 0xFF000000, 15, 45, 85, 63) > 20);
        assertTrue(count(shot, 0xFFBE9628, 16, 20, 84, 41) > 20);

        // edit() builds a fresh editor each time, so the second design is not drawn over the
        // first.
        card = edit(tapDesign(1));
        waitForColour(card, 0xFFFF8C00, 81, 19);
        // st_width "" leaves the 120-pixel square at its own size from 10 %, 10 %.
        waitForColour(card, 0xFF28AA3C, 10, 10, 90, 90);
        shot = card(card);
        assertTrue(!near(0xFF28AA3C, pixel(shot, 10, 10, 110, 110)));
        waitForText(card, 0xFF555555, 20, 64, 100, 80);
        save(card(card), "readymade-104.png");
        assertTrue(count(card(card), 0xFF28824A, 12, 42, 88, 63) > 20);
    }

    /**
     * Queries every MAIN/LAUNCHER activity of the package and keeps the one named
     * ReadyMadeActivity, so the browser starts with the same intent the home screen sends.
     */
    void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        Intent start = null;
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (r.activityInfo.name.equals(ReadyMadeActivity.class.getName())) {
                start = new Intent(launcher).setClassName(pkg, r.activityInfo.name);
            }
        }
        browse = Robolectric.buildActivity(ReadyMadeActivity.class, start).setup().get();
        designs = browse.findViewById(R.id.rvDesigns);
        // Two thumbnails is the count for the first category, selected when the browser opens.
        waitForThumbs(2);
    }

    /**
     * Matches only an exact child count of n, with every row's ivfullImage holding a drawable, so
     * a partly loaded grid keeps it waiting.
     */
    void waitForThumbs(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                if (designs.getChildCount() != n) return false;
                for (int i = 0; i < n; i++) {
                    if (((ImageView) designs.getChildAt(i).findViewById(R.id.ivfullImage)).getDrawable() == null) return false;
                }
                return true;
            }
        });
    }

    void tapCategory(int i) throws Exception {
        RecyclerView cats = browse.findViewById(R.id.rvCategory);
        // Clicks the row's llMainClick area. Index 2, the third category, holds one design and the
        // others hold two, hence the count passed on.
        cats.getChildAt(i).findViewById(R.id.llMainClick).performClick();
        waitForThumbs(i == 2 ? 1 : 2);
    }

    /** Waits for the grid to show exactly these designs (each thumbnail's centre colour), past the fade-ins. */
    void assertThumbs(final int... centres) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A new screenshot on every poll lets fade-ins finish before the centre colours
                // are accepted.
                Bitmap shot = screen(browse);
                if (designs.getChildCount() != centres.length) return false;
                for (int i = 0; i < centres.length; i++) {
                    View v = designs.getChildAt(i).findViewById(R.id.ivfullImage);
                    int[] at = new int[2];
                    // The window location gives the view's offset, used as coordinates into the
                    // screenshot, and its centre is added to that offset.
                    v.getLocationInWindow(at);
                    if (!near(centres[i], shot.getPixel(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2))) return false;
                }
                return true;
            }
        });
    }

    /**
     * Compares all four bytes, alpha included, and each must be within 8. For example, a red byte
     * of 0xC8 against 0xD0 passes (8), against 0xD1 fails (9).
     */
    static boolean near(int a, int b) {
        for (int s = 0; s < 32; s += 8) {
            if (Math.abs((a >> s & 255) - (b >> s & 255)) > 8) return false;
        }
        return true;
    }

    Intent tapDesign(int i) throws Exception {
        designs.getChildAt(i).findViewById(R.id.ivfullImage).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek only looks at the started-activity queue, and the get below removes the
                // intent from it, so a second tap sees only its own intent.
                return shadowOf(browse).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(browse).getNextStartedActivity();
    }

    View edit(Intent open) {
        // Sets "ishow" in the "Editor" preferences before every editor is built, then returns the
        // editor's cardScreen view.
        RuntimeEnvironment.getApplication().getSharedPreferences("Editor", 0).edit().putBoolean("ishow", true).commit();
        return Robolectric.buildActivity(ActivityImageEditor.class, open).setup().get().findViewById(R.id.cardScreen);
    }

    static Bitmap card(View card) {
        // Math.max keeps the size at least 1, since Bitmap.createBitmap rejects zero sizes, so the
        // card can be drawn even before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(card.getWidth(), 1), Math.max(card.getHeight(), 1), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(b));
        return b;
    }

    /** The colour at x %, y % of the card, moved by dx, dy pixels. */
    static int pixel(Bitmap b, float x, float y, int... d) {
        // The percentages are truncated before the offsets are added; on a 300-px-wide card, x 3
        // gives 9, and with a dx of 90 gives 99. d is either empty or an x, y pair.
        return b.getPixel((int) (b.getWidth() * x / 100) + (d.length > 0 ? d[0] : 0), (int) (b.getHeight() * y / 100) + (d.length > 0 ? d[1] : 0));
    }

    static int count(Bitmap b, int colour, float x0, float y0, float x1, float y1) {
        int n = 0;
        // Bounds are percentages truncated to pixels. The end is exclusive and clamped to the
        // bitmap, so an x1 of 100 stops at the last column.
        for (int x = (int) (b.getWidth() * x0 / 100); x < Math.min(b.getWidth(), (int) (b.getWidth() * x1 / 100)); x++) {
            for (int y = (int) (b.getHeight() * y0 / 100); y < Math.min(b.getHeight(), (int) (b.getHeight() * y1 / 100)); y++) {
                if (b.getPixel(x, y) == colour) n++;
            }
        }
        return n;
    }

    static void waitForColour(final View card, final int colour, final float x, final float y, final int... d) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checks width first, so no pixel is read from the 1 x 1 bitmap card() makes
                // before layout; the card is redrawn on every poll.
                return card.getWidth() > 0 && near(colour, pixel(card(card), x, y, d));
            }
        });
    }

    static void waitForText(final View card, final int colour, final float x0, final float y0, final float x1, final float y1) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts exact matches in the box; more than 20 is taken as text drawn there.
                return card.getWidth() > 0 && count(card(card), colour, x0, y0, x1, y1) > 20;
            }
        });
    }
}
