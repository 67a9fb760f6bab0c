/*
 * Holds three policy and country lists for a configuration: lock policies, unlock policies and
 * country data. Each list starts empty, so a fresh object returns empty lists, not null. Getters
 * return the live lists. Setters replace the list reference, so passing null makes the matching
 * getter return null.
 */
package com.samsung.oda.lib.message.data;

import java.util.ArrayList;
import java.util.List;

public class OdaConfigData {
	/**
	 * Eagerly created so callers can add entries without calling the setter first.
	 */
	private List<OdaSalesCodePolicy> lockPolicyList = new ArrayList<>();

	private List<OdaSalesCodePolicy> unlockPolicyList = new ArrayList<>();

	private List<OdaCountryData> countryDataList = new ArrayList<>();

    public List<OdaCountryData> getCountryDataList() {
        return countryDataList;
    }

    public List<OdaSalesCodePolicy> getLockPolicyList() {
        return lockPolicyList;
    }

    public List<OdaSalesCodePolicy> getUnlockPolicyList() {
        return unlockPolicyList;
    }

    public void setCountryDataList(List<OdaCountryData> countryDataList) {
        this.countryDataList = countryDataList;
    }

    public void setLockPolicyList(List<OdaSalesCodePolicy> lockPolicyList) {
        this.lockPolicyList = lockPolicyList;
    }

    public void setUnlockPolicyList(List<OdaSalesCodePolicy> unLockPolicyList) {
        this.unlockPolicyList = unLockPolicyList;
    }
}
