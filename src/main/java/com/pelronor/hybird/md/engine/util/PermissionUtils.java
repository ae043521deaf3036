/*
 * Asks the user for runtime permissions. requestPermissions checks each permission; if none is
 * missing, it calls the listener at once; otherwise it keeps the listener in one static slot and
 * asks for only the missing ones under a single request code. The activity must forward its
 * onRequestPermissionsResult here, which empties the slot and reports either a grant or the denied
 * list. Only one request can wait at a time, since a second one replaces the first listener.
 */
package com.pelronor.hybird.md.engine.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the permissions that are not granted yet. The activity hands the answer to
 * onRequestPermissionsResult, which tells the waiting listener.
 */
public class PermissionUtils {
    private static final int REQUEST_CODE = 0x4d44;
    private static OnPermissionListener sListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    public static void requestPermissions(Activity activity, String[] permissions, OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // The listener is stored only when a system request is really made, so the early grant
        // above leaves any waiting listener in place.
        sListener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || sListener == null) {
            return;
        }
        OnPermissionListener listener = sListener;
        // The slot is cleared before the listener runs, so a listener that starts a new request
        // keeps its new listener, and a repeated result is ignored.
        sListener = null;
        List<String> denied = new ArrayList<>();
        // The denied list covers only the permissions the system answered for, which were the
        // missing ones, not all that the module asked for.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request comes back with no results and grants nothing.
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }
}
