package transfer;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;

import java.util.List;

import app.callback.StatusView;
import app.simcard2.IntentHandler;
import app.sim.transfer.OdaCallback;

/**
 * The add-mobile-plan screen as the operator (ODA) presenter and its rows drive it. The
 * presenter's events (OdaView's names) and the rows' requests (StatusView's names) reach the
 * screen under the names the screen implements; so does the SIM manager's new intent (IntentHandler).
 */
public interface TransferListener extends OdaCallback, StatusView, IntentHandler {
    void onOdaStateChanged(int state);

    void launchActivityForResult(Intent intent, Bundle bundle, int requestCode);

    void onStartOtherTransferFragment(BelraLiaKey belraLiaKey);

    void onCountryListReceived(List<OdaCountryData> list);

    void onOperatorListReceived(List<OdaOperatorInfo> operators, String countryCode, boolean isUpdated);

    void onStartEsimDownload(String activationCode);

    void proceedNextStep(DownloadInfo downloadInfo);

    void resetOdaProcess();

    void chooseMultipleProfile(int index);

    void addNewProfile(String mobilePlan);

    void searchForEsimAgain();

    void onNewIntent(Intent intent);

    /** The SIM manager hands its new intent (an activation code, ...) to the screen shown. */
    @Override
    default void handleIntent(Intent intent) {
        onNewIntent(intent);
    }

    @Override
    default void onStepChanged(int eventCode) {
        onOdaStateChanged(eventCode);
    }

    @Override
    default void startActivityWithExtras(Intent intent, Bundle bundle, int requestCode) {
        launchActivityForResult(intent, bundle, requestCode);
    }

    @Override
    default void onOtherTransferStarted(BelraLiaKey belraLiaKey) {
        onStartOtherTransferFragment(belraLiaKey);
    }

    @Override
    default void onCountriesLoaded(List<OdaCountryData> countryList) {
        onCountryListReceived(countryList);
    }

    @Override
    default void onOperatorListUpdated(List<OdaOperatorInfo> operatorList, String countryCode, boolean manual) {
        onOperatorListReceived(operatorList, countryCode, manual);
    }

    @Override
    default void onActivationCode(String activationCode) {
        onStartEsimDownload(activationCode);
    }

    @Override
    default void onDownloadInfo(DownloadInfo downloadInfo) {
        proceedNextStep(downloadInfo);
    }

    @Override
    default void onFinishRequested() {
        resetOdaProcess();
    }

    /** The found-plans row reports the plan the user picked. */
    @Override
    default void setStatus(int status) {
        chooseMultipleProfile(status);
    }

    /** The found-plans row reports the activation code the user typed. */
    @Override
    default void showMessage(String message) {
        addNewProfile(message);
    }

    /** No row asks the screen to show itself again. */
    @Override
    default void show() {
    }
}
