/*
 * Base class for the native modules the page reaches through MDWebview's bridge. It holds the
 * context and the web view, asks for permissions through PermissionUtils, and shows a plain
 * permission notice. It sends CallbackInfo results back through the web view, either directly or
 * posted to the main thread; onActivityResult and clean do nothing here, so subclasses override
 * them.
 */
package com.pelronor.hybird.md.engine.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;

/**
 * Base of the native modules that the page calls through MDWebview. A module's public methods
 * that take (params, callback id) are what the page can call.
 */
public class MDModule {
    /**
     * setPermiss casts this to Activity, so a module that asks for permissions must be built with
     * an Activity context.
     */
    protected Context mContext;
    private final MDWebview mWebview;
    /**
     * Bound to the main looper, so a callback posted from a worker thread reaches the WebView on
     * the thread that owns it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MDModule(Context context, MDWebview webview) {
        mContext = context;
        mWebview = webview;
    }

    public void setPermiss(String[] permissions, PermissionUtils.OnPermissionListener listener) {
        PermissionUtils.requestPermissions((Activity) mContext, permissions, listener);
    }

    /**
     * The dialog has only an OK button with no action, and both arguments are joined into the
     * message as given.
     */
    public void showPermissionDialog(String permissionNames, String tip) {
        new AlertDialog.Builder(mContext)
                .setTitle("权限申请")
                .setMessage("需要" + permissionNames + "才能使用此功能" + tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Runs in the caller's thread, but WebView calls such as evaluateJavascript belong on the main
     * thread; from other threads, use excuteCallbackOnMainThread.
     */
    public void excuteCallback(CallbackInfo callbackInfo) {
        mWebview.callback(callbackInfo);
    }

    public void excuteCallbackOnMainThread(final CallbackInfo callbackInfo) {
        mMainHandler.post(() -> excuteCallback(callbackInfo));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void clean() {
    }
}
