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

import java.util.List;

/**
 * Looks up the ambient temperature sensor. The view always ends up showing the no-sensor message
 * instead of the list.
 */
public class TemperatureFragment extends Fragment {

    private RecyclerView list;
    private ListAdapter adapter;
    private TextView noSensor;
    private List<KeyValue> values;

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

        getHardwareInfo();
    }

    private void setup(View v) {

        list = v.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = v.findViewById(R.id.no_sensor);

    }
    /**
     * Calls getActivity() without a null check, so this must run while the fragment is attached,
     * as it does from onViewCreated. The temperature field may be null on devices without this
     * sensor.
     */
    @SuppressWarnings("deprecation")
    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        temperature = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        noSensor.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    /**
     * Acts only on ambient temperature events, and only once values holds at least five rows. It
     * writes the first three event values into rows 2 to 4 and then refreshes the list.
     */
    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            if (sensorEvent.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                if(values.size()>4) {
                    values.get(2).setValue(sensorEvent.values[0] + " m/s2");
                    values.get(3).setValue(sensorEvent.values[1] + " m/s2");
                    values.get(4).setValue(sensorEvent.values[2] + " m/s2");
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
}
