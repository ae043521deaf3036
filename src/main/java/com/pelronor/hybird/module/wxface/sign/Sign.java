package com.pelronor.hybird.module.wxface.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs locally with the secret key. The signature is base64 of the HMAC-SHA1 of a plain text
 * followed by that plain text, {@code a=appId&k=tag&e=expiry} (expiry in seconds since the epoch),
 * so that a holder of the key can check it.
 */
public class Sign {
    private static final String ALGORITHM = "HmacSHA1";

    public static void appSign(String appId, String tag, String secretKey, long expiredSeconds, StringBuffer mySign) {
        long expiry = System.currentTimeMillis() / 1000 + expiredSeconds;
        byte[] plain = ("a=" + appId + "&k=" + tag + "&e=" + expiry).getBytes(StandardCharsets.UTF_8);
        byte[] hmac;
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            hmac = mac.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        byte[] signed = new byte[hmac.length + plain.length];
        System.arraycopy(hmac, 0, signed, 0, hmac.length);
        System.arraycopy(plain, 0, signed, hmac.length, plain.length);
        mySign.append(Base64.encodeToString(signed, Base64.NO_WRAP));
    }
}
