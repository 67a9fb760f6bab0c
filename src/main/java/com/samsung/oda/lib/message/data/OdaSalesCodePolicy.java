/*
 * Groups the data of a sales-code policy: the sales codes, named boolean policies, allowed country
 * codes, allowed and disallowed operator ids, one top-priority operator id and policy features.
 * Only the feature list has a setter. The other lists start empty, and callers fill them by adding
 * to the stored lists the getters return.
 */
package com.samsung.oda.lib.message.data;

import java.util.ArrayList;
import java.util.List;

public class OdaSalesCodePolicy {

    private List<String> salescodeList = new ArrayList<>();
    private List<OdaPolicyData> policyList = new ArrayList<>();
    private List<String> aCCList = new ArrayList<>();
    private List<Integer> aOpIdList = new ArrayList<>();
    private List<Integer> naOpIdList = new ArrayList<>();
    /**
     * Starts at 0, and the class has no setter for it, so getTopPriorityOperatorId returns 0 on an
     * instance made with new.
     */
    private int topOpId = 0;
    private List<OdaPolicyFeature> policyFeatureList = new ArrayList<>();

    public List<String> getAllowedCountryCodeList() {
        return this.aCCList;
    }

    public List<Integer> getAllowedOperatorIdList() {
        return this.aOpIdList;
    }

    public List<Integer> getNotAllowedOperatorIdList() {
        return this.naOpIdList;
    }

    public List<OdaPolicyFeature> getPolicyFeatureList() {
        return this.policyFeatureList;
    }

    public List<OdaPolicyData> getPolicyList(){
        return this.policyList;
    }

    public List<String> getSalescodeList(){
        return this.salescodeList;
    }

    public int getTopPriorityOperatorId() {
        return this.topOpId;
    }

    /**
     * Replaces the list reference without copying; after a null argument, getPolicyFeatureList
     * returns null.
     */
    public void setPolicyFeatureList(List<OdaPolicyFeature> policyFeatureList) {
        this.policyFeatureList = policyFeatureList;
    }
}
