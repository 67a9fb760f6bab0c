/*
 * Subscription and transfer kinds, each storing an explicit int from 0 to 20 that currently equals
 * its position in the declaration. getValue returns the stored number, which does not depend on
 * declaration order the way ordinal() does.
 */
package com.samsung.oda.lib.message.data;

public enum SubscriptionType {
    NEW_SUBSCRIPTION(0),
    DIGITALIZED_SIM(1),
    TRANSFER_SMS_OTP(2),
    TRANSFER_OPENID(3),
    ADDITIONAL_SUBSCRIPTION_BY_AKA(4),
    ADDITIONAL_SUBSCRIPTION_BY_OPENID(5),
    CHANGE_SUBSCRIPTION(6),
    UNSUBSCRIBE(7),
    CHANGE_SUBSCRIPTION_4FF(8),
    UNSUBSCRIBE_4FF(9),
    UPDATE_SUBSCRIPTION(10),
    REMOTE_AKA_TRANSFER(11),
    RECOVERY_PLAN(12),
    REMOTE_AKA_AUTH(13),
    D2D_TRANSFER_AKA(14),
    D2D_TRANSFER_TEMP_TOKEN(15),
    CONTINUE_TRANSFER_TEMP_TOKEN(16),
    D2D_PSIM_TRANSFER(17),
    D2D_MVS_TRANSFER(18),
    D2D_MVS_AUTH(19),
    UNPARK_SUBSCRIPTION(20),
    ;

    private int mValue;

    SubscriptionType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
