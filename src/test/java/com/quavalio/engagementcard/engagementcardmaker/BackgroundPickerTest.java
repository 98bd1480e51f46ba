/*
 * Drives the background picker as a user would. The tests launch it through the package's launcher
 * intent, answer permission dialogs by feeding results back, tap grid images served by the stub
 * backend, run the real uCrop activity to a square crop, and open the editor on its result. The
 * helpers work through the stack of started activities that Robolectric keeps: each step pops the
 * next started intent, builds the target activity from it and returns its result with
 * receiveResult, so the steps must run in the order the app starts screens. Colour checks read the
 * rendered window and allow a tolerance on each channel.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavalio.engagementcard.engagementcardmaker.activity.ActivityImageEditor;
import com.quavalio.engagementcard.engagementcardmaker.activity.BackGroundActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Every way to a background (backend image, gallery, camera) goes through the real uCrop to the editor, and back to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundPickerTest.Scanner.class)
public class BackgroundPickerTest extends AppTest {
    /**
     * Plain RGB with no alpha: photo ORs in an opaque alpha before drawing, and near ignores
     * alpha, so one constant serves both.
     */
    static final int BLUE = 0x2040C0;

    /** The device's media scanner: it reports each scanned file back. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            // Calls the listener at once for every path, with a file Uri built from it, so code
            // that waits for a scan to finish carries on in the same step.
            for (String p : paths) l.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }

    @Test
    public void tappedCategoryIsSelectedAndItsImagesShown() throws Exception {
        final BackGroundActivity a = launch(true);
        // The first category's four images must be loaded before the strip is touched.
        images(a, 4);
        final RecyclerView cats = a.findViewById(R.id.rvCat);
        final RecyclerView grid = a.findViewById(R.id.rvImage);
        cats.getChildAt(1).findViewById(R.id.tvCatName).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three items alone could still be the old grid, so the first item's colour near
                // its corner must also match the new category's image.
                return grid.getChildCount() == 3 && near(at(screen(a), grid.getChildAt(0).findViewById(R.id.ivImage), 0.05f), 0xE65A78);
            }
        });
        Bitmap shot = screen(a);
        // The unselected label keeps the plain colour and the tapped label takes the selection
        // colour, each read two pixels inside its top-left corner.
        assertEquals(0xFFE0E0E0, pixelIn(shot, cats.getChildAt(0).findViewById(R.id.tvCatName)));
        assertEquals(0xFFE91E63, pixelIn(shot, cats.getChildAt(1).findViewById(R.id.tvCatName)));
        // Moving the selection to the fifth category and waiting for its two images means the
        // relaunch below starts from a selection other than the first.
        cats.getChildAt(4).findViewById(R.id.tvCatName).performClick();
        images(a, 2);
        // The next start in the same process opens on Bokeh again, marked as the grid shows it.
        BackGroundActivity again = launch(true);
        images(again, 4);
        RecyclerView strip = again.findViewById(R.id.rvCat);
        shot = screen(again);
        assertEquals(0xFFE91E63, pixelIn(shot, strip.getChildAt(0).findViewById(R.id.tvCatName)));
        assertEquals(0xFFE0E0E0, pixelIn(shot, strip.getChildAt(1).findViewById(R.id.tvCatName)));
    }

    @Test
    public void backendImageIsDownloadedCroppedAndOpensTheEditor() throws Exception {
        BackGroundActivity a = launch(true);
        images(a, 4);
        tapImage(a, 0);
        // Tapping a backend image opens the download dialog, which is the most recently created
        // dialog.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // The dialog's progress bar is found by walking its window's view tree, and is kept so it
        // can be read after the dialog closes.
        ProgressBar bar = find(hud.getWindow().getDecorView(), ProgressBar.class);
        crop(a);
        assertFalse(hud.isShowing());
        // The bar is left at 100 once the download has finished.
        assertEquals(100, bar.getProgress());
        // The corner and centre colours come from the stub backend's first image after a square
        // crop.
        shows(editor(a), 0x3C1E5A, 0xF0C8FF);
    }

    @Test
    public void galleryAsksPermissionThenPickedImageReachesTheEditor() throws Exception {
        // Denying the start-up storage request leaves the gallery button to ask again.
        BackGroundActivity a = launch(false);
        a.findViewById(R.id.llGallery).performClick();
        // Dismissed, the dialog answers with no results, and nothing opens.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The cancelled request leaves no further screen started.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        a.findViewById(R.id.llGallery).performClick();
        answer(a, Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With storage now granted, the gallery opens a chooser rather than a picker directly.
        Intent pick = started(a);
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // An OK result whose intent carries no data Uri gives this toast and no crop.
        assertEquals("try to different image", ShadowToast.getTextOfLatestToast());

        final byte[] png = photo(Bitmap.CompressFormat.PNG);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier makes a new stream for each open, so the image can be read more than once,
        // for example by the app and then by uCrop.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(picked, new Supplier<InputStream>() {
            public InputStream get() {
                return new ByteArrayInputStream(png);
            }
        });
        a.findViewById(R.id.llGallery).performClick();
        // The next started screen is answered with the registered content Uri, as a gallery app
        // returns a pick.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(picked));
        crop(a);
        // Only the blue middle square survives the square crop, so the corner and the centre are
        // both blue.
        shows(editor(a), BLUE, BLUE);
    }

    @Test
    public void cameraAsksPermissionThenCaptureReachesTheEditor() throws Exception {
        BackGroundActivity a = launch(false);
        a.findViewById(R.id.llCamera).performClick();
        // Storage refused, the camera allowed: the camera opens.
        answer(a, Manifest.permission.CAMERA, true, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        Intent cam = started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // Recreated while the camera app is open, the picker has lost the capture and says so.
        shadowOf(launch(false)).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals("Picture not taken!", ShadowToast.getTextOfLatestToast());
        // The file at the capture intent's EXTRA_OUTPUT path is written as the camera app would
        // write it, and the picker reads it back from there.
        FileOutputStream f = new FileOutputStream(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        f.write(photo(Bitmap.CompressFormat.JPEG));
        f.close();
        // A capture result carries no data intent, since the picture is in the output file.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        crop(a);
        shows(editor(a), BLUE, BLUE);
    }

    @Test
    public void editorBackgroundToolReturnsTheCropToTheEditor() throws Exception {
        BackGroundActivity a = launch(true);
        images(a, 4);
        tapImage(a, 0);
        crop(a);
        ActivityImageEditor e = editor(a);
        shows(e, 0x3C1E5A, 0xF0C8FF);
        // The background tool is reached with a real touch after a second on screen, and it
        // returns the picker intent the editor started.
        Intent tool = tap(e, e.findViewById(R.id.llbackground));
        // The picker is built from the editor's own intent, so it runs in the mode for returning a
        // result.
        BackGroundActivity b = Robolectric.buildActivity(BackGroundActivity.class, tool).setup().get();
        images(b, 4);
        tapImage(b, 1);
        crop(b);
        // Started from the editor, the picker finishes with a result and opens no second editor.
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).peekNextStartedActivityForResult());
        // The picker's result code and intent are handed to the editor against the intent it
        // started.
        shadowOf(e).receiveResult(tool, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        // The second backend image replaces the first as the editor's background.
        shows(e, 0x1E2864, 0xFFE696);
    }

    @Test
    public void backendDownClosesTheWaitAndNextStartAsksAgain() throws Exception {
        Field cache = BackGroundActivity.class.getDeclaredField("arrayCat");
        cache.setAccessible(true);
        ((List<?>) cache.get(null)).clear(); // a fresh process
        // The backend goes down after an image was opened for cropping: the next tap opens neither.
        Process own = start();
        BackGroundActivity a = launch(true);
        images(a, 4);
        tapImage(a, 0);
        // The first tap's crop start is consumed, so the later check sees only what the second tap
        // starts.
        started(a);
        own.destroy();
        // Waiting for the process to exit makes sure the next request meets a closed port.
        own.waitFor();
        tapImage(a, 1);
        final Dialog hud = ShadowDialog.getLatestDialog();
        // The failed download must still close its dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !hud.isShowing();
            }
        });
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        ((List<?>) cache.get(null)).clear();
        a = launch(true);
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !wait.isShowing();
            }
        });
        // The failed fetch leaves the category strip empty.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvCat)).getChildCount());
        // The camera permission is granted ahead of the tap, so the camera opens at once and no
        // request dialog needs answering.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.llGallery).performClick();
        // Gallery and camera still work without a backend.
        assertEquals(Intent.ACTION_CHOOSER, started(a).getAction());
        a.findViewById(R.id.llCamera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(a).getAction());
        System.setProperty("cardmaker.backend", backend);
        // Pointed back at the shared backend, a fresh launch loads the grid again.
        images(launch(true), 4);
    }

    /** Starts the launcher as the phone does; the user answers its start-up storage permission dialog, if one shows. */
    static BackGroundActivity launch(boolean allow) {
        Context app = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume, so its start-up work and
        // first layout have run.
        BackGroundActivity a = Robolectric.buildActivity(BackGroundActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // A start-up permission request shows up as a screen started for a result; without one,
        // nothing is answered.
        if (shadowOf(a).peekNextStartedActivityForResult() != null) answer(a, Manifest.permission.READ_EXTERNAL_STORAGE, allow);
        return a;
    }

    static void images(BackGroundActivity a, final int n) throws Exception {
        final RecyclerView grid = a.findViewById(R.id.rvImage);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ready when the grid holds exactly n items and the last one's image has been set.
                return grid.getChildCount() == n && ((ImageView) grid.getChildAt(n - 1).findViewById(R.id.ivImage)).getDrawable() != null;
            }
        });
    }

    static void tapImage(BackGroundActivity a, int i) {
        ((RecyclerView) a.findViewById(R.id.rvImage)).getChildAt(i).findViewById(R.id.ivImage).performClick();
    }

    /** The user looks at the screen for a second, then taps the view with a finger; returns the screen it starts. */
    static Intent tap(Activity a, View v) throws Exception {
        // Real time is counted while the looper runs, so work and animations already queued get a
        // second to settle.
        final long seen = System.currentTimeMillis() + 1000;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > seen;
            }
        });
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // DOWN and UP at point 5, 5 in view coordinates, 80 ms apart, close enough together to
        // count as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        return started(a);
    }

    /** The screen the activity started last (Robolectric keeps every start, for a result or not, on one stack), once it has. */
    static Intent started(final Activity a) throws Exception {
        // The start can come from background work such as a download, so the looper is run until
        // one appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        });
        // getNextStartedActivityForResult pops the entry, so each call consumes exactly one start.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The system's permission dialog, opened by the activity, asks for the wanted permission; the user allows or denies all, or each as given. */
    static void answer(Activity a, String wanted, boolean allow, int... each) {
        // The permission request is popped off the stack of started screens, so it is not seen
        // again later.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(names).contains(wanted));
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Explicit per-permission results replace the fill. For example, with three names and each
        // set to denied, denied, granted, only the third name is granted.
        if (each.length > 0) results = each;
        for (int i = 0; i < names.length; i++) {
            // Granting on the shadow application makes later permission checks pass; a denied name
            // is simply left ungranted.
            if (results[i] == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names[i]);
        }
        // The reply carries the names and results as the system permission screen returns them, so
        // the activity's permission callback sees both.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The user crops in uCrop as it opens (square: 1080 * 1080); its result goes back to the caller. */
    static void crop(Activity a) throws Exception {
        Intent c = started(a);
        assertEquals(new ComponentName(a, UCropActivity.class), c.getComponent());
        // uCrop's own activity is built from the picker's intent, so its real loading and cropping
        // code runs.
        final UCropActivity u = Robolectric.buildActivity(UCropActivity.class, c).setup().get();
        final UCropView view = u.findViewById(com.yalantis.ucrop.R.id.ucrop);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Stops waiting either when the image has been decoded or when uCrop has given up
                // and is finishing.
                return view.getCropImageView().getDrawable() != null || u.isFinishing();
            }
        });
        // A uCrop that finishes before showing anything reports its error, which becomes the
        // failure message.
        if (u.isFinishing()) throw new AssertionError(UCrop.getError(shadowOf(u).getResultIntent()));
        // Choosing the crop menu item does what the tick in the toolbar does.
        u.onOptionsItemSelected(new RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return u.isFinishing();
            }
        });
        Intent r = shadowOf(u).getResultIntent();
        // The defaults differ, 0 against -1, so a missing size extra fails as well as a crop that
        // is not square.
        assertEquals(r.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0), r.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, -1));
        // uCrop's result goes back against the intent the caller started.
        shadowOf(a).receiveResult(c, shadowOf(u).getResultCode(), r);
    }

    /** Opens the editor the picker started; the user has seen its first-run tutorial before. */
    static ActivityImageEditor editor(Activity a) throws Exception {
        Intent i = started(a);
        assertEquals(new ComponentName(a, ActivityImageEditor.class), i.getComponent());
        // The flag is written with commit before the editor is created, so no tutorial step is
        // drawn over the background the checks read.
        a.getSharedPreferences("Editor", Context.MODE_PRIVATE).edit().putBoolean("ishow", true).commit();
        return Robolectric.buildActivity(ActivityImageEditor.class, i).setup().get();
    }

    /** Waits until the editor's background shows the expected colours near its corner and at its centre. */
    static void shows(final Activity e, final int corner, final int centre) throws Exception {
        final View bg = e.findViewById(R.id.imgBg);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Bitmap s = screen(e);
                // Width above zero rules out reading before layout. The fractions pick points at
                // 5% and 50% of each side: on a 1000 by 800 view, 50, 40 and 500, 400 from its
                // top-left corner.
                return bg.getWidth() > 0 && near(at(s, bg, 0.05f), corner) && near(at(s, bg, 0.5f), centre);
            }
        });
    }

    /** A 400 * 200 photo: red sides around a blue middle square, which is what a square crop keeps. */
    static byte[] photo(Bitmap.CompressFormat format) {
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // Clipping to x from 100 to 300 across the full height leaves a 200 by 200 square in the
        // middle, which the next fill paints blue.
        c.clipRect(100, 0, 300, 200);
        c.drawColor(0xFF000000 | BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 affects only JPEG, where near's tolerance covers compression noise; PNG
        // ignores it.
        b.compress(format, 95, out);
        return out.toByteArray();
    }

    static int at(Bitmap s, View v, float f) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        // f scales the view's size into an offset from its window position; f = 0.05 on a 400-wide
        // view reads 20 pixels in.
        return s.getPixel(p[0] + (int) (v.getWidth() * f), p[1] + (int) (v.getHeight() * f));
    }

    static boolean near(int a, int b) {
        for (int s = 0; s < 24; s += 8) {
            // Shifts of 0, 8 and 16 take the blue, green and red bytes; alpha is never compared.
            // For example, 0xE65A78 against 0xE0507A differs by 6, 10 and 2, so the colours are
            // near.
            if (Math.abs((a >> s & 255) - (b >> s & 255)) > 24) return false;
        }
        return true;
    }

    static <T extends View> T find(View v, Class<T> c) {
        // Depth first in tree order: the view itself, then each child's subtree, returning the
        // first match, or null when none matches.
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }
}
