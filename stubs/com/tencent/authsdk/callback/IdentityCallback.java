// Stand-in for Tencent's face-authentication SDK (com.tencent.authsdk), which no registry here serves.
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    void onIdentityResult(Intent data);
}
