/*
 * Robolectric tests that drive the launcher end to end. They call the bridge object that the
 * MDWebview registered, the way the page would, then read the last JavaScript the web view
 * evaluated to see the callback. Helpers open the picker with the media permissions granted and
 * answer it with a result Intent carrying LocalMedia items, which reaches the module through
 * MainActivity's broadcast. Face-check starts are seen through AuthSDKApi's static record of
 * started configs and its last callback.
 */
package com.pelronor.xzgjj;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.mdMediaSelector.MDMediaSelector;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays the page (through the bridge object of the launcher's MDWebview), the picker and the
 * face-check page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The open call is expected to request exactly these three, in this order, when none is
     * granted.
     */
    private static final String[] MEDIA_PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
    private MainActivity activity;
    private MDWebview webview;

    @Before
    public void setUp() {
        // startedConfigs is static, so without clearing it a start from an earlier test would be
        // counted here.
        AuthSDKApi.startedConfigs.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setContentView makes the web view the first child of the content frame.
        webview = (MDWebview) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Every call uses the same callback name, onResult. JsBridge only posts the work, so idling
     * the main looper is what makes the module method run.
     */
    private void call(String module, String method, String params) {
        ((MDWebview.JsBridge) shadowOf(webview).getJavascriptInterface(MDWebview.BRIDGE_NAME))
                .call(module, method, params, "onResult");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the page's latest callback, or null when none came. */
    private JSONObject callbackData() throws Exception {
        String js = shadowOf(webview).getLastEvaluatedJavascript();
        // Takes the text between "onResult(" and the last character, so it reads the data argument
        // only when no error argument follows.
        return js == null ? null : new JSONObject(js.substring("onResult(".length(), js.length() - 1));
    }

    /** Opens the picker with the media permissions granted; returns the picker's Intent. */
    private Intent open(String params) {
        // Once the permissions are granted, nothing is missing, so no permission request is made
        // and the picker starts within the same call.
        shadowOf(activity.getApplication()).grantPermissions(MEDIA_PERMISSIONS);
        call("MDMediaSelector", "open", params);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, started.requestCode);
        return started.intent;
    }

    /** Answers the picker as it would, and returns what reached the page. */
    private JSONObject answer(Intent picker, LocalMedia... media) throws Exception {
        // Plays the picker returning: MainActivity.onActivityResult sees CHOOSE_REQUEST and
        // RESULT_OK and rebroadcasts these extras to MDMediaSelector.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media))));
        // Idling lets the broadcast be delivered and the callback run before the page's data is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return callbackData();
    }

    @Test
    public void startsWithPageAndBothModules() throws Exception {
        assertEquals(MainActivity.START_PAGE, shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        // The page asset must itself contain bridge calls to both modules, checked as plain text.
        try (InputStream page = activity.getAssets().open("index.html")) {
            // The \A delimiter makes next() return the whole stream as one token.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("MDBridge.call('MDMediaSelector', 'open'"));
            assertTrue(html.contains("MDBridge.call('WXface', 'authFace'"));
        }
        // An unknown module or method is only logged.
        call("Unknown", "open", "{}");
        // JsBridge logs unknown names and goes no further, so there is neither a callback nor a
        // face-check start.
        call("WXface", "unknown", "{}");
        assertNull(callbackData());
        assertTrue(AuthSDKApi.startedConfigs.isEmpty());
        // A well-formed authFace call starts exactly one SDK page.
        call("WXface", "authFace", "{\"type\":\"0\"}");
        assertEquals(1, AuthSDKApi.startedConfigs.size());
        // No permissions are granted in this test, so open requests the three media permissions
        // instead of starting the picker.
        call("MDMediaSelector", "open", "{}");
        assertArrayEquals(MEDIA_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void openStartsPickerWithOptionsAndCallsBackWithPaths() throws Exception {
        // Pins SDK_INT to 32, the case that the broadcast check from another app below is written
        // for.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        // The asserts record how the module maps these options: isCamera false opens the gallery,
        // selectNum 5 gives maxSelectNum 5 in MULTIPLE mode, crop stays off even though isCrop is
        // true, and PNG becomes ".JPEG".
        Intent picker = open("{\"isCamera\":false,\"selectNum\":5,\"isCrop\":true,\"isCompress\":false,\"imageFormat\":\"PNG\"}");
        assertEquals(PictureSelector.ACTION_GALLERY, picker.getAction());
        assertEquals(1, picker.getIntExtra(PictureSelector.EXTRA_MIME_TYPE, 0));
        assertEquals(R.style.picture_default_style, picker.getIntExtra("theme", 0));
        assertEquals(5, picker.getIntExtra("maxSelectNum", 0));
        assertEquals(PictureConfig.MULTIPLE, picker.getIntExtra("selectionMode", 0));
        assertFalse(picker.getBooleanExtra("enableCrop", true));
        assertEquals(".JPEG", picker.getStringExtra("imageFormat"));
        // Starting the picker by itself sends nothing to the page.
        assertNull(callbackData());
        // Below API 33 another app, without this app's signature permission, is not heard.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(activity.getPackageManager()).installPackage(other);
        // A broadcast with the same action sent from another package must not reach the module, so
        // the page still has no callback.
        activity.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(MDMediaSelector.BROADCAST_ACTION)
                .putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(new LocalMedia("/c.jpg", null, null)))));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(callbackData());

        // With crop off and isCompress false, the original paths come back in picked order, and no
        // base64 list is added because none was asked for.
        JSONObject result = answer(picker, new LocalMedia("/a.jpg", "/a-c.jpg", "/a-cut.jpg"),
                new LocalMedia("/b.jpg", "/b-c.jpg", "/b-cut.jpg"));
        assertTrue(result.getBoolean("status"));
        assertEquals("/a.jpg", result.getJSONArray("mediaPath").get(0));
        assertEquals("/b.jpg", result.getJSONArray("mediaPath").get(1));
        assertFalse(result.has("mediaPathBase64"));
    }

    @Test
    public void emptyParamsGoOnWithInitialValues() throws Exception {
        // Empty params parse as {} in MDJsonUtil, so every option takes its initial value: camera,
        // maxSelectNum 2, single mode, ".png", compression on and 10-second recording.
        Intent picker = open("");
        assertEquals(PictureSelector.ACTION_CAMERA, picker.getAction());
        assertEquals(2, picker.getIntExtra("maxSelectNum", 0));
        assertEquals(PictureConfig.SINGLE, picker.getIntExtra("selectionMode", 0));
        assertEquals(".png", picker.getStringExtra("imageFormat"));
        assertTrue(picker.getBooleanExtra("compress", false));
        assertEquals(10, picker.getIntExtra("recordVideoSecond", 0));
        JSONObject result = answer(picker, new LocalMedia("/a.jpg", "/a-c.jpg", "/a-cut.jpg"));
        // With compression on by default, the compressed path is the one returned.
        assertEquals("/a-c.jpg", result.getJSONArray("mediaPath").get(0));
    }

    @Test
    public void resultPathsFollowMediaStyleCropAndCompress() throws Exception {
        // A real three-byte file used as compressPath lets the base64 be checked: bytes 1, 2, 3
        // encode to "AQID".
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia("/original.png", file.getPath(), "/missing-cut.png");

        // With compression on by default, compressPath wins over the crop; that file exists, so
        // its base64 is returned.
        JSONObject result = answer(open("{\"isCrop\":true,\"isGetPathBase64\":true}"), media);
        assertEquals(file.getPath(), result.getJSONArray("mediaPath").get(0));
        assertEquals("AQID", result.getJSONArray("mediaPathBase64").get(0));

        // Crop with compression off picks cutPath. That file does not exist, so MDImageUtil gives
        // null and the list holds a JSON null.
        result = answer(open("{\"isCrop\":true,\"isCompress\":false,\"isGetPathBase64\":true}"), media);
        assertEquals("/missing-cut.png", result.getJSONArray("mediaPath").get(0));
        assertTrue(result.getJSONArray("mediaPathBase64").isNull(0));

        // mediaStyle 2 returns the original path and leaves the base64 list empty, even with crop
        // and base64 asked for.
        result = answer(open("{\"mediaStyle\":2,\"isCrop\":true,\"isGetPathBase64\":true}"), media);
        assertEquals("/original.png", result.getJSONArray("mediaPath").get(0));
        assertEquals(new JSONArray().toString(), result.getJSONArray("mediaPathBase64").toString());
    }

    @Test
    public void permissionAnswerDecidesWhetherPickerStarts() throws Exception {
        // Nothing is granted, so open makes a request, which the test answers through the activity
        // the way the system would.
        call("MDMediaSelector", "open", "{}");
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The answer must carry the code that was requested, since PermissionUtils ignores any
        // other code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, MEDIA_PERMISSIONS, granted);
        assertTrue(pickerStarted());

        // The permission answer above does not really grant anything, so this open requests again
        // under a fresh listener.
        call("MDMediaSelector", "open", "{}");
        // One denial out of three is enough to deny, so the module shows its notice instead of the
        // picker.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, MEDIA_PERMISSIONS, denied);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The notice names the denied kinds in the wording the module uses for them.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("音频权限、存储权限"));
        assertFalse(pickerStarted());
        assertNull(callbackData());
    }

    /** Whether the picker is among the activities started since the last look; the permission requests are too. */
    private boolean pickerStarted() {
        boolean found = false;
        // Drains the queue of started activities, so a later check sees only new starts.
        // Permission requests are in the queue too, hence the request-code test.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            found |= started.requestCode == PictureConfig.CHOOSE_REQUEST;
        }
        return found;
    }

    @Test
    public void authFaceSignsLocallyStartsOnceAndPassesTheAnswer() throws Exception {
        // Type 0 makes the signature here from appid and appSecretKey; signedWith checks it,
        // including the fixed tag appauth.
        call("WXface", "authFace", "{\"type\":\"0\",\"url\":\"https://face.test/\",\"appid\":\"app1\","
                + "\"appSecretKey\":\"key1\",\"sceneid\":\"scene1\"}");
        assertEquals(1, AuthSDKApi.startedConfigs.size());
        AuthConfig config = AuthSDKApi.startedConfigs.get(0);
        assertEquals("https://face.test/", config.url);
        assertEquals("app1", config.appId);
        assertEquals("com.pelronor.xzgjj", config.packageName);
        assertEquals("scene1", config.sceneId);
        // The signature verifies under key1 but not under key2, so it was made with the secret
        // that was passed in.
        assertTrue(signedWith("key1", config.signature));
        assertFalse(signedWith("key2", config.signature));

        // Plays the SDK's answer: a true status hands the token on to the page.
        AuthSDKApi.lastCallback.onIdentityResult(new Intent()
                .putExtra("extra_identity_status", true).putExtra("extra_token", "token1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callbackData().getBoolean("status"));
        assertEquals("token1", callbackData().getString("token"));

        // A false status sends only status false and drops the token.
        AuthSDKApi.lastCallback.onIdentityResult(new Intent()
                .putExtra("extra_identity_status", false).putExtra("extra_token", "token2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"status\":false}", callbackData().toString());
    }

    /** The signature is base64 of HMAC-SHA1 (20 bytes) and the plain text it signs. */
    private static boolean signedWith(String key, String signature) throws Exception {
        // The first 20 bytes are the HMAC; it is recomputed with the given key over the rest and
        // compared.
        byte[] signed = Base64.decode(signature, Base64.NO_WRAP);
        String plain = new String(signed, 20, signed.length - 20, StandardCharsets.UTF_8);
        // The plain text must name app1 and the tag appauth, followed by the expiry.
        assertTrue(plain.startsWith("a=app1&k=appauth&e="));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Arrays.equals(mac.doFinal(Arrays.copyOfRange(signed, 20, signed.length)), Arrays.copyOf(signed, 20));
    }

    @Test
    public void authFaceType1HandsOnIdentityAndBadParamsStartNothing() {
        // Params that do not parse as JSON start nothing.
        call("WXface", "authFace", "not json");
        assertTrue(AuthSDKApi.startedConfigs.isEmpty());

        // Type 1 passes the given signature and the person's identity straight into the config;
        // token becomes picKey and secondary is set.
        call("WXface", "authFace", "{\"type\":\"1\",\"signature\":\"given\",\"idCard\":\"id1\",\"name\":\"name1\",\"token\":\"pk1\"}");
        AuthConfig config = AuthSDKApi.startedConfigs.get(0);
        assertEquals("given", config.signature);
        assertEquals("id1", config.idCard);
        assertEquals("name1", config.name);
        assertEquals("pk1", config.picKey);
        assertTrue(config.secondary);
    }
}
