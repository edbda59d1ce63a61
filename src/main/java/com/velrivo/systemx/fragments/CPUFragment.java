/*
 * Shows a list of CPU and build details for the device. Once the view exists, a background task
 * builds KeyValue rows from files under /proc and /sys, Build fields and the runtime heap limit.
 * On the main thread it then binds the rows to a RecyclerView through ListAdapter and hides the
 * progress wheel. The CPU and GPU model names come first from values cached through Remember, then
 * from string resources keyed by manufacturer and model. When no CPU model is cached, setup starts
 * a Firebase lookup that fills the cache and, if the list already exists, updates its first row.
 */
package com.velrivo.systemx.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.ListAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.helper.ProgressWheel;
import com.velrivo.systemx.models.DeviceData;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Remember;
import com.velrivo.systemx.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CPUFragment extends Fragment {

    private static final String TAG = "CPUFragment";
    protected RecyclerView list;
    protected ListAdapter adapter;
    /**
     * Filled by getHardwareInfo on the background thread and read by onPostExecute and the
     * Firebase callback; it is null until the first load runs.
     */
    protected List<KeyValue> values;
    private ProgressWheel progress;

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
        // Starts the background load only after setup has found the list and progress views,
        // because onPreExecute and onPostExecute both use them.
        new getData().execute();
    }

    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        progress = view.findViewById(R.id.progress);

        // The remote lookup runs only while no CPU model is cached; once sendDeviceModel stores
        // one, later views skip it and getCPUModel returns the cached value.
        if (TextUtils.isEmpty(Remember.getString("cpu_model", "")))
            sendDeviceModel();
    }

    /**
     * Runs on the background thread and builds a fresh list each time. Row order matters because
     * sendDeviceModel rewrites entry 0, which is the CPU model row whenever that row was added.
     */
    private void getHardwareInfo() {

        values = new ArrayList<>();

        // getCPUModel is evaluated twice here; it is empty only when nothing is cached, no
        // resource matches and Build.BOARD is empty as well.
        if(!TextUtils.isEmpty(getCPUModel()))
            values.add(new KeyValue(R.string._cpu_model, getCPUModel(), R.string.CPUModel));

        values.add(new KeyValue(R.string._cores, String.valueOf(getNumCores()), R.string.Cores));
        values.add(new KeyValue(R.string._clock_speed, getClockSpeed(), R.string.ClockSpeed));
        values.add(new KeyValue(R.string._load_average, getLoadAverage(), R.string._load_average));
        values.add(new KeyValue(R.string._instruction_set, Build.CPU_ABI + " " + Build.CPU_ABI2, R.string.Instructionset));
        values.add(new KeyValue(R.string._cpu_governor, getCPUGovernor(), R.string.CPUGovernor));
        values.add(new KeyValue(R.string._java_heap, getJavaHeap(), R.string.JavaHeap));
        values.add(new KeyValue(R.string._id, Build.DISPLAY, R.string.ID));
        values.add(new KeyValue(R.string._host, Build.HOST, R.string.empty));

        // The bootloader row is skipped when the value is null or equals Build.UNKNOWN in any
        // letter case.
        if (Build.BOOTLOADER != null && !Build.BOOTLOADER.equalsIgnoreCase(Build.UNKNOWN)) {
            values.add(new KeyValue(R.string._bootloader, Build.BOOTLOADER, R.string._bootloader));
        }

        values.add(new KeyValue(R.string._baseband_version, Build.getRadioVersion(), R.string.Basebandversion));
        values.add(new KeyValue(R.string._kernel_version, getKernelVersion(), R.string.KernelVersion));

        // getGPUModel returns an empty string when neither the cache nor a resource has a name, so
        // the renderer row is then left out.
        if (!TextUtils.isEmpty(getGPUModel()))
            values.add(new KeyValue(R.string._renderer, getGPUModel(), R.string.Renderer));
    }

    /**
     * Logs the first line of /proc/stat with the "cpu" prefix removed, passing each number through
     * parseFrequency, then logs each core's load from readCore. It returns that stripped line, or
     * null if reading failed. Each readCore call sleeps 200 ms, so the whole method takes about
     * 200 ms per core.
     */
    public String readSystemStat() {

        String load = null;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            load = reader.readLine();

            load = load.replace("cpu", "");
            for (String value : load.split(" ")) {
                if (!TextUtils.isEmpty(value.trim()))
                    Log.d("FREQU", parseFrequency(Integer.parseInt(value.trim())));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }


        int numCores = getNumCores();
        float[] coreCalcs = new float[numCores];
        for (byte i = 0; i < numCores; i++) {
            coreCalcs[i] = readCore(i);
            Log.d("CORE_RAW", String.valueOf(coreCalcs[i]));
            // The 0 to 1 load fraction is scaled by 100 before formatting, so 0.25 becomes 25 and
            // is logged as "25.0 KHz".
            Log.d("CORE", parseFrequency((int) (coreCalcs[i] * 100)));
        }

        return load;
    }


    /**
     * Formats cpu0's hardware limits as "min - max"; for example, 300000 and 1800000 give "300.0
     * MHz - 1.8 GHz".
     */
    private String getClockSpeed() {
        return getMinCPUFrequency() + " - " + getMaxCPUFrequency();
    }

    /**
     * Counts entries named "cpu" followed by digits under /sys/devices/system/cpu, so cpu0 to cpu7
     * give 8 while cpufreq or cpuidle are ignored. Any exception, including a null listing when
     * the directory can't be read, yields 1.
     */
    private int getNumCores() {
        //Local class to list only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    private float readCore(int core) {

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");

            for (int i = 0; i < core + 1; i++) {
                reader.readLine();
            }
            String load = reader.readLine();

            //cores will eventually go offline, and if it does, then it is at 0%
            if (load.contains("cpu")) {
                String[] tokens = load.split(" ");

                // Get the current CPU times
                long busyBefore = Long.parseLong(tokens[1]) + Long
                        .parseLong(tokens[2]) + Long.parseLong(tokens[3]);
                long totalBefore = Long.parseLong(tokens[1]) + Long.parseLong(tokens[2]) + Long
                        .parseLong(tokens[3]) + Long.parseLong(tokens[4]) + Long
                        .parseLong(tokens[5]) + Long.parseLong(tokens[6]) + Long.parseLong(tokens[7]) + Long
                        .parseLong(tokens[8]);

                try {
                    // The pause lets the kernel counters advance between the two samples; an
                    // interrupt only shortens it.
                    Thread.sleep(200);
                } catch (Exception ep) {
                }

                // Seeks back to the start and skips the same number of lines, so the second sample
                // comes from the same core's line.
                reader.seek(0);
                for (int j = 0; j < core + 1; j++) {
                    reader.readLine();
                }
                load = reader.readLine();

                if (load.contains("cpu")) {
                    reader.close();

                    String[] toks = load.split(" ");

                    long busyAfter = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long
                            .parseLong(toks[3]);
                    long totalAfter = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long
                            .parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[5])
                            + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long
                            .parseLong(toks[8]);

                    return (float) (busyAfter - busyBefore) / (totalAfter - totalBefore);
                }
                reader.close();
                return 0;
            } else {
                reader.close();
                return 0;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Prefers the value cached by sendDeviceModel, then a string resource named after the device,
     * then Build.BOARD in upper case. For manufacturer "Ab Cd" and model "Q-7", removing
     * whitespace and hyphens and lowercasing gives the key "abcd_q7_cpu".
     */
    private String getCPUModel() {

        String cpuModelSP = Remember.getString("cpu_model", "");
        if (!TextUtils.isEmpty(cpuModelSP))
            return cpuModelSP;

        String cpuModel = "";

        String key = (Build.MANUFACTURER + "_" + Build.MODEL + "_cpu").replaceAll("\\s", "").replaceAll("-", "").toLowerCase();

        // getIdentifier returns 0 when no resource has that name. Without an attached activity
        // there is nothing to look up.
        Context context = getContext();
        int id = context == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());

        if (id != 0) {
            cpuModel = context.getResources().getString(id);
        }

        if (!TextUtils.isEmpty(cpuModel))
            return cpuModel;

        // The row is dropped only if BOARD is empty too.
        return Build.BOARD.toUpperCase();
    }

    /**
     * Uses the same lookup as getCPUModel with a "_gpu" key but has no Build fallback: when
     * nothing matches, it returns the empty cached value.
     */
    private String getGPUModel() {

        String gpuModelSP = Remember.getString("gpu_model", "");
        if (!TextUtils.isEmpty(gpuModelSP))
            return gpuModelSP;

        String key = (Build.MANUFACTURER + "_" + Build.MODEL + "_gpu").replaceAll("\\s", "").replaceAll("-", "").toLowerCase();

        Context context = getContext();
        int id = context == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());

        if (id != 0) {
            return context.getResources().getString(id);
        }

        return gpuModelSP;
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after the first colon and
     * the whitespace that follows it, so "Processor : X" gives "X". It returns null when the line
     * has no such separator or the file can't be read.
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            String[] array = text.split(":\\s+", 2);
            if (array.length >= 2) {
                return array[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs cat on /proc/cpuinfo and on cpu0's cpuinfo_max_freq, appending the output in 1024-byte
     * chunks to one string that is logged and returned. After an IOException, it returns whatever
     * was gathered so far.
     */
    private String ReadCPUinfo() {

        String myCPU = "";
        try {
            String[] myPbCmd = new String[3];
            myPbCmd[0] = "/system/bin/cat";
            myPbCmd[1] = "/proc/cpuinfo";
            myPbCmd[2] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

            ProcessBuilder myPb = new ProcessBuilder(myPbCmd);
            Process myProcess = myPb.start();
            InputStream myIs = myProcess.getInputStream();
            byte[] byte_buffer = new byte[1024];
            String temp;
            while (myIs.read(byte_buffer) != -1) {
                temp = new String(byte_buffer);
                myCPU += temp;
            }
            Log.d("CPU", myCPU);
            myIs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCPU;

    }

    /**
     * Reads cpu0's cpuinfo_max_freq, which parseFrequency treats as kHz. If the file can't be
     * read, the result stays empty, is formatted as 0 and gives "0.0 KHz".
     */
    private String getMaxCPUFrequency() {
        String result = "";

        try {

            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            result = reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parseFrequency(TextUtils.isEmpty(result) ? 0 : Integer.parseInt(result));
    }

    /**
     * Works like getMaxCPUFrequency but reads cpuinfo_min_freq, with the same "0.0 KHz" result
     * when the file is unreadable.
     */
    private String getMinCPUFrequency() {
        String result = "";

        try {

            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "r");
            result = reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseFrequency(TextUtils.isEmpty(result) ? 0 : Integer.parseInt(result));
    }

    /**
     * Returns all of /proc/cpuinfo with a newline after each line, or an empty string when the
     * file is absent.
     */
    private String getCPUInfo() {
        StringBuffer sb = new StringBuffer();
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + "\n");
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return sb.toString();
    }

    /**
     * Joins the kernel release from the os.version property with the build's incremental number,
     * as in "4.9.1 (123)".
     */
    private String getKernelVersion() {
        return System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL + ")";
    }

    /**
     * Formats the first three fields of /proc/loadavg, the 1, 5 and 15 minute averages, one per
     * line; "0.52 0.48 0.40 1/512 1234" gives "0.52   last 1 min" as its first line. On an
     * IOException it returns null or, if the line was already read, that raw line.
     */
    private String getLoadAverage() {
        String load = null;

        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/loadavg", "r");
            load = reader.readLine();
            reader.close();

            // Get the Load average from the line (split by one or more whitespace)
            String[] toks = load.split(" +");
            return toks[0] + "   last 1 min\n" + toks[1] + "   last 5 min\n" + toks[2] + "   last 15 min";

        } catch (IOException ex) {
        }

        return load;
    }

    /**
     * Keeps the last line of cpu0's scaling_governor; it returns "Unknown" when the file is
     * missing or reading fails before any line.
     */
    public static String getCPUGovernor() {
        String result = "Unknown";
        if (new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    result = aLine;
                }
                br.close();

            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * Reads scaling_cur_freq for the given core and returns the last line that parses as an
     * integer, or 0 when the file is missing, unreadable or holds no number.
     */
    public static int getCPUFrequency(int core) {
        String line;
        String path = getCurFrqPath(core);
        int freq = 0;
        if (new File(path).exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File(path)));
                while ((line = br.readLine()) != null) {
                    try {
                        freq = Integer.parseInt(line);
                    } catch (NumberFormatException e) {

                    }
                }
                br.close();

            } catch (IOException e) {
            }

        }
        return freq;
    }

    /**
     * Treats the input as kHz: 800 gives "800.0 KHz", 1500 gives "1.5 MHz" and 1800000 gives "1.8
     * GHz" with at most two decimals. Values of 1000000000 and above return "1".
     */
    public static String parseFrequency(int frequency) {

        String result = "";
        double raw = frequency;

        if (raw < 1000)
            result = String.valueOf(raw) + " KHz";
        else if (raw >= 1000 && raw < 1000000)
            result = String.valueOf(raw / 1000.0) + " MHz";
        else if (raw >= 1000000 && raw < 1000000000) {
            result = formatDouble(raw / 1e6) + " GHz";
        } else {
            result = "1";
        }

        return result;
    }

    /**
     * Offset 27 falls just after "/sys/devices/system/cpu/cpu", so index 2 gives
     * "/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq".
     */
    private static String getCurFrqPath(int index) {
        StringBuilder path = new StringBuilder("/sys/devices/system/cpu/cpu/cpufreq/scaling_cur_freq");
        path.insert(27, index);
        return path.toString();
    }

    /**
     * Rounds to at most two decimals and drops trailing zeros, so 1.80 gives "1.8" and 2.0 gives
     * "2".
     */
    public static String formatDouble(double val) {
        return new DecimalFormat("#.##").format(val);
    }

    /**
     * Picks the largest unit whose value is above 1. The byte count is divided by 1024 in long
     * arithmetic first, so a 268435456-byte limit gives a = 262144, b = 256 and c = 0.25, which
     * returns "256 MB".
     */
    private String getJavaHeap() {

        long jh = Runtime.getRuntime().maxMemory();

        DecimalFormat df = new DecimalFormat("#.##");

        double a = jh / 1024;
        double b = a / 1024;
        double c = a / (1024 * 1024);
        double d = a / (1024 * 1024 * 1024);

        return d > 1 ? df.format(d).concat(" TB") : c > 1 ? df.format(c).concat(" GB") : b > 1 ? df.format(b).concat(" MB") : df.format((a)).concat(" KB");
    }

    /**
     * Loads rows off the main thread. onPreExecute shows the wheel and doInBackground fills
     * values. onPostExecute runs on the main thread after that, binds the adapter and hides the
     * wheel.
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
            // Creates a new adapter for each load; tapping a row opens a dialog for that row's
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

    /**
     * Looks up the device under the uppercased "MANUFACTURER MODEL" key. A record with a CPU model
     * is cached locally. Without a record, an empty one is written so the device appears in the
     * database.
     */
    private void sendDeviceModel() {

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference reference = db.getReference("system-x-37039");

        // newRef addresses the same child as the listener below, so any empty record is written
        // under the key that was looked up, such as "AB CD Q-7".
        final DatabaseReference newRef = reference.child((Build.MANUFACTURER + " " + Build.MODEL).toUpperCase());

        reference.child((Build.MANUFACTURER + " " + Build.MODEL).toUpperCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                DeviceData data = dataSnapshot.getValue(DeviceData.class);
                // Only a record with a CPU model is cached; its GPU model, weight and display are
                // stored as received.
                if (data != null && !TextUtils.isEmpty(data.getCpuModel())) {
                    Remember.putString("cpu_model", data.getCpuModel());
                    Remember.putString("gpu_model", data.getGpuModel());
                    Remember.putString("weight", data.getWeight());
                    Remember.putString("display", data.getDisplay());

                    // The callback can arrive before the background task has built the list; then
                    // only the cache is updated, and the next load reads it.
                    if (values != null && adapter != null) {
                        values.get(0).setValue(Remember.getString("cpu_model", ""));
                        adapter.notifyDataSetChanged();
                    }
                } else if (data == null) {
                    DeviceData device = new DeviceData();
                    device.setCpuModel("");
                    device.setWeight("");
                    device.setDisplay("");
                    device.setGpuModel("");
                    newRef.setValue(device);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
