/*
 * Pairs a configuration payload with its version details: a target sales code, an approved version
 * and a config version string. The version strings stay null until set. configData starts as an
 * empty OdaConfigData, so getOdaConfigData returns a usable object with empty lists before any
 * setter runs, unless setOdaConfigData is passed null.
 */
package com.samsung.oda.lib.message.data;

public class OdaConfigVersion {
	private String targetSalesCode;

	private String approvedVersion;

	private String configVersion = null;

	/**
	 * Starts non-null so callers can read or fill the lists right away.
	 */
	private OdaConfigData configData = new OdaConfigData();

    public String getApprovedVersion() {
        return approvedVersion;
    }

    public OdaConfigData getOdaConfigData() {
        return configData;
    }

    public String getOdaConfigVersion() {
        return configVersion;
    }

    public String getTargetSalesCode() {
        return targetSalesCode;
    }

    public void setApprovedVersion(String approvedVersion) {
        this.approvedVersion = approvedVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public void setOdaConfigData(OdaConfigData configData) {
        this.configData = configData;
    }

    public void setTargetSalesCode(String targetSalesCode) {
        this.targetSalesCode = targetSalesCode;
    }
}
