/*
 * Looks up the device's ambient temperature sensor when the view is created and, if one is
 * present, builds a list of its properties and registers a listener for live readings.
 * getHardwareInfo fills values and the adapter. eventListener then rewrites row 2 and refreshes
 * the adapter on each reading, and onDestroyView unregisters that listener. Row taps go to a
 * TemperatureItemClickListener that holds this fragment.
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

/**
 * Shows the ambient temperature sensor's fixed properties and its live reading, or the no-sensor
 * message when the device has none.
 */
public class TemperatureFragment extends Fragment {

    private RecyclerView list;
    private ListAdapter adapter;
    private TextView noSensor;
    private List<KeyValue> values;

    /**
     * Kept so that onDestroyView can unregister eventListener from the same manager.
     */
    private SensorManager sensorManager;

    private Sensor temperature;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after setup, which assigned the list and noSensor views used on the no-sensor path.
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
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);

    }
    @SuppressWarnings("deprecation")
    private void getHardwareInfo() {
        // Assumes an attached activity, which holds during onViewCreated.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        temperature = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        // With no sensor, the listener is never registered and values and adapter stay unset, so
        // eventListener never reads them.
        if (temperature == null) {
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }
        sensorManager.registerListener(eventListener, temperature, SensorManager.SENSOR_DELAY_NORMAL);
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, temperature.getName(), R.string.Name));
        // The maximum range is in the sensor's own units, here degrees Celsius.
        values.add(new KeyValue(R.string._max_range, temperature.getMaximumRange() + " \u00B0C", R.string.MaxRange));
        // The listener writes the live reading into this row by position.
        values.add(new KeyValue(R.string._temperature, "0 \u00B0C", R.string.Temperature));
        values.add(new KeyValue(R.string._resolution, temperature.getResolution() + " \u00B0C", R.string.Resolution));
        // getMinDelay is in microseconds; 0 means the sensor reports only when the value changes.
        values.add(new KeyValue(R.string._minimum_delay, temperature.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, temperature.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, temperature.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(temperature.getVersion()), R.string.Version));
        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        // The click handler holds the fragment and reads its activity at click time.
        adapter.setOnItemClickListener(new TemperatureItemClickListener(this));
    }

    /**
     * Acts only on ambient temperature events, and only once values holds at least five rows. It
     * writes the one event value, in degrees Celsius, into row 2 and then refreshes the list.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            if (sensorEvent.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                if(values.size()>4) {
                    values.get(2).setValue(sensorEvent.values[0] + " \u00B0C");
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
}
