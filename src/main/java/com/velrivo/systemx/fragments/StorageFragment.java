/*
 * Builds a RAM and internal-storage list on a background task, shows it in a RecyclerView, and
 * then keeps the free-RAM row current once a second. getData's onPreExecute shows the spinner, and
 * doInBackground calls getHardwareInfo to fill values. onPostExecute binds values to a ListAdapter
 * whose row taps open Utils.getDialog. The same values list is then shared with a plain thread
 * that rewrites row 2 in place and posts adapter refreshes to the UI thread until the fragment
 * detaches. Byte counts pass through formatBytes, which picks the largest unit whose value exceeds
 * one.
 */
package com.velrivo.systemx.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageFragment extends Fragment {

    protected RecyclerView list;
    protected ListAdapter adapter;
    /**
     * Filled once by getHardwareInfo off the UI thread, then read by the adapter and written by
     * the refresh thread.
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

        // setup must already have run in onCreateView, because onPreExecute and onPostExecute use
        // progress and list.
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
        // Row order matters here. getRam never returns an empty string, so the usable-RAM row is
        // always added, and the free-RAM row, when present, lands at index 2, where the refresh
        // thread writes.
        values.add(new KeyValue(R.string._total_ram, getTotalRam(), R.string.TotalRAM));

        if (!TextUtils.isEmpty(getRam(1)))
            values.add(new KeyValue(R.string._usable_ram, getRam(1), R.string.UsableRAM));

        // getFreeRamPercent is empty only when the fragment is detached, and the free-RAM row is
        // skipped then.
        if (!TextUtils.isEmpty(getFreeRamPercent()))
            values.add(new KeyValue(R.string._free_ram, getRam(2) + " (" + getFreeRamPercent() + ")", R.string.FreeRAM));

        if (!TextUtils.isEmpty(getStorage(1)))
            values.add(new KeyValue(R.string._total_internal_storage, getStorage(1), R.string.TotalInternalStorage));

        // getFreeStoragePercent always ends in "%", so this check never skips the row.
        if (!TextUtils.isEmpty(getFreeStoragePercent()))
            values.add(new KeyValue(R.string._free_internal_storage, getStorage(2) + " (" + getFreeStoragePercent() + ")", R.string.FreeInternalStorage));
    }


    /**
     * Pass 1 for total memory and 2 for available memory. Any other value gives formatBytes(0),
     * which is "0 KB".
     */
    public String getRam(int i) {
        String ram = "";
        if (getActivity() != null) {

            ActivityManager activityManager = (ActivityManager) getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            if (i == 1)
                ram = formatBytes(mi.totalMem);
            else if (i == 2)
                ram = formatBytes(mi.availMem);
            else
                ram = formatBytes(0);
        } else {
            ram = "Not Found";
        }

        return ram;
    }

    public String getFreeRamPercent() {
        String percent = "";
        if (getActivity() != null) {

            ActivityManager activityManager = (ActivityManager) getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);

            // The division is done in long arithmetic before the cast, so the fraction is dropped.
            // For example, 1,500,000,000 available of 4,000,000,000 total gives 37, shown as
            // "37.0%".
            percent = (double) ((mi.availMem * 100) / mi.totalMem) + "%";
        }
        return percent;
    }


    /**
     * Uses the same selector as getRam: 1 is total, 2 is free, and anything else gives "0 KB".
     * Both figures come from Utils.
     */
    public String getStorage(int i) {
        String storage = "";

        if (i == 1) {
            storage = formatBytes(Utils.getTotalMemory());
        } else if (i == 2) {
            storage = formatBytes(Utils.getFreeMemory());
        } else {
            storage = formatBytes(0);
        }
        return storage;
    }

    public String getFreeStoragePercent() {
        long totalMemory = Utils.getTotalMemory();
        long availableMemory = Utils.getFreeMemory();

        // Truncates the same way as getFreeRamPercent. A total of zero makes the long division
        // throw ArithmeticException.
        return (double) ((availableMemory * 100) / totalMemory) + "%";
    }

    private String formatBytes(long bytes) {

        DecimalFormat df = new DecimalFormat("#.##");
        // Converts to whole kilobytes first, dropping any remainder below 1024 bytes.
        long kb = bytes / 1024;
        double mb = kb / 1024.0;
        double gb = kb / (1024.0 * 1024.0);
        double tb = kb / (1024.0 * 1024.0 * 1024.0);
        // Each later check overwrites the earlier one, so the largest unit above 1 wins. For
        // example, 3,221,225,472 bytes gives 3,072 MB and then 3 GB, so the result is "3 GB".
        // Exactly 1 GiB gives gb equal to 1, which is not above 1, so the result is "1024 MB".
        String format = df.format(kb).concat(" KB");
        if (mb > 1)
            format = df.format(mb).concat(" MB");
        if (gb > 1)
            format = df.format(gb).concat(" GB");
        if (tb > 1)
            format = df.format(tb).concat(" TB");

        return format;
    }

    /**
     * Converts to MiB and rounds up to a whole GB figure. For example, 3,800 MiB shows as "4 GB",
     * 8,192 MiB as "8 GB", and anything up to 1024 MiB as "1 GB". Without an attached activity
     * the result is "0 GB".
     */
    private String getTotalRam() {
        long totalRam = 0;
        if (getActivity() != null) {
            ActivityManager activityManager = (ActivityManager) getActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            // Integer division truncates to whole MiB before the buckets below are applied.
            totalRam = mi.totalMem / 0x100000L;
            if (totalRam <= 1024) totalRam = 1;
            else if (totalRam > 1024 && totalRam <= 2048) totalRam = 2;
            else if (totalRam > 2048 && totalRam <= 3072) totalRam = 3;
            else if (totalRam > 3072 && totalRam <= 4096) totalRam = 4;
            else if (totalRam > 4096 && totalRam <= 5120) totalRam = 5;
            else if (totalRam > 5120 && totalRam <= 6144) totalRam = 6;
            else totalRam = (totalRam + 1023) / 1024;
        }
        return totalRam + " GB";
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
            adapter = new ListAdapter(getActivity(), values);
            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue keyValue) {

                    Utils.getDialog(getActivity(), keyValue);
                }
            });

            progress.setVisibility(View.GONE);

            // The thread runs until the fragment is detached. Each pass rewrites the free-RAM text
            // and then posts notifyDataSetChanged to the UI thread, because adapter notifications
            // must happen there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // getActivity becomes null once the fragment detaches, which is the loop's
                    // only exit.
                    while (getActivity() != null) {

                        // Guards the fixed index in case fewer rows were built.
                        if (values.size() > 2)
                            values.get(2).setValue(getRam(2) + " (" + getFreeRamPercent() + ")");

                        try {
                            // Pauses one second between updates. An interrupt is only logged, and
                            // the loop keeps going.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The activity is read again after the sleep, since the fragment may have
                        // detached meanwhile and runOnUiThread needs a live activity.
                        FragmentActivity activity = getActivity();
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    adapter.notifyDataSetChanged();
                                }
                            });
                    }
                }
            }).start();

        }
    }
}
