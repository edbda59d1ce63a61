/*
 * Drives the camera screen through Device's Camera shadow: the back camera then the front, a phone
 * with only a back camera, and a refused camera permission. The expected megapixel figures match
 * the largest picture size Device gives each camera.
 */
package com.velrivo.systemx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

public class CameraTest extends AppCase {
    /**
     * Menu indexes of those screens in MainActivity's SCREENS.
     */
    private static final int SYSTEM = 0, CAMERA = 5;

    @Test
    public void showsTheBackCameraThenTheFrontOne() {
        List<String> rows = open(CAMERA);
        // The screen opens id 0 first, which Device registers as the back-facing camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // 4160 × 3120 = 12,979,200 pixels, 13.0 million to one decimal.
        assertTrue(rows.contains("Camera: 13.0 MP"));
        assertTrue(rows.contains("picture-size-values: 4160x3120,1920x1080,640x480"));

        activity.findViewById(R.id.front_camera).performClick();
        Screen.settle();
        rows = Screen.lines(activity);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // 2560 × 1920 = 4,915,200 pixels, so 4.9.
        assertTrue(rows.contains("Camera: 4.9 MP"));
        assertFalse(rows.contains(activity.getString(R.string.camera_access)));

        open(SYSTEM);
        // Leaving the screen must release the camera it holds; Device.opened is the front one,
        // opened last.
        assertTrue(shadowOf(Device.opened).isReleased());
    }

    @Test
    public void aMissingFrontCameraShowsNoRowsOfTheBackOne() {
        ShadowCamera.clearCameraInfo();
        // Only camera 0 remains, so getNumberOfCameras returns 1 and Device.open(1) throws as a
        // phone would.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        assertTrue(open(CAMERA).contains("Camera: 13.0 MP"));

        activity.findViewById(R.id.front_camera).performClick();
        Screen.settle();
        // After the failed open, none of the back camera's rows may remain.
        assertFalse(Screen.lines(activity).toString().contains("MP"));
    }

    @Test
    public void aDenialShowsTheAccessMessage() {
        // Denied before the screen opens, so the screen has to ask for CAMERA itself.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open(CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // Answers as a user who refuses; the activity passes the result by request code to the
        // fragment that asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Screen.settle();
        List<String> rows = Screen.lines(activity);
        assertTrue(rows.contains(activity.getString(R.string.camera_access)));
        assertFalse(rows.toString().contains("MP"));
    }
}
