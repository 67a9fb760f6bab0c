package app.sim.transfer;

import com.samsung.oda.lib.message.data.SubscriptionType;
import com.samsung.oda.lib.message.data.WebViewData;

/**
 * What the ODA response handling (OdaResponseManager) reports to: the screen events of OdaView
 * plus the subscription being set up and the results that end a flow.
 */
public interface OdaCallback extends OdaView {
    default SubscriptionType getSubscriptionType() {
        return null;
    }

    default void setEventListener(OdaEventListener eventListener) {
    }

    default void openWebsheet(int eventType, WebViewData webViewData) {
    }

    default void onDownloadLimitReached() {
    }

    default void onTransferUnsupported() {
    }
}
