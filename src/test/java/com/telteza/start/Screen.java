/*
 * Builds the given launcher activity under Robolectric after MediaHost.setUpLibrary, lets delayed
 * main-thread work run, then prints the on-screen texts and writes the window as a PNG;
 * EarnTipsStart and MusicPlayerStart each call start once.
 */
package com.telteza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telteza.ntmp.MediaHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * Starts a launcher activity the way Android does, after the host's part, and shows what a person
 * would see: the visible texts in screen order, and a PNG of the window under target/.
 */
class Screen {

    static Activity start(Class<? extends Activity> launcher, String png) throws IOException {
        MediaHost.setUpLibrary();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create through resume and makes the activity visible, so the decor view is
        // laid out with a real size before it is read.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs main-looper tasks due within 500 ms, such as the ad stubs' posted no-fill
        // callbacks, before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws and start fails.
        File file = new File("target", png);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file.getAbsolutePath());
        return activity;
    }

    private static void printTexts(View view) {
        // Skips a hidden or fully off-screen view together with its whole subtree; other views are
        // visited depth-first in child order.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
