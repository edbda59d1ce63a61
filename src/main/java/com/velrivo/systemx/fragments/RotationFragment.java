/*
 * Lists descriptive rows for a screen-rotation entry, all fixed text except the Rotation row and
 * the vendor. The Rotation row comes from the display's rotation, read once when the view is
 * created. Unlike the sensor fragments, it registers no listener and has no no-sensor path, so the
 * row keeps its text while the view stays up. getScreenOrientation separately labels the turn
 * relative to the device's natural orientation by combining rotation with display size.
 */
package com.velrivo.systemx.fragments;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.ListAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Constants;
import com.velrivo.systemx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RotationFragment extends Fragment {

    private RecyclerView list;
    private ListAdapter adapter;
    private List<KeyValue> values;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses base_fragment, which supplies only the list; there is no no-sensor view to bind.
        View view = inflater.inflate(R.layout.base_fragment, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getHardwareInfo needs the list that setup has just bound.
        getHardwareInfo();
    }

    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
    }

    private void getHardwareInfo() {
        // Apart from getRotation and Build.MANUFACTURER, every value here is a constant string.
        values = new ArrayList<>();
        values.add(new KeyValue(R.string._name, "Rotation Sensor", R.string.Name));
        values.add(new KeyValue(R.string._max_range, "360" + Constants.DEGREE, R.string.MaxRange));
        // Evaluated once here; turning the device later leaves this text unchanged until the view
        // is rebuilt.
        values.add(new KeyValue(R.string._rotation, getRotation(), R.string.Rotation));
        values.add(new KeyValue(R.string._resolution, "90" + Constants.DEGREE, R.string.Resolution));
        values.add(new KeyValue(R.string._minimum_delay, "On Trigger", R.string.MinimumDelay));
        values.add(new KeyValue(R.string._power_consumption, "0 mA", R.string.PowerConsumption));
        values.add(new KeyValue(R.string._vendor, Build.MANUFACTURER, R.string.Vendor));
        values.add(new KeyValue(R.string._version, String.valueOf(1), R.string.Version));
        adapter = new ListAdapter(getActivity(), values);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(KeyValue item) {
                Utils.getDialog(getActivity(), item);
            }
        });
    }

    /**
     * Names come from the rotation value alone, not from the display's shape. A value matching
     * none of the four Surface constants leaves the empty string.
     */
    private String getRotation() {
        String rotation = "";
        int screenRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        if (screenRotation == Surface.ROTATION_0) {
            rotation = "Portrait";
        } else if (screenRotation == Surface.ROTATION_90) {
            rotation = "Landscape";
        } else if (screenRotation == Surface.ROTATION_180) {
            rotation = "Reverse Portrait";
        } else if (screenRotation == Surface.ROTATION_270) {
            rotation = "Reverse Landscape";
        }
        return rotation;
    }

    /**
     * Works out which way the screen is turned relative to the device's natural orientation by
     * comparing the rotation with the current width and height in pixels, then turns the result
     * into a label.
     */
    private String getScreenOrientation() {
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // A 1080x1920 display at ROTATION_0 has height > width, so it comes here and yields
            // SCREEN_ORIENTATION_PORTRAIT, labelled "Natural". The same phone at ROTATION_90
            // reports 1920x1080; width > height, so it also comes here and gets LANDSCAPE.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    // getRotation returns one of the four Surface constants, so this default only
                    // gives orientation a definite assignment.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // A 1920x1200 display at ROTATION_0 fails both tests above and lands here, giving
            // SCREEN_ORIENTATION_LANDSCAPE and the label "90 ° Counter Clockwise". A square
            // display also ends here, because neither strict comparison holds when width equals
            // height.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    // Same reason as the default in the branch above: every real rotation matches
                    // a case.
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        // Only portrait, landscape and reverse landscape get a label. Reverse portrait falls
        // through every branch and returns an empty string.
        String o = "";
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            o = "Natural";
        }
        else if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            o = "90 ° Counter Clockwise";
        }
        else if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
            o = "90 ° Clockwise";
        }
        return o;
    }
}
