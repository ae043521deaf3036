/*
 * Lets a web page pick or capture media through PictureSelector and returns the chosen file paths,
 * optionally Base64-encoded, to a script callback. open stores the callback id and requests
 * permissions. Once they are granted, it registers a broadcast receiver via init, parses
 * MediaStyle from the JSON params and launches the picker. The receiver unregisters itself, builds
 * the result JSON and posts it to the stored callback. mediaStyle, selectList and
 * openMediaCallback are shared between open and the receiver, so a second open before the
 * broadcast overwrites them; clean drops any receiver still registered.
 */
package com.pelronor.hybird.module.mdMediaSelector;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelronor.hybird.md.engine.bridge.IPermission;
import com.pelronor.hybird.md.engine.bridge.MDModule;
import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.util.MDImageUtil;
import com.pelronor.hybird.md.engine.util.MDJsonUtil;
import com.pelronor.hybird.md.engine.util.MDModlueUtil;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;
import com.pelronor.hybird.md.engine.util.MDTextUtil;
import com.pelronor.hybird.md.engine.util.PermissionUtils;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.mdMediaSelector.entity.MediaStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDMediaSelector extends MDModule {
    /**
     * Callback id saved by open and read later by the receiver when the result broadcast arrives.
     */
    private String openMediaCallback;
    /**
     * Shared result buffer; the receiver and getJsonObj each replace it with a new object before
     * filling it.
     */
    private JSONObject resultObj = null;
    /**
     * Non-null exactly while registered: init sets it, and onReceive or clean unregister it and
     * reset it to null.
     */
    private BroadcastReceiver mBroadcastReceiver;
    public static final String BROADCAST_ACTION = "com.pelronor.mdMediaSelector";

    public MDMediaSelector(Context context, MDWebview webview) {
        super(context, webview);
    }

    /**
     * On denial only a dialog is shown and iPermission is not called, so the picker never opens
     * and the script callback receives nothing.
     */
    public void initPermison(IPermission iPermission) {
        String[] permissions ={
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        setPermiss(permissions, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                iPermission.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                showPermissionDialog("音频权限、存储权限", "");
            }
        });
    }

    /**
     * The null check keeps repeated opens from registering a second receiver while one is still
     * waiting.
     */
    public void init(){
        if (mBroadcastReceiver == null){
            mBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_ACTION);
            // From API 33 a receiver must state its export mode. NOT_EXPORTED limits delivery to
            // broadcasts from this app; below 33 the app's signature permission does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mBroadcastReceiver, intentFilter, mContext.getPackageName() + ".permission.MEDIA_SELECTOR", null);
            }
        }
    }

    /**
     * Inner, not static, so it can read and reset the module's receiver, mediaStyle, selectList
     * and callback fields.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            // Unregistering first makes each registration deliver at most one result; the next
            // open registers again through init.
            if (mBroadcastReceiver != null) {
                mContext.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            selectList = PictureSelector.obtainMultipleResult(data);
            resultObj = new JSONObject();
            try {
                resultObj.put("status", true);
                JSONArray mediaPathJson = new JSONArray();
                JSONArray mediaPathBaseJson = new JSONArray();
                // Media style 2 returns raw paths and never fills the Base64 array, so with
                // isGetPathBase64 on the result carries "mediaPathBase64": [].
                if (mediaStyle.getMediaStyle() == 2){
                    for (LocalMedia media : selectList) {
                        mediaPathJson.put(media.getPath());
                    }
                }else {
                    // Path priority: crop with compress and compress alone both use the compressed
                    // file, crop alone uses the cut file, otherwise the original. With the
                    // MediaStyle defaults (compress on, crop off) the compressed path is returned.
                    if (mediaStyle.isCrop() && mediaStyle.isCompress()){
                        for (LocalMedia media : selectList) {
                            mediaPathJson.put(media.getCompressPath());
                            mediaPathBaseJson.put(getPathBase64(media.getCompressPath()));
                        }
                    }else if (mediaStyle.isCrop()){
                        for (LocalMedia media : selectList) {
                            mediaPathJson.put(media.getCutPath());
                            mediaPathBaseJson.put(getPathBase64(media.getCutPath()));
                        }
                    }else if (mediaStyle.isCompress()){
                        for (LocalMedia media : selectList) {
                            mediaPathJson.put(media.getCompressPath());
                            mediaPathBaseJson.put(getPathBase64(media.getCompressPath()));
                        }
                    }else {
                        for (LocalMedia media : selectList) {
                            mediaPathJson.put(media.getPath());
                            mediaPathBaseJson.put(getPathBase64(media.getPath()));
                        }
                    }
                }
                resultObj.put("mediaPath", mediaPathJson);
                // The Base64 array is attached only when requested; getPathBase64 also returns
                // null for each entry when the flag is off.
                if (mediaStyle.isGetPathBase64()){
                    resultObj.put("mediaPathBase64", mediaPathBaseJson);
                }
                handleCallbackOnUi(resultObj.toString(), openMediaCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // 创建选择器
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Null until the first granted open parses the params; the receiver and getPathBase64
     * dereference it.
     */
    private MediaStyle mediaStyle = null;
    public void open(final String params, String callback) {
        openMediaCallback = callback;
        // An empty params string is only logged; execution still continues into permission
        // handling and parsing.
        isNull(params);
        initPermison(new IPermission() {
            @Override
            public void onPermissionGranted() {
                init();
                mediaStyle = MDJsonUtil.fromJson(params, MediaStyle.class);
                int selectNum ;
                // Clamps the count to 2..10 and clears crop for any request of 2 or more. Request
                // 1 gives 2 with crop kept, 5 gives 5 with crop off, 25 gives 10 with crop off.
                // Crop therefore survives only for a single-item request.
                if (mediaStyle.getSelectNum() < 2){
                    selectNum = 2;
                }else if (mediaStyle.getSelectNum() > 1 && mediaStyle.getSelectNum() < 11){
                    selectNum = mediaStyle.getSelectNum();
                    mediaStyle.setCrop(false);
                }else {
                    selectNum = 10;
                    mediaStyle.setCrop(false);
                }
                String imageFormat;
                // Only the exact string "png" selects ".png"; any other value, including "jpg",
                // falls back to ".JPEG".
                if (mediaStyle.getImageFormat().equals("png")){
                    imageFormat = ".png";
                }else {
                    imageFormat = ".JPEG";
                }
                if (mediaStyle.isCamera()){
                    // Camera branch. Fewer than 2 requested means single selection, though the
                    // clamped default is 2.
                    PictureSelector.create((Activity)mContext)
                            .openCamera(mediaStyle.getMediaStyle())
                            .theme(MDResourcesUtil.getResStyleID("picture.default.style"))
                            .maxSelectNum(selectNum)
                            .minSelectNum(1)
                            .selectionMode(mediaStyle.getSelectNum() > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .isCamera(mediaStyle.isShowMedia())
                            .isZoomAnim(true)
                            .imageFormat(imageFormat)
                            .enableCrop(mediaStyle.isCrop())
                            .compress(mediaStyle.isCompress())
                            .synOrAsy(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1,1)
                            .hideBottomControls(true)
                            .isGif(mediaStyle.isGif())
                            .freeStyleCropEnabled(false)
                            .circleDimmedLayer(false)
                            .showCropFrame(true)
                            .showCropGrid(true)
                            .openClickSound(false)
                            .minimumCompressSize(100)
                            .recordVideoSecond(mediaStyle.getVideoTime())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }else {
                    // Gallery branch: like the camera branch but opens the gallery with a
                    // four-column grid; the selection-mode test is the same condition written the
                    // other way round.
                    PictureSelector.create((Activity)mContext)
                            .openGallery(mediaStyle.getMediaStyle())
                            .theme(MDResourcesUtil.getResStyleID("picture.default.style"))
                            .maxSelectNum(selectNum)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(mediaStyle.getSelectNum() <= 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                            .previewImage(true)
                            .previewVideo(true)
                            .isCamera(mediaStyle.isShowMedia())
                            .isZoomAnim(true)
                            .imageFormat(imageFormat)
                            .enableCrop(mediaStyle.isCrop())
                            .compress(mediaStyle.isCompress())
                            .synOrAsy(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1,1)
                            .hideBottomControls(true)
                            .isGif(mediaStyle.isGif())
                            .freeStyleCropEnabled(false)
                            .circleDimmedLayer(false)
                            .showCropFrame(true)
                            .showCropGrid(true)
                            .openClickSound(false)
                            .minimumCompressSize(100)
                            .recordVideoSecond(mediaStyle.getVideoTime())
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        });
    }

    /**
     * Returns null when Base64 is off, the path is null or the file does not exist; otherwise
     * returns the encoding from MDImageUtil.
     */
    private String getPathBase64(String path){
        if (mediaStyle.isGetPathBase64() && path != null){
            String myBase64 = null;
            File saveFile = new File(path);
            if (saveFile.exists()) {
                myBase64 = MDImageUtil.encodeImageTo64(saveFile);
            }
            return myBase64;
        }
        return null;
    }

    @Override
    public void clean() {
        super.clean();
        // A picker that was cancelled sent no broadcast, so the receiver may still be registered.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    // 回调函数
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Forwards to the base class only; picker results reach this module through the broadcast
        // receiver.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断json注册参数是否为空
     *
     * @param params
     */
    private void isNull(String params) {
        // Only logs; the caller is not stopped.
        if (MDTextUtil.isEmpty(params)) {
            MDModlueUtil.log("参数不能为空！");
        }
    }

    /**
     * 得到jsonObect对象
     *
     * @param status
     * @param code
     * @param msg
     * @return
     */
    private String getJsonObj(boolean status, int code, String msg) {
        // Replaces the shared resultObj; both the normal and the exception path return its text
        // with whatever fields were put before the failure.
        resultObj = new JSONObject();
        try {
            resultObj.put("status", status);
            resultObj.put("code", code);
            resultObj.put("msg", msg);
            return resultObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }

    /**
     * Runs the callback with no error through excuteCallback; handleCallbackOnUi differs only in
     * using the main-thread variant.
     */
    public void handleCallback(String data, String callback) {
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = callback;
        callbackInfo.data = data;
        callbackInfo.error = null;
        excuteCallback(callbackInfo);
    }
    public void handleCallbackOnUi(String data, String callback) {
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.callbackId = callback;
        callbackInfo.data = data;
        callbackInfo.error = null;
        excuteCallbackOnMainThread(callbackInfo);
    }
}
