package app.carrier;

import app.carrier2.SalesCodeFeature;

/**
 * The operators of the Korean HD-voice hidden menu: the device's own operator (its sales code) and
 * the operator of the SIM in a slot.
 */
public enum HdVoiceOperator {
    KOREA_KT(SalesCodeFeature.CarrierOperator.KTT, CarrierOperator.KOREA_KT),
    KOREA_SKT(SalesCodeFeature.CarrierOperator.SKT, CarrierOperator.KOREA_SKT);

    private final SalesCodeFeature.CarrierOperator salesCode;
    private final CarrierOperator sim;

    HdVoiceOperator(SalesCodeFeature.CarrierOperator salesCode, CarrierOperator sim) {
        this.salesCode = salesCode;
        this.sim = sim;
    }

    /** The device is this operator's model. */
    public boolean isCurrent() {
        return salesCode.isCurrentOperator();
    }

    /** The SIM in this slot is this operator's. */
    public boolean isSimInserted(int slotId) {
        return sim.isSimInserted(slotId);
    }
}
