/*
 * Starts the app exactly as the home screen would and checks the categories it shows. The launch
 * intent is resolved from the package manager and asserted to target BackGroundActivity before the
 * activity is built from it. Once the image list has its fourth row drawn, the test checks the
 * five category names in order, then checks the colours on a screenshot.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.engagementcard.engagementcardmaker.activity.BackGroundActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher, started as the phone starts it, shows the backend's categories with Bokeh selected and Bokeh's images. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {
    @Test
    public void launcherShowsBackendCategoriesWithBokehSelected() throws Exception {
        // Resolving the intent instead of naming the activity makes the test follow the manifest's
        // launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(BackGroundActivity.class.getName(), launch.getComponent().getClassName());
        BackGroundActivity a = Robolectric.buildActivity(BackGroundActivity.class, launch).setup().get();
        final RecyclerView cats = a.findViewById(R.id.rvCat);
        final RecyclerView images = a.findViewById(R.id.rvImage);
        // Categories are checked only after this wait, which ends once four image rows exist and
        // the fourth shows a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return images.getChildCount() == 4 && ((ImageView) images.getChildAt(3).findViewById(R.id.ivImage)).getDrawable() != null;
            }
        });
        assertEquals(5, cats.getChildCount());
        String[] names = {"Bokeh", "Love", "Wood", "Glitter", "Fun"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) cats.getChildAt(i).findViewById(R.id.tvCatName)).getText().toString());
        }
        // The one screenshot is both saved and read for both pixel checks, so they see the same
        // frame.
        Bitmap shot = screen(a);
        save(shot, "screenshot.png");
        // Bokeh, the selected category, is drawn marked; Love is not.
        assertEquals(0xFFE91E63, pixelIn(shot, cats.getChildAt(0).findViewById(R.id.tvCatName)));
        assertEquals(0xFFE0E0E0, pixelIn(shot, cats.getChildAt(1).findViewById(R.id.tvCatName)));
    }
}
