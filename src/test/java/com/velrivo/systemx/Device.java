/*
 * Sets the readings the screens take from the system before each test. setUp grants the camera,
 * registers a back and a front camera, posts the battery broadcast, sets RAM and storage, and adds
 * four sensors. It also makes AsyncTask work run inline on the caller, which tearDown undoes. The
 * static readings map and the opened field carry state between setUp, sense and open within a
 * test.
 */
package com.velrivo.systemx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays the phone's part under Robolectric: a battery, memory, storage, a few sensors and two
 * cameras whose drivers report parameters. It is the Camera shadow named in robolectric.properties.
 */
@Implements(Camera.class)
public class Device extends ShadowCamera {

    /** Picture sizes that each camera's driver reports, by camera id. */
    static final String[] pictureSizes = {"4160x3120,1920x1080,640x480", "2560x1920,1280x720"};

    /**
     * Insertion-ordered, so sense sends events in the order the sensors were added.
     */
    private static final Map<Sensor, float[]> readings = new LinkedHashMap<>();

    /** The camera opened last. */
    static Camera opened;

    /** Like a phone, fails for an id that names no camera. */
    @Implementation
    protected static Camera open(int cameraId) {
        // getNumberOfCameras counts the CameraInfo entries added to ShadowCamera, so a test that
        // clears them makes the higher ids fail here.
        if (cameraId >= Camera.getNumberOfCameras()) throw new RuntimeException("Fail to connect to camera service");
        opened = ShadowCamera.open(cameraId);
        // Set on the opened camera's parameters; pictureSizes covers ids 0 and 1, the two cameras
        // setUp adds.
        opened.getParameters().set("picture-size-values", pictureSizes[cameraId]);
        return opened;
    }

    /** Sets the phone up, with the camera permission granted, and runs AsyncTasks inline. */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the camera screen opens without a request; CameraTest denies it again when it
        // needs the refusal.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT, so id 0 is the back
            // camera.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Sticky, so a later registerReceiver with a null receiver returns it as the current
        // battery state; temperature 315 is tenths of a degree, 31.5 °C, and level 45 is out of
        // scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        freeRam(1500);
        // Counts are blocks of ShadowStatFs' 4096 bytes: 8 << 20 = 8,388,608 blocks = 32 GiB
        // total, and 2 << 20 blocks = 8 GiB free and available, 25% of it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 2 << 20, 2 << 20);
        // Static, so sensors from an earlier test's SensorManager would otherwise still be sent
        // events.
        readings.clear();
        addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 0.3f, -0.2f, 9.8f);
        addSensor(Sensor.TYPE_LIGHT, "Light Sensor", 320f);
        addSensor(Sensor.TYPE_RELATIVE_HUMIDITY, "Humidity Sensor", 41.5f);
        addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE, "Temperature Sensor", 21.5f);
        // AsyncTask work runs on the thread that executes it, so a screen's load is done before
        // Screen.settle runs what it posted; ScreensTest swaps in a queue instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return app;
    }

    /** 3800 MB of RAM, with that many megabytes of it free. */
    public static void freeRam(long megabytes) {
        // 1500 << 20 = 1,572,864,000 bytes free of 3800 << 20 = 3,984,588,800.
        ram(3800, megabytes);
    }

    public static void ram(long totalMegabytes, long freeMegabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // << 20 multiplies by 1,048,576; the operands are long, so 8192 << 20 = 2^33 does not
        // overflow.
        memory.totalMem = totalMegabytes << 20;
        memory.availMem = freeMegabytes << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static void addSensor(int type, String name, float... reading) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensor).setName(name);
        shadowOf(sensor).setMaximumRange(100);
        // Added to the current application's SensorManager, which is new in each test.
        sensors().addSensor(sensor);
        readings.put(sensor, reading);
    }

    private static ShadowSensorManager sensors() {
        // Looked up on each call rather than kept, because each test has a new application and
        // SensorManager.
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** Each sensor reports its reading to whoever listens. */
    public static void sense() {
        // Events reach only the listeners registered at the time of the call, so the sensor screen
        // must be open first.
        for (Map.Entry<Sensor, float[]> reading : readings.entrySet())
            sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(reading.getKey()).setValues(reading.getValue()).build());
    }

    public static void tearDown() {
        // The executor override is static and would otherwise carry into the next test, including
        // ScreensTest's queueing one.
        ShadowPausedAsyncTask.reset();
    }
}
