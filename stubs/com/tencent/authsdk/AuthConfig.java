// Stand-in for Tencent's face-authentication SDK (com.tencent.authsdk), which no registry here serves.
package com.tencent.authsdk;

/**
 * What the SDK's page is started with; every value stays readable.
 */
public class AuthConfig {
    public String url;
    public String appId;
    public String packageName;
    public String signature;
    public String sceneId;
    public String idCard;
    public String name;
    public String picKey;
    public boolean secondary;

    public static class Builder {
        private final AuthConfig config = new AuthConfig();

        public Builder(String url, String appId, String packageName) {
            config.url = url;
            config.appId = appId;
            config.packageName = packageName;
        }

        public Builder signature(String signature) { config.signature = signature; return this; }
        public Builder sceneID(String sceneId) { config.sceneId = sceneId; return this; }
        public Builder idcard(String idCard) { config.idCard = idCard; return this; }
        public Builder name(String name) { config.name = name; return this; }
        public Builder pickey(String picKey) { config.picKey = picKey; return this; }
        public Builder secondary(boolean secondary) { config.secondary = secondary; return this; }

        public AuthConfig build() {
            return config;
        }
    }
}
