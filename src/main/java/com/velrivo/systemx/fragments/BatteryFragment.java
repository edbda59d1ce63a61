/*
 * Collects a battery snapshot and battery hardware details into a list of label and value rows.
 * onViewCreated reads the last sticky battery-changed broadcast into batteryIntent and starts
 * getData. getData builds the rows in the background through getHardwareInfo, which calls the
 * individual getters, and then on the main thread attaches an adapter and hides the progress
 * wheel. Every getter except getBatteryCapacity reads from batteryIntent, so each reflects the
 * moment the fragment's view was created rather than live changes.
 */
package com.velrivo.systemx.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;
import java.util.List;

public class BatteryFragment extends Fragment {

    // MAIN LIST
    protected RecyclerView list;
    // LIST ADAPTER
    protected ListAdapter adapter;
    // LIST VALUES
    protected List<KeyValue> values;
    // PROGRESSBAR
    private ProgressWheel progress;
    //Battery Info
    Intent batteryIntent;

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
        // Passing a null receiver registers nothing; the call only returns the current sticky
        // ACTION_BATTERY_CHANGED intent, which can be null, and every getter checks for that.
        batteryIntent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Must run after batteryIntent is assigned, because the background task reads it through
        // the getters.
        new getData().execute();
    }

    /**
     * Initialize majority views
     * @param view the inflated view    */
    private void setup(View view) {
        // SETUP RECYCLER VIEW
        list = view.findViewById(R.id.list);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        // PROGRESSBAR
        progress = view.findViewById(R.id.progress);
    }

    /**
     * Always adds level first and status, power source and health last. Temperature, voltage,
     * capacity and technology are added only when their getter returns non-empty text, so the list
     * holds between four and eight rows.
     */
    private void getHardwareInfo() {

        // LIST VALUES
        values = new ArrayList<>();
        values.add(new KeyValue(R.string.battery_level, String.valueOf(getBatteryLevel()),R.string.BatteryLevel));
        if (!TextUtils.isEmpty(getBatteryTemperature()))
            values.add(new KeyValue(R.string.battery_temperature,getBatteryTemperature(),R.string.BatteryTemperature));
        if (!TextUtils.isEmpty(getBatteryVoltage()))
            values.add(new KeyValue(R.string.battery_voltage,getBatteryVoltage(),R.string.BatteryVoltage));
        // Capacity text is empty whenever the reflective lookup fails, so this row is the one most
        // likely to be left out.
        if (!TextUtils.isEmpty(getBatteryCapacity()))
            values.add(new KeyValue(R.string.battery_capacity,getBatteryCapacity(),R.string.BatteryCapacity));
        // isEmpty also treats null as empty, which covers a missing technology extra.
        if (!TextUtils.isEmpty(getBatteryTechnology()))
            values.add(new KeyValue(R.string.battery_technology,getBatteryTechnology(),R.string.BatteryTechnology));
        values.add(new KeyValue(R.string.battery_status,getBatteryStatus(),R.string.BatteryStatus));
        values.add(new KeyValue(R.string.power_source,getPowerSource(),R.string.PowerSource));
        values.add(new KeyValue(R.string._battery_health,getBatteryHealth(),R.string.BatteryHealth));
    }

    /**
     * Calculates present battery level
     * @return battery level in percentage
     */

    public float getBatteryLevel() {
        // -1 marks a missing extra, and in that case, as without a battery snapshot, a fixed 50 is
        // returned. Otherwise level 45 with scale 100 gives 45.0.
        if (batteryIntent == null)
            return 50f;
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        if (level == -1 || scale == -1) {
            return 50f;
        }
        // The cast to float avoids integer division; for example, level 3 with scale 4 gives 0.75
        // × 100 = 75.0.
        return ((float) level / scale) * 100.0f;
    }

    /**
     * Get ths battery temperature
     * @return Battery Temperature in centigrade and fahrenheit
     */
    public String getBatteryTemperature(){
        if(batteryIntent==null)
            return "";
        // The extra is in tenths of a degree Celsius; for example, 305 becomes 30.5 °C. A missing
        // extra gives 0.0.
        float temp=batteryIntent.getIntExtra("temperature", 0)/10f;
        // For example, 30.5 °C → 9 × 30.5 / 5 + 32 = about 86.9 °F.
        float fahrenheit=(9*temp/5)+32;
        return temp+"\u00B0"+"C ("+fahrenheit+"\u00B0F)";
    }

    /**
     * Get the battery voltage
     * @return voltage in millivolts
     */
    public String getBatteryVoltage(){
        String batteryVoltage="";
        if(batteryIntent==null)
            return "";
        // A missing extra yields "0 mV", so with an intent present this getter never returns empty
        // text.
        batteryVoltage=batteryIntent.getIntExtra("voltage", 0)+" mV";
        return batteryVoltage;
    }

    /**
     * Get the battery Capacity
     * @return Battery Capacity in mAh */
    public String getBatteryCapacity() {
        Object mPowerProfile_ = null;
        String mBatteryCapacity="";
        try {
            // Builds the framework's internal PowerProfile through reflection, passing the
            // activity as its Context. Any failure leaves the instance null.
            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Calls getAveragePower("battery.capacity") and unboxes the Double; for example,
            // 3000.0 becomes "3000.0 mah". Any exception, such as a missing class or method or a
            // failed invoke, is printed and leaves the result empty.
            mBatteryCapacity = ((Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile_, "battery.capacity")).doubleValue() + " mah";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBatteryCapacity;
    }


    /**
     * Get the battery Technology
     * @return Battery Technology as string
     */
    public String getBatteryTechnology(){
        String batteryTech="";
        if(batteryIntent==null)
            return "";
        // Can return null when the extra is absent; the caller's isEmpty check handles that.
        batteryTech=batteryIntent.getStringExtra("technology");
        return batteryTech;
    }

    /**
     * Check the Battery charging status
     * @return charging or not charging
     */
    public String getBatteryStatus() {
        if(batteryIntent==null)
            return "Not Found";
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only BATTERY_STATUS_CHARGING counts as charging; full, discharging, unknown or a missing
        // extra (-1) all give "Not Charging".
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        if (isCharging) {
            return "Charging";
        } else
            return "Not Charging";
    }

    /**
     * Get the battery power source
     * @return power source as string
     */
    public String getPowerSource(){
        if(batteryIntent==null)
            return "Not Found";
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // A missing extra (-1), 0 (unplugged) or any other plug type falls through to "Battery".
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC Charger";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
        }
        return "Battery";
    }

    /**
     * Get the battery health
     * @return health status as string
     */
    private String getBatteryHealth() {
        if(batteryIntent==null)
            return "";
        // A missing extra (0), BATTERY_HEALTH_UNKNOWN and any value without a case all return
        // "Unknown".
        int health=batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        switch (health)
        {
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over Voltage";
        }
        return "Unknown";
    }


    /**
     * Async task which collects the battery data in the background and shows it in the list */
    private class getData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // SHOW PROGRESS
            progress.setVisibility(View.VISIBLE);
        }

        /**
         * Fills the values field, which onPostExecute then reads; the task framework runs the two
         * steps one after the other.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // SETUP HARDWARE INFORMATION
            getHardwareInfo();
            // RETURN
            return null;
        }

        /**
         * Builds the adapter only after values is complete, so the list is set in a single step.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // ADAPTER
            adapter = new ListAdapter(getActivity(), values);
            // SET ADAPTER
            list.setAdapter(adapter);
            // SET CLICK LISTENER
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(KeyValue value) {
                    // SHOW DIALOG WITH THE DATA
                    Utils.getDialog(getActivity(), value);
                }
            });
            // HIDE PROGRESS
            progress.setVisibility(View.GONE);
        }
    }
}
