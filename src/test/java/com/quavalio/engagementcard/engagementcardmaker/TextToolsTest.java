/*
 * Drives the image editor under Robolectric much as a user would, and checks each text tool by the
 * pixels it leaves in the rendered card. openWithText writes a solid-colour JPEG to the cache,
 * starts ActivityImageEditor on its Uri, waits for the background to lay out, and adds the default
 * text sticker. Each test then clicks tools, moves seek bars or taps list rows, draws the card
 * with card(), and compares what find() counts and measures before and after. Every helper reads
 * the fields a and sv, so each test must call openWithText first.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityImageEditor;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The editor's text tools, used on a text sticker as a user would, seen in the rendered card. */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest extends AppTest {
    /**
     * ARGB values. find compares only the red, green and blue channels, so alpha plays no part in
     * a match.
     */
    static final int WHITE = 0xFFFFFFFF, RED = 0xFFF44336, GREY = 0xFF9E9E9E, PINK = 0xFFE91E63, BLACK = 0xFF000000;
    ActivityImageEditor a;
    StickerView sv;

    /** Opens the editor as the background picker does, on a cropped image, and adds the default text. */
    private void openWithText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is saved before the activity is built below.
        app.getSharedPreferences("Editor", Context.MODE_PRIVATE).edit().putBoolean("ishow", true).commit();
        File f = new File(app.getCacheDir(), "SampleCropImage.jpg");
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // One flat green, far from white in every channel by more than 100, so a white match at
        // tolerance 100 comes from the text and not from the background.
        b.eraseColor(0xFF2E7D32);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // setup() takes the activity through create, start, resume and visible before the test
        // goes on.
        a = Robolectric.buildActivity(ActivityImageEditor.class,
                new Intent(app, ActivityImageEditor.class).putExtra("imageUri", Uri.fromFile(f).toString())).setup().get();
        sv = a.findViewById(R.id.sticker_view);
        final View card = a.findViewById(R.id.cardScreen);
        final ImageView bg = a.findViewById(R.id.imgBg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring only makes sense once the card has taken the background image's
                // laid-out height.
                return bg.getDrawable() != null && bg.getHeight() > 0 && card.getHeight() == bg.getHeight();
            }
        });
        click(R.id.lltexteditor);
    }

    /** A tap on a tool; ButterKnife's debounce lets the next tap through once the main looper has run. */
    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A DOWN then an UP at one point, with the UP 50 ms after the DOWN. Two calls 150 ms apart, as
     * in the first test, make a double tap.
     */
    private void tap(float x, float y, long t) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The arguments are downTime, eventTime, action, x, y and metaState; recycle() below
            // returns the event to its pool.
            MotionEvent e = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            sv.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void seek(int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    /** Taps row `pos` of a panel's list once the list has laid out its rows. */
    private void tapRow(int list, final int pos, int inner) throws Exception {
        final RecyclerView rv = a.findViewById(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getChildAt counts attached rows from the first one shown, so pos equals the
                // adapter position only while the list is scrolled to its top.
                return rv.getChildCount() > pos;
            }
        });
        View row = rv.getChildAt(pos);
        (inner == 0 ? row : row.findViewById(inner)).performClick();
    }

    private Bitmap card() throws Exception {
        View c = a.findViewById(R.id.cardScreen);
        // Draws the card and its children, stickers included, into an off-screen bitmap of the
        // card's size.
        Bitmap b = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(b));
        return b;
    }

    /** Pixels within `tol` of the colour in each channel: their count, bounding box and mean x. */
    private static float[] find(Bitmap b, int color, int tol) {
        // l and t start huge and r and bt at -1, so the first match sets all four. With no match
        // the count is 0 and the width and height come out hugely negative.
        float n = 0, sx = 0, l = 1e9f, t = 1e9f, r = -1, bt = -1;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                boolean near = true;
                // The shifts 0, 8 and 16 reach blue, green and red. For example 0xFFF54436 against
                // RED differs by 1, 1 and 0, so it matches at tolerance 3 but not at 0.
                for (int s = 0; s < 24; s += 8) near &= Math.abs((p >> s & 255) - (color >> s & 255)) <= tol;
                if (!near) continue;
                n++;
                sx += x;
                l = Math.min(l, x);
                r = Math.max(r, x);
                t = Math.min(t, y);
                bt = Math.max(bt, y);
            }
        }
        // Returns count, width, height and mean x. Width is r - l, so a single matching pixel
        // gives 0.
        return new float[]{n, r - l, bt - t, n == 0 ? 0 : sx / n};
    }

    @Test
    public void addTextDoubleTapAndTypeChangesTheDrawnText() throws Exception {
        openWithText();
        float[] added = find(card(), WHITE, 100);
        // More than 500 near-white pixels show that the default text was drawn.
        assertTrue(added[0] > 500);
        long t = SystemClock.uptimeMillis();
        // Both taps land at the centre of the sticker view, where the new sticker is expected to
        // sit.
        tap(sv.getWidth() / 2f, sv.getHeight() / 2f, t);
        tap(sv.getWidth() / 2f, sv.getHeight() / 2f, t + 150);
        View panel = a.findViewById(R.id.rlAddTextView);
        EditText edit = a.findViewById(R.id.edttext);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Double Click\nTo Edit text !", edit.getText().toString());
        edit.requestFocus();
        edit.selectAll();
        // Commits through the input connection, as a keyboard would, replacing the selected text.
        edit.onCreateInputConnection(new EditorInfo()).commitText("Hi", 1);
        float[] typed = find(card(), WHITE, 100);
        // "Hi" on one line must be less than half as wide as the two-line default text, and
        // shorter.
        assertTrue(typed[1] < added[1] / 2 && typed[2] < added[2]);
        a.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void fontStyleAlignmentSizeAndSpacingChangeTheDrawnText() throws Exception {
        openWithText();
        click(R.id.llAddText);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Cardtext).getVisibility());
        float[] plain = find(card(), WHITE, 100);
        click(R.id.llTextstyle);
        assertEquals(View.VISIBLE, a.findViewById(R.id.RvFontlist).getVisibility());
        // The row index is the font's place in the assets' fonts listing, so this relies on the
        // list showing fonts in that order.
        tapRow(R.id.RvFontlist, Arrays.asList(a.getAssets().list("fonts")).indexOf("DejaVuSansMono.ttf"), 0);
        assertTrue(find(card(), WHITE, 100)[1] > plain[1] + 20);
        // In the monospaced font the first line is two letters shorter, so alignment moves it.
        click(R.id.lft);
        float left = find(card(), WHITE, 100)[3];
        click(R.id.rht);
        float right = find(card(), WHITE, 100)[3];
        click(R.id.center);
        float centre = find(card(), WHITE, 100)[3];
        // The mean x of the white pixels must move left to right, by more than 2 px at each step.
        assertTrue(left < centre - 2 && centre < right - 2);
        click(R.id.cap);
        float[] normal = find(card(), WHITE, 100);
        // After cap, the drawn width must equal the width measured before the font change,
        // exactly.
        assertEquals(plain[1], normal[1], 0);
        click(R.id.bld);
        float[] bold = find(card(), WHITE, 100);
        click(R.id.itly);
        Bitmap italic = card();
        click(R.id.unl);
        float[] under = find(card(), WHITE, 100);
        // Bold must add over 20% more white pixels, italic must change the image, and underline
        // must add over 100 pixels to the italic text.
        assertTrue(bold[0] > normal[0] * 1.2f && !italic.sameAs(card()) && under[0] > find(italic, WHITE, 100)[0] + 100);
        seek(R.id.seekbartextspace, 20);
        float[] spaced = find(card(), WHITE, 100);
        seek(R.id.seekbartextsize, 30);
        // Spacing must widen the text by over 30 px, and size must raise its height by over 30%.
        assertTrue(spaced[1] > under[1] + 30 && find(card(), WHITE, 100)[2] > spaced[2] * 1.3f);
    }

    @Test
    public void colourBackgroundShadowAndBorderComeFromTheSwatches() throws Exception {
        openWithText();
        click(R.id.llAddText);
        click(R.id.llTextColor);
        assertEquals(0f, find(card(), RED, 0)[0], 0);
        tapRow(R.id.Rvcolorlist, 4, R.id.vColor);
        assertTrue(find(card(), RED, 0)[0] > 50);
        SeekBar opacity = a.findViewById(R.id.seekBarColorPicker);
        assertEquals(View.VISIBLE, opacity.getVisibility());
        // The opacity bar's first layer must be a gradient from the chosen colour to white.
        assertEquals(Arrays.toString(new int[]{RED, WHITE}),
                Arrays.toString(((GradientDrawable) ((LayerDrawable) opacity.getProgressDrawable()).getDrawable(0)).getColors()));
        // Half way along the opacity bar the text is red at alpha 128 over the card.
        seek(R.id.seekBarColorPicker, 50);
        Bitmap half = card();
        // Samples x = 5 on the middle row, which is taken to lie outside the text.
        int bg = half.getPixel(5, half.getHeight() / 2), mix = 0xFF000000;
        // Builds the expected blend per channel as (red × 128 + bg × 127) / 255. For a background
        // red channel of 46 this gives (244 × 128 + 46 × 127) / 255 = 145.
        for (int c = 0; c < 24; c += 8) mix |= ((RED >> c & 255) * 128 + (bg >> c & 255) * 127) / 255 << c;
        // No pixel may stay exactly red, while over 50 pixels must lie within 3 of the blend,
        // which leaves room for rounding.
        assertTrue(find(half, RED, 0)[0] == 0 && find(half, mix, 3)[0] > 50);

        click(R.id.llTextbackground);
        tapRow(R.id.Rvcolorlist, 2, R.id.vColor);
        Bitmap boxed = card();
        // Grey must cover more than half the sticker's area, so it fills a box rather than just
        // the strokes.
        assertTrue(find(boxed, GREY, 0)[0] > sv.getCurrentSticker().getWidth() * sv.getCurrentSticker().getHeight() / 2);

        click(R.id.llTextshadow);
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekBarshadowcolor).getVisibility());
        tapRow(R.id.Rvcolorlist, 5, R.id.vColor);
        float[] shadow = find(card(), PINK, 100);
        seek(R.id.seekBarshadowcolor, 35);
        float[] moved = find(card(), PINK, 100);
        // The shadow must add over 500 pink pixels to the boxed image, and progress 35 must widen
        // and heighten the pink area by more than 2 px each way.
        assertTrue(shadow[0] > find(boxed, PINK, 100)[0] + 500 && moved[1] > shadow[1] + 2 && moved[2] > shadow[2] + 2);

        click(R.id.llborder);
        assertEquals(View.VISIBLE, a.findViewById(R.id.borderSeekbar).getVisibility());
        float none = find(card(), BLACK, 90)[0];
        tapRow(R.id.Rvcolorlist, 1, R.id.vColor);
        float thin = find(card(), BLACK, 90)[0];
        seek(R.id.borderSeekbar, 50);
        // Tolerance 90 counts near-black pixels. The border must add over 200 of them, and
        // progress 50 must more than double that count.
        assertTrue(thin > none + 200 && find(card(), BLACK, 90)[0] > thin * 2);
    }

    @Test
    public void withNoStickerSelectedEveryToolAsksToSelectAndChangesNothing() throws Exception {
        openWithText();
        // A tap near the corner, away from the centred sticker, clears the selection.
        tap(3, 3, SystemClock.uptimeMillis());
        assertNull(sv.getCurrentSticker());
        Bitmap before = card();
        click(R.id.llAddText);
        int shown = 0;
        for (int id : new int[]{R.id.bld, R.id.itly, R.id.cap, R.id.unl, R.id.lft, R.id.center, R.id.rht}) {
            click(id);
            // Each tool must show exactly one more toast.
            assertEquals(++shown, ShadowToast.shownToastCount());
        }
        seek(R.id.seekbartextsize, 60);
        seek(R.id.seekbartextspace, 60);
        click(R.id.llTextstyle);
        tapRow(R.id.RvFontlist, 0, 0);
        // The size bar, the spacing bar and the font row each add one toast.
        assertEquals(shown + 3, ShadowToast.shownToastCount());
        int[] tools = {R.id.llTextColor, R.id.llTextbackground, R.id.llTextshadow, R.id.llborder};
        // Kept parallel to tools: colour and background share one bar.
        int[] bars = {R.id.seekBarColorPicker, R.id.seekBarColorPicker, R.id.seekBarshadowcolor, R.id.borderSeekbar};
        for (int i = 0; i < tools.length; i++) {
            click(tools[i]);
            shown = ShadowToast.shownToastCount();
            tapRow(R.id.Rvcolorlist, 4, R.id.vColor);
            assertTrue(ShadowToast.shownToastCount() > shown);
            shown = ShadowToast.shownToastCount();
            // 33 + i gives a new value each time, because SeekBar does not notify its listener
            // when the progress is unchanged. This matters for the two tools that share a bar.
            seek(bars[i], 33 + i);
            assertTrue(ShadowToast.shownToastCount() > shown);
        }
        assertEquals("Please select object", ShadowToast.getTextOfLatestToast());
        // The card must be identical pixel for pixel to the one drawn before any tool was used.
        assertTrue(before.sameAs(card()));
    }
}
