package app.belralia.model;

/**
 * An operator found by a network scan on a subscription other than the first. It adds no state of
 * its own; OperatorInfoRepository builds it in place of OperatorInfo for those subscriptions.
 */
public class OperatorInfoItem extends OperatorInfo {
    public OperatorInfoItem(int operatorId, String mcc, String mnc, String name, String countryCode, String plmn) {
        super(operatorId, mcc, mnc, name, countryCode, plmn);
    }
}
