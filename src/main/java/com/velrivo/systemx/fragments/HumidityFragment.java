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
 * Screen for the relative humidity sensor, built on the same layout as the other sensor fragments.
 */
public class HumidityFragment extends Fragment {

    SensorManager sensorManager;
    Sensor humidity;

    private RecyclerView list;
    private TextView noSensor;

    private List<KeyValue> values;
    private ListAdapter adapter;

    @Override
    @Nullable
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

    /**
     * Binds the list and fallback text from the inflated view before getHardwareInfo runs.
     */
    private void setup(View v) {
        list = (RecyclerView) v.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));

        noSensor = (TextView) v.findViewById(R.id.no_sensor);
    }

    /**
     * Whatever getDefaultSensor returns, the fallback text is shown and the list hidden. No
     * listener is registered here, and values stays null.
     */
    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        humidity = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);

        noSensor.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    private final SensorEventListener eventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {

                if (values.size() > 4) {

                    values.get(2).setValue(event.values[0] + " m/s2");
                    values.get(3).setValue(event.values[1] + " m/s2");
                    values.get(4).setValue(event.values[2] + " m/s2");
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

}
