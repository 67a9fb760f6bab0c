/*
 * Holds a mutable list of OdaConfigVersion entries. The getter returns the stored list itself, so
 * anything a caller adds to it changes this object directly.
 */
package com.samsung.oda.lib.message.data;

import java.util.ArrayList;
import java.util.List;

public class OdaConfigVersionList {

    private List<OdaConfigVersion> odaConfigVersionList = new ArrayList<>();

    public List<OdaConfigVersion> getOdaConfigVersionList(){
        return this.odaConfigVersionList;
    }

    public void setOdaConfigVersionList(List<OdaConfigVersion> odaConfigVersionList){
        // Stores the caller's list by reference without copying it. After a null argument,
        // getOdaConfigVersionList returns null.
        this.odaConfigVersionList = odaConfigVersionList;
    }

}
