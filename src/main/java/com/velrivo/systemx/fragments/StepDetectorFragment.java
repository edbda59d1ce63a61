/*
 * Shows the default step detector's fixed properties as seven rows, or the no-sensor text when
 * there is none. setup binds the views during onCreateView, and getHardwareInfo fills them from
 * onViewCreated. Unlike the other sensor fragments, it registers no listener and has no
 * onDestroyView, so no row changes after the list is built.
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
import com.velrivo.systemx.adapter.ListAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StepDetectorFragment extends Fragment {

    private SensorManager sensorManager;
    private Sensor stepDetector;
    private RecyclerView list;
    private ListAdapter adapter;
    private List<KeyValue> values;
    private TextView noSensor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on setup having bound list and noSensor.
        getHardwareInfo();
    }

    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        noSensor = view.findViewById(R.id.no_sensor);
    }

    private void getHardwareInfo() {
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // No step detector means the message is shown and values and adapter are never created.
        if (stepDetector == null) {
            noSensor.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            // Seven rows with no placeholder for a live reading, since no events are read here.
            values = new ArrayList<>();
            values.add(new KeyValue(R.string._name, stepDetector.getName(), R.string.Name));
            // Max range and resolution go through String.valueOf with no unit appended, unlike the
            // other numeric rows.
            values.add(new KeyValue(R.string._max_range, String.valueOf(stepDetector.getMaximumRange()), R.string.MaxRange));
            values.add(new KeyValue(R.string._resolution, String.valueOf(stepDetector.getResolution()), R.string.Resolution));
            values.add(new KeyValue(R.string._minimum_delay, stepDetector.getMinDelay() + " microsecond", R.string.MinimumDelay));
            values.add(new KeyValue(R.string._power_consumption, stepDetector.getPower() + " mA", R.string.PowerConsumption));
            values.add(new KeyValue(R.string._vendor, stepDetector.getVendor(), R.string.Vendor));
            values.add(new KeyValue(R.string._version, String.valueOf(stepDetector.getVersion()), R.string.Version));
            adapter = new ListAdapter(getActivity(), values);
            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue item) {
                    // Tapping a row hands its KeyValue and the activity to Utils.getDialog.
                    Utils.getDialog(getActivity(), item);
                }
            });
        }
    }
}
