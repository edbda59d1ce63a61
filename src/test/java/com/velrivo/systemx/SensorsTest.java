/*
 * Tests the sensor list screen and the paged sensor screen by opening them through AppCase's open
 * and comparing the text lines Screen reads off the activity. page() jumps the pager to a titled
 * page and sense() has Device report readings, each returning the lines after Screen.settle. Some
 * tests add or remove sensors on Robolectric's shadow SensorManager first, so what a page shows
 * depends on which sensors the shadow holds. The last test inspects the shadow's listeners to see
 * each page register sensors and release them when it is left.
 */
package com.velrivo.systemx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

public class SensorsTest extends AppCase {
    /**
     * Indexes handed to AppCase's open; the tests expect SENSORS to show the sensor list and
     * SENSOR_PAGES the pager.
     */
    private static final int SYSTEM = 0, SENSORS = 7, SENSOR_PAGES = 8;

    /**
     * Fetched anew on each call; tests wrap it in shadowOf to add or remove sensors and to read
     * the registered listeners.
     */
    private SensorManager sensors() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Opens the sensor pages at the page titled so, and returns what it shows. */
    private List<String> page(String title) {
        open(SENSOR_PAGES);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The loop does not stop at a match, so with duplicate titles the last one wins, and an
        // unknown title leaves the pager where it was without failing; false skips the smooth
        // scroll.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        }
        // The lines are read only after Screen.settle, the same order sense() keeps, so they
        // reflect the page just chosen.
        Screen.settle();
        return Screen.lines(activity);
    }

    /** The sensors report their readings; returns what the screen then shows. */
    private List<String> sense() {
        Device.sense();
        Screen.settle();
        return Screen.lines(activity);
    }

    @Test
    public void listsEverySensorWithACount() {
        List<String> rows = open(SENSORS);
        assertTrue(rows.contains("4 Sensors are available on your device"));
        assertTrue(rows.contains("Accelerometer"));
        assertTrue(rows.contains("Humidity Sensor"));
    }

    @Test
    public void pagesAreTitledInTheAdaptersOrder() {
        open(SENSOR_PAGES);
        ViewPager pager = activity.findViewById(R.id.pager);
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = pager.getAdapter().getPageTitle(i).toString();
        // The whole order is compared, so adding, dropping or moving a page in the adapter fails
        // this test.
        assertArrayEquals(new String[]{"Acceleration", "Orientation", "Magnetic Field", "Proximity", "Light",
                "Rotation", "Gyroscope", "Gravity", "Temperature", "Pressure", "Humidity", "Game Rotation",
                "Step Detector", "Step Counter"}, titles);
    }

    @Test
    public void aPageShowsLiveReadingsOrTheNoSensorMessage() {
        List<String> rows = page("Acceleration");
        assertTrue(rows.contains("Name: Accelerometer"));
        // Readings show 0 until Device.sense reports; the later values are what that report gives.
        assertTrue(rows.contains("Acceleration X: 0 m/s2"));
        rows = sense();
        assertTrue(rows.contains("Acceleration X: 0.3 m/s2"));
        assertTrue(rows.contains("Acceleration Z: 9.8 m/s2"));

        // This test adds no pressure sensor, so the page must show the no_sensor text; joining the
        // rows with toString checks that no line holds a "Name: " row.
        rows = page("Pressure");
        assertTrue(rows.contains(activity.getString(R.string.no_sensor)));
        assertFalse(rows.toString().contains("Name: "));
    }

    @Test
    public void humidityAndTemperaturePagesShowTheirSensor() {
        List<String> rows = page("Humidity");
        assertTrue(rows.contains("Name: Humidity Sensor"));
        assertTrue(rows.contains("Humidity: 0 %"));
        assertTrue(sense().contains("Humidity: 41.5 %"));
        // The dialog is taken from ShadowAlertDialog as the latest one shown, so the tap on item 2
        // must be what opened it.
        Screen.tap(activity, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Humidity", shadowOf(dialog).getTitle());

        rows = page("Temperature");
        assertTrue(rows.contains("Name: Temperature Sensor"));
        assertTrue(sense().contains("Temperature: 21.5 \u00B0C"));
    }

    @Test
    public void humidityAndTemperaturePagesWithoutTheSensorSaySo() {
        // Both sensors are removed before the pages open, while getDefaultSensor still finds them.
        shadowOf(sensors()).removeSensor(sensors().getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY));
        shadowOf(sensors()).removeSensor(sensors().getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE));
        assertTrue(page("Humidity").contains(activity.getString(R.string.no_sensor)));
        assertTrue(page("Temperature").contains(activity.getString(R.string.no_sensor)));
    }

    @Test
    public void leavingEveryPageStopsItsSensorsAndStepsHaveNoProximityRow() {
        // Adds the sensor types the other pages need, so every page has a sensor to listen to.
        int[] types = {Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PROXIMITY, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_GRAVITY, Sensor.TYPE_PRESSURE, Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_STEP_COUNTER};
        for (int type : types) shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        // Titles come from the sensor_pages resource and must match the adapter's titles, or
        // page() stays on the previous page.
        for (String title : activity.getResources().getStringArray(R.array.sensor_pages)) {
            page(title);
            assertFalse(shadowOf(sensors()).getListeners().isEmpty());
            open(SYSTEM);
            // Passing the title as the message names the page that left a listener registered
            // after SYSTEM was opened.
            assertTrue(title, shadowOf(sensors()).getListeners().isEmpty());
        }
        List<String> rows = page("Step Counter");
        assertTrue(rows.contains("Steps: 0 Step"));
        // A proximity sensor was added above, yet the Step Counter page must show no proximity
        // row.
        assertFalse(rows.toString().contains("Proximity"));
    }
}
