/*
 * Exposes face identity verification to JavaScript through the hybrid bridge. authFace parses JSON
 * params, may overwrite the static AppConfig values, derives a signature when none is given,
 * builds an AuthConfig.Builder, stores the callback id and launches the SDK main page. The SDK
 * later calls mListener, which turns the status and token extras into JSON and sends them to the
 * stored callback id through callbackToJs. Because the callback id and builder are instance
 * fields, a second authFace call before a result arrives replaces the callback that will receive
 * it.
 */
package com.pelronor.hybird.module.wxface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.wxface.sign.Sign;

import org.json.JSONException;
import org.json.JSONObject;

public class WXface extends MDModule{

    /**
     * Set by authFace just before launch and read later by mListener, so only the latest request's
     * id is kept.
     */
    String mFuncActivityCallback ;

    public WXface(Context context, MDWebview webview) {
        super(context, webview);
    }

    public void toast(String params,String callback){
        JSONObject rev = new JSONObject() ;
        try {
            rev.put("status","true") ;
            rev.put("hello","hello") ;

            rev.optString("hello") ;
            String b = rev.optString("abc") ;
            if(b==null){
                rev.put("status","123456") ;
            }
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * startAuthenticate dereferences this, so it may run only after authFace has assigned it.
     */
    AuthConfig.Builder configBuilder;
    private void startAuthenticate(Intent intent) {
        // The module's context must be an Activity, or this cast throws and authFace reports
        // failure.
        AuthSDKApi.startMainPage((Activity) mContext, configBuilder.build(), mListener);
    }

    // Reports the identity check result to the stored JS callback
    private IdentityCallback mListener = new IdentityCallback() {
        @Override
        public void onIdentityResult(Intent data){

            String token = data.getStringExtra("extra_token");

            JSONObject jsonObject = new JSONObject();
            // A missing extra counts as failure, and the token is only included on success.
            boolean resultStatus = data.getBooleanExtra("extra_identity_status", false);
            try {
                if (resultStatus){
                    jsonObject.put("status",true);
                    jsonObject.put("token",token);
                }else {
                    jsonObject.put("status",false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackToJs(mFuncActivityCallback, jsonObject);
        }
    };

    /**
     * Unparsable params return silently without a callback; a later exception is reported as
     * {status:false}.
     */
    public void authFace(String params, String funcActivityCallback) {
        JSONObject jsonParams ;
        try {
            jsonParams = new JSONObject(params) ;
        }catch (Exception e){
            return;
        }
        try {
            String type = jsonParams.optString("type");
            String signature = jsonParams.optString("signature");
            String URL = jsonParams.optString("url");
            // Non-empty overrides persist in the static fields for all later calls, including the
            // signature computed below.
            if(!MDTextUtil.isEmpty(URL)){
                AppConfig.IDENTITY_SDK_URL = URL ;
            }
            String appid = jsonParams.optString("appid");
            if(!MDTextUtil.isEmpty(appid)){
                AppConfig.APP_ID = appid ;
            }
            String appSecretKey = jsonParams.optString("appSecretKey");
            if(!MDTextUtil.isEmpty(appSecretKey)){
                AppConfig.SECRET_KEY = appSecretKey ;
            }
            // Runs after the appid and appSecretKey overrides, so a locally derived signature uses
            // the new credentials.
            if(MDTextUtil.isEmpty(signature)){
                signature = getSignature("appauth") ;
            }
            String sceneId = jsonParams.optString("sceneid");
            if(MDTextUtil.isEmpty(sceneId)){
                sceneId = "" ;
            }
            configBuilder = new AuthConfig.Builder(AppConfig.IDENTITY_SDK_URL, AppConfig.APP_ID, MDResourcesUtil.getPacageName());
            // Type "0" adds only signature and scene; "1" also passes idCard, name, token as
            // pickey and marks secondary; any other type launches with only the URL, app id and
            // package name.
            if("0".equals(type)) {
                configBuilder.signature(signature)
                        .sceneID(sceneId);
            }else if("1".equals(type)) {
                String idCard = jsonParams.optString("idCard");
                String name = jsonParams.optString("name");
                String pk = jsonParams.optString("token");
                configBuilder.signature(signature)
                        .idcard(idCard)
                        .name(name)
                        .pickey(pk)
                        .sceneID(sceneId)
                        .secondary(true);
            }
            // Stored before launch so mListener can answer the right JS callback.
            mFuncActivityCallback = funcActivityCallback ;
            startAuthenticate(null);

        } catch (Exception e) {
            JSONObject failure = new JSONObject();
            try {
                failure.put("status", false);
            } catch (JSONException ignored) {
            }
            // Uses the parameter rather than the field, which is not yet updated if the failure
            // came before that assignment.
            callbackToJs(funcActivityCallback, failure);
        }

    }
    // Builds the app signature locally from APP_ID and SECRET_KEY
    private String getSignature(String tag) {
        StringBuffer mySign = new StringBuffer("");
        // The signature is read back from the buffer handed to Sign.appSign.
        Sign.appSign(AppConfig.APP_ID, tag, AppConfig.SECRET_KEY, AppConfig.EXPIRED_SECONDS, mySign);
        return mySign.toString();
    }

    private void callbackToJs(String funcActivityCallback,JSONObject data){
        CallbackInfo callbackInfo = new CallbackInfo() ;
        callbackInfo.callbackId = funcActivityCallback ;
        callbackInfo.data = data.toString() ;
        // Failures therefore reach JS only as status:false inside data.
        callbackInfo.error = null ;
        excuteCallbackOnMainThread(callbackInfo);
    }
}
