/*
 * Lists the properties of the device's default gravity sensor and keeps its three axis readings
 * current. setup prepares the RecyclerView from the inflated layout, then getHardwareInfo, run
 * from onViewCreated, finds the sensor, registers eventListener and fills values in a fixed order.
 * The listener writes each event into rows 2 to 4 with an "m/s2" suffix and refreshes the adapter;
 * onDestroyView unregisters it. If the sensor is absent, only the fallback text is shown.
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

public class GravityFragment extends Fragment {

    /**
     * Kept as a field so onDestroyView can unregister through the same manager.
     */
    private SensorManager sensorManager;
    private Sensor gravity;

    private RecyclerView list;
    private TextView noSensor;

    /**
     * The listener relies on the x, y and z rows sitting at indices 2, 3 and 4.
     */
    private List<KeyValue> values;
    private ListAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout serves each sensor screen here: a list plus a no-sensor text.
        View v = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the views that setup stored during onCreateView, which runs first.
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
        // The null second argument is passed straight to this project's DividerItemDecoration.
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        // Missing sensor: hide the list, show the fallback, and leave values and adapter null.
        if (gravity == null) {

            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            return;
        }

        // Events arrive on the main thread after this method returns, so values is filled before
        // the first callback reads it.
        sensorManager.registerListener(eventListener, gravity, SensorManager.SENSOR_DELAY_NORMAL);
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, gravity.getName(), R.string.Name));
        // Float concatenation keeps the decimal point, so a range of 19.6f reads "19.6 m/s2".
        values.add(new KeyValue(R.string._max_range, gravity.getMaximumRange() + " m/s2", R.string.MaxRange));
        // Start-up text for the three live rows until the first event overwrites them.
        values.add(new KeyValue(R.string._gravity_x, "0 m/s2", R.string.GravityX));
        values.add(new KeyValue(R.string._gravity_y, "0 m/s2", R.string.GravityY));
        values.add(new KeyValue(R.string._gravity_z, "0 m/s2", R.string.GravityZ));
        values.add(new KeyValue(R.string._resolution, gravity.getResolution() + " m/s2", R.string.Resolution));
        // Minimum delay is reported in microseconds; 0 marks a sensor that reports only when its
        // value changes.
        values.add(new KeyValue(R.string._minimum_delay, gravity.getMinDelay() + " microsecond", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, gravity.getPower() + " mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, gravity.getVendor(), R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(gravity.getVersion()), R.string.Version));

        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        // A tap shows the row's KeyValue through Utils.getDialog in the hosting activity.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KeyValue item) {
                Utils.getDialog(getActivity(), item);
            }
        });
    }

    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            //values[0]: Gravity on the x-axis
            //values[1]: Gravity on the y-axis
            //values[2]: Gravity on the z-axis
            if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {

                // Ten rows are built, so once values exists this guard passes.
                if (values.size() > 4) {

                    // An event value of 9.81f becomes "9.81 m/s2" in row 2.
                    values.get(2).setValue(event.values[0] + " m/s2");
                    values.get(3).setValue(event.values[1] + " m/s2");
                    values.get(4).setValue(event.values[2] + " m/s2");
                    // Refreshes all rows even though only three changed.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
