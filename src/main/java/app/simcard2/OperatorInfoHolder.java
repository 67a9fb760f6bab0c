/*
 * Mutable record of one SIM slot's operator details and display state, set and read through plain
 * accessors with no checks. A new holder has slot -1, false flags and placeholder operator and
 * number text until something overwrites them.
 */
package app.simcard2;

import com.samsung.oda.lib.message.data.OdaOperatorInfo;

public class OperatorInfoHolder {
    public OdaOperatorInfo operatorInfo;
    public String subscriberName = "";
    /**
     * Stays -1 until setSlotId is called, and the setter accepts any value.
     */
    public int slotId = -1;
    public boolean simReady;
    public boolean enabled = false;
    /**
     * Has a setter but no getter, so readers use the public field.
     */
    public boolean pending = false;
    /**
     * The operator name and phone number have no setters here, so only direct writes to these
     * fields replace the placeholders.
     */
    public String operatorName = "Unknown Operator";
    public String phoneNumber = "Unknown Number";

    public OdaOperatorInfo getOperatorInfo() {
        return operatorInfo;
    }

    public int getSlotId() {
        return slotId;
    }

    public boolean isSimReady() {
        return simReady;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setOperatorInfo(OdaOperatorInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public void setSubscriberName(String subscriberName) {
        this.subscriberName = subscriberName;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setSimReady(boolean simReady) {
        this.simReady = simReady;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
