package com.velrivo.systemx.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.velrivo.systemx.models.KeyValue;

/**
 * The row dialog, and the size of internal storage.
 */
public class Utils {

    /**
     * Shows a dialog titled with the row's label, holding its value and the text that explains it.
     */
    public static AlertDialog getDialog(Context context, KeyValue keyValue) {
        return new AlertDialog.Builder(context)
                .setTitle(keyValue.getKey())
                .setMessage(keyValue.getValue() + "\n\n" + context.getString(keyValue.getInfo()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Bytes of internal storage in all.
     */
    public static long getTotalMemory() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /**
     * Bytes of internal storage still free.
     */
    public static long getFreeMemory() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
