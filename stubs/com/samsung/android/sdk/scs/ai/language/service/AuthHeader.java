// Stand-in for the SCS SDK's AuthHeader (outside code: the vendor's AI SDK, which the tree holds in
// part): the request header a language task sends with its text, built from the caller's AppInfo
// (none: only the calling package) and the calling app's package name.
package com.samsung.android.sdk.scs.ai.language.service;

import android.content.Context;

import com.samsung.android.sdk.scs.ai.language.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class AuthHeader {
    private final AppInfo appInfo;

    public AuthHeader(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public Map<String, String> generateHeaderMap(Context context) {
        Map<String, String> header = new HashMap<>();
        header.put("packageName", context.getPackageName());
        if (appInfo != null) {
            header.put("apiKey", appInfo.getApiKey());
            header.put("signingKey", appInfo.getSigningKey());
            header.put("appId", appInfo.getAppId());
            header.put("accessToken", appInfo.getAccessToken());
            header.put("serverUrl", appInfo.getServerUrl());
        }
        return header;
    }
}
