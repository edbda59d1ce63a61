/*
 * Shows the device's default game rotation vector sensor as a list of labelled rows, three of
 * which follow live readings. onCreateView inflates the layout and setup wires the RecyclerView.
 * onViewCreated then calls getHardwareInfo, which looks up the sensor, registers eventListener and
 * builds values and adapter. Each sensor event rewrites rows 2 to 4 in place and refreshes the
 * adapter, and onDestroyView unregisters the listener. Without the sensor, a fallback text
 * replaces the list.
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

public class GameRotationFragment extends Fragment {

    /**
     * Assigned in getHardwareInfo before the null check, so it is already set when onDestroyView
     * runs, even on a device without the sensor.
     */
    private SensorManager sensorManager;
    private Sensor gameRotation;

    private RecyclerView list;
    private TextView noSensor;

    /**
     * Row order is a contract with the listener, which overwrites indices 2, 3 and 4 by position;
     * inserting a row above them would shift which rows get live data. Stays null when the sensor
     * is missing.
     */
    private List<KeyValue> values;
    private ListAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so list and noSensor are already stored by setup when
        // getHardwareInfo touches them.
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
        // Tells the RecyclerView that content changes do not change its own size, so the frequent
        // refreshes from the listener avoid a full relayout.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gameRotation = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);

        // With no such sensor, nothing is registered and values and adapter stay null.
        if (gameRotation == null) {

            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }

        // Registered before values is built; callbacks come on the main thread, which is busy
        // running this method, so the list exists by the first event.
        sensorManager.registerListener(eventListener, gameRotation, SensorManager.SENSOR_DELAY_NORMAL);

        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, gameRotation.getName(), R.string.Name));
        // The rotation vector has no unit, and a float keeps its decimal point, so a range of 1
        // gives "1.0".
        values.add(new KeyValue(R.string._max_range, String.valueOf(gameRotation.getMaximumRange()), R.string.MaxRange));
        // Placeholders until the first event; these three rows are the only ones that change
        // afterwards.
        values.add(new KeyValue(R.string._rotation_x, "0", R.string.RotationX));
        values.add(new KeyValue(R.string._rotation_y, "0", R.string.RotationY));
        values.add(new KeyValue(R.string._rotation_z, "0", R.string.RotationZ));
        values.add(new KeyValue(R.string._resolution, String.valueOf(gameRotation.getResolution()), R.string.Resolution));
        // getMinDelay is in microseconds; a sensor that reports only on change returns 0, shown as
        // "0 microsecond".
        values.add(new KeyValue(R.string._minimum_delay, gameRotation.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, gameRotation.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, gameRotation.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(gameRotation.getVersion()), R.string.Version));

        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        // Tapping any row passes its KeyValue and the hosting activity to Utils.getDialog.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KeyValue item) {
                Utils.getDialog(getActivity(), item);
            }
        });
    }

    /**
     * One final instance, so the unregister call in onDestroyView removes the same listener that
     * was registered.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // entries 2..4 hold the x, y and z readings
            if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {

                // With the ten rows built above, this holds whenever values exists.
                if (values.size() > 4) {

                    // No unit is appended, so a reading of 0.25f becomes "0.25".
                    values.get(2).setValue(String.valueOf(event.values[0]));
                    values.get(3).setValue(String.valueOf(event.values[1]));
                    values.get(4).setValue(String.valueOf(event.values[2]));
                    // Rebinds every row, not only the three that changed.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
