/*
 * Walks the app from LoadingActivity to MainActivity as a phone would. After each screen is built
 * and settled, it takes the next started intent, builds that activity and saves a PNG of every
 * screen. On WelcomeActivity it pages to the third guide page and presses its start button to move
 * on. The loop ends once nothing new is started, and the last screen must be MainActivity.
 */
package com.lantaren.ximi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantaren.ximi.activity.LoadingActivity;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the stand-in in-process, then the manifest's launcher as a phone
 * would run it, following each screen it opens, with a PNG of each in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {
    private int screens;

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        screen(activity);
        // 300 ms of looper time lets the delayed posts of the first screen run before the first
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
            screen(activity);
            // Index 2 is the third page, where start_guide is clicked.
            if (activity instanceof WelcomeActivity) {
                ((ViewPager) activity.findViewById(R.id.viewpager_welcome)).setCurrentItem(2);
                settle();
                screen(activity);
                activity.findViewById(R.id.start_guide).performClick();
            }
        }
        assertTrue(activity instanceof MainActivity);
    }

    private void screen(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw render real pixels; at w360dp-h640dp xhdpi (density 2)
        // the screen is 720×1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names run 1-LoadingActivity.png, 2-..., in visiting order, under target/screens relative
        // to the working directory.
        FileOutputStream out = new FileOutputStream(new File(dir,
                (++screens) + "-" + activity.getClass().getSimpleName() + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
