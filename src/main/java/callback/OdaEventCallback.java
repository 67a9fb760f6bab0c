/*
 * Adapts the OdaView callbacks to a second set of method names. Each default method below
 * overrides one OdaView method and forwards its arguments unchanged to one abstract method
 * declared here. An implementer therefore writes only the five abstract methods.
 */
package callback;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import java.util.List;

import app.sim.transfer.OdaView;

/**
 * The old phone's transfer screen as the ODA presenter drives it: the presenter's names (OdaView)
 * forward to the names this screen implements, as TransferListener does for the eSIM add screen.
 */
public interface OdaEventCallback extends OdaView {
    void onCountryListReceived(List<OdaCountryData> countryList);

    void onOperatorListReceived(List<OdaOperatorInfo> operatorList, String countryCode, boolean needCheckServiceProviderCount);

    void startOdaActivity(Intent intent, Bundle options, int requestCode);

    void setStateValue(int value);

    void onStartOtherTransferFragment(BelraLiaKey key);

    @Override
    default void onCountriesLoaded(List<OdaCountryData> countryList) {
        onCountryListReceived(countryList);
    }

    @Override
    default void onOperatorListUpdated(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
        // The manual flag arrives as needCheckServiceProviderCount; its value is passed through
        // without change.
        onOperatorListReceived(operatorList, countryCode, manual);
    }

    @Override
    default void startActivityWithExtras(Intent intent, Bundle bundle, int requestCode) {
        startOdaActivity(intent, bundle, requestCode);
    }

    @Override
    default void onStepChanged(int eventCode) {
        // The step's event code becomes the state value directly, with no mapping between the two.
        setStateValue(eventCode);
    }

    @Override
    default void onOtherTransferStarted(BelraLiaKey belraLiaKey) {
        onStartOtherTransferFragment(belraLiaKey);
    }
}
