/*
 * Device.setUp runs before the activity is built and Device.tearDown after the test. Each menu
 * entry is opened in turn; an entry with a pager is shown once per page after a reading and a
 * settle, and any other entry is shown once.
 */
package com.velrivo.systemx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): runs the app in its host, Robolectric, on the phone that Device
 * plays, opens each menu entry and each sensor page (where the sensors report a reading), prints the screen and saves a picture of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1100dp")
public class StartApp {
    /**
     * Raised before each picture, so files are numbered from 01 in the order the screens were
     * visited.
     */
    private int shot;

    @After
    public void tearDown() {
        // Runs after start even when it throws.
        Device.tearDown();
    }

    @Test
    public void start() throws Exception {
        Device.setUp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screen.settle();
        RoboMenu menu = Screen.menu(activity);
        for (int entry = 0; entry < menu.size(); entry++) {
            Screen.open(activity, entry);
            String title = menu.getItem(entry).getTitle().toString();
            ViewPager pager = activity.findViewById(R.id.pager);
            // Checking pager for null in the condition lets entries without a pager skip the loop
            // and reach the single show below.
            for (int page = 0; pager != null && page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                Device.sense();
                Screen.settle();
                show(activity, title + " - " + pager.getAdapter().getPageTitle(page));
            }
            if (pager == null) show(activity, title);
        }
    }

    private void show(MainActivity activity, String screen) throws Exception {
        System.out.println("\n== " + screen);
        for (String line : Screen.lines(activity)) System.out.println(line);
        View root = activity.getWindow().getDecorView();
        // The size is the decor view's laid-out size; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each run of non-word characters becomes one underscore: the third shot of "Sensors -
        // Magnetic Field" is saved as 03-Sensors_Magnetic_Field.png.
        File file = new File("target/screens/" + String.format("%02d-", ++shot) + screen.replaceAll("\\W+", "_") + ".png");
        // Creates target/screens on the first picture; its result is not checked.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
