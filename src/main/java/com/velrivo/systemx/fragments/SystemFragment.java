/*
 * Gathers device, build and display facts into a list on a background task and shows them once in
 * a RecyclerView, with no later refresh. getData shows the spinner, and getHardwareInfo fills
 * values from Build constants, display metrics, strings stored in Remember, a root check and
 * resources. onPostExecute then binds the rows to a ListAdapter whose taps open Utils.getDialog.
 * Rows whose source yields an empty string are left out, and the rest keep the fixed order set in
 * getHardwareInfo. Helpers that need the activity return an empty or fallback value when the
 * fragment is detached.
 */
package com.velrivo.systemx.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.ListAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.helper.ProgressWheel;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Remember;
import com.velrivo.systemx.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemFragment extends Fragment {

    protected RecyclerView list;
    protected ListAdapter adapter;
    /**
     * Built once by getHardwareInfo on the background thread and handed to the adapter in
     * onPostExecute.
     */
    protected List<KeyValue> values;
    private ProgressWheel progress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.base_fragment, container, false);
        setup(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so setup has already assigned list and progress for the task's
        // UI callbacks.
        new getData().execute();

    }

    private void setup(View v) {

        list = v.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        progress = v.findViewById(R.id.progress);
    }

    @SuppressWarnings("deprecation")
    private void getHardwareInfo() {
        values = new ArrayList<>();
        // Only the brand is upper-cased; the other Build strings are shown as reported.
        values.add(new KeyValue(R.string._brand, Build.BRAND.toUpperCase(), R.string.Brand));
        values.add(new KeyValue(R.string._model, Build.MODEL, R.string.Model));
        values.add(new KeyValue(R.string._board, Build.BOARD, R.string.Board));
        values.add(new KeyValue(R.string._hardware, Build.HARDWARE, R.string.Hardware));
        values.add(new KeyValue(R.string._serial, Build.SERIAL, R.string.Serial));
        values.add(new KeyValue(R.string._root_access, isRooted(), R.string.RootAccess));
        values.add(new KeyValue(R.string._java_vm, getJavaVM(), R.string.JavaVM));

        // Each optional getter is called twice: once to test for empty and once for the value
        // itself.
        if (!TextUtils.isEmpty(getDisplay()))
            values.add(new KeyValue(R.string._display, getDisplay(), R.string.Display));

        // A weight row appears only if a non-empty string was stored under the "weight" key in
        // Remember.
        if (!TextUtils.isEmpty(Remember.getString("weight", "")))
            values.add(new KeyValue(R.string._weight, Remember.getString("weight", ""), R.string.Weight));

        if (!TextUtils.isEmpty(getScreenResolution()))
            values.add(new KeyValue(R.string._screen_resolution, getScreenResolution(), R.string.ScreenResolution));

        if (!TextUtils.isEmpty(getScreenDensity()))
            values.add(new KeyValue(R.string._screendensity, getScreenDensity(), R.string.ScreenDensity));

        if (!TextUtils.isEmpty(getUpTime()))
            values.add(new KeyValue(R.string._system_uptime, getUpTime(), R.string.SystemUptime));

        values.add(new KeyValue(R.string._version, Build.VERSION.RELEASE, R.string.Version));
        values.add(new KeyValue(R.string._versionname, getVersionName(), R.string.VersionName));
        // Build.VERSION.SDK is the API level as a string.
        values.add(new KeyValue(R.string._api_level, Build.VERSION.SDK, R.string.APILevel));
        values.add(new KeyValue(R.string._fingerprint, Build.FINGERPRINT, R.string.Fingerprint));
        values.add(new KeyValue(R.string._build_id, Build.ID, R.string.BuildID));
        values.add(new KeyValue(R.string._build_time, getBuildTime(), R.string.BuildTime));
    }

    public String getScreenResolution() {

        String resolution = "";
        if (getActivity() != null) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            // getRealMetrics reports the full display size without subtracting system bars.
            display.getRealMetrics(realMetrics);
            int screenWidth = realMetrics.widthPixels;//ex: 1080
            int screenHeight = realMetrics.heightPixels;//ex: 1920
            resolution = screenWidth + " x " + screenHeight + " pixels";

        }
        return resolution;
    }

    /**
     * A value stored under "display" in Remember takes priority. Otherwise a string resource is
     * looked up by a name built from manufacturer and model, with whitespace and hyphens removed
     * and the result lowercased. For example, "Abc" and "Xy-Z 1" become "abc_xyz1_screen". If no
     * such resource exists, or the fragment is detached, the result is empty.
     */
    private String getDisplay() {

        String display = Remember.getString("display", "");
        if (!TextUtils.isEmpty(display))
            return display;
        String candidate = (Build.MANUFACTURER + "_" + Build.MODEL + "_screen").replaceAll("\\s", "").replaceAll("-", "").toLowerCase();

        // Without an attached activity there is nothing to look up.
        Context context = getContext();
        // getIdentifier returns 0 when no string resource has that name, which leaves display
        // empty.
        int resourceId = context == null ? 0 : context.getResources().getIdentifier(candidate, "string", context.getPackageName());
        if (resourceId != 0)
            display = context.getResources().getString(resourceId);

        return display;
    }

    public String getScreenDensity() {

        String density = "";
        if (getActivity() != null) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            // densityDpi is the display's reported density in dots per inch, and it is labelled
            // here as ppi.
            int screenDensity = realMetrics.densityDpi;
            density = screenDensity + " ppi";

        }
        return density;
    }

    public String getUpTime() {
        // Milliseconds since boot, including time spent in deep sleep.
        long time = SystemClock.elapsedRealtime();
        // Computes days, then the remaining hours and minutes, and drops the seconds. For example,
        // 90,061,000 ms gives "1 days 1 hours 1 minutes". The constant 86,400,000 still fits in an
        // int.
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = ((time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
        return days + " days " + hours + " hours " + minutes + " minutes";
    }

    public String getBuildTime() {

        long buildDate = Build.TIME;
        Date date = new Date(buildDate);
        // Build.TIME is milliseconds since the epoch. The pattern uses a 24-hour clock and the
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * The array is indexed by API level minus one, so entry 0 must correspond to API 1. For
     * example, API 28 reads index 27. Levels beyond the array, or a detached fragment, give
     * "UNKNOWN_VERSION".
     */
    private String getVersionName() {
        Context context = getContext();
        String[] releases = context == null ? new String[0] : context.getResources().getStringArray(R.array.versions);
        int position = Build.VERSION.SDK_INT - 1;
        return position < releases.length ? releases[position] : "UNKNOWN_VERSION";
    }

    private String getSystemLanguage() {
        // Returns the name of the default locale's language, written in the default display
        // locale.
        return Locale.getDefault().getDisplayLanguage();
    }

    private String isRooted() {
        // Root is reported from file presence alone; see findBinary.
        return findBinary("su") ? "Yes" : "No";
    }

    public boolean findBinary(String binaryName) {
        boolean found = false;
        // These fixed directories are searched in order. Only existence is checked, not whether
        // the file can run.
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                // Stops at the first match.
                break;
            }
        }
        return found;
    }

    private String getJavaVM() {

        StringBuilder jvm = new StringBuilder();
        String vm;
        // Above Lollipop, that is API 22 and up, the name is fixed as "ART". On older levels it
        // comes from the java.vm.name property.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            vm = "ART";
        else
            vm = System.getProperty("java.vm.name");
        String version = System.getProperty("java.vm.version");
        // With no VM name the result is empty, yet the JavaVM row is still added because that row
        // is unconditional. A null version would be appended as the text "null".
        if (vm != null)
            jvm.append(vm).append(" ").append(version);

        return jvm.toString();
    }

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
            // The rows are fixed from here on; no later pass refreshes them.
            adapter = new ListAdapter(getActivity(), values);
            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue keyValue) {

                    Utils.getDialog(getActivity(), keyValue);
                }
            });
            progress.setVisibility(View.GONE);
        }
    }
}
