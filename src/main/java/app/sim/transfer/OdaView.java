/*
 * Lets the presenter call a fixed set of screen events while each screen picks which name in a
 * chain to override. Every chain ends in an empty body or, for the host activity, a null return,
 * so an event a screen does not override is dropped. Overriding a middle link stops the forwarding
 * there unless the override calls the next link itself.
 */
package app.sim.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import java.util.List;

/**
 * A screen of the operator (ODA) flow, as the presenter (OdaEventHandler) drives it. The presenter
 * calls the first name of each pair; the screens implement the later names, which the defaults
 * forward to, so each screen overrides only the events it shows.
 */
public interface OdaView {
    /**
     * Three links: forwardBelraLiaKey, onOtherTransferRequested, then onOtherTransferStarted, with
     * the key passed unchanged.
     */
    default void forwardBelraLiaKey(BelraLiaKey belraLiaKey) {
        onOtherTransferRequested(belraLiaKey);
    }

    default void onOtherTransferRequested(BelraLiaKey belraLiaKey) {
        onOtherTransferStarted(belraLiaKey);
    }

    default void onOtherTransferStarted(BelraLiaKey belraLiaKey) {
    }

    default void showCountryList(List<OdaCountryData> countryList) {
        onCountriesLoaded(countryList);
    }

    default void onCountriesLoaded(List<OdaCountryData> countryList) {
    }

    default void showOperatorList(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
        onOperatorsLoaded(operatorList, countryCode, manual);
    }

    default void onOperatorsLoaded(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
        onOperatorListUpdated(operatorList, countryCode, manual);
    }

    default void onOperatorListUpdated(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
    }

    /**
     * Ends at startActivityWithExtras, whose default does nothing, so no activity starts unless a
     * screen overrides a link.
     */
    default void startActivityForResult(Intent intent, Bundle bundle, int requestCode) {
        startForResult(intent, bundle, requestCode);
    }

    default void startForResult(Intent intent, Bundle bundle, int requestCode) {
        startActivityWithExtras(intent, bundle, requestCode);
    }

    default void startActivityWithExtras(Intent intent, Bundle bundle, int requestCode) {
    }

    default Activity getActivity() {
        return getHostActivity();
    }

    /**
     * Null by default; callers of getActivity must allow for a screen that overrides neither
     * method.
     */
    default Activity getHostActivity() {
        return null;
    }

    default void sendOdaEvent(int eventCode) {
        onEventCode(eventCode);
    }

    default void onEventCode(int eventCode) {
        onStepChanged(eventCode);
    }

    default void onStepChanged(int eventCode) {
    }

    /**
     * The selected address reaches screens as onActivationCode's argument, the same string under
     * another name.
     */
    default void onAddressSelected(String address) {
        onActivationCode(address);
    }

    default void onActivationCode(String activationCode) {
    }

    default void dismissView() {
        onFinishRequested();
    }

    default void onFinishRequested() {
    }

    /**
     * Not forwarded anywhere: a screen that wants download info overrides this name.
     */
    default void onDownloadInfo(DownloadInfo downloadInfo) {
    }

    /** The presenter a screen reports to. */
    interface ViewListener {
        void setOdaView(OdaView odaView);
    }
}
