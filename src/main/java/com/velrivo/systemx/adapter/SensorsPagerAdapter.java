/*
 * Supplies the sensor screens for a paged view. Each page index maps to a new fragment for one
 * sensor type, while the page count and page titles come from the titles array passed in. Because
 * the array length sets how many pages exist, its order must match the index order used in
 * getItem.
 */
package com.velrivo.systemx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrivo.systemx.fragments.AccelerationFragment;
import com.velrivo.systemx.fragments.GameRotationFragment;
import com.velrivo.systemx.fragments.GravityFragment;
import com.velrivo.systemx.fragments.GyroscopeFragment;
import com.velrivo.systemx.fragments.HumidityFragment;
import com.velrivo.systemx.fragments.LightFragment;
import com.velrivo.systemx.fragments.MagneticFragment;
import com.velrivo.systemx.fragments.OrientationFragment;
import com.velrivo.systemx.fragments.PressureFragment;
import com.velrivo.systemx.fragments.ProximityFragment;
import com.velrivo.systemx.fragments.RotationFragment;
import com.velrivo.systemx.fragments.StepCounterFragment;
import com.velrivo.systemx.fragments.StepDetectorFragment;
import com.velrivo.systemx.fragments.TemperatureFragment;

public class SensorsPagerAdapter extends FragmentPagerAdapter {
    /**
     * This stays null with the single-argument constructor. getCount and getPageTitle both read
     * it, so it must be set before the pager asks for pages.
     */
    String[] titles;

    public SensorsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SensorsPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * A fresh fragment is built for each index, covering fourteen screens numbered 0 to 13. For
     * example, index 4 gives the light screen and 13 the step counter. Any other index leaves the
     * fragment null.
     */
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new AccelerationFragment();
                break;
            case 1:
                fragment = new OrientationFragment();
                break;
            case 2:
                fragment = new MagneticFragment();
                break;
            case 3:
                fragment = new ProximityFragment();
                break;
            case 4:
                fragment = new LightFragment();
                break;
            case 5:
                fragment = new RotationFragment();
                break;
            case 6:
                fragment = new GyroscopeFragment();
                break;
            case 7:
                fragment = new GravityFragment();
                break;
            case 8:
                fragment = new TemperatureFragment();
                break;
            case 9:
                fragment = new PressureFragment();
                break;
            case 10:
                fragment = new HumidityFragment();
                break;
            case 11:
                fragment = new GameRotationFragment();
                break;
            case 12:
                fragment = new StepDetectorFragment();
                break;
            case 13:
                fragment = new StepCounterFragment();
                break;
        }
        return fragment;
    }

    /**
     * The count is the title array length. With fourteen titles, indices 0 to 13 all reach a case
     * in getItem, so the array needs one entry per case.
     */
    public int getCount() {
        return this.titles.length;
    }

    /**
     * The title shares its index with getItem. For example, titles[2] labels the magnetic sensor
     * page.
     */
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
