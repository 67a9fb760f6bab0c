/*
 * Holds five string settings (API key, signing key, app id, access token, server URL) that the
 * language classes in this package hand to their runnables. Values are gathered on the nested
 * Builder through chained setters and fixed by build(), which passes the builder to the private
 * constructor; AppInfo has only getters, so an instance does not change after construction.
 */
package com.samsung.android.sdk.scs.ai.language;

public class AppInfo {
    private String apiKey = "";
    private String signingKey = "";
    private String appId = "";
    private String accessToken = "";
    private String serverUrl = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getSigningKey() {
        return signingKey;
    }

    /**
     * Copies each builder field at construction time, so later setter calls on the same Builder
     * affect only AppInfos built afterwards.
     */
    private AppInfo(Builder builder) {
        this.apiKey = builder.apiKey;
        this.serverUrl = builder.serverUrl;
        this.appId = builder.AppId;
        this.signingKey = builder.signingKey;
        this.accessToken = builder.accessToken;
    }

    public static class Builder {
        /**
         * Each field starts as an empty string, so a value never set reaches AppInfo as "", while
         * a setter given null stores null.
         */
        private String apiKey = "";
        private String signingKey = "";
        private String AppId = "";
        private String accessToken = "";
        private String serverUrl = "";

        public AppInfo build() {
            return new AppInfo(this);
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setAppId(String AppId) {
            this.AppId = AppId;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setSigningKey(String signingKey) {
            this.signingKey = signingKey;
            return this;
        }
    }
}
