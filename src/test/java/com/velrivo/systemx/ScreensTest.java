/*
 * Opens each information screen through the menu on the phone Device plays and checks the rows a
 * user reads. The cases cover cached database fields, an unknown device record, a RAM refresh, a
 * lost battery broadcast, network changes, a phone without wifi and feature flags. The last test
 * leaves screens while their loading is still queued. The memory and network tests also check that
 * threads a screen starts end once another screen replaces it.
 */
package com.velrivo.systemx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velrivo.systemx.fragments.NetworkFragment;
import com.velrivo.systemx.fragments.StorageFragment;
import com.velrivo.systemx.models.DeviceData;
import com.velrivo.systemx.utils.Remember;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScreensTest extends AppCase {
    /**
     * Menu indexes in MainActivity's SCREENS; the Storage screen is named MEMORY here.
     */
    private static final int SYSTEM = 0, CPU = 1, MEMORY = 2, BATTERY = 3, NETWORK = 4, FEATURES = 6;

    /**
     * This device's node in the Firebase database, the manufacturer and model upper-cased; the
     * tests write here to decide what the CPU screen finds.
     */
    private DatabaseReference record() {
        return FirebaseDatabase.getInstance().getReference("system-x-37039")
                .child((Build.MANUFACTURER + " " + Build.MODEL).toUpperCase());
    }

    @Test
    public void systemNamesTheVersionAndShowsCachedRows() {
        List<String> rows = open(SYSTEM);
        assertTrue(rows.contains("Version Name: Vanilla Ice Cream"));
        assertTrue(rows.contains("Brand: " + Build.BRAND.toUpperCase()));
        assertTrue(rows.contains("Board: " + Build.BOARD));
        // With no weight cached yet, the System screen leaves the Weight row out.
        assertFalse(rows.toString().contains("Weight"));

        // Written straight into the cache the CPU screen fills, showing that System reads it on
        // each open.
        Remember.putString("weight", "168 g");
        Remember.putString("display", "6.1 in OLED");
        rows = open(SYSTEM);
        assertTrue(rows.contains("Weight: 168 g"));
        assertTrue(rows.contains("Display: 6.1 in OLED"));
    }

    @Test
    public void cpuCachesAndShowsTheDeviceRecord() {
        DeviceData data = new DeviceData();
        data.setCpuModel("Snapdragon 855");
        data.setGpuModel("Adreno 640");
        data.setWeight("168 g");
        data.setDisplay("6.1 in OLED");
        // A known device: every field of the record is set.
        record().setValue(data);

        open(CPU);
        // The first CPU open copies the record's fields into Remember under these keys.
        assertEquals("Adreno 640", Remember.getString("gpu_model", ""));
        assertEquals("168 g", Remember.getString("weight", ""));
        assertEquals("6.1 in OLED", Remember.getString("display", ""));
        // The rows are read on a second open, when the fields are cached.
        List<String> rows = open(CPU);
        assertTrue(rows.contains("CPU Model: Snapdragon 855"));
        assertTrue(rows.contains("Renderer: Adreno 640"));
        assertTrue(open(SYSTEM).contains("Weight: 168 g"));
    }

    @Test
    public void cpuWritesAnEmptyRecordForAnUnknownDevice() {
        // null deletes the node, as for a model the database has never seen.
        record().setValue(null);
        List<String> rows = open(CPU);
        // With no record, CPU Model falls back to the board name upper-cased, and nothing is
        // cached.
        assertTrue(rows.contains("CPU Model: " + Build.BOARD.toUpperCase()));
        assertEquals("", Remember.getString("cpu_model", ""));
        assertTrue(rows.toString().contains("Cores: "));

        // A one-slot array, because the anonymous listener can only write through an effectively
        // final variable.
        final DeviceData[] stored = new DeviceData[1];
        record().addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                stored[0] = snapshot.getValue(DeviceData.class);
            }

            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // Lets the listener's callback run on the main looper before its result is checked.
        Screen.settle();
        // The CPU screen wrote a record of empty strings, so the node now exists for this device.
        assertEquals("", stored[0].getCpuModel());
        assertEquals("", stored[0].getDisplay());
    }

    @Test
    public void memoryShowsRamAndStorageAndRefreshesFreeRam() throws InterruptedException {
        // Threads of this screen already alive before it opens, left out of the stop check.
        Set<Thread> before = threadsOf(StorageFragment.class);
        List<String> rows = open(MEMORY);
        // Of 3800 MB, Usable is 3800 / 1024 = 3.71 GB and Free is 1500 / 1024 = 1.46 GB; 1500 ×
        // 100 / 3800 = 39.47 is shown as 39.0%. Storage is 32 GiB with 8 GiB free, 25.0%.
        assertTrue(rows.contains("Total RAM: 4 GB"));
        assertTrue(rows.contains("Usable RAM: 3.71 GB"));
        assertTrue(rows.contains("Free RAM: 1.46 GB (39.0%)"));
        assertTrue(rows.contains("Total Internal Storage: 32 GB"));
        assertTrue(rows.contains("Free Internal Storage: 8 GB (25.0%)"));

        // 950 MB is under a gigabyte, so the row is in MB; 950 × 100 / 3800 = 25.0%.
        Device.freeRam(950);
        // Polls up to 30 times at 100 ms, about 3 seconds, for the screen's own refresh to post
        // the new value.
        for (int tries = 0; tries < 30 && !rows.contains("Free RAM: 950 MB (25.0%)"); tries++) {
            Thread.sleep(100);
            Screen.settle();
            rows = Screen.lines(activity);
        }
        assertTrue(rows.contains("Free RAM: 950 MB (25.0%)"));
        assertStopOnLeaving(StorageFragment.class, before);

        // New totals appear when the screen is opened again.
        Device.ram(8192, 4096);
        assertTrue(open(MEMORY).contains("Total RAM: 8 GB"));
    }

    /** The threads of that screen started since before end once the user leaves the screen. */
    private void assertStopOnLeaving(Class<?> screen, Set<Thread> before) throws InterruptedException {
        Set<Thread> started = threadsOf(screen);
        started.removeAll(before);
        // started keeps only the screen's threads begun since before; it must not be empty, so the
        // screen did start one.
        assertFalse(started.isEmpty());
        open(SYSTEM);
        // Each gets up to 5 seconds to end after another screen replaces this one.
        for (Thread thread : started) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }

    private static Set<Thread> threadsOf(Class<?> screen) {
        Set<Thread> threads = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement call : thread.getValue())
                if (call.getClassName().startsWith(screen.getName())) threads.add(thread.getKey());
        }
        return threads;
    }

    @Test
    public void batteryReadsTheStickyBroadcast() {
        List<String> rows = open(BATTERY);
        // 45 of scale 100 gives 45.0; 315 tenths is 31.5 °C, and 31.5 × 9 / 5 + 32 = 88.7 °F.
        assertTrue(rows.contains("Battery Level: 45.0"));
        assertTrue(rows.contains("Battery Temperature: 31.5\u00B0C (88.7\u00B0F)"));
        assertTrue(rows.contains("Battery Voltage: 4100 mV"));
        assertTrue(rows.contains("Battery Technology: Li-ion"));
        assertTrue(rows.contains("Battery Status: Charging"));
        assertTrue(rows.contains("Power Source: AC Charger"));
        assertTrue(rows.contains("Battery Health: Good"));

        ((Map<?, ?>) ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents")).clear();
        // The sticky intents were just cleared, so the screen finds no battery broadcast and shows
        // 50.0 and Not Found.
        rows = open(BATTERY);
        assertTrue(rows.contains("Battery Level: 50.0"));
        assertTrue(rows.contains("Battery Status: Not Found"));
    }

    @Test
    public void networkShowsSpeedsOnlyWhileConnectedAndReloadsOnBroadcast() throws InterruptedException {
        Set<Thread> before = threadsOf(NetworkFragment.class);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and a disconnected wifi entry: the screen reports Disconnected and
        // leaves out the speed rows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        List<String> rows = open(NETWORK);
        assertTrue(rows.contains("Data Connection: Disconnected"));
        assertFalse(rows.toString().contains("Download Speed"));

        NetworkInfo wifi = wifi(NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The screen listens for this broadcast and reloads its rows from the new network info.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.settle();
        rows = Screen.lines(activity);
        assertTrue(rows.contains("Data Connection: Connected"));
        assertTrue(rows.toString().contains("Download Speed: "));
        assertTrue(rows.toString().contains("Upload Speed: "));
        // The threads this screen started must end once the user leaves it.
        assertStopOnLeaving(NetworkFragment.class, before);
    }

    @Test
    public void networkOnAPhoneWithoutWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Neither wifi info nor a wifi service exists, as on a phone with no wifi, and the screen
        // must still load.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(activity).removeSystemService(Context.WIFI_SERVICE);
        List<String> rows = open(NETWORK);
        // Connected comes from the shadow's default active network, left in place here; the MAC
        // Address row stays empty.
        assertTrue(rows.contains("Data Connection: Connected"));
        assertTrue(rows.contains("MAC Address: "));
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        // No detailed state, type wifi, subtype 0, available, in the given state.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    @Test
    public void featuresSayWhatThePackageManagerHas() {
        // NFC on and Bluetooth off, as the package manager reports them.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        List<String> rows = open(FEATURES);
        assertTrue(rows.contains("NFC: Available"));
        assertTrue(rows.contains("Bluetooth: Not Supported"));
        // The screen lists 12 features, each either Available or Not Supported.
        assertEquals(12, rows.stream().filter(r -> r.endsWith(": Available") || r.endsWith(": Not Supported")).count());

        // Without the fingerprint service, the Fingerprint row reads Not Supported.
        shadowOf(activity).removeSystemService(Context.FINGERPRINT_SERVICE);
        assertTrue(open(FEATURES).contains("Fingerprint: Not Supported"));
    }

    @Test
    public void leavingScreensWhileTheyLoadBreaksNothing() {
        List<Runnable> loading = new ArrayList<>();
        // AsyncTask work is now queued instead of run, so no screen finishes loading while it is
        // shown.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        // Each open replaces the previous screen before that screen's queued task has run.
        for (int screen : new int[]{SYSTEM, CPU, FEATURES, MEMORY}) Screen.open(activity, screen);
        // The tasks of System, CPU and Features finish only after those screens are gone, followed
        // by Memory's.
        for (Runnable task : loading) task.run();
        Screen.settle();
        // Only Memory remains on screen, and its rows appear once its task and what it posted have
        // run.
        assertTrue(Screen.lines(activity).contains("Total RAM: 4 GB"));
    }
}
