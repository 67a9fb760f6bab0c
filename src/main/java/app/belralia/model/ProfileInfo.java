/*
 * Mutable holder for one SIM profile's identifiers, names, class, icon, enabled state and update
 * time, with plain getters and setters and a toString for logs.
 */
package app.belralia.model;

import app.log.LogUtils;

public class ProfileInfo {
    /**
     * Stays -1, the value set by both constructors, until setProfileClass is called.
     */
    public int profileClass;
    public boolean enabled;
    public long lastUpdated;
    public String iccid;
    public String serviceProviderName;
    public String simName;
    public String profileName;
    public String pprids;
    public int iconRes;

    /**
     * Sets profileClass to -1, pprids to null and iconRes to 0. enabled starts false and
     * lastUpdated 0 from Java field defaults, and the other string fields start null.
     */
    public ProfileInfo() {
        profileClass = -1;
        pprids = null;
        iconRes = 0;
    }

    public ProfileInfo(String iccid) {
        // Runs the no-argument constructor first so the same defaults apply when an iccid is
        // given.
        this();
        this.iccid = iccid;
    }

    public String getIccid() {
        return iccid;
    }

    public int getIconRes() {
        return iconRes;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getPprids() {
        return pprids;
    }

    public int getProfileClass() {
        return profileClass;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getServiceProviderName() {
        return serviceProviderName;
    }

    public String getSimName() {
        return simName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setPprids(String pprids) {
        this.pprids = pprids;
    }

    public void setProfileClass(int profileClass) {
        this.profileClass = profileClass;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setServiceProviderName(String spName) {
        this.serviceProviderName = spName;
    }

    public void setSimName(String simName) {
        this.simName = simName;
    }

    @Override
    public String toString() {
        // Only iccid and profileName go through LogUtils.maskSensitive; serviceProviderName,
        // simName and the other fields are printed as they are.
        return "[Profile Info]"
                + " iccid : " + LogUtils.maskSensitive(iccid)
                + ", serviceProviderName : " + serviceProviderName
                + ", simName : " + simName
                + ", profileName : " + LogUtils.maskSensitive(profileName)
                + ", pprids : " + pprids
                + ", profileClass : " + profileClass
                + ", enable : " + enabled
                + ", iconRes : " + iconRes
                + ", lastUpdated : " + lastUpdated;
    }
}
