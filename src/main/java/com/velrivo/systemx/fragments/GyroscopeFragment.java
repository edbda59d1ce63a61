/*
 * Presents the default gyroscope's fixed properties and its live angular speed around three axes
 * as rows in a RecyclerView. onCreateView inflates the shared sensor layout and setup configures
 * the list; onViewCreated then runs getHardwareInfo to look up the sensor, register eventListener
 * and build values. Every event overwrites rows 2 to 4 with "rad/s" text and calls
 * notifyDataSetChanged, and the listener is removed in onDestroyView. A device without a gyroscope
 * gets the fallback text instead of the list.
 */
package com.velrivo.systemx.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.ListAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GyroscopeFragment extends Fragment {

    /**
     * Set before the sensor lookup, so onDestroyView can always reach it once getHardwareInfo has
     * run.
     */
    private SensorManager sensorManager;
    private Sensor gyroscope;

    private RecyclerView list;
    private TextView noSensor;

    /**
     * Indices 2, 3 and 4 are the live rows; the listener writes to them by position, so their
     * place in the list must not move.
     */
    private List<KeyValue> values;
    private ListAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(v);
        // The view is returned unattached; the fragment manager adds it to container.
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup has already run inside onCreateView, so the list and fallback views are available
        // here.
        getHardwareInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerListener call in getHardwareInfo, which runs again when the view
        // is created again.
        sensorManager.unregisterListener(eventListener);
    }

    private void setup(View v) {
        list = v.findViewById(R.id.list);
        // Content refreshes do not change the RecyclerView's own size, so it can skip a full
        // relayout on each event.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // No gyroscope: fallback text shown, list gone, no listener registered, values left null.
        if (gyroscope == null) {

            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }

        // Because delivery is on the main thread, registering before the list is built still
        // leaves values in place by the first callback.
        sensorManager.registerListener(eventListener, gyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, gyroscope.getName(), R.string.Name));
        // Maximum range in radians per second, e.g. 34.9f gives "34.9 rad/s".
        values.add(new KeyValue(R.string._max_range, gyroscope.getMaximumRange() + " rad/s", R.string.MaxRange));
        // The listener replaces these three start values with live readings.
        values.add(new KeyValue(R.string._rotation_rate_x, "0 rad/s", R.string.RotationRateX));
        values.add(new KeyValue(R.string._rotation_rate_y, "0 rad/s", R.string.RotationRateY));
        values.add(new KeyValue(R.string._rotation_rate_z, "0 rad/s", R.string.RotationRateZ));
        values.add(new KeyValue(R.string._resolution, gyroscope.getResolution() + " rad/s", R.string.Resolution));
        values.add(new KeyValue(R.string._minimum_delay, gyroscope.getMinDelay() + " microsecond", R.string.MinimumDelay));
        // Power draw as reported by the sensor, in milliamps, e.g. 0.5f gives "0.5 mA".
        values.add(new KeyValue(R.string._power_consumption, gyroscope.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, gyroscope.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(gyroscope.getVersion()), R.string.Version));

        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        // Any row tap opens a dialog for that row via Utils.getDialog.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KeyValue item) {
                Utils.getDialog(getActivity(), item);
            }
        });
    }

    /**
     * A single final instance shared by the register and unregister calls.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //values[0]: Angular speed around the x-axis
            //values[1]: Angular speed around the y-axis
            //values[2]: Angular speed around the z-axis
            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

                // Always true once values is built, since it holds ten rows.
                if (values.size() > 4) {

                    // A reading of 0.5f becomes "0.5 rad/s" in the x row.
                    values.get(2).setValue(event.values[0] + " rad/s");
                    values.get(3).setValue(event.values[1] + " rad/s");
                    values.get(4).setValue(event.values[2] + " rad/s");
                    // Tells the adapter that every row may have changed, so all are rebound.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
