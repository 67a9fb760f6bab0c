/*
 * Adds nothing to PreferredNetworkInfo; the constructor passes all seven arguments on unchanged.
 */
package app.belralia.model;

public class OperatorInfoLite extends PreferredNetworkInfo {
    public OperatorInfoLite(int networkStatus, String mcc, String mnc, int networkRat, int piu, int networkName, int rat) {
        super(networkStatus, mcc, mnc, networkRat, piu, networkName, rat);
    }
}
