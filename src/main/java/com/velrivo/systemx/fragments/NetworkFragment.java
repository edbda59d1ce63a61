/*
 * Lists the current network state as label and value rows and keeps download and upload rates
 * updating. Each view creation and each connectivity broadcast starts a getData task that rebuilds
 * values in doInBackground. That task then installs a fresh adapter over the new list and hides
 * the progress wheel. The first task to finish while connected also starts one background thread
 * that measures traffic into rows 2 and 3 and posts redraws to the UI thread. The receiver is
 * registered in onViewCreated and unregistered in onDestroyView.
 */
package com.velrivo.systemx.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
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

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NetworkFragment extends Fragment {
    protected RecyclerView list;
    protected ListAdapter adapter;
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
        // Starts the first load; values is replaced on the task's background thread, not the main
        // thread.
        new getData().execute();

        // From here on every connectivity change triggers a full rebuild of the rows.
        if (getActivity() != null) getActivity().registerReceiver(myReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same receiver object that onViewCreated registered with the activity.
        if (getActivity() != null) getActivity().unregisterReceiver(myReceiver);
    }

    /**
     * Field initializers run at construction, so the filter and receiver exist before
     * onViewCreated registers them.
     */
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A rebuild can add or drop the speed rows, depending on whether the device is
            // connected at that moment.
            new getData().execute();
        }
    };

    /**
     * The updater thread is created at most once per fragment instance, and it is never cleared.
     * It ends once the fragment is detached.
     */
    Thread thread;

    private class getData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wheel stays visible until onPostExecute hides it.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            getHardwareInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A new adapter is needed each time because getHardwareInfo assigned a new list to
            // values.
            adapter = new ListAdapter(getActivity(), values);
            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue value) {
                    Utils.getDialog(getActivity(), value);
                }
            });
            progress.setVisibility(View.GONE);

            // Testing the connection together with the thread field means a fragment first loaded
            // offline still gets its updater once a later load sees a connection.
            if (isNetworkAvailable() && thread == null) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // values and adapter are read from the fields on each pass, so the loop
                        // follows whatever list and adapter the latest load installed.
                        while (getActivity() != null) {
                            // Indexes 2 and 3 are the download and upload rows. getHardwareInfo
                            // adds them only while connected, so a list built offline has none.
                            if (isNetworkAvailable() && values.size() > 3 && values.get(2).getKey() == R.string._download_speed) {
                                try {
                                    // Each measurement blocks for one second, so with the sleep
                                    // below one pass takes about three seconds.
                                    values.get(2).setValue(getDownloadSpeed());
                                    values.get(3).setValue(getUploadSpeed());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // This pause also sets the pace when the speed rows are absent, giving
                            // one pass per second.
                            try {
                                //noinspection BusyWait
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // getActivity is read again because the fragment may have been
                            // detached during the sleeps. The redraw is posted to the UI thread
                            // because the adapter drives the RecyclerView.
                            FragmentActivity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        }
    }


    /**
     * Binds the list with a vertical layout and dividers, and keeps the progress wheel for the
     * load task.
     */
    private void setup(View view) {
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        progress = view.findViewById(R.id.progress);
    }

    private void getHardwareInfo() {
        // Row order is connection, data type, then download and upload only when connected; the
        // updater looks for the speed rows at indexes 2 and 3.
        values = new ArrayList<>();

        values.add(new KeyValue(R.string.data_connection, isNetworkAvailable() ? "Connected" : "Disconnected", R.string.DataConnection));
        values.add(new KeyValue(R.string.data_type, getDataType(), R.string.DataType));
        // When disconnected the speed rows are left out, so the Network row moves up to index 2
        // and the updater's key check passes it by.
        if (isNetworkAvailable()) {
            values.add(new KeyValue(R.string._download_speed, "0 KB", R.string.DownloadSpeed));
            values.add(new KeyValue(R.string._upload_speed, "0 KB", R.string.UploadSpeed));
        }
        values.add(new KeyValue(R.string.network, getNetworkProvider(), R.string.Network));
        // Optional rows are added only for non-empty values, so the row count varies. Each getter
        // is called twice, once for the test and once for the shown value.
        if (!TextUtils.isEmpty(getIPAddress()))
            values.add(new KeyValue(R.string.ip_address, getIPAddress(), R.string.IPadress));
        if (!TextUtils.isEmpty(getCurrentSsid()))
            values.add(new KeyValue(R.string.ssid, getCurrentSsid(), R.string.SSID));
        if (!TextUtils.isEmpty(getCurrentBssid()))
            values.add(new KeyValue(R.string.bssid, getCurrentBssid(), R.string.BSSID));
        values.add(new KeyValue(R.string.mac_address, getMacAddress(), R.string.MACAddress));
        if (!TextUtils.isEmpty(getLinkSpeed()))
            values.add(new KeyValue(R.string.link_speed, getLinkSpeed(), R.string.LinkSpeed));
    }

    /**
     * True only when an active network exists and reports connected; a detached fragment counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        if (getActivity() == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private String getDataType() {
        if (getActivity() == null) return "Network unavailable";
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getTypeName gives names such as "WIFI" or "MOBILE".
        return activeNetwork != null && activeNetwork.getTypeName() != null ? activeNetwork.getTypeName() : "Network unavailable";
    }

    private String getNetworkProvider() {
        if (getActivity() == null) return "Unavailable";
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns "Unavailable" only when the operator name is empty and there is no connection.
        // When connected without an operator name, the empty name itself is returned.
        return TextUtils.isEmpty(manager.getNetworkOperatorName()) && !(activeNetworkInfo != null && activeNetworkInfo.isConnected()) ? "Unavailable" : manager.getNetworkOperatorName();
    }

    private String getIPAddress() {
        if (getActivity() == null) return "";
        WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        // A device without Wi-Fi has no WifiManager.
        if (wm == null) return "";
        int ip = wm.getConnectionInfo().getIpAddress();
        byte[] byteIp = null;
        if (ip != 0) {
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
                ip = Integer.reverseBytes(ip);
            // On a little-endian device that example becomes 0xC0A80105, a negative int.
            // toByteArray then yields the four bytes C0 A8 01 05 that getByAddress expects.
            byteIp = BigInteger.valueOf(ip).toByteArray();
        } else {
            return "";

        }
        String hostAddress = "";
        try {
            // getByAddress accepts arrays of four or sixteen bytes; any other length ends in the
            // catch and the method returns "".
            hostAddress = InetAddress.getByAddress(byteIp).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return hostAddress;
    }

    public String getCurrentSsid() {
        if (getActivity() == null) return "";
        String ssid;
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A device without Wi-Fi has no Wi-Fi network info.
        if (networkInfo != null && networkInfo.isConnected()) {
            ssid = "";
            final WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // An empty SSID leaves ssid as "", which keeps the SSID row out of the list.
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                ssid = connectionInfo.getSSID();
            }
            return ssid;
        }
        return "";
    }

    public String getCurrentBssid() {
        if (getActivity() == null) return "";
        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without Wi-Fi has no Wi-Fi network info.
        if (networkInfo != null && networkInfo.isConnected()) {
            String bssid = "";
            final WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // The BSSID is read only when the SSID is non-empty, so the two rows appear together.
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                bssid = connectionInfo.getBSSID();
            }
            return bssid;
        }

        return "";
    }

    public String getMacAddress() {
        if (getActivity() == null) return "";
        WifiManager manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) return "";
        WifiInfo info = manager.getConnectionInfo();
        // Unlike the other optional rows, the MAC row is added whatever this returns.
        return info.getMacAddress();
    }

    public String getLinkSpeed() {
        if (getActivity() == null) return "";
        WifiManager manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) return "";
        WifiInfo info = manager.getConnectionInfo();
        int speed = info.getLinkSpeed();
        // -1 is WifiInfo's value for an unknown link speed; it maps to "" so the row is skipped.
        if (speed == -1) return "";
        return speed + " Mbps";
    }

    private String getDownloadSpeed() {
        // The totals count every interface since boot, so the difference over one second is the
        // device-wide rate. If the counters are unsupported, both reads return the same value and
        // the difference is 0.
        long receivedBytes = TrafficStats.getTotalRxBytes();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long newReceivedBytes = TrafficStats.getTotalRxBytes();
        long diff = newReceivedBytes - receivedBytes;

        return formatBytes(diff);
    }

    private String getUploadSpeed() {
        long sentBytes = TrafficStats.getTotalTxBytes();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long newSentBytes = TrafficStats.getTotalTxBytes();
        long diff = newSentBytes - sentBytes;

        return formatBytes(diff);
    }

    /**
     * Truncates to whole kilobytes before scaling, so rates under 1024 bytes show "0 KB". For
     * example, 1,572,864 bytes gives 1536 KB and mb 1.5, shown as "1.5 MB". Exactly 1024 KB gives
     * mb 1.0, which fails the > 1 test and shows "1024 KB".
     */
    private String formatBytes(long bytes) {
        DecimalFormat format = new DecimalFormat("#.##");
        long kb = bytes / 1024;
        double size = kb;
        double mb = size / 1024;
        double gb = size / 1024 / 1024;
        double tb = size / 1024 / 1024 / 1024;
        if (tb > 1) return format.format(tb).concat(" TB");
        if (gb > 1) return format.format(gb).concat(" GB");
        if (mb > 1) return format.format(mb).concat(" MB");
        return format.format(kb).concat(" KB");

    }

    /**
     * Returns "" when the active network is missing or unavailable, "Supported" only for an LTE
     * subtype, and "Not Supported" for any other subtype.
     */
    private String is4GSupported() {
        if (getActivity() == null) return "";
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) return "";
        if (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
            return "Supported";
        }
        return "Not Supported";
    }
}
