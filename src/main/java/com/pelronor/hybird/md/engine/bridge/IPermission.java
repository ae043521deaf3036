package com.pelronor.hybird.md.engine.bridge;

/**
 * Runs a module's work once its permissions are granted.
 */
public interface IPermission {
    void onPermissionGranted();
}
