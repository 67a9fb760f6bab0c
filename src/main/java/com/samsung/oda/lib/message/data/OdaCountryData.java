/*
 * Pairs a country code with the operators listed for it. A new instance has a null code and an
 * empty list, and the list getter returns the stored instance rather than a copy.
 */
package com.samsung.oda.lib.message.data;

import java.util.ArrayList;
import java.util.List;

public class OdaCountryData {

    private String cc = null;
    private List<OdaOperatorInfo> operatorList = new ArrayList<>();

    public String getCountryCode() {
        return this.cc;
    }

    public List<OdaOperatorInfo> getOperatorInfoList() {
        return this.operatorList;
    }

    public void setCountryCode(String cc) {
        this.cc = cc;
    }

    public void setOperatorInfoList(List<OdaOperatorInfo> operatorList) {
        this.operatorList = operatorList;
    }
}
