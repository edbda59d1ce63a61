/*
 * Shows the device's default magnetic field sensor as a list of label and value rows, with the
 * three axis readings kept live. onCreateView inflates the layout and binds the views through
 * setup, then onViewCreated calls getHardwareInfo. That method either shows the no-sensor message
 * or registers the listener and builds the rows. The listener writes into the same values list
 * handed to the adapter, so the X, Y and Z rows must stay at indexes 2 to 4, and onDestroyView
 * unregisters it.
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
import com.velrivo.systemx.utils.Constants;
import com.velrivo.systemx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MagneticFragment extends Fragment {
    private RecyclerView list;
    private ListAdapter adapter;
    private List<KeyValue> values;
    private SensorManager sensorManager;
    private Sensor magneticField;
    private TextView noSensor;
    /**
     * Rewrites rows 2, 3 and 4 in place on each reading, then redraws the whole list. The size
     * check needs at least five rows before indexing; for example an event of (12.5, -3.0, 40.1)
     * sets the X row to "12.5" followed by the MICRO_TESLA suffix.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD && values.size() > 4) {
                values.get(2).setValue(event.values[0] + Constants.MICRO_TESLA);
                values.get(3).setValue(event.values[1] + Constants.MICRO_TESLA);
                values.get(4).setValue(event.values[2] + Constants.MICRO_TESLA);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds both the list and the no_sensor text, so setup can bind them before
        // getHardwareInfo decides which one is visible.
        View view = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHardwareInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerListener call in getHardwareInfo, which runs again when the view
        // is created again.
        sensorManager.unregisterListener(eventListener);
    }

    /**
     * Uses a vertical linear layout with dividers; setHasFixedSize tells the RecyclerView that
     * adapter changes don't alter its own size.
     */
    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = view.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        // Needs the fragment to be attached, which holds when called from onViewCreated.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Without a default magnetic sensor the list is hidden and no listener is registered or
        // rows built.
        if (magneticField == null) {
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }

        // SENSOR_DELAY_NORMAL requests the slowest of the standard update rates.
        sensorManager.registerListener(eventListener, magneticField, SensorManager.SENSOR_DELAY_NORMAL);

        // Row order is fixed: name, maximum range, X, Y, Z, then static properties. The listener
        // depends on this order.
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, magneticField.getName(), R.string.Name));
        values.add(new KeyValue(R.string._max_range, magneticField.getMaximumRange() + Constants.MICRO_TESLA, R.string.MaxRange));
        // The axis rows read zero until the first event replaces them.
        values.add(new KeyValue(R.string._magnetic_field_x, "0" + Constants.MICRO_TESLA, R.string.MagneticfieldX));
        values.add(new KeyValue(R.string._magnetic_field_y, "0" + Constants.MICRO_TESLA, R.string.MagneticfieldY));
        values.add(new KeyValue(R.string._magnetic_field_z, "0" + Constants.MICRO_TESLA, R.string.MagneticfieldZ));
        values.add(new KeyValue(R.string._resolution, magneticField.getResolution() + Constants.MICRO_TESLA, R.string.Resolution));
        // getMinDelay is in microseconds; zero means the sensor reports only when its data
        // changes.
        values.add(new KeyValue(R.string._minimum_delay, magneticField.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, magneticField.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, magneticField.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(magneticField.getVersion()), R.string.Version));

        // The adapter is given values, the same list the listener updates before calling
        // notifyDataSetChanged.
        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KeyValue value) {
                Utils.getDialog(getActivity(), value);
            }
        });
    }
}
