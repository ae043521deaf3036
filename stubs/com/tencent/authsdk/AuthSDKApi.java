// Stand-in for Tencent's face-authentication SDK (com.tencent.authsdk), a sign-in service that
// is not rebuilt: no face check runs here. startMainPage keeps each request, and nothing answers
// it by itself, as the real SDK answers only when its page is done; a test plays that page by
// calling the kept callback with an Intent holding extra_identity_status and extra_token.
package com.tencent.authsdk;

import android.app.Activity;

import com.tencent.authsdk.callback.IdentityCallback;

import java.util.ArrayList;
import java.util.List;

public final class AuthSDKApi {
    /** The configs of the pages started so far, oldest first. */
    public static final List<AuthConfig> startedConfigs = new ArrayList<>();
    /** The callback of the latest started page. */
    public static IdentityCallback lastCallback;

    public static void startMainPage(Activity activity, AuthConfig config, IdentityCallback callback) {
        startedConfigs.add(config);
        lastCallback = callback;
    }
}
