/*
 * Shows the name of every sensor the device reports, with a count line above the list. setup binds
 * the list and the count text during onCreateView. getHardwareInfo, run from onViewCreated, builds
 * the name list, sets the count from its size and hands the names to SensorsAdapter. No listener
 * is registered, so the list reflects the sensors present when the view was created.
 */
package com.velrivo.systemx.fragments;

import android.content.Context;
import android.hardware.Sensor;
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
import com.velrivo.systemx.adapter.SensorsAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SensorsFragment extends Fragment {

    private SensorManager sensorManager;
    private List<Sensor> sensors;
    protected RecyclerView list;
    protected SensorsAdapter adapter;
    protected List<String> values;
    private TextView sensorsCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_list, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHardwareInfo();
    }

    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        sensorsCount = view.findViewById(R.id.sensors_count);
    }

    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL returns sensors of every type. Names are added in the manager's order, and
        // repeats are kept, so the count is the number of sensors rather than distinct names.
        sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        values = new ArrayList<>();
        for (Sensor s : sensors) {
            values.add(s.getName());
        }
        // An empty sensor list still shows the line, reading "0 Sensors are available on your
        // device".
        sensorsCount.setText(values.size() + " Sensors are available on your device");
        adapter = new SensorsAdapter(getActivity(), values);
        list.setAdapter(adapter);
    }
}
