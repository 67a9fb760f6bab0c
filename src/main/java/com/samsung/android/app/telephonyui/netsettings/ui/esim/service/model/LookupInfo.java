package com.samsung.android.app.telephonyui.netsettings.ui.esim.service.model;

/**
 * One answer of the watch's plan lookup: a country (its code, name and whether plans are offered
 * there) or a carrier (its id, name and SM-DP+ addresses, live and test).
 */
public class LookupInfo {
    private final String id;
    private final String name;
    private final boolean enabled;
    private final String[] serverUrls;
    private final String[] testServerUrls;

    public LookupInfo(String countryCode, String countryName, boolean enabled) {
        this.id = countryCode;
        this.name = countryName;
        this.enabled = enabled;
        this.serverUrls = null;
        this.testServerUrls = null;
    }

    public LookupInfo(String id, String name, String[] serverUrls, String[] testServerUrls) {
        this.id = id;
        this.name = name;
        this.enabled = true;
        this.serverUrls = serverUrls;
        this.testServerUrls = testServerUrls;
    }

    public String getName() {
        return name;
    }

    /**
     * What the next step asks with: a country's code, or a carrier's SM-DP+ addresses (live ones,
     * else the test ones).
     */
    public String[] getLookupValues(boolean live) {
        if (serverUrls == null) {
            return new String[] {id};
        }
        return live ? serverUrls : testServerUrls;
    }
}
