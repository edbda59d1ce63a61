/*
 * Shows a list of camera settings for the back or front camera, read from the legacy Camera API's
 * parameter strings on a background thread. onViewCreated and the two buttons both go through
 * getCameraStats, which records the chosen camera, asks for the CAMERA permission on API 23 and up
 * when it is missing, and otherwise starts the getData task. That task runs getHardwareInfo off
 * the UI thread to open the camera and fill the shared values field with a megapixel row plus one
 * label/value row for each key in a fixed set that the camera reports; onPostExecute then hands
 * values to a new CameraAdapter. The opened Camera is held in a field until the start of the next
 * load or onDestroyView releases it. A permission denial hides the list and spinner and shows the
 * access message instead.
 */
package com.velrivo.systemx.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrivo.systemx.R;
import com.velrivo.systemx.adapter.CameraAdapter;
import com.velrivo.systemx.helper.DividerItemDecoration;
import com.velrivo.systemx.helper.ProgressWheel;
import com.velrivo.systemx.helper.ResolutionComparator;
import com.velrivo.systemx.models.CameraValue;
import com.velrivo.systemx.models.Resolutions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnClickListener itself so both camera buttons share one onClick, which tells them
 * apart by view id.
 */
public class CameraFragment extends Fragment implements View.OnClickListener {

