/*
 * Shows which hardware features the device reports, one row per feature, each reading "Available"
 * or "Not Supported". setup stores the PackageManager, and a background task then builds the rows
 * from hasSystemFeature checks plus a fingerprint check on newer API levels. The main thread binds
 * the rows to the RecyclerView with a click handler that opens a detail dialog for the tapped row.
 */
package com.velrivo.systemx.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.ListAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.helper.ProgressWheel;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeaturesFragment extends Fragment {

    private RecyclerView list;
    private ListAdapter adapter;
    /**
     * Rebuilt by getHardwareInfo on the background thread and read by onPostExecute once that
     * finishes.
     */
    private List<KeyValue> values;
    private ProgressWheel progress;
    /**
     * Set in setup on the main thread and read by getHardwareInfo on the background thread, so
     * setup must run before the task starts.
     */
    private PackageManager pm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment, container, false);
        setup(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load only after setup has stored the views and the PackageManager that the
        // task uses.
        new getData().execute();
    }

    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        // Requires the fragment to be attached here, since getActivity() is dereferenced directly.
        pm = getActivity().getPackageManager();
        progress = view.findViewById(R.id.progress);
    }

    /**
     * Builds a fresh list in which each value comes from isAvailable applied to a PackageManager
     * feature flag, in the fixed order the rows appear on screen.
     */
    private void getHardwareInfo() {

        values = new ArrayList<>();
        values.add(new KeyValue(R.string._wifi, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_WIFI)), R.string.WIFI));
        values.add(new KeyValue(R.string._wifi_direct, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)), R.string.WIFIDirect));
        values.add(new KeyValue(R.string._bluetooth, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)), R.string.Bluetooth));
        values.add(new KeyValue(R.string._bluetooth_le, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)), R.string.BluetoothLE));
        values.add(new KeyValue(R.string._gps, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)), R.string.GPS));

        // The check is for above API 22, meaning API 23 and later, which matches the level
        // isFinger requires; older devices get no fingerprint row at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            values.add(new KeyValue(R.string._fingerprint, isAvailable(isFinger()), R.string.Fingerprintsensor));

        values.add(new KeyValue(R.string._nfc, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_NFC)), R.string.NFC));
        values.add(new KeyValue(R.string._microphone, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)), R.string.Microphone));
        values.add(new KeyValue(R.string._camera_flash, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)), R.string.CameraFlash));
        values.add(new KeyValue(R.string._usb_host, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST)), R.string.USBHost));
        values.add(new KeyValue(R.string._usb_accessory, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY)), R.string.USBAccessory));
        values.add(new KeyValue(R.string._multitouch, isAvailable(pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)), R.string.Multitouch));

    }

    /**
     * Returns true only when a sensor is present and at least one fingerprint is enrolled. A
     * sensor with no enrolled fingerprints, a device without the service and a detached fragment
     * are shown as "Not Supported".
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean isFinger() {

        Context context = getContext();
        FingerprintManager fingerprintManager = context == null ? null : context.getSystemService(FingerprintManager.class);

        return fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Maps a feature flag to the label shown in its row: true gives "Available", false gives "Not
     * Supported".
     */
    private String isAvailable(boolean what) {
        return what ? "Available" : "Not Supported";
    }

    /**
     * Shows the wheel on the main thread, builds the rows in the background, then on the main
     * thread binds the adapter and hides the wheel.
     */
    private class getData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getHardwareInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Creates a new adapter for each load; tapping a row opens a detail dialog for that
            // KeyValue.
            adapter = new ListAdapter(getActivity(), values);
            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue key) {
                    Utils.getDialog(getActivity(), key);
                }
            });
            progress.setVisibility(View.GONE);
        }
    }
}
