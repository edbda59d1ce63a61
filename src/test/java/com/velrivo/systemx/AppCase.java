package com.velrivo.systemx;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts MainActivity on the phone that Device plays; each test then works it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected MainActivity activity;

    @Before
    public void start() {
        Device.setUp();
        activity = Robolectric.setupActivity(MainActivity.class);
        Screen.settle();
    }

    @After
    public void tearDown() {
        Device.tearDown();
    }

    /** Opens the menu entry and returns what the screen shows. */
    protected List<String> open(int entry) {
        Screen.open(activity, entry);
        return Screen.lines(activity);
    }
}
