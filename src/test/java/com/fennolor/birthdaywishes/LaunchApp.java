/*
 * Runs the app as a JUnit test. Stand.launch follows the splash to the intent it opens, which must
 * target StartActivity. That activity is then built and given one looper step, after which its
 * texts are printed and its decor view is drawn into a PNG.
 */
package com.fennolor.birthdaywishes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the app from its launcher activity against the
 * stand-in server, follows it to the start screen, prints that screen's texts and writes
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent next = Stand.launch();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        Stand.idleUntil(() -> true);
        View screen = start.getWindow().getDecorView();
        System.out.println("== " + AppConstatnt.APP_NAME + ": start screen");
        printTexts(screen);

        // The bitmap takes its size from the decor view as laid out by setup(); a zero width or
        // height would make createBitmap throw.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(png));
        // The path is relative to the working directory, so a target folder must already exist
        // there, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written: target/start-screen.png");
    }

    /**
     * Walks the view tree depth first: a TextView, buttons included, prints its own text and is
     * not looked into further, and views of other kinds print nothing themselves.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
