package com.pelronor.hybird.md.engine.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view that the page runs in. The page calls
 * MDBridge.call(moduleName, methodName, params, callbackId); callbacks come back as
 * callbackId(data[, error]), data being JSON.
 */
public class MDWebview extends WebView {
    public static final String BRIDGE_NAME = "MDBridge";
    private final Map<String, MDModule> mModules = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MDWebview(Context context) {
        super(context);
        MDResourcesUtil.init(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    /**
     * Registers the module under its class name.
     */
    public void registerModule(MDModule module) {
        mModules.put(module.getClass().getSimpleName(), module);
    }

    public void callback(CallbackInfo callbackInfo) {
        String error = callbackInfo.error == null ? "" : "," + JSONObject.quote(callbackInfo.error);
        evaluateJavascript(callbackInfo.callbackId + "(" + callbackInfo.data + error + ")", null);
    }

    public class JsBridge {
        /**
         * Runs the module's method on the main thread, since modules show dialogs and start
         * activities.
         */
        @JavascriptInterface
        public void call(String moduleName, String methodName, String params, String callbackId) {
            mMainHandler.post(() -> {
                MDModule module = mModules.get(moduleName);
                if (module == null) {
                    MDModlueUtil.log("unknown module " + moduleName);
                    return;
                }
                try {
                    module.getClass().getMethod(methodName, String.class, String.class).invoke(module, params, callbackId);
                } catch (ReflectiveOperationException e) {
                    MDModlueUtil.log(moduleName + "." + methodName + ": " + e);
                }
            });
        }
    }
}
