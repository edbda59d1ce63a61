/*
 * Lists the properties of the default ambient light sensor and keeps its lux reading current.
 * onCreateView inflates the layout and setup prepares the RecyclerView; onViewCreated then calls
 * getHardwareInfo, which registers eventListener and builds values with the live row at index 2.
 * Each event overwrites that row and refreshes the adapter, and onDestroyView unregisters the
 * listener. Without a light sensor, the fallback text is shown and the list hidden.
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

public class LightFragment extends Fragment {

    /**
     * Assigned in getHardwareInfo before the sensor check, so onDestroyView always has it.
     */
    private SensorManager sensorManager;
    private Sensor light;

    private RecyclerView list;
    private TextView noSensor;

    /**
     * Eight rows in fixed order; the listener writes the lux reading to index 2 by position. Null
     * when the sensor is missing.
     */
    private List<KeyValue> values;
    private ListAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(v);
        // Returned unattached; the fragment manager adds it to container.
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so setup has already stored the views used here.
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
        // Content updates never change the RecyclerView's own size, so each refresh can skip a
        // full relayout.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // No light sensor: fallback shown, list hidden, nothing registered, values and adapter
        // left null.
        if (light == null) {

            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }

        // Events arrive on the main thread once this method returns, so values is ready before the
        // first callback.
        sensorManager.registerListener(eventListener, light, SensorManager.SENSOR_DELAY_NORMAL);
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, light.getName(), R.string.Name));
        // Float concatenation keeps the decimal point, e.g. 40000f gives "40000.0 lx".
        values.add(new KeyValue(R.string._max_range, light.getMaximumRange() + " lx", R.string.MaxRange));
        // Placeholder replaced by the first event.
        values.add(new KeyValue(R.string._light, "0 lx", R.string.Light));
        values.add(new KeyValue(R.string._resolution, light.getResolution() + " lx", R.string.Resolution));
        // Microseconds; 0 means the sensor reports only when its reading changes.
        values.add(new KeyValue(R.string._minimum_delay, light.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, light.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, light.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(light.getVersion()), R.string.Version));

        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        // A tap passes the row's KeyValue to Utils.getDialog with the hosting activity.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KeyValue item) {
                Utils.getDialog(getActivity(), item);
            }
        });
    }

    /**
     * One final instance shared by registration and unregistration.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //values[0]: Irradiation intensity lx
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

                // Only index 2 is written, so a guard of more than two rows suffices; the eight
                // rows built above meet it.
                if (values.size() > 2) {

                    // A reading of 320.5f becomes "320.5 lx".
                    values.get(2).setValue(event.values[0] + " lx");
                    // Rebinds all rows for the single changed value.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