    /**
     * Hidden while a load runs and shown again when it finishes; kept hidden after a permission
     * denial.
     */
    private RecyclerView list;
    /**
     * Written on the worker thread by getHardwareInfo and read on the UI thread in onPostExecute.
     * AsyncTask runs onPostExecute only after doInBackground has returned, so the read sees the
     * finished list. Each load replaces the list object instead of clearing it.
     */
    private List<CameraValue> values;
    /**
     * Spinner that is visible from onPreExecute until onPostExecute, or until a permission denial
     * hides it.
     */
    private ProgressWheel progress;
    /**
     * Rebuilt on every completed load around that load's values list.
     */
    private CameraAdapter adapter;
    /**
     * Camera selector buttons; the darker color marks the camera whose rows are shown or being
     * loaded.
     */
    AppCompatButton backCamera, frontCamera;
    String imei;
    /**
     * Set from the opened camera in getHardwareInfo and read by getCameraResolution, so it must be
     * assigned before that call.
     */
    Camera.Parameters parameters;
    /**
     * The camera this fragment holds open after a load; non-null means Camera.open succeeded and
     * the instance has not been released yet.
     */
    Camera camera;
    /**
     * Message shown only on a permission denial; each completed load hides it again.
     */
    AppCompatTextView cameraAccess;
    /**
     * The single permission handed to requestPermissions in getCameraStats.
     */
    String[] permissions = {Manifest.permission.CAMERA};
    /**
     * Final and initialized with a constant, so it is a compile-time constant and can serve as the
     * case label in onRequestPermissionsResult.
     */
    final int permissionsRequestCode = 100;
    /**
     * The camera last asked for, loaded once the permission is granted.
     */
    int selectedCamera = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        // Views are bound here, before onViewCreated starts the first load, because that load's
        // onPreExecute already touches list and progress.
        setup(view);
        return view;
    }

    /**
     * Runs after onCreateView has bound the views and set the back button as selected, so the
     * first load matches the button colors.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // This also resets selectedCamera to back, so a recreated view does not keep an earlier
         // front choice.
         getCameraStats(Camera.CameraInfo.CAMERA_FACING_BACK);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the camera for other apps. onViewCreated opens it again when the view is created
        // again.
        if (camera != null)
            camera.release();
        // Cleared after release so the next getHardwareInfo does not call release on an instance
        // that is already released.
        camera = null;
    }

    /**
     * binds all the views from xml layout
     * @param view the view
     */
    private void setup(View view){
        list = view.findViewById(R.id.list);
        // Lets RecyclerView skip re-measuring its own size when the adapter's content changes.
        list.setHasFixedSize(true);
        // Rows are laid out in a single vertical column.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        progress= view.findViewById(R.id.progress);
        backCamera = view.findViewById(R.id.back_camera);
        frontCamera = view.findViewById(R.id.front_camera);
        cameraAccess= view.findViewById(R.id.camera_access);
        // Both buttons report to this fragment's onClick.
        backCamera.setOnClickListener(this);
        frontCamera.setOnClickListener(this);
        // colorPrimaryDark marks the selected camera; back starts selected because onViewCreated
        // loads it first.
        backCamera.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        frontCamera.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }


    /**
     * gets the camera stats by executing the async task based on camera id
     * @param cameraId the type of camera id
     */
    private void getCameraStats(int cameraId){
        // Stored before the permission check so that, if the dialog is shown,
        // onRequestPermissionsResult loads this camera rather than an earlier choice.
        selectedCamera = cameraId;
        // Runtime permission checks exist from API 23; below that the manifest grant applies at
        // install time, so the task starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // Requested through the fragment, so the answer arrives in this fragment's
                // onRequestPermissionsResult with request code 100; nothing is loaded until then.
                requestPermissions(permissions, permissionsRequestCode);
            } else {
                // Permission has already been granted
                new getData().execute(cameraId);
            }
        } else {
            // Version code is < 23
            new getData().execute(cameraId);
        }
    }

    /**
     * gets all the hardware info of the camera
     * @param cameraId camera id
     */
    private void getHardwareInfo(int cameraId){
        // Runs on the AsyncTask worker thread, not the UI thread, so no views may be touched here.
        // Any exception is caught below: a camera held by another app, an id with no camera, or an
        // unparsable size list. After a failure, values keeps the rows added before the throw.
        try{
            // A fresh list is created for each camera before it is opened, so switching cameras
            // replaces the rows instead of appending to them, and a camera that fails to open
            // shows none of the previous camera's rows.
            values= new ArrayList<>();

            // Camera.open throws if this process still holds a camera. The instance from the
            // previous call is released here so the user can switch between back and front. The
            // instance opened below stays in the field until the next call or onDestroyView.
            if(camera!=null) //release the camera if camera instance is open
                camera.release();

            // cameraId is the CameraInfo facing constant from the caller, passed unchanged to
            // open. The result goes straight into the field, so if getParameters below throws, the
            // open instance is still held and gets released by the next call or by onDestroyView.
            camera = Camera.open(cameraId);
            // Settings are read once; every get below looks up this object, so all rows describe
            // the camera as it was at this moment.
            parameters = camera.getParameters();

            // The megapixel row comes first when present. getCameraResolution runs before add, so
            // if it throws, values stays empty and none of the key rows below are added.
            values.add(new CameraValue("Camera", getCameraResolution()));

            // From here on, a key gets a row only if get returns non-null, meaning this camera
            // reports it. Keys a device lacks add no row, so the row count differs between devices
            // and between back and front. Each block calls get twice, once to test and once for
            // the value, both on the same snapshot.
            if(parameters.get("ae-bracket-hdr") !=null)
                values.add(new CameraValue("Ae Bracket HDR", parameters.get("ae-bracket-hdr")));

            if(parameters.get("ae-bracket-hdr-values") !=null)
                values.add(new CameraValue("Ae Bracket HDR Values", parameters.get("ae-bracket-hdr-values")));

            if(parameters.get("af-bracket") !=null)
                values.add(new CameraValue("Af Bracket", parameters.get("af-bracket")));


            if(parameters.get("af-bracket-values")!=null)
                values.add(new CameraValue("Af Bracket Values", parameters.get("af-bracket-values")));


            // Values are shown as the raw strings stored for each key; a list-valued key such as
            // this one becomes one row holding the whole string, not one row per entry.
            if(parameters.get("antibanding") !=null)
                values.add(new CameraValue("Antibanding", parameters.get("antibanding")));

            if(parameters.get("antibanding-values")!=null)
                values.add(new CameraValue("Antibanding-Values", parameters.get("antibanding-values")));

            if(parameters.get("auto-exposure")!=null)
                values.add(new CameraValue("Auto-Exposure", parameters.get("auto-exposure")));

            if(parameters.get("auto-exposure-lock")!=null)
                values.add(new CameraValue("Auto-Exposure-Lock", parameters.get("auto-exposure-lock")));

            if(parameters.get("auto-exposure-lock-supported")!=null)
                values.add(new CameraValue("Auto-Exposure-Lock-Supported", parameters.get("auto-exposure-lock-supported")));

            if(parameters.get("auto-exposure-values")!=null)
                values.add(new CameraValue("Auto-Exposure-Values", parameters.get("auto-exposure-values")));

            if(parameters.get("auto-hdr-supported")!=null)
                values.add(new CameraValue("Auto-Hdr-Supported", parameters.get("auto-hdr-supported")));

            if(parameters.get("auto-whitebalance-lock")!=null)
                values.add(new CameraValue("Auto-Whitebalance-Lock", parameters.get("auto-whitebalance-lock")));

            if(parameters.get("auto-whitebalance-lock-supported")!=null)
                values.add(new CameraValue("Auto-Whitebalance-Lock-Supported", parameters.get("auto-whitebalance-lock-supported")));

            if(parameters.get("avtimer")!=null)
                values.add(new CameraValue("Avtimer", parameters.get("avtimer")));

            if(parameters.get("brightness-step")!=null)
                values.add(new CameraValue("Brightness-Step", parameters.get("brightness-step")));

            if(parameters.get("cache-video-buffers")!=null)
                values.add(new CameraValue("Cache-Video-Buffers", parameters.get("cache-video-buffers")));

            if(parameters.get("camera-mode")!=null)
                values.add(new CameraValue("Camera-Mode", parameters.get("camera-mode")));

            if(parameters.get("cds-mode-values")!=null)
                values.add(new CameraValue("Cds-Mode-Values", parameters.get("cds-mode-values")));

            if(parameters.get("chroma-flash")!=null)
                values.add(new CameraValue("Chroma-Flash", parameters.get("chroma-flash")));

            if(parameters.get("chroma-flash-values")!=null)
                values.add(new CameraValue("Chroma-Flash-Values", parameters.get("chroma-flash-values")));

            if(parameters.get("contrast")!=null)
                values.add(new CameraValue("Contrast", parameters.get("contrast")));

            if(parameters.get("contrast-step")!=null)
                values.add(new CameraValue("Contrast-Step", parameters.get("contrast-step")));

            if(parameters.get("denoise")!=null)
                values.add(new CameraValue("Denoise", parameters.get("denoise")));

            if(parameters.get("denoise-values")!=null)
                values.add(new CameraValue("Denoise-Values", parameters.get("denoise-values")));

            if(parameters.get("dis")!=null)
                values.add(new CameraValue("Dis", parameters.get("dis")));

            if(parameters.get("dis-values")!=null)
                values.add(new CameraValue("Dis-Values", parameters.get("dis-values")));

            if(parameters.get("effect")!=null)
                values.add(new CameraValue("Effect", parameters.get("effect")));

            // Row order follows the order of these checks, not the order the camera stores its
            // parameters in.
            if(parameters.get("exposure-compensation")!=null)
                values.add(new CameraValue("Exposure-Compensation", parameters.get("exposure-compensation")));

            // From this key on, the row label is the key text itself, not the title-cased form
            // used above.
            if(parameters.get("exposure-compensation-step")!=null)
                values.add(new CameraValue("exposure-compensation-step", parameters.get("exposure-compensation-step")));

            if(parameters.get("face-detection")!=null)
                values.add(new CameraValue("face-detection", parameters.get("face-detection")));

            if(parameters.get("face-detection-values")!=null)
                values.add(new CameraValue("face-detection-values", parameters.get("face-detection-values")));

            if(parameters.get("flash-mode")!=null)
                values.add(new CameraValue("flash-mode", parameters.get("flash-mode")));

            if(parameters.get("flash-mode-values")!=null)
                values.add(new CameraValue("flash-mode-values", parameters.get("flash-mode-values")));

            if(parameters.get("flash-on")!=null)
                values.add(new CameraValue("flash-on", parameters.get("flash-on")));

            if(parameters.get("flip-mode-values")!=null)
                values.add(new CameraValue("flip-mode-values", parameters.get("flip-mode-values")));

            if(parameters.get("focal-length")!=null)
                values.add(new CameraValue("focal-length", parameters.get("focal-length")));

            if(parameters.get("focus-areas")!=null)
                values.add(new CameraValue("focus-areas", parameters.get("focus-areas")));

            if(parameters.get("focus-distances")!=null)
                values.add(new CameraValue("focus-distances", parameters.get("focus-distances")));

            if(parameters.get("focus-done")!=null)
                values.add(new CameraValue("focus-done", parameters.get("focus-done")));

            if(parameters.get("focus-mode")!=null)
                values.add(new CameraValue("focus-mode", parameters.get("focus-mode")));

            if(parameters.get("focus-mode-values")!=null)
                values.add(new CameraValue("focus-mode-values", parameters.get("focus-mode-values")));

            if(parameters.get("hdr-mode")!=null)
                values.add(new CameraValue("hdr-mode", parameters.get("hdr-mode")));

            if(parameters.get("hdr-mode-values")!=null)
                values.add(new CameraValue("hdr-mode-values", parameters.get("hdr-mode-values")));

            if(parameters.get("hdr-need-1x")!=null)
                values.add(new CameraValue("hdr-need-1x", parameters.get("hdr-need-1x")));

            if(parameters.get("hdr-need-1x-values")!=null)
                values.add(new CameraValue("hdr-need-1x-values", parameters.get("hdr-need-1x-values")));

            if(parameters.get("hfr-size-values")!=null)
                values.add(new CameraValue("hfr-size-values", parameters.get("hfr-size-values")));

            if(parameters.get("histogram")!=null)
                values.add(new CameraValue("histogram", parameters.get("histogram")));

            if(parameters.get("histogram-values")!=null)
                values.add(new CameraValue("histogram-values", parameters.get("histogram-values")));

            // horizontal-view-angle and vertical-view-angle are checked far apart in this
            // sequence, so their rows are not adjacent either.
            if(parameters.get("horizontal-view-angle")!=null)
                values.add(new CameraValue("horizontal-view-angle", parameters.get("horizontal-view-angle")));

            if(parameters.get("internal-restart")!=null)
                values.add(new CameraValue("internal-restart", parameters.get("internal-restart")));

            if(parameters.get("iso")!=null)
                values.add(new CameraValue("iso", parameters.get("iso")));

            if(parameters.get("iso-values")!=null)
                values.add(new CameraValue("iso-values", parameters.get("iso-values")));

            if(parameters.get("jpeg-quality")!=null)
                values.add(new CameraValue("jpeg-quality", parameters.get("jpeg-quality")));

            if(parameters.get("jpeg-thumbnail-height")!=null)
                values.add(new CameraValue("jpeg-thumbnail-height", parameters.get("jpeg-thumbnail-height")));

            if(parameters.get("jpeg-thumbnail-quality")!=null)
                values.add(new CameraValue("jpeg-thumbnail-quality", parameters.get("jpeg-thumbnail-quality")));

            if(parameters.get("jpeg-thumbnail-size-values")!=null)
                values.add(new CameraValue("jpeg-thumbnail-size-values", parameters.get("jpeg-thumbnail-size-values")));

            if(parameters.get("jpeg-thumbnail-width")!=null)
                values.add(new CameraValue("jpeg-thumbnail-width", parameters.get("jpeg-thumbnail-width")));

            if(parameters.get("lensshade")!=null)
                values.add(new CameraValue("lensshade", parameters.get("lensshade")));

            if(parameters.get("lensshade-values")!=null)
                values.add(new CameraValue("lensshade-values", parameters.get("lensshade-values")));

            if(parameters.get("long-shot")!=null)
                values.add(new CameraValue("long-shot", parameters.get("long-shot")));

            if(parameters.get("longshot-supported")!=null)
                values.add(new CameraValue("longshot-supported", parameters.get("longshot-supported")));

            if(parameters.get("luma-adaptation")!=null)
                values.add(new CameraValue("luma-adaptation", parameters.get("luma-adaptation")));

            if(parameters.get("manual-exposure-modes")!=null)
                values.add(new CameraValue("manual-exposure-modes", parameters.get("manual-exposure-modes")));

            if(parameters.get("manual-focus-modes")!=null)
                values.add(new CameraValue("manual-focus-modes", parameters.get("manual-focus-modes")));

            if(parameters.get("manual-wb-modes")!=null)
                values.add(new CameraValue("manual-wb-modes", parameters.get("manual-wb-modes")));

            // The max-* keys form one block and the matching min-* keys a later block, so a
            // range's upper and lower bounds appear in separate parts of the list.
            if(parameters.get("max-brightness")!=null)
                values.add(new CameraValue("max-brightness", parameters.get("max-brightness")));

            if(parameters.get("max-contrast")!=null)
                values.add(new CameraValue("max-contrast", parameters.get("max-contrast")));

            if(parameters.get("max-exposure-compensation")!=null)
                values.add(new CameraValue("max-exposure-compensation", parameters.get("max-exposure-compensation")));

            if(parameters.get("max-exposure-time")!=null)
                values.add(new CameraValue("max-exposure-time", parameters.get("max-exposure-time")));

            if(parameters.get("max-focus-pos-dac")!=null)
                values.add(new CameraValue("max-focus-pos-dac", parameters.get("max-focus-pos-dac")));

            if(parameters.get("max-focus-pos-diopter")!=null)
                values.add(new CameraValue("max-focus-pos-diopter", parameters.get("max-focus-pos-diopter")));

            if(parameters.get("max-focus-pos-index")!=null)
                values.add(new CameraValue("max-focus-pos-index", parameters.get("max-focus-pos-index")));

            if(parameters.get("max-focus-pos-ratio")!=null)
                values.add(new CameraValue("max-focus-pos-ratio", parameters.get("max-focus-pos-ratio")));

            if(parameters.get("max-iso")!=null)
                values.add(new CameraValue("max-iso", parameters.get("max-iso")));

            if(parameters.get("max-num-detected-faces-hw")!=null)
                values.add(new CameraValue("max-num-detected-faces-hw", parameters.get("max-num-detected-faces-hw")));

            if(parameters.get("max-num-detected-faces-sw")!=null)
                values.add(new CameraValue("max-num-detected-faces-sw", parameters.get("max-num-detected-faces-sw")));

            if(parameters.get("max-num-focus-areas")!=null)
                values.add(new CameraValue("max-num-focus-areas", parameters.get("max-num-focus-areas")));

            if(parameters.get("max-num-metering-areas")!=null)
                values.add(new CameraValue("max-num-metering-areas", parameters.get("max-num-metering-areas")));

            if(parameters.get("max-saturation")!=null)
                values.add(new CameraValue("max-saturation", parameters.get("max-saturation")));

            if(parameters.get("max-sce-factor")!=null)
                values.add(new CameraValue("max-sce-factor", parameters.get("max-sce-factor")));

            if(parameters.get("max-sharpness")!=null)
                values.add(new CameraValue("max-sharpness", parameters.get("max-sharpness")));

            if(parameters.get("max-wb-cct")!=null)
                values.add(new CameraValue("max-wb-cct", parameters.get("max-wb-cct")));

            if(parameters.get("max-wb-gain")!=null)
                values.add(new CameraValue("max-wb-gain", parameters.get("max-wb-gain")));

            if(parameters.get("max-zoom")!=null)
                values.add(new CameraValue("max-zoom", parameters.get("max-zoom")));

            if(parameters.get("mce")!=null)
                values.add(new CameraValue("mce", parameters.get("mce")));

            if(parameters.get("mce-values")!=null)
                values.add(new CameraValue("mce-values", parameters.get("mce-values")));

            if(parameters.get("metering-areas")!=null)
                values.add(new CameraValue("metering-areas", parameters.get("metering-areas")));

            if(parameters.get("mi-hdr")!=null)
                values.add(new CameraValue("mi-hdr", parameters.get("mi-hdr")));

            // Lower bounds start here, several dozen rows after their max-* counterparts.
            if(parameters.get("min-brightness")!=null)
                values.add(new CameraValue("min-brightness", parameters.get("min-brightness")));

            if(parameters.get("min-contrast")!=null)
                values.add(new CameraValue("min-contrast", parameters.get("min-contrast")));

            if(parameters.get("min-exposure-compensation")!=null)
                values.add(new CameraValue("min-exposure-compensation", parameters.get("min-exposure-compensation")));

            if(parameters.get("min-exposure-time")!=null)
                values.add(new CameraValue("min-exposure-time", parameters.get("min-exposure-time")));

            if(parameters.get("min-focus-pos-dac")!=null)
                values.add(new CameraValue("min-focus-pos-dac", parameters.get("min-focus-pos-dac")));

            if(parameters.get("min-focus-pos-diopter")!=null)
                values.add(new CameraValue("min-focus-pos-diopter", parameters.get("min-focus-pos-diopter")));

            if(parameters.get("min-focus-pos-index")!=null)
                values.add(new CameraValue("min-focus-pos-index", parameters.get("min-focus-pos-index")));

            if(parameters.get("min-focus-pos-ratio")!=null)
                values.add(new CameraValue("min-focus-pos-ratio", parameters.get("min-focus-pos-ratio")));

            if(parameters.get("min-iso")!=null)
                values.add(new CameraValue("min-iso", parameters.get("min-iso")));

            if(parameters.get("min-saturation")!=null)
                values.add(new CameraValue("min-saturation", parameters.get("min-saturation")));

            if(parameters.get("min-sce-factor")!=null)
                values.add(new CameraValue("min-sce-factor", parameters.get("min-sce-factor")));

            if(parameters.get("min-sharpness")!=null)
                values.add(new CameraValue("min-sharpness", parameters.get("min-sharpness")));

            if(parameters.get("min-wb-cct")!=null)
                values.add(new CameraValue("min-wb-cct", parameters.get("min-wb-cct")));

            if(parameters.get("min-wb-gain")!=null)
                values.add(new CameraValue("min-wb-gain", parameters.get("min-wb-gain")));

            if(parameters.get("morpho-hht")!=null)
                values.add(new CameraValue("morpho-hht", parameters.get("morpho-hht")));

            if(parameters.get("num-retro-burst-per-shutter")!=null)
                values.add(new CameraValue("num-retro-burst-per-shutter", parameters.get("num-retro-burst-per-shutter")));

            if(parameters.get("num-snaps-per-shutter")!=null)
                values.add(new CameraValue("num-snaps-per-shutter", parameters.get("num-snaps-per-shutter")));

            if(parameters.get("opti-zoom")!=null)
                values.add(new CameraValue("opti-zoom", parameters.get("opti-zoom")));

            if(parameters.get("opti-zoom-values")!=null)
                values.add(new CameraValue("opti-zoom-values", parameters.get("opti-zoom-values")));

            if(parameters.get("picture-format")!=null)
                values.add(new CameraValue("picture-format", parameters.get("picture-format")));

            if(parameters.get("picture-format-values")!=null)
                values.add(new CameraValue("picture-format-values", parameters.get("picture-format-values")));

            // The current picture size, separate from the supported list checked next.
            if(parameters.get("picture-size")!=null)
                values.add(new CameraValue("picture-size", parameters.get("picture-size")));

            // The same key getCameraResolution parses; here the full list is shown unparsed.
            if(parameters.get("picture-size-values")!=null)
                values.add(new CameraValue("picture-size-values", parameters.get("picture-size-values")));

            if(parameters.get("preferred-preview-size-for-video")!=null)
                values.add(new CameraValue("preferred-preview-size-for-video", parameters.get("preferred-preview-size-for-video")));

            if(parameters.get("preview-flip")!=null)
                values.add(new CameraValue("preview-flip", parameters.get("preview-flip")));

            if(parameters.get("preview-format")!=null)
                values.add(new CameraValue("preview-format", parameters.get("preview-format")));

            if(parameters.get("preview-format-values")!=null)
                values.add(new CameraValue("preview-format-values", parameters.get("preview-format-values")));

            if(parameters.get("preview-fps-range")!=null)
                values.add(new CameraValue("preview-fps-range", parameters.get("preview-fps-range")));

            if(parameters.get("preview-fps-range-values")!=null)
                values.add(new CameraValue("preview-fps-range-values", parameters.get("preview-fps-range-values")));

            if(parameters.get("preview-frame-rate")!=null)
                values.add(new CameraValue("preview-frame-rate", parameters.get("preview-frame-rate")));

            if(parameters.get("preview-frame-rate-values")!=null)
                values.add(new CameraValue("preview-frame-rate-values", parameters.get("preview-frame-rate-values")));

            // Same pairing as picture-size: the current preview size first, then the supported
            // list.
            if(parameters.get("preview-size")!=null)
                values.add(new CameraValue("preview-size", parameters.get("preview-size")));

            if(parameters.get("preview-size-values")!=null)
                values.add(new CameraValue("preview-size-values", parameters.get("preview-size-values")));

            if(parameters.get("qc-camera-features")!=null)
                values.add(new CameraValue("qc-camera-features", parameters.get("qc-camera-features")));

            if(parameters.get("qc-max-num-requested-faces")!=null)
                values.add(new CameraValue("qc-max-num-requested-faces", parameters.get("qc-max-num-requested-faces")));

            if(parameters.get("raw-size")!=null)
                values.add(new CameraValue("raw-size", parameters.get("raw-size")));

            if(parameters.get("rdi-mode")!=null)
                values.add(new CameraValue("rdi-mode", parameters.get("rdi-mode")));

            if(parameters.get("rdi-mode-values")!=null)
                values.add(new CameraValue("rdi-mode-values", parameters.get("rdi-mode-values")));

            if(parameters.get("re-focus")!=null)
                values.add(new CameraValue("re-focus", parameters.get("re-focus")));

            if(parameters.get("re-focus-values")!=null)
                values.add(new CameraValue("re-focus-values", parameters.get("re-focus-values")));

            if(parameters.get("redeye-reduction")!=null)
                values.add(new CameraValue("redeye-reduction", parameters.get("redeye-reduction")));

            if(parameters.get("redeye-reduction-values")!=null)
                values.add(new CameraValue("redeye-reduction-values", parameters.get("redeye-reduction-values")));

            if(parameters.get("saturation")!=null)
                values.add(new CameraValue("saturation", parameters.get("saturation")));

            if(parameters.get("saturation-step")!=null)
                values.add(new CameraValue("saturation-step", parameters.get("saturation-step")));

            if(parameters.get("sce-factor-step")!=null)
                values.add(new CameraValue("sce-factor-step", parameters.get("sce-factor-step")));

            if(parameters.get("scene-detect")!=null)
                values.add(new CameraValue("scene-detect", parameters.get("scene-detect")));

            if(parameters.get("scene-detect-values")!=null)
                values.add(new CameraValue("scene-detect-values", parameters.get("scene-detect-values")));

            if(parameters.get("scene-mode")!=null)
                values.add(new CameraValue("scene-mode", parameters.get("scene-mode")));

            if(parameters.get("scene-mode-values")!=null)
                values.add(new CameraValue("scene-mode-values", parameters.get("scene-mode-values")));

            if(parameters.get("scene-selection")!=null)
                values.add(new CameraValue("scene-selection", parameters.get("scene-selection")));

            if(parameters.get("secure-mode")!=null)
                values.add(new CameraValue("secure-mode", parameters.get("secure-mode")));

            if(parameters.get("secure-mode-values")!=null)
                values.add(new CameraValue("secure-mode-values", parameters.get("secure-mode-values")));

            if(parameters.get("selectable-zone-af")!=null)
                values.add(new CameraValue("selectable-zone-af", parameters.get("selectable-zone-af")));

            if(parameters.get("selectable-zone-af-values")!=null)
                values.add(new CameraValue("selectable-zone-af-values", parameters.get("selectable-zone-af-values")));

            if(parameters.get("sharpness")!=null)
                values.add(new CameraValue("sharpness", parameters.get("sharpness")));

            if(parameters.get("sharpness-step")!=null)
                values.add(new CameraValue("sharpness-step", parameters.get("sharpness-step")));

            // Like every key here, this one is matched exactly as written, mixed case included.
            if(parameters.get("skinToneEnhancement")!=null)
                values.add(new CameraValue("skinToneEnhancement", parameters.get("skinToneEnhancement")));

            if(parameters.get("skinToneEnhancement-values")!=null)
                values.add(new CameraValue("skinToneEnhancement-values", parameters.get("skinToneEnhancement-values")));

            if(parameters.get("smooth-zoom-supported")!=null)
                values.add(new CameraValue("smooth-zoom-supported", parameters.get("smooth-zoom-supported")));

            if(parameters.get("snapshot-burst-num")!=null)
                values.add(new CameraValue("snapshot-burst-num", parameters.get("snapshot-burst-num")));

            if(parameters.get("snapshot-picture-flip")!=null)
                values.add(new CameraValue("snapshot-picture-flip", parameters.get("snapshot-picture-flip")));

            if(parameters.get("still-more")!=null)
                values.add(new CameraValue("still-more", parameters.get("still-more")));

            if(parameters.get("still-more-values")!=null)
                values.add(new CameraValue("still-more-values", parameters.get("still-more-values")));

            if(parameters.get("supported-live-snapshot-sizes")!=null)
                values.add(new CameraValue("supported-live-snapshot-sizes", parameters.get("supported-live-snapshot-sizes")));

            if(parameters.get("tnr-mode-values")!=null)
                values.add(new CameraValue("tnr-mode-values", parameters.get("tnr-mode-values")));

            if(parameters.get("touch-af-aec")!=null)
                values.add(new CameraValue("touch-af-aec", parameters.get("touch-af-aec")));

            if(parameters.get("touch-af-aec-values")!=null)
                values.add(new CameraValue("touch-af-aec-values", parameters.get("touch-af-aec-values")));

            if(parameters.get("true-portrait-values")!=null)
                values.add(new CameraValue("true-portrait-values", parameters.get("true-portrait-values")));

            if(parameters.get("vertical-view-angle")!=null)
                values.add(new CameraValue("vertical-view-angle", parameters.get("vertical-view-angle")));

            if(parameters.get("video-batch-size")!=null)
                values.add(new CameraValue("video-batch-size", parameters.get("video-batch-size")));

            if(parameters.get("video-cds-mode-values")!=null)
                values.add(new CameraValue("video-cds-mode-values", parameters.get("video-cds-mode-values")));

            if(parameters.get("video-flip")!=null)
                values.add(new CameraValue("video-flip", parameters.get("video-flip")));

            if(parameters.get("video-frame-format")!=null)
                values.add(new CameraValue("video-frame-format", parameters.get("video-frame-format")));

            if(parameters.get("video-hfr")!=null)
                values.add(new CameraValue("video-hfr", parameters.get("video-hfr")));

            if(parameters.get("video-hfr-values")!=null)
                values.add(new CameraValue("video-hfr-values", parameters.get("video-hfr-values")));

            if(parameters.get("video-hsr")!=null)
                values.add(new CameraValue("video-hsr", parameters.get("video-hsr")));

            if(parameters.get("video-rotation")!=null)
                values.add(new CameraValue("video-rotation", parameters.get("video-rotation")));

            if(parameters.get("video-rotation-values")!=null)
                values.add(new CameraValue("video-rotation-values", parameters.get("video-rotation-values")));

            if(parameters.get("video-size")!=null)
                values.add(new CameraValue("video-size", parameters.get("video-size")));

            if(parameters.get("video-size-values")!=null)
                values.add(new CameraValue("video-size-values", parameters.get("video-size-values")));

            if(parameters.get("video-snapshot-supported")!=null)
                values.add(new CameraValue("video-snapshot-supported", parameters.get("video-snapshot-supported")));

            if(parameters.get("video-stabilization-supported")!=null)
                values.add(new CameraValue("video-stabilization-supported", parameters.get("video-stabilization-supported")));

            if(parameters.get("video-tnr-mode-values")!=null)
                values.add(new CameraValue("video-tnr-mode-values", parameters.get("video-tnr-mode-values")));

            if(parameters.get("whitebalance")!=null)
                values.add(new CameraValue("whitebalance", parameters.get("whitebalance")));

            if(parameters.get("whitebalance-values")!=null)
                values.add(new CameraValue("whitebalance-values", parameters.get("whitebalance-values")));

            // The zoom keys are read as plain strings rather than through the typed zoom getters,
            // so their text is shown exactly as stored.
            if(parameters.get("zoom")!=null)
                values.add(new CameraValue("zoom", parameters.get("zoom")));

            if(parameters.get("zoom-ratios")!=null)
                values.add(new CameraValue("zoom-ratios", parameters.get("zoom-ratios")));

            if(parameters.get("zoom-supported")!=null)
                values.add(new CameraValue("zoom-supported", parameters.get("zoom-supported")));

            if(parameters.get("zsl")!=null)
                values.add(new CameraValue("zsl", parameters.get("zsl")));

            if(parameters.get("zsl-hdr-supported")!=null)
                values.add(new CameraValue("zsl-hdr-supported", parameters.get("zsl-hdr-supported")));

            // Last check; the method then returns with values holding the rows in check order, and
            // the camera stays open.
            if(parameters.get("zsl-values")!=null)
                values.add(new CameraValue("zsl-values", parameters.get("zsl-values")));

        }catch ( Exception e){
            // Nothing is rethrown, so doInBackground returns normally and onPostExecute still
            // shows whatever rows values holds, possibly none; the failure is visible only in the
            // log.
            e.printStackTrace();
        }
    }

    /**
     * gets the resolution of the camera in megapixel
     * @return the camera resolution as string
     */
    private String getCameraResolution(){
        // Reads the supported sizes from the parameters snapshot, which must already be set. If
        // the key is absent, split below is called on null and throws, and getHardwareInfo's catch
        // absorbs it.
        String cameraResolution= parameters.get("picture-size-values");
        // Each entry is expected as width, the letter x, then height, with entries separated by
        // commas.
        String[] resolution= cameraResolution.split(",");
        List<Resolutions> resolutionsList= new ArrayList<>();
        for(int i=0; i<resolution.length; i++){
            // An entry with no x makes index 1 throw ArrayIndexOutOfBoundsException, and non-digit
            // text such as a space makes parseInt throw NumberFormatException; either one ends the
            // whole load in getHardwareInfo's catch.
            String[] currentResolution=resolution[i].split("x");
            int width= Integer.parseInt(currentResolution[0]);
            int height=Integer.parseInt(currentResolution[1]);
            resolutionsList.add(new Resolutions(width, height));
        }

        // ResolutionComparator sets the order; the row reports whichever entry it places first.
        Collections.sort(resolutionsList, new ResolutionComparator());

        // The list cannot be empty here: split always yields at least one entry, and each entry
        // either parses or throws.
        Resolutions maxResolution=resolutionsList.get(0);
        int height=maxResolution.getHeight();
        int width= maxResolution.getWidth();

        // The cast binds to width before the multiply, so the product is a float. For 4000x3000
        // this gives 12000000 / 1000000 = 12.0; for 1920x1080 it gives 2073600 / 1000000 = 2.0736.
        float megaPixel= (float) width * height / 1000000;

        // One rounded decimal place: 2.0736 becomes "2.1 MP" and 12.0 becomes "12.0 MP". The
        // default locale is used, so the decimal mark may be a comma on some devices.
        return String.format("%.1f", megaPixel)+ " MP";
    }



    /**
     * The tapped button is marked dark and the other normal before the load starts, so the
     * highlight changes even when a permission dialog follows or the load fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_camera:
                backCamera.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                frontCamera.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                // Each tap re-checks the permission and starts a fresh load, even when the camera
                // already shown is tapped again.
                getCameraStats(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.front_camera:
                backCamera.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                frontCamera.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                getCameraStats(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    /**
     * Called after the dialog started in getCameraStats closes; requestCode tells this request
     * apart from any other made by the fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any other request code matches no case and is ignored.
        switch (requestCode) {
            case permissionsRequestCode:
                // An empty grantResults means the request was interrupted, and it is treated the
                // same as a denial. On a grant, the camera asked for is loaded. On a denial, the
                // spinner and list are hidden and only the access message stays visible.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted
                    new getData().execute(selectedCamera);
                } else {
                    // Permission was denied or request was cancelled
                    progress.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    cameraAccess.setVisibility(View.VISIBLE);
                }
                break;
        }
    }




    /**
     * async task to get all the hardware info
     * @see AsyncTask
     */
    private class getData extends AsyncTask<Integer, Void, Void> {

        /**
         * Runs on the UI thread before the work starts; hiding the list keeps the previous
         * camera's rows out of view while the new ones load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            list.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

        }

        /**
         * Runs on a worker thread with the id given to execute, of which only params[0] is read.
         * It returns null because the rows travel through the values field, not through the task
         * result.
         */
        @Override
        protected Void doInBackground(Integer... params) {
            getHardwareInfo(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is built around this load's list, so rows from an earlier camera are
            // dropped.
            adapter=new CameraAdapter(getActivity(), values);
            list.setAdapter(adapter);
            progress.setVisibility(View.GONE);
            // Clears the access message left by an earlier denial once a later load completes.
            cameraAccess.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);

        }
    }
}
