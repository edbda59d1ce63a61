/*
 * Hosts one full-screen fragment at a time in the window's content area and switches it from the
 * options menu. The menu is built from the string array screens, and each item's id and order are
 * its index. Selecting an item passes that index to show. show sets the title from the same array
 * and instantiates the class at that index of SCREENS. The array and SCREENS must therefore list
 * the screens in the same order, and the array may not be longer than SCREENS.
 */
package com.velrivo.systemx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velrivo.systemx.fragments.BatteryFragment;
import com.velrivo.systemx.fragments.CPUFragment;
import com.velrivo.systemx.fragments.CameraFragment;
import com.velrivo.systemx.fragments.FeaturesFragment;
import com.velrivo.systemx.fragments.NetworkFragment;
import com.velrivo.systemx.fragments.SensorsFragment;
import com.velrivo.systemx.fragments.SensorsPagerFragment;
import com.velrivo.systemx.fragments.StorageFragment;
import com.velrivo.systemx.fragments.SystemFragment;

/**
 * The start: shows the System screen, and a menu entry per screen, named by the array screens in
 * the same order as SCREENS.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Indexed by menu item id; position 0 is the screen shown at start.
     */
    private static final Class<?>[] SCREENS = {SystemFragment.class, CPUFragment.class,
            StorageFragment.class, BatteryFragment.class, NetworkFragment.class, CameraFragment.class,
            FeaturesFragment.class, SensorsFragment.class, SensorsPagerFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: when state is restored, the fragment manager puts back the
        // fragment that was showing, and showing System here would replace it.
        if (savedInstanceState == null) show(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] screens = getResources().getStringArray(R.array.screens);
        // Item id and order are both the index i, so picking entry 3 reaches show(3) and the items
        // keep the array's order.
        for (int i = 0; i < screens.length; i++) menu.add(Menu.NONE, i, i, screens[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is the array index set in onCreateOptionsMenu.
        show(item.getItemId());
        return true;
    }

    private void show(int screen) {
        setTitle(getResources().getStringArray(R.array.screens)[screen]);
        // Fragment.instantiate builds the class by name through its public no-argument
        // constructor, so every class in SCREENS needs one.
        Fragment fragment = Fragment.instantiate(this, SCREENS[screen].getName());
        // replace removes whatever fragment holds the content area, so one screen shows at a time;
        // commit takes effect later on the main thread, not before show returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
