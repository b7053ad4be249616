/*
 * Helpers the tests share. The HTTP server is started once per JVM and reached through the
 * http.proxyHost and http.proxyPort system properties, so the app's plain HTTP requests go to it
 * unchanged. A test calls startServer and resetPicasso before building an activity, then idleUntil
 * to let background loads finish. photo writes a blank picture to the cache folder and returns its
 * Uri for a test to pick.
 */
package com.fennolor.birthdaywishes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stand-in server behind the JVM's proxy, waiting, a picked photo. */
public class Stand {

    /**
     * Stays 0 until the first startServer; the server then lives for the rest of the JVM, and
     * later calls reuse its port.
     */
    private static int port;

    public static void startServer() throws Exception {
        if (port == 0) {
            port = StubServer.start(0).getAddress().getPort();
        }
        // The properties are set on every call, not only the first, so each test routes through
        // the server even if something cleared them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Starts the app from its launcher activity against the server; returns what the splash opens. */
    public static Intent launch() throws Exception {
        startServer();
        Bootscreen boot = Robolectric.buildActivity(Bootscreen.class).setup().get();
        // Waits until the splash finishes itself, within idleUntil's 15 s limit.
        idleUntil(boot::isFinishing);
        return shadowOf(boot).getNextStartedActivity();
    }

    /** Picasso keeps one instance a JVM whose dispatcher dies with a test's looper. */
    public static void resetPicasso() throws Exception {
        // Clears the private static field by reflection, so Picasso builds a fresh instance the
        // next time it is asked for one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper, its clock going on, until the background work the condition waits for is done. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 15000 ms of wall time, not looper time, bounds the wait.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the paused main looper's clock on by 250 ms and runs whatever falls
            // due, so delayed posts fire too; because the condition is checked only afterwards,
            // even one that is already true costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return;
            }
            // The test fails with "timed out" once past the limit; since this check follows the
            // condition, a condition met at the last moment still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets background threads, such as image downloads, make progress before the
            // next round.
            Thread.sleep(50);
        }
    }

    /** A w x h picture in the cache folder, as a gallery app would hand it. */
    public static Uri photo(int w, int h) throws Exception {
        // The name carries the size, so a second photo of the same size overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new ARGB_8888 bitmap is fully transparent, so the photo is blank and only its size
            // matters.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
