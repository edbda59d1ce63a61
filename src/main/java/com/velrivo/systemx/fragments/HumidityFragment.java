/*
 * Shows the default relative humidity sensor's properties and its current reading as rows in a
 * RecyclerView. onCreateView inflates the layout and setup wires the list; onViewCreated calls
 * getHardwareInfo, which registers eventListener and builds values with the live row at index 2.
 * Each event rewrites that row and refreshes the adapter; onDestroyView unregisters the listener.
 * Row taps go through HumidityItemClickListener, which holds this fragment to reach its activity.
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
import com.velrivo.systemx.models.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class HumidityFragment extends Fragment {

    /**
     * Package-private, unlike the other fields; assigned in getHardwareInfo before the null check.
     */
    SensorManager sensorManager;
    Sensor humidity;

    private RecyclerView list;
    private TextView noSensor;

    /**
     * Eight rows; index 2 is the only one the listener changes.
     */
    private List<KeyValue> values;
    private ListAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(v);
        // Inflated unattached, since the fragment manager attaches the returned view.
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup has stored list and noSensor by now, and getHardwareInfo relies on both.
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
        // The list's size does not depend on its content, so refreshes need no full relayout.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);
    }

    /**
     * Without the sensor, the fallback text is shown and the list hidden; no listener is
     * registered, and values stays null.
     */
    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        humidity = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);

        if (humidity == null) {
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }
        // Callbacks come on the main thread after this method finishes, so values is built before
        // the first event reads it.
        sensorManager.registerListener(eventListener, humidity, SensorManager.SENSOR_DELAY_NORMAL);
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, humidity.getName(), R.string.Name));
        // Float plus text keeps the decimal point, so a range of 100f reads "100.0 %".
        values.add(new KeyValue(R.string._max_range, humidity.getMaximumRange() + " %", R.string.MaxRange));
        // The listener writes the live reading into this row by position.
        values.add(new KeyValue(R.string._humidity, "0 %", R.string.Humidity));
        values.add(new KeyValue(R.string._resolution, humidity.getResolution() + " %", R.string.Resolution));
        // In microseconds; 0 means the sensor reports only when its value changes.
        values.add(new KeyValue(R.string._minimum_delay, humidity.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, humidity.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, humidity.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(humidity.getVersion()), R.string.Version));
        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        // The listener keeps this fragment and asks it for its activity only when a row is tapped.
        adapter.setOnItemClickListener(new HumidityItemClickListener(this));
    }

    /**
     * Final, so onDestroyView unregisters the very instance that was registered.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the humidity sensor is registered, so this check just ties the write below to
            // that type.
            if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {

                // With eight rows, this passes once values exists; the write below uses only index
                // 2.
                if (values.size() > 4) {

                    // The one value is the relative humidity in percent.
                    values.get(2).setValue(event.values[0] + " %");
                    // Rebinds all eight rows for the one changed value.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

}
