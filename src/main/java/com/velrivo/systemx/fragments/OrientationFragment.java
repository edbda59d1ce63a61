/*
 * Shows the device's default orientation sensor as a list of rows, with azimuth, pitch and roll
 * updating live in degrees. onCreateView inflates the shared sensor layout and binds the views
 * through setup, then onViewCreated calls getHardwareInfo. That method either shows the no-sensor
 * message or registers the listener and builds the rows. The listener writes into the list given
 * to the adapter, so the three angle rows must stay at indexes 2 to 4, and onDestroyView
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

public class OrientationFragment extends Fragment {
    private RecyclerView list;
    private ListAdapter adapter;
    private List<KeyValue> values;
    private SensorManager sensorManager;
    private Sensor orientation;
    private TextView noSensor;
    /**
     * Each reading replaces rows 2, 3 and 4 and then redraws the list. The size check requires at
     * least five rows before indexing; for example values (90.0, -10.0, 5.0) set azimuth to "90.0"
     * followed by the DEGREE suffix, with pitch and roll set alike.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && values.size() > 4) {
                values.get(2).setValue(event.values[0] + Constants.DEGREE);
                values.get(3).setValue(event.values[1] + Constants.DEGREE);
                values.get(4).setValue(event.values[2] + Constants.DEGREE);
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
        // The layout has both the list and the no_sensor text, so setup binds them before
        // getHardwareInfo picks which one shows.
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
     * Uses a vertical linear layout with dividers; setHasFixedSize says adapter changes don't
     * resize the RecyclerView itself.
     */
    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = view.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        // Needs an attached fragment, which holds when called from onViewCreated.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        // Without a default orientation sensor the list is hidden and neither a listener nor any
        // rows are set up.
        if (orientation == null) {
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }

        // SENSOR_DELAY_NORMAL asks for the slowest of the standard rates.
        sensorManager.registerListener(eventListener, orientation, SensorManager.SENSOR_DELAY_NORMAL);

        // Fixed order: name, maximum range, azimuth, pitch, roll, then static properties. The
        // listener writes by index, so changing this order breaks the live rows.
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, orientation.getName(), R.string.Name));
        values.add(new KeyValue(R.string._max_range, orientation.getMaximumRange() + Constants.DEGREE, R.string.MaxRange));
        // The angle rows show zero until the first event arrives.
        values.add(new KeyValue(R.string._azimuth, "0" + Constants.DEGREE, R.string.Azimuth));
        values.add(new KeyValue(R.string._pitch, "0" + Constants.DEGREE, R.string.Pitch));
        values.add(new KeyValue(R.string._roll, "0" + Constants.DEGREE, R.string.Roll));
        values.add(new KeyValue(R.string._resolution, orientation.getResolution() + Constants.DEGREE, R.string.Resolution));
        // getMinDelay is in microseconds; zero means the sensor reports only on change.
        values.add(new KeyValue(R.string._minimum_delay, orientation.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, orientation.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, orientation.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(orientation.getVersion()), R.string.Version));

        // The adapter is given values, the list the listener changes before calling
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
