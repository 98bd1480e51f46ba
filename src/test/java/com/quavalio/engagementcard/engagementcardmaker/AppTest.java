package com.quavalio.engagementcard.engagementcardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Plays the host's part for the app's tests: the stub backend, the device's native library folder, the main looper. */
public abstract class AppTest {
    static String backend;

    @Before
    public void host() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        if (backend == null) {
            final Process p = start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    p.destroy();
                }
            });
            backend = System.getProperty("cardmaker.backend");
        }
        System.setProperty("cardmaker.backend", backend);
    }

    /** Starts a stub backend and points the app at it; a test takes its own down as the network would go. */
    static Process start() throws Exception {
        Process p = new ProcessBuilder("python3", "stubs/backend/server.py", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        System.setProperty("cardmaker.backend", "http://127.0.0.1:" + line.substring(5));
        return p;
    }

    /** Runs the main looper, its clock keeping step with real time, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Draws the activity's window as the screen shows it. */
    public static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** The colour drawn just inside the view's top-left corner. */
    public static int pixelIn(Bitmap shot, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return shot.getPixel(at[0] + 2, at[1] + 2);
    }

    public static void save(Bitmap b, String name) throws Exception {
        FileOutputStream out = new FileOutputStream(new File("target", name));
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
