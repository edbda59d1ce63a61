/*
 * Makes a ViewPager its whole view and pages through the sensor screens that SensorsPagerAdapter
 * supplies, titled from sensor_pages. The pages are built with the child fragment manager, so they
 * belong to this fragment rather than to the activity.
 */
package com.velrivo.systemx.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.SensorsPagerAdapter;

/**
 * Hosts the sensor pages, titled by the array sensor_pages in SensorsPagerAdapter's order.
 */
public class SensorsPagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a ViewPager, since it is cast to one and returned as the
        // fragment's view.
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_sensor_pager, container, false);
        pager.setAdapter(new SensorsPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.sensor_pages)));
        return pager;
    }
}
