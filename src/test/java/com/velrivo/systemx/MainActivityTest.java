/*
 * Checks that the app starts on System and that each menu entry shows its fragment under the
 * matching title. It also checks that tapping a row opens the dialog that explains it.
 */
package com.velrivo.systemx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.velrivo.systemx.fragments.BatteryFragment;
import com.velrivo.systemx.fragments.CPUFragment;
import com.velrivo.systemx.fragments.CameraFragment;
import com.velrivo.systemx.fragments.FeaturesFragment;
import com.velrivo.systemx.fragments.NetworkFragment;
import com.velrivo.systemx.fragments.SensorsFragment;
import com.velrivo.systemx.fragments.SensorsPagerFragment;
import com.velrivo.systemx.fragments.StorageFragment;
import com.velrivo.systemx.fragments.SystemFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppCase {

    /**
     * The fragment MainActivity placed in the content area, or null if none.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startsOnSystemAndTheMenuReachesEveryScreen() {
        assertTrue(shown() instanceof SystemFragment);
        // API Level shows the SDK level Robolectric emulates, expected to be 35.
        assertTrue(Screen.lines(activity).contains("API Level: 35"));

        // Kept apart from MainActivity's SCREENS, so a change of order there fails here.
        Class<?>[] screens = {SystemFragment.class, CPUFragment.class, StorageFragment.class,
                BatteryFragment.class, NetworkFragment.class, CameraFragment.class,
                FeaturesFragment.class, SensorsFragment.class, SensorsPagerFragment.class};
        RoboMenu menu = Screen.menu(activity);
        assertEquals(screens.length, menu.size());
        // Walks from the last entry down, so System, already shown at start, is opened last and
        // must also be reached through the menu.
        for (int entry = screens.length - 1; entry >= 0; entry--) {
            Screen.open(activity, entry);
            assertEquals(screens[entry], shown().getClass());
            // Both titles come from the screens array, so they agree when show indexes it with the
            // item id.
            assertEquals(menu.getItem(entry).getTitle(), activity.getTitle());
        }
    }

    @Test
    public void tappingARowExplainsIt() {
        // Row 0 of the System list is the Brand row.
        Screen.tap(activity, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Brand", shadowOf(dialog).getTitle());
        // The value, a blank line, then the row's info string, as Utils.getDialog puts them
        // together.
        assertEquals(Build.BRAND.toUpperCase() + "\n\n" + activity.getString(R.string.Brand), shadowOf(dialog).getMessage());
    }
}
