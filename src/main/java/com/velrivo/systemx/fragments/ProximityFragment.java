/*
 * Shows the device's default proximity sensor as eight label/value rows, and rewrites the third
 * row with each distance reading. setup binds the list and no-sensor text during onCreateView.
 * getHardwareInfo, run from onViewCreated, either shows the no-sensor text or registers
 * eventListener and fills values and the adapter. The listener and the adapter share the values
 * list. onDestroyView unregisters the listener so a rebuilt view registers afresh.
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

public class ProximityFragment extends Fragment {

    private SensorManager sensorManager;
    private Sensor proximity;
    private RecyclerView list;
    private ListAdapter adapter;
    private List<KeyValue> values;
    private TextView noSensor;

    /**
     * Registered only in the branch of getHardwareInfo that also creates values and adapter, which
     * this callback dereferences.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // size() > 2 guarantees index 2 exists; the built list has eight rows. A reading
                // of 5.0 shows as "5.0 cm".
                if (values.size() > 2) {
                    values.get(2).setValue(event.values[0] + " cm");
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both this fragment and the pressure one use fragment_sensor, which holds the list and
        // the no_sensor text.
        View view = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup must have run first, because getHardwareInfo reads list and noSensor.
        getHardwareInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerListener call in getHardwareInfo, which runs again when the view
        // is created again.
        sensorManager.unregisterListener(eventListener);
    }

    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        noSensor = view.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        // Kept in a field even when no sensor is found, since onDestroyView calls
        // unregisterListener on it unconditionally.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // No sensor means no listener and no rows; the list is hidden and the message shown
        // instead.
        if (proximity == null) {
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            sensorManager.registerListener(eventListener, proximity, SensorManager.SENSOR_DELAY_NORMAL);
            values = new ArrayList<>();
            values.add(new KeyValue(R.string._name, proximity.getName(), R.string.Name));
            values.add(new KeyValue(R.string._max_range, proximity.getMaximumRange() + " cm", R.string.MaxRange));
            // Must remain the third row, since the listener writes index 2; "0 cm" stays until the
            // first event.
            values.add(new KeyValue(R.string._proximity, "0 cm", R.string.Proximity));
            values.add(new KeyValue(R.string._resolution, proximity.getResolution() + " cm", R.string.Resolution));
            values.add(new KeyValue(R.string._minimum_delay, proximity.getMinDelay() + " microsecond", R.string.MinimumDelay));
            values.add(new KeyValue(R.string._power_consumption, proximity.getPower() + " mA", R.string.PowerConsumption));
            values.add(new KeyValue(R.string._vendor, proximity.getVendor(), R.string.Vendor));
            values.add(new KeyValue(R.string._version, String.valueOf(proximity.getVersion()), R.string.Version));
            adapter = new ListAdapter(getActivity(), values);
            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue item) {
                    // Each tap opens a dialog for the tapped row's KeyValue.
                    Utils.getDialog(getActivity(), item);
                }
            });
        }
    }
}
