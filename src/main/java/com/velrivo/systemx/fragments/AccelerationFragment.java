/*
 * Shows the device's default accelerometer as a list of label and value rows and keeps its X, Y
 * and Z rows updated live. onCreateView inflates the layout and prepares the RecyclerView.
 * onViewCreated looks up the sensor and either shows the no-sensor message or fills the list and
 * registers the listener. onDestroyView unregisters that listener. The values list is shared
 * state: getHardwareInfo builds it once, and the listener then rewrites rows 2 to 4 in place and
 * refreshes the adapter.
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

public class AccelerationFragment extends Fragment {

    // NO_SENSOR INFO
    private TextView noSensor;
    // MAIN LIST
    private RecyclerView list;
    // LIST ADAPTER
    private ListAdapter adapter;
    // LIST VALUES
    private List<KeyValue> values;
    // SENSOR
    private Sensor acceleration;
    //SENSOR MANAGER
    private SensorManager sensorManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor, container, false);
        // setup must run before getHardwareInfo, because getHardwareInfo writes to list and
        // noSensor.
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after setup has assigned the views, and runs again whenever the view is recreated,
        // which re-registers the listener.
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
     * Initialize majority views
     * @param view the inflated view    */
    private void setup(View view) {
        // SETUP RECYCLER VIEW
        list = view.findViewById(R.id.list);
        // Fixed size is possible because the row count never changes after the list is filled;
        // only row contents are updated.
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        // NO_SENSOR INFO
        noSensor = view.findViewById(R.id.no_sensor);

    }

    /**
     * Either hides the list when no accelerometer exists, or registers the listener and builds the
     * rows. The X, Y and Z rows start at "0 m/s2" until the first sensor event arrives.
     */
    private void getHardwareInfo() {

        // SENSOR MANAGER
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // GET SENSOR
        acceleration = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // NULL THEN SENSOR NOT AVAILABLE ON DEVICE
        if (acceleration == null) {
            // The list stays empty and no listener is registered, so the sensor callback never
            // fires in this case.
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            // LISTENER FOR ACCELERATION SENSING
            sensorManager.registerListener(eventListener, acceleration, SensorManager.SENSOR_DELAY_NORMAL);
            // LIST VALUES
            values = new ArrayList<>();
            // Row order matters: the listener overwrites positions 2, 3 and 4 by index, so
            // inserting a row before the Z row would make live readings land on the wrong rows.
            values.add(new KeyValue(R.string._name, acceleration.getName(), R.string.Name));
            values.add(new KeyValue(R.string._max_range, acceleration.getMaximumRange() + " m/s2", R.string.MaxRange));
            // Positions 2, 3 and 4 hold X, Y and Z, matching event.values[0], [1] and [2] in
            // onSensorChanged.
            values.add(new KeyValue(R.string._acceleration_x, "0 m/s2", R.string.AccelerationX));
            values.add(new KeyValue(R.string._acceleration_y, "0 m/s2", R.string.AccelerationY));
            values.add(new KeyValue(R.string._acceleration_z, "0 m/s2", R.string.AccelerationZ));
            values.add(new KeyValue(R.string._resolution, acceleration.getResolution() + " m/s2", R.string.Resolution));
            // getMinDelay is in microseconds; 0 means the sensor reports only when its value
            // changes.
            values.add(new KeyValue(R.string._minimum_delay, acceleration.getMinDelay() + " microsecond", R.string.MinimumDelay));
            values.add(new KeyValue(R.string._power_consumption, acceleration.getPower() + " mA", R.string.PowerConsumption));
            values.add(new KeyValue(R.string._vendor, acceleration.getVendor(), R.string.Vendor));
            values.add(new KeyValue(R.string._version, String.valueOf(acceleration.getVersion()), R.string.Version));
            // ADAPTER
            adapter = new ListAdapter(getActivity(), values);
            // SET ADAPTER
            list.setAdapter(adapter);
            // SET CLICK LISTENER
            adapter.setOnItemClickListener(new OnItemClickListener() {
                // Tapping a row opens a dialog for that row's KeyValue.
                @Override
                public void onItemClick(KeyValue value) {
                    // SHOW DIALOG WITH THE DATA
                    Utils.getDialog(getActivity(), value);
                }
            });
        }
    }

    /**
     * Sensor Event Listener */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The size check guarantees that index 4 exists before the three rows are written.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && values.size()>4) {

                // The accelerometer reports X, Y and Z in m/s², including gravity; for example, a
                // phone lying flat reads about 9.8 on Z.
                values.get(2).setValue(event.values[0] + " m/s2");
                values.get(3).setValue(event.values[1] + " m/s2");
                values.get(4).setValue(event.values[2] + " m/s2");

                // NOTIFY CHANGES
                adapter.notifyDataSetChanged();
            }
        }

        // Accuracy changes are ignored; only readings are shown.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
