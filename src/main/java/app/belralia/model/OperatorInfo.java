/*
 * Holds one network operator's ids, country and display name. Equality compares the name, and also
 * the PLMN when a feature check on the compared object's operator id passes.
 */
package app.belralia.model;

import java.util.Objects;

import app.carrier2.NetworkFeatures;

public class OperatorInfo {
    public int operatorId;
    public final String mcc;
    public final String mnc;
    public final String name;
    public final String countryCode;
    public final String plmn;

    public OperatorInfo(int operatorId, String mcc, String mnc, String name, String countryCode, String plmn) {
        this.operatorId = operatorId;
        this.mcc = mcc;
        this.mnc = mnc;
        this.name = name;
        this.countryCode = countryCode;
        this.plmn = plmn;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OperatorInfo)) {
            return false;
        }

        OperatorInfo info = (OperatorInfo) o;
        // The branch is chosen from the argument's operatorId, not this object's. When the check
        // passes, objects with the same name but different plmn are unequal.
        return NetworkFeatures.shouldShowRatInfo(info.operatorId)
                ? name.equals(info.name) && plmn.equals(info.plmn)
                : name.equals(info.name);
    }

    @Override
    public int hashCode() {
        // Hashes name alone, which both equals branches require to match, so equal objects always
        // share a hash code.
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "OperatorInfo : " + operatorId + "/" + mcc + "/" + mnc + "/" + name + "/" + countryCode + "/" + plmn;
    }
}
