/*
 * Adds nothing to CsgNetwork; the constructor forwards all seven arguments, in order, to the
 * parent.
 */
package app.belralia.model;

public class OperatorInfoRecord extends CsgNetwork {
    public OperatorInfoRecord(int dataStatus, int networkTech, String mcc, String mnc, int name, String image, int reliabilityMethod) {
        super(dataStatus, networkTech, mcc, mnc, name, image, reliabilityMethod);
    }
}
