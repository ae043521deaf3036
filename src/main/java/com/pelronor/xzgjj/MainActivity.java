/*
 * Launches the app: it builds an MDWebview, registers the media selector and face check modules on
 * it, shows it and loads the bundled start page. It also hands two system answers to the engine. A
 * successful picker result is rebroadcast within the app for MDMediaSelector, and every permission
 * result goes to PermissionUtils, which wakes the module that asked.
 */
package com.pelronor.xzgjj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.mdMediaSelector.MDMediaSelector;
import com.pelronor.hybird.module.wxface.WXface;

/**
 * The launcher: the start page in an MDWebview, with the native modules on its bridge.
 */
public class MainActivity extends Activity {
    public static final String START_PAGE = "file:///android_asset/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MDWebview webview = new MDWebview(this);
        // Modules are found by their simple class names, which the page passes as moduleName, and
        // both are registered before the page loads and starts calling.
        webview.registerModule(new MDMediaSelector(this, webview));
        webview.registerModule(new WXface(this, webview));
        setContentView(webview);
        webview.loadUrl(START_PAGE);
    }

    /**
     * MDMediaSelector waits for the picker's result as a broadcast within the app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            // setPackage keeps the broadcast inside this app, and putExtras copies the picker's
            // extras, including its LocalMedia list.
            sendBroadcast(new Intent(MDMediaSelector.BROADCAST_ACTION).setPackage(getPackageName()).putExtras(data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
