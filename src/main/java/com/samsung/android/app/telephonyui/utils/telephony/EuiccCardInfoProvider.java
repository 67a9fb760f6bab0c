/*
 * Filters the telephony service's UICC card list down to the embedded cards, keeping the order the
 * service reports them in.
 */
package com.samsung.android.app.telephonyui.utils.telephony;

import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;

import java.util.ArrayList;
import java.util.List;

import app.context.AppContext;

/** The device's embedded UICC cards (eUICCs), as the telephony service reports them. */
public final class EuiccCardInfoProvider {
    private EuiccCardInfoProvider() {
    }

    /**
     * Builds a new list on each call, which is empty when no reported card is embedded.
     */
    public static List<UiccCardInfo> getCardInfos() {
        List<UiccCardInfo> euiccs = new ArrayList<>();
        for (UiccCardInfo card : AppContext.getContext().getSystemService(TelephonyManager.class).getUiccCardsInfo()) {
            if (card.isEuicc()) {
                euiccs.add(card);
            }
        }
        return euiccs;
    }
}
