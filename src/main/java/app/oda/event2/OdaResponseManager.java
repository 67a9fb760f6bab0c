/*
 * Relays requests and replies between this app and an ODA service reached through a Messenger, and
 * decides the next step of each eSIM flow from the replies. sendToOdaService wraps a request in a
 * Bundle and attaches replyMessenger as its reply-to. Replies come back through onServiceMessage
 * and parseServiceMessage, which post them to the OdaEventHandler as message 6071.
 * handleResponseFromMessage then runs the ResponseHandler registered for the reply's exact class.
 * Each on*Response handler removes its own entry when it completes, so a register* call is needed
 * before each request, and initMessengers must run first because it creates the map. Handlers move
 * the flow on by posting numbered messages to the event handler, releasing pendingMessages,
 * forwarding D2D transfer info to the notifier, or showing a dialog or toast that ends through the
 * callback.
 */
package app.oda.event2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dNewDeviceTransferInfo;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDeviceTransferInfo;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dTransferInfo;
import com.samsung.oda.lib.message.OdaAuthResponse;
import com.samsung.oda.lib.message.OdaCheckEligibilityResponse;
import com.samsung.oda.lib.message.OdaConnectResponse;
import com.samsung.oda.lib.message.OdaDeleteTokenResponse;
import com.samsung.oda.lib.message.OdaDownloadInfoResponse;
import com.samsung.oda.lib.message.OdaInitResponse;
import com.samsung.oda.lib.message.OdaMessageBase;
import com.samsung.oda.lib.message.OdaResponse;
import com.samsung.oda.lib.message.OdaSelectedTransferResponse;
import com.samsung.oda.lib.message.OdaSubscriptionResponse;
import com.samsung.oda.lib.message.OdaTempTokenResponse;
import com.samsung.oda.lib.message.OdaUpdateResponse;
import com.samsung.oda.lib.message.data.AuthenticationData;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.HttpMethod;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.ResultCode;
import com.samsung.oda.lib.message.data.SubscriptionType;
import com.samsung.oda.lib.message.data.WebViewData;

import app.context.AppContext;
import app.log.LogUtils;
import app.belralia.model.SimTransferInfo;
import app.simcard.StringRes;
import app.simcard2.OperatorInfoHolder;
import app.simcard2.SlotSubIdPair;
import app.simcard2.TransferSimInfoData;
import app.sim.transfer.OdaCallback;
import app.sim2.D2dTransferState;
import app.sim2.EsimAddProgressState;
import app.sim2.SuwEsimActivationType;
import app.carrier2.SimUtils;
import app.esim.option.EsimAddIntentBuilder;
import app.esim.option.ProgressKt;
import app.analytics.SamsungAnalyticsLog;
import app.ble.SimTransferPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OdaResponseManager {

    private static final String TAG = "ODA.OdaResponseManager";
    /**
     * Replaced by the token of every connect reply, whichever connect handler receives it;
     * getToken returns the latest value.
     */
    public int token;
    /**
     * Set to true by every connect handler; only setConnected can set it back to false.
     */
    public boolean connected;
    /**
     * Passed as replyTo on every outgoing request, so the service's answers arrive at
     * onServiceMessage. Null until initMessengers runs.
     */
    public Messenger replyMessenger;
    /**
     * Built from the binder carried in the message given to initMessengers. While it is null,
     * sendToOdaService only logs and drops the request.
     */
    public Messenger serviceMessenger;
    /**
     * Maps a reply class to the one handler awaiting it, so each class has at most one handler and
     * a new registration replaces the old one. Null until initMessengers runs; the register
     * methods, clearNonConnectHandlers and hasInitResponseHandler all need it to be non-null.
     */
    public Map<Class, ResponseHandler> handlers;
    /**
     * Filled from the stored ODA operator preference when onConnectResponse runs.
     */
    public String iccId = null;
    /**
     * Messages held back until a connect or init reply arrives. They are sent in insertion order
     * by flushPendingMessages, which uses sendToTarget, so each one must already carry a target
     * handler.
     */
    public List<Message> pendingMessages;
    public OdaCallback callback;
    public OdaEventHandler handler;
    /**
     * Consecutive NETWORK_AUTH_REQUIRED retries in onAuthResponse, capped at five. Several auth
     * outcomes reset it to 0.
     */
    public int authRetries;

    /**
     * Creates a new OdaResponseManager instance.
     *
     * @param callback Callback interface for ODA communication
     * @param handler  Handler for managing ODA events
     */
    public OdaResponseManager(OdaCallback callback, OdaEventHandler handler) {
        // The handlers map is not created here. Until initMessengers runs, any register call or
        // lookup on it fails.
        this.pendingMessages = new ArrayList<>();
        this.callback = callback;
        this.handler = handler;
        this.authRetries = 0;
    }

    /**
     * Functional interface for handling ODA response messages in a type-safe manner.
     * Each handler is responsible for processing a specific type of ODA response.
     *
     * @param <T> The specific type of ODA message this handler processes
     */
    public interface ResponseHandler<T extends OdaMessageBase> {
        /**
         * Called at most once per registration. Every handler in this class removes its own map
         * entry before it returns normally.
         */
        void handle(T message);
    }

    /**
     * Checks if ODA service is connected
     *
     * @return true if connected, false otherwise
     */
    public boolean isOdaConnected() {
        // Only reports the flag. It is set by connect replies or setConnected and is not checked
        // against the binder.
        LogUtils.logInfo(TAG, "mOdaConnected : %s", connected);
        return connected;
    }

    /**
     * Adds a message to the pending queue for later processing
     *
     * @param msg Message to add to pending queue
     */
    public void addPendingMessage(Message msg) {
        // Appends without checking for duplicates. Messages stay queued until a connect or init
        // reply flushes them.
        pendingMessages.add(msg);
    }

    /**
     * Initializes messengers for ODA service communication
     *
     * @param msg Message containing service information
     */
    public void initMessengers(Message msg) {
        // A new map is created on every call, so calling this again drops every handler registered
        // so far. ConcurrentHashMap also allows clearNonConnectHandlers to remove keys while it
        // iterates over them.
        handlers = new ConcurrentHashMap<>();
        // msg.obj must be the service's IBinder; any other object makes this cast throw
        // ClassCastException.
        serviceMessenger = new Messenger((IBinder) msg.obj);
        // The no-argument Handler constructor binds to the Looper of the calling thread, so
        // replies are handled on that thread. The thread must therefore have a Looper.
        replyMessenger = new Messenger(new Handler(this::onServiceMessage));
    }

    /**
     * Shows D2D network disconnected dialog
     */
    public void showD2dNetworkDisconnectedDialog() {
        // The dialog shows only when a dialog manager exists. Without one nothing is shown, and
        // onD2dWifiDisconnected never runs.
        LogUtils.logInfo(TAG, "showD2dNetworkDisconnectedDialog");
        if (handler.getDialogManager() != null) {
            SamsungAnalyticsLog.logViewFlow("765");
            handler.getDialogManager().showErrorMessage(null,
                    AppContext.getContext().getString(StringRes.d2d_network_disconnected_message),
                    this::onD2dWifiDisconnected);
        }
    }

    /**
     * Shows error dialog with appropriate message
     */
    public void showErrorDialog(Context context, String fromResp, int resultCode, int esApiCode, int esErrorCode) {
        // fromResp only appears in the log. The dialog text is built from the codes alone.
        LogUtils.logInfo(TAG, "showErrorDialog "
                + "fromResp : %s, resultCode : %s , esApiCode : %s, esErrorCode : %s", fromResp,
                resultCode, esApiCode, esErrorCode);
        String title;
        String message;

        // ELIGIBILITY_FAIL gets its own title and message, and every other result code gets the
        // generic error text. Both append the same code line, "api:error". For example, esApiCode
        // 3 and esErrorCode 1010 give "3:1010", and the -1 placeholders used by the D2D paths give
        // "-1:-1".
        if (resultCode == ResultCode.ELIGIBILITY_FAIL) {
            title = context.getString(StringRes.eligibility_fail_title);
            message = new StringBuilder()
                    .append(context.getString(StringRes.eligibility_fail_message))
                    .append("\n\n")
                    .append(context.getString(StringRes.error_code_format,
                    esApiCode + ":" + esErrorCode))
                    .toString();
        } else {
            title = context.getString(StringRes.error_title);
            message = new StringBuilder()
                    .append(context.getString(StringRes.error_message))
                    .append("\n\n")
                    .append(context.getString(StringRes.error_code_format, esApiCode + ":" + esErrorCode))
                    .toString();
        }

        // If there is no dialog manager, no dialog is shown, so onErrorDialogConfirm never runs
        // and the view is not dismissed.
        if (handler.getDialogManager() != null) {
            SamsungAnalyticsLog.logViewFlow("762");
            handler.getDialogManager().showErrorMessage(title, message, this::onErrorDialogConfirm);
        }
    }

    /**
     * Checks if INIT response handler is registered
     *
     * @return true if handler exists
     */
    public boolean hasInitResponseHandler() {
        // Scans the key set for the exact class, which gives the same result as
        // handlers.containsKey(OdaInitResponse.class).
        for (Class<?> cls : handlers.keySet()) {
            if (cls.equals(OdaInitResponse.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows toast message for unsupported eSIM operation
     */
    public void showUnsupportedToast() {
        // Uses the application context, so the toast does not depend on any Activity. The callback
        // is told afterwards so that it can end the flow.
        String message = AppContext.getContext().getString(StringRes.transfer_not_supported_toast);
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show();

        callback.onTransferUnsupported();
    }

    /**
     * Shows toast message for download limit reached
     */
    public void showLimitReachedToast() {
        // Same order as showUnsupportedToast: show the toast, then notify the callback.
        String message = AppContext.getContext().getString(StringRes.download_limit_reached_toast);
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show();

        callback.onDownloadLimitReached();
    }

    /**
     * Sends queued messages; a leading 6021 message is sent alone.
     */
    public void flushPendingMessages() {
        // Does nothing when the queue is empty.
        if (!pendingMessages.isEmpty()) {
            // A leading 6021 is sent alone and the rest wait for the next flush. For example, a
            // queue of [6021, A, B] sends 6021 and leaves [A, B], and the next flush sends A then
            // B. Any other head sends the whole queue in order and empties it.
            if (pendingMessages.get(0).what == 6021) {
                pendingMessages.get(0).sendToTarget();
                pendingMessages.remove(0);
            } else {
                for (int i = 0; i < pendingMessages.size(); i++) {
                    pendingMessages.get(i).sendToTarget();
                }
                pendingMessages.clear();
            }
        }
    }

    /**
     * Returning false tells Handler to also call its own handleMessage, which does nothing for the
     * plain Handler built in initMessengers.
     */
    private boolean onServiceMessage(Message msg) {
        parseServiceMessage(msg);
        return false;
    }

    /**
     * isClicked is ignored. With a BLE peer attached, the peer is told through notifier message
     * 5002 that Wi-Fi dropped on the new device; without one, the view is simply dismissed.
     */
    private void onD2dWifiDisconnected(boolean isClicked) {
        SamsungAnalyticsLog.logEvent("765", "8490");
        if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            D2dTransferInfo transferInfo =
                    new D2dTransferInfo(D2dTransferState.NEW_WIFI_DISCONNECTED.getValue());
            OdaServiceManager.getInstance().getNotifier().obtainMessage(5002,
                    transferInfo).sendToTarget();
        } else {
            callback.dismissView();
        }
    }

    /**
     * The view is dismissed however the dialog was closed, and the analytics event is logged
     * afterwards.
     */
    private void onErrorDialogConfirm(boolean isClicked) {
        callback.dismissView();
        SamsungAnalyticsLog.logEvent("762", "8487");
    }

    /**
     * Runs from the delayed-download D2D dialog. Only an analytics event differs between
     * setup-wizard activation and normal use. The SIM's enabled state, name and icon are saved
     * only when the info describes the new device.
     */
    private void finishD2dSetup(D2dTransferInfo d2dtransferInfo, String address, boolean skipAware) {
        // Picks which of two analytics events to log, depending on whether any setup-wizard eSIM
        // activation is active.
        if (SuwEsimActivationType.isAnyActive()) {
            SamsungAnalyticsLog.logEvent("760", "8485");
        } else {
            SamsungAnalyticsLog.logEvent("761", "8486");
        }
        if (d2dtransferInfo instanceof D2dNewDeviceTransferInfo) {
            D2dNewDeviceTransferInfo transferInfo = (D2dNewDeviceTransferInfo) d2dtransferInfo;
            // These saved values let the later delayed download reuse the SIM's enabled state,
            // name and icon.
            OdaPrefUtil.getInstance(AppContext.getContext()).putProfileD2dTransferInformation(transferInfo.getEnabled(), transferInfo.getSimName(), transferInfo.getSimIcon());
        }

        // Schedules the delayed download for address, which may be null, and then closes the
        // add-mobile-plan flow.
        OdaPrefUtil.getInstance(AppContext.getContext()).startDelayedProfileDownload(address);
        OdaUtils.finishAddMobilePlan(callback.getActivity(), AppContext.getContext());
    }

    /**
     * Runs from the delayed-download dialog in the non-D2D flow. skipSetupWizard decides whether
     * the add-plan flow is finished or the view is only dismissed.
     */
    private void finishEsimSetup(String address, boolean skipSetupWizard, boolean skipAware) {
        SamsungAnalyticsLog.logEvent("1015", "8208");
        OdaPrefUtil.getInstance(AppContext.getContext()).startDelayedProfileDownload(address);

        if (skipSetupWizard) {
            OdaUtils.finishAddMobilePlan(callback.getActivity(), AppContext.getContext());
        } else {
            callback.dismissView();
        }
    }

    /**
     * Starts notification process for a delayed profile download
     */
    public final void startNotificationProcess(String address, boolean skipSetupWizard) {
        // May be null when no D2D transfer is in progress. In that case the instanceof checks
        // below fail and no SIM details are saved.
        D2dTransferInfo d2dTransferInfo = handler.getTransferInfo();
        // The D2D branch is taken in two cases: a temp-token continuation while
        // NEW_START_POLLING_DELAYED_PROFILE_V2 is not available, or a transfer of type
        // NEW_TRANSFER_DATA_TO_NEW_DEVICE. Everything else uses the plain eSIM branch.
        if ((handler.getSubscriptionType() == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN
                && !D2dTransferState.NEW_START_POLLING_DELAYED_PROFILE_V2.isAvailable())
                || (d2dTransferInfo != null
                && d2dTransferInfo.getTransferType() == D2dTransferState.NEW_TRANSFER_DATA_TO_NEW_DEVICE.getValue())) {
            // When a dialog is needed, finishing waits for the dialog's callback. Otherwise the
            // same prefs, download and finish steps run at once, but without finishD2dSetup's
            // analytics event.
            if (handler.needsDelayedDialog()) {
                OdaServiceManager.getInstance().getServiceHelper().showD2dProfileDownloadDelayedDialog2((skipAware) -> finishD2dSetup(d2dTransferInfo, address, skipAware));
            } else {
                if (d2dTransferInfo instanceof D2dNewDeviceTransferInfo) {
                    D2dNewDeviceTransferInfo transferInfo = (D2dNewDeviceTransferInfo) d2dTransferInfo;
                    OdaPrefUtil.getInstance(AppContext.getContext()).putProfileD2dTransferInformation(transferInfo.getEnabled(), transferInfo.getSimName(), transferInfo.getSimIcon());
                }

                OdaPrefUtil.getInstance(AppContext.getContext()).startDelayedProfileDownload(address);
                OdaUtils.finishAddMobilePlan(callback.getActivity(), AppContext.getContext());
            }
        } else {
            if (handler.needsDelayedDialog()) {
                // Same choice for the non-D2D flow: the dialog defers finishEsimSetup, otherwise
                // the download is scheduled immediately.
                OdaServiceManager.getInstance().getServiceHelper().showProfileDownloadDelayedDialog((skipAware) -> finishEsimSetup(address, skipSetupWizard, skipAware));
            } else {
                OdaPrefUtil.getInstance(AppContext.getContext()).startDelayedProfileDownload(address);
                // For example, startDelayedNotification passes skipSetupWizard false, so this path
                // only dismisses the view and leaves the add-plan flow open.
                if (skipSetupWizard) {
                    OdaUtils.finishAddMobilePlan(callback.getActivity(), AppContext.getContext());
                } else {
                    callback.dismissView();
                }
            }
        }
    }

    /**
     * Starts delayed notification process
     */
    public final void startDelayedNotification() {
        // Runs when a delayed-download polling reply is SUCCESS without download info.
        LogUtils.logInfo(TAG, "startNotificationDelayedProcess");
        // The D2D counterpart is only informed when this is a temp-token continuation or a
        // transfer is active. In that case it gets the delayed-transfer-completed state.
        if (handler.getSubscriptionType() == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN
                || handler.getTransferInfo() != null) {
            handler.sendD2dTransferType(
                    D2dTransferState.NEW_DELAYED_TRANSFER_COMPLETED_MESSAGE.getValue());
        }

        // During setup-wizard activation the dialog and branch logic are skipped: the download is
        // scheduled without an address and the flow finishes. Otherwise startNotificationProcess
        // decides, with a null address and skipSetupWizard false.
        if (SuwEsimActivationType.isAnyActive()) {
            OdaPrefUtil.getInstance(AppContext.getContext()).startDelayedProfileDownload(null);
            OdaUtils.finishAddMobilePlan(callback.getActivity(), AppContext.getContext());
        } else {
            startNotificationProcess(null, false);
        }
    }

    /**
     * Unlike the error dialogs, this calls getDialogManager() without a null check, so a dialog
     * manager must exist here.
     */
    public final void finishOdaFlow() {
        handler.getDialogManager().dismissDialog();

        // Clears the stored current MCC/MNC value so that a later flow does not reuse it.
        handler.setCurrentMccMnc(null);

        // Moves the add-eSIM progress to FINISH_AFTER_ENABLED, carrying a completed progress
        // value.
        EsimAddProgressState.FINISH_AFTER_ENABLED.setStateWithData(ProgressKt.completeProgress());
    }

    /**
     * Parses message from ODA service and dispatches appropriate handling command
     */
    public void parseServiceMessage(Message inMessage) {
        // Called from onServiceMessage on the reply thread; it unwraps the reply and passes it on.
        Bundle bundle = inMessage.getData();
        // Bundles unparcel with the class loader that is set on them, so this app's loader is
        // needed for the ODA reply classes to be found when the object is read.
        bundle.setClassLoader(getClass().getClassLoader());
        // Replaces msg.obj with the parcelled reply stored under "MESSAGE_OBJECT", the same key
        // sendToOdaService writes.
        inMessage.obj = inMessage.getData().getParcelable("MESSAGE_OBJECT");

        // A reply with no object is dropped. Any handler waiting for it stays registered, so
        // isBusy keeps returning true.
        if (inMessage.obj == null) {
            LogUtils.logError(TAG, "From Service : NULL message");
            return;
        }

        LogUtils.logInfo(TAG, ("From Service : " + inMessage.obj.getClass().getSimpleName()));
        // Dispatch is not done inline: the reply goes to the event handler as 6071 and is
        // processed later on that handler's looper.
        handler.obtainMessage(6071, inMessage.obj).sendToTarget();
    }

    /**
     * Gets Eligibility check result code
     */
    public final int getEligibilityCheckResult(int resultCode) {
        // Translates an ODA result code into the eligibility result carried in
        // TransferSimInfoData. ELIGIBILITY_FAIL maps to -3010, and any other code, SUCCESS
        // included, maps to 0.
        switch (resultCode) {
            case ResultCode.ELIGIBILITY_FAIL:
                LogUtils.logInfo(TAG, "getEligibilityCheckResult : ELIGIBILITY_FAIL");
                return -3010;
            default:
                return 0;
        }
    }

    /**
     * Returns current token value
     *
     * @return Current token
     */
    public int getToken() {
        return token;
    }

    /**
     * Sends D2D transfer information through notifier if connected
     *
     * @param d2dTransferInfo Transfer information to be sent
     */
    public final void sendTransferInfo(D2dTransferInfo d2dTransferInfo) {
        // The info is silently dropped when no BLE peer is attached. Callers get no signal that
        // nothing was sent.
        if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            OdaServiceManager.getInstance().getNotifier()
                    .obtainMessage(5002, d2dTransferInfo)
                    .sendToTarget();
        }
    }

    /**
     * Handles ODA response message by dispatching to registered handlers
     *
     * @param msg Message containing ODA response
     */
    public void handleResponseFromMessage(Message msg) {
        LogUtils.logInfo(TAG, "handleResponseFromMessage msg.obj : %s ", msg.obj);
        // A message with no object, or whose class has no registered handler, is ignored. Nothing
        // is shown and nothing is removed.
        if (msg.obj != null) {
            LogUtils.logInfo(TAG, "handleResponseFromMessage map : %s, class name : %s", handlers,
                    msg.obj.getClass());
            // Lookup uses the exact runtime class, so a subclass of a registered reply type does
            // not match.
            if (handlers != null && handlers.containsKey(msg.obj.getClass())) {
                if (msg.obj instanceof OdaMessageBase) {
                    LogUtils.logInfo(TAG, " handleResponseFromMessage resultCode : %s",
                            ((OdaResponse) msg.obj).getResultCode());
                    // The handler runs synchronously on this thread and removes its own entry, so
                    // the same reply class is dispatched at most once per registration.
                    if (handlers.get(msg.obj.getClass()) != null) {
                        handlers.get(msg.obj.getClass()).handle((OdaMessageBase) msg.obj);
                    }
                } else {
                    LogUtils.logError(TAG,
                            (msg.obj.getClass().getSimpleName() + " is not a child of OdaMessageBase"));
                }
            }
        }
    }

    /**
     * Forwards download info for a D2D AKA transfer to the notifier.
     *
     * @param downloadInfo  Download information received from subscription response.
     * @param responseCode  Response code from subscription response.
     */
    public final void startD2dDownload(DownloadInfo downloadInfo, int responseCode) {
        // Forwards a D2D AKA download result to the peer. The response's own result code, for
        // example REUSE_THIS_PROFILE or DIRECT_PROFILE_DOWNLOAD, travels with the download info so
        // that the peer can tell the cases apart.
        D2dOldDeviceTransferInfo transferInfo =
                new D2dOldDeviceTransferInfo(
                        D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue());
        transferInfo.setSubscriptionType(SubscriptionType.D2D_TRANSFER_AKA);
        transferInfo.setResultCode(responseCode);
        transferInfo.setDownloadInfo(downloadInfo);
        // Goes through sendTransferInfo, so nothing is sent unless a BLE peer is attached.
        sendTransferInfo(transferInfo);
    }

    /**
     * Forwards subscription web view data for a D2D AKA transfer to the notifier.
     *
     * @param webviewData WebViewData from the subscription response.
     */
    public final void startD2dSubscriptionWebView(WebViewData webviewData) {
        D2dOldDeviceTransferInfo transferInfo =
                new D2dOldDeviceTransferInfo(D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue());
        transferInfo.setSubscriptionType(SubscriptionType.D2D_TRANSFER_AKA);
        // A fixed result code of 1003 is sent here instead of the response's own code, alongside
        // the web view data.
        transferInfo.setResultCode(1003);
        transferInfo.setWebViewData(webviewData);
        sendTransferInfo(transferInfo);
    }

    /**
     * Sets the connection state of the ODA service
     *
     * @param state Connection state to set
     */
    public void setConnected(boolean state) {
        // Only sets the flag; it neither touches the messengers nor clears handlers.
        connected = state;
    }

    /**
     * Sends message to ODA service if service messenger is available
     *
     * @param msg Message to send to ODA service
     */
    public void sendToOdaService(OdaMessageBase msg) {
        // If initMessengers has not run, the request is dropped with only a log line. A handler
        // registered for its reply then stays waiting.
        if (serviceMessenger == null) {
            LogUtils.logInfo(TAG, "can not send : " + msg.getClass().getSimpleName());
        } else {
            LogUtils.logInfo(TAG, ("To OdaService : " + msg.getClass().getSimpleName()));
            Message message = Message.obtain();
            // Without replyTo, the service would have no Messenger to answer on, and no reply
            // would reach onServiceMessage.
            message.replyTo = replyMessenger;
            Bundle bundle = new Bundle();
            // Stored under the same "MESSAGE_OBJECT" key that parseServiceMessage reads back.
            bundle.putParcelable("MESSAGE_OBJECT", msg);
            message.setData(bundle);

            try {
                // A RemoteException, for example when the service process has died, is logged and
                // swallowed. The caller is not told, and any awaiting handler stays registered.
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                LogUtils.logError(TAG, "sendToOdaService RemoteException");
            }
        }
    }

    /**
     * Registers auth handler for eligibility check
     */
    public void registerEligibilityAuthHandler() {
        // Shares the OdaAuthResponse key with registerAuthHandler, so whichever of the two was
        // registered last handles the next auth reply.
        handlers.put(OdaAuthResponse.class,
                (ResponseHandler<OdaAuthResponse>) this::onEligibilityAuthResponse);
    }

    /**
     * Registers auth handler
     */
    public void registerAuthHandler() {
        // Replaces any eligibility auth handler. Auth replies are then routed to onAuthResponse.
        handlers.put(OdaAuthResponse.class,
                (ResponseHandler<OdaAuthResponse>) this::onAuthResponse);
    }

    /**
     * Registers eligibility response handler
     */
    public void registerCheckEligibilityHandler() {
        // Consumed by the next eligibility reply; each SIM check needs a fresh registration.
        handlers.put(OdaCheckEligibilityResponse.class,
                (ResponseHandler<OdaCheckEligibilityResponse>) this::onCheckEligibilityResponse);
    }

    /**
     * Removes all handlers except the connect handler
     */
    public void clearNonConnectHandlers() {
        // ConcurrentHashMap's key-set iterator allows removal while iterating, so this loop does
        // not throw. Only the connect handler survives, so a pending connect reply is still
        // routed.
        for (Class<?> cls : handlers.keySet()) {
            if (!cls.equals(OdaConnectResponse.class)) {
                handlers.remove(cls);
            }
        }
    }

    /**
     * Registers connect handler using operator info
     */
    public void registerConnectHandler(OperatorInfoHolder operatorInfoHolder) {
        // operatorInfoHolder is captured now and read only when the connect reply arrives. It is
        // used only for the DIGITALIZED_SIM and CHANGE_SUBSCRIPTION types.
        handlers.put(OdaConnectResponse.class,
                (ResponseHandler<OdaConnectResponse>) msg -> onConnectResponse(operatorInfoHolder, msg));
    }

    /**
     * Registers connect handler for d2d transfer
     */
    public void registerD2dConnectHandler(D2dTransferInfo transferInfo) {
        // All five connect registrations share the OdaConnectResponse key, so only the most recent
        // one receives the reply.
        handlers.put(OdaConnectResponse.class,
                (ResponseHandler<OdaConnectResponse>) msg -> onD2dConnectResponse(transferInfo, msg));
    }

    /**
     * Registers eligibility connect handler
     */
    public void registerEligibilityConnectHandler() {
        // Used for the eligibility flow, where the connect reply moves on with message 6028.
        handlers.put(OdaConnectResponse.class,
                (ResponseHandler<OdaConnectResponse>) this::onEligibilityConnectResponse);
    }

    /**
     * Registers connect handler for request download info
     */
    public void registerDownloadInfoConnectHandler() {
        // Used for the download-info flow, where the connect reply moves on with message 8001.
        handlers.put(OdaConnectResponse.class,
                (ResponseHandler<OdaConnectResponse>) this::onDownloadInfoConnectResponse);
    }

    /**
     * Registers connect handler for update
     */
    public void registerUpdateConnectHandler() {
        // Used for the update flow, where the connect reply looks up the operator of the SIM being
        // updated.
        handlers.put(OdaConnectResponse.class,
                (ResponseHandler<OdaConnectResponse>) this::onUpdateConnectResponse);
    }

    /**
     * Registers delete token handler
     */
    public void registerDeleteTokenHandler() {
        // The handler for this reply only logs and unregisters itself.
        handlers.put(OdaDeleteTokenResponse.class,
                (ResponseHandler<OdaDeleteTokenResponse>) this::onDeleteTokenResponse);
    }

    /**
     * Registers request download info handler for delayed polling
     */
    public void registerDownloadInfoPollingHandler() {
        // Shares the OdaDownloadInfoResponse key with registerDownloadInfoHandler, so the last
        // registration decides between polling handling and plain download-info handling.
        handlers.put(OdaDownloadInfoResponse.class,
                (ResponseHandler<OdaDownloadInfoResponse>) this::onDownloadInfoPollingResponse);
    }

    /**
     * Registers request download info handler
     */
    public void registerDownloadInfoHandler() {
        // Replaces any polling handler for download-info replies.
        handlers.put(OdaDownloadInfoResponse.class,
                (ResponseHandler<OdaDownloadInfoResponse>) this::onDownloadInfoResponse);
    }

    /**
     * Registers init handler for eligibility
     */
    public void registerInitEligibilityHandler() {
        // The three init registrations share the OdaInitResponse key, so the last one wins.
        handlers.put(OdaInitResponse.class,
                (ResponseHandler<OdaInitResponse>) this::onInitEligibilityResponse);
    }

    /**
     * Registers init handler for request download info
     */
    public void registerInitDownloadHandler() {
        // On SUCCESS this handler moves on with message 8001, like the download-info connect
        // handler.
        handlers.put(OdaInitResponse.class,
                (ResponseHandler<OdaInitResponse>) this::onInitDownloadResponse);
    }

    /**
     * Registers init handler for general flow
     *
     * @param isUpdate Whether pending messages are flushed on success instead of retrying
     */
    public void registerInitHandler(boolean isUpdate) {
        // isUpdate is captured when registering and decides, on success, between flushing the
        // queue and posting 6022.
        handlers.put(OdaInitResponse.class,
                (ResponseHandler<OdaInitResponse>) msg -> onInitResponse(isUpdate, msg));
    }

    /**
     * Registers selected transfer handler
     */
    public void registerSelectedTransferHandler() {
        // The handler for this reply only logs and unregisters itself.
        handlers.put(OdaSelectedTransferResponse.class,
                (ResponseHandler<OdaSelectedTransferResponse>) this::onSelectedTransferResponse);
    }

    /**
     * Registers subscription handler
     */
    public void registerSubscriptionHandler() {
        // Handles the reply whose result code branches the flow into web view, direct download,
        // delayed download or error handling.
        handlers.put(OdaSubscriptionResponse.class,
                (ResponseHandler<OdaSubscriptionResponse>) this::onSubscriptionResponse);
    }

    /**
     * Registers temporary token handler
     */
    public void registerTempTokenHandler() {
        // The temp-token reply is forwarded whole to the notifier.
        handlers.put(OdaTempTokenResponse.class,
                (ResponseHandler<OdaTempTokenResponse>) this::onTempTokenResponse);
    }

    /**
     * Registers update handler
     */
    public void registerUpdateHandler() {
        // An update reply ends the flow whatever it contains.
        handlers.put(OdaUpdateResponse.class,
                (ResponseHandler<OdaUpdateResponse>) this::onUpdateResponse);
    }

    /**
     * Handles auth during the eligibility check of one target SIM.
     */
    private void onEligibilityAuthResponse(OdaAuthResponse message) {
        LogUtils.logInfo(TAG, "odaAuthForEligibilityCheckResponse message.getAuthState() : %s ",
                message.getAuthState().name());
        // Only SUCCESS_AUTH moves on, with 8003. Every other state ends this SIM's check as a
        // result.
        switch (message.getAuthState()) {
            case SUCCESS_AUTH:
                LogUtils.logInfo(TAG, "odaAuthForEligibilityCheckResponse() is SUCCESS");
                handler.sendEmptyMessage(8003);
                break;

            default:
                LogUtils.logInfo(TAG,
                        "odaAuthForEligibilityCheckResponse default message.getAuthState() : %s ",
                        message.getAuthState());
                // The target SIM list must be non-empty here. Its head is the SIM being checked
                // and is consumed whatever the outcome.
                SlotSubIdPair slotSubIdPair = handler.getTargetSimList().remove(0);
                TransferSimInfoData simInfo = SimTransferPacket.createSimInfo(AppContext.getContext(),
                        slotSubIdPair.getSlotId(),
                        getEligibilityCheckResult(message.getResultCode()));
                // A SIM whose earlier transfer is recorded as completed is left out of the
                // transfer list. dispatchErrorResult still moves on to the next SIM.
                SimTransferInfo simTransferInfo =
                        OldDeviceTransferredSimManager.getTransferCompletedSimInfo(simInfo.getIccId());
                if (simTransferInfo != null && simTransferInfo.isTransferCompleted()) {
                    simInfo = null;
                }
                dispatchErrorResult(handler.getTransferSimList(), simInfo);
                break;
        }
        handlers.remove(OdaAuthResponse.class);
    }

    /**
     * Drives the auth step of the regular flow. Each state either opens a websheet, posts the next
     * step to the event handler, retries, or shows an error.
     */
    private void onAuthResponse(OdaAuthResponse message) {
        LogUtils.logInfo(TAG,
                "OdaAuthResponse message.getAuthState() : %s ", message.getAuthState().name());

        switch (message.getAuthState()) {
            case INPROGRESS_OPENID_CODE_REQUEST:
                LogUtils.logInfo(TAG,
                        "OdaAuthResponse INPROGRESS_OPENID_CODE_REQUEST message.getWebViewData() : %s ",
                        message.getWebViewData());
                // A code request opens the OpenID websheet, and authRetries is reset because the
                // flow is waiting on the user rather than the network.
                authRetries = 0;
                callback.openWebsheet(7002, message.getWebViewData());
                break;

            case INPROGRESS_SMS_OTP_CODE_REQUEST:
                authRetries = 0;
                break;

            case SUCCESS_AUTH:
                // An update subscription continues with 9001 and keeps the current retry count.
                // All other types reset it and continue with 6020.
                if (callback.getSubscriptionType() == SubscriptionType.UPDATE_SUBSCRIPTION) {
                    handler.sendEmptyMessage(9001);
                } else {
                    authRetries = 0;
                    handler.sendEmptyMessage(6020);
                }
                break;

            case FAIL_AUTH:
                // Web view data is checked first, so a failure that carries a page always opens
                // the websheet, even for update subscriptions.
                if (message.getWebViewData() != null) {
                    authRetries = 0;
                    callback.openWebsheet(7002, message.getWebViewData());
                } else if (callback.getSubscriptionType() == SubscriptionType.UPDATE_SUBSCRIPTION) {
                    finishOdaFlow();
                } else if (callback.getSubscriptionType() == SubscriptionType.TRANSFER_SMS_OTP
                        && message.getEsErrorCode() == 511) {
                    showUnsupportedToast();
                } else if (callback.getSubscriptionType() == SubscriptionType.TRANSFER_SMS_OTP
                        && message.getEsErrorCode() == 403) {
                    showLimitReachedToast();
                } else if (authRetries < 5 && message.getResultCode() == ResultCode.NETWORK_AUTH_REQUIRED) {
                    authRetries += 1;
                    handler.sendEmptyMessage(6022);
                } else {
                    authRetries = 0;
                    // D2D AKA and temp-token flows report the failure to the old device. Other
                    // flows show the error dialog, and a temp-token continuation first tells the
                    // peer that the transfer was canceled.
                    if (callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA
                            || callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                        handler.sendOldTransferError("AuthResponse - FAIL_AUTH",
                                message.getResultCode(),
                                message.getEsApiCode(),
                                message.getEsErrorCode());
                    } else {
                        if (callback.getSubscriptionType() == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                            handler.sendD2dTransferType(D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
                        }
                        showErrorDialog(handler.getAppContext(), "OdaAuthResponse",
                                message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                    }
                }
                break;

            case NEED_TO_GET_TEMP_TOKEN:
                // The flow needs a temporary token first and continues through 9004.
                handler.sendEmptyMessage(9004);
                break;

            default:
                LogUtils.logInfo(TAG, "OdaAuthResponse default message.getAuthState() : %s ",
                        message.getAuthState());
                break;
        }
        // Runs for every auth state, including the ones that only log. The next auth reply needs a
        // new registration.
        handlers.remove(OdaAuthResponse.class);
    }

    private void onCheckEligibilityResponse(OdaCheckEligibilityResponse response) {
        LogUtils.logInfo(TAG, "OdaCheckEligibilityResponse() {\n resultCode : %s",
                response.getResultCode());
        // Consumes the head of the target SIM list, which must not be empty. The eligibility
        // result is mapped through getEligibilityCheckResult, so only ELIGIBILITY_FAIL produces a
        // nonzero value.
        SlotSubIdPair slotSubIdPair = handler.getTargetSimList().remove(0);
        TransferSimInfoData simInfo = SimTransferPacket.createSimInfo(AppContext.getContext(),
                slotSubIdPair.getSlotId(),
                getEligibilityCheckResult(response.getResultCode()));
        if (simInfo != null) {
            SimTransferInfo simTransferInfo =
                    OldDeviceTransferredSimManager.getTransferCompletedSimInfo(simInfo.getIccId());
            // For a SIM whose earlier transfer is recorded as completed, SUCCESS clears that
            // record and keeps the SIM listed. Any other result leaves the SIM out.
            if (simTransferInfo != null && simTransferInfo.isTransferCompleted()) {
                if (response.getResultCode() == ResultCode.SUCCESS) {
                    OldDeviceTransferredSimManager.removeD2dTransferInfo(simInfo.getIccId());
                } else {
                    simInfo = null;
                }
            }
        }
        // Adds the SIM if it was kept, then either checks the next target SIM or requests the
        // final SIM info.
        dispatchErrorResult(handler.getTransferSimList(), simInfo);
        handlers.remove(OdaCheckEligibilityResponse.class);
    }

    private void onConnectResponse(OperatorInfoHolder operatorInfoHolder,
                                   OdaConnectResponse message) {
        LogUtils.logInfo(TAG, ("OdaConnectResponse resultCode : " + message.getResultCode()));
        // Every connect handler stores the token and marks the service connected before choosing
        // its next step.
        this.token = message.getToken();
        this.connected = true;
        this.iccId = OdaPrefUtil.getInstance(AppContext.getContext()).getOdaOperator();

        LogUtils.logInfo(TAG, "OdaConnectResponse mHandlerCallback.getCurrentSubscriptionType() : ",
                callback.getSubscriptionType());
        // DIGITALIZED_SIM and CHANGE_SUBSCRIPTION continue with 6013, carrying the operator info
        // captured at registration. Every other type continues with 6010.
        if (callback.getSubscriptionType() == SubscriptionType.DIGITALIZED_SIM
                || callback.getSubscriptionType() == SubscriptionType.CHANGE_SUBSCRIPTION) {
            handler.obtainMessage(6013,
                    operatorInfoHolder.getOperatorInfo()).sendToTarget();
        } else {
            handler.sendEmptyMessage(6010);
        }
        // The next-step message is sent before the queued ones are released by
        // flushPendingMessages.
        flushPendingMessages();
        handlers.remove(OdaConnectResponse.class);
    }

    /**
     * Branches on the D2D transfer type. The info object must be the new-device or old-device
     * subclass that matches its type, or the casts below throw. Transfer types that match none of
     * the three branches only unregister the handler.
     */
    private void onD2dConnectResponse(D2dTransferInfo d2dTransferInfo, OdaConnectResponse message) {
        LogUtils.logInfo(TAG, "odaConnectResponseForD2DTransfer resultCode : "
                + message.getResultCode());
        this.token = message.getToken();
        this.connected = true;

        if (d2dTransferInfo.getTransferType()
                == D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.getValue()) {
            D2dNewDeviceTransferInfo transferInfo = (D2dNewDeviceTransferInfo) d2dTransferInfo;
            OdaOperatorInfo odaOperatorInfo = handler.getOperatorInfoBySubId(
                    transferInfo.getSubId());

            // A missing operator for the transfer's sub ID is reported to the old device with -1
            // codes, and the flow stops here.
            if (odaOperatorInfo == null) {
                LogUtils.logError(TAG, "odaConnectResponseForD2DTransfer odaOperatorInfo is null");
                handler.sendOldTransferError(
                        "odaConnectResponseForD2DTransfer odaOperatorInfo is null",
                        -1, -1, -1);
                handlers.remove(OdaConnectResponse.class);
                return;
            }

            // An explicit subscription type on the transfer info wins. When it is null, the
            // operator's stored capabilities decide, with AKA checked before temp token. For
            // example, a null type with an operator supporting both gives D2D_TRANSFER_AKA.
            if (transferInfo.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA
                    || (OdaPrefUtil.getInstance(
                    AppContext.getContext()).hasSubscriptionType(odaOperatorInfo,
                    SubscriptionType.D2D_TRANSFER_AKA)
                    && transferInfo.getSubscriptionType() == null)) {
                handler.setSubscriptionType(SubscriptionType.D2D_TRANSFER_AKA);
            } else if (transferInfo.getSubscriptionType()
                    == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN
                    || (OdaPrefUtil.getInstance(
                    AppContext.getContext()).hasSubscriptionType(odaOperatorInfo,
                    SubscriptionType.D2D_TRANSFER_TEMP_TOKEN)
                    && transferInfo.getSubscriptionType() == null)) {
                handler.setSubscriptionType(SubscriptionType.D2D_TRANSFER_TEMP_TOKEN);
            } else {
                LogUtils.logError(TAG,
                        "odaConnectResponseForD2DTransfer odaOperatorInfo is not matching");
                handler.sendOldTransferError(
                        "odaConnectResponseForD2DTransfer odaOperatorInfo is null",
                        -1, -1, -1);
                handlers.remove(OdaConnectResponse.class);
                return;
            }

            LogUtils.logInfo(TAG,
                    "odaConnectResponseForD2DTransfer mHandlerCallback.getCurrentSubscriptionType() : ",
                    callback.getSubscriptionType());
            handler.obtainMessage(6013,
                    odaOperatorInfo).sendToTarget();
            // Records whether the subscription type came explicitly with the transfer info rather
            // than from the operator's stored capabilities.
            handler.setDialogShown(transferInfo.getSubscriptionType() != null);
            flushPendingMessages();
        } else if (d2dTransferInfo.getTransferType()
                == D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue()) {
            D2dOldDeviceTransferInfo transferInfo = (D2dOldDeviceTransferInfo) d2dTransferInfo;
            // On the old-device-to-new-device path, only a temp-token continuation proceeds, using
            // the operator selected earlier. Anything else cancels the peer transfer and shows the
            // error dialog with "-1:-1".
            if (transferInfo.getSubscriptionType()
                    == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                OdaOperatorInfo operatorInfo = handler.getSelectedOperatorInfo();
                handler.setSubscriptionType(SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN);
                handler.obtainMessage(6013,
                        operatorInfo).sendToTarget();
                flushPendingMessages();
            } else {
                handler.sendD2dTransferType(D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
                showErrorDialog(handler.getAppContext(), "odaConnectResponseForD2DTransfer",
                        -1, -1, -1);
            }
        } else if (d2dTransferInfo.getTransferType()
                == D2dTransferState.NEW_TRANSFER_DATA_TO_NEW_DEVICE.getValue()) {
            D2dNewDeviceTransferInfo transferInfo = (D2dNewDeviceTransferInfo) d2dTransferInfo;
            OdaOperatorInfo odaOperatorInfo = handler.getSelectedOperatorInfo();
            // The SIM list state is executed before the operator check, so it runs even when no
            // operator is selected. That case then only unregisters the handler, without any error
            // report.
            D2dTransferState.NEW_SHOW_SIM_LIST.execute();
            if (odaOperatorInfo == null) {
                LogUtils.logError(TAG,
                        "odaConnectResponseForD2DTransfer odaOperatorInfo is null");
                handlers.remove(OdaConnectResponse.class);
                return;
            }
            // && binds tighter than ||, so this reads as explicit SMS OTP, or a null type with an
            // operator that supports SMS OTP. That is the same rule as the OpenID branch below.
            if (transferInfo.getSubscriptionType() == SubscriptionType.TRANSFER_SMS_OTP
                    || OdaPrefUtil.getInstance(
                    AppContext.getContext()).hasSubscriptionType(odaOperatorInfo,
                    SubscriptionType.TRANSFER_SMS_OTP)
                    && transferInfo.getSubscriptionType() == null) {
                // The SMS OTP path leaves through a BelraLia key and does not flush pending
                // messages.
                handler.setSubscriptionType(SubscriptionType.TRANSFER_SMS_OTP);
                // The SMS OTP path leaves the flow by forwarding a BelraLia key and sends no 6013.
                callback.forwardBelraLiaKey(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP);
                handlers.remove(OdaConnectResponse.class);
            } else if (transferInfo.getSubscriptionType() == SubscriptionType.TRANSFER_OPENID
                    || (OdaPrefUtil.getInstance(
                    AppContext.getContext()).hasSubscriptionType(odaOperatorInfo,
                    SubscriptionType.TRANSFER_OPENID)
                    && transferInfo.getSubscriptionType() == null)) {
                handler.setSubscriptionType(SubscriptionType.TRANSFER_OPENID);
                LogUtils.logInfo(TAG,
                        "odaConnectResponseForD2DTransfer mHandlerCallback.getCurrentSubscriptionType() : ",
                        callback.getSubscriptionType());
                handler.obtainMessage(6013,
                        odaOperatorInfo).sendToTarget();
                // As on the first path, records whether the subscription type came explicitly.
                handler.setDialogShown(transferInfo.getSubscriptionType() != null);
                flushPendingMessages();
            } else {
                LogUtils.logError(TAG,
                        "odaConnectResponseForD2DTransfer odaOperatorInfo is not matching");
                handlers.remove(OdaConnectResponse.class);
                return;
            }
        }
        // Reached by the branches that do not return early, and by transfer types that match none
        // of the branches.
        handlers.remove(OdaConnectResponse.class);
    }

    private void onEligibilityConnectResponse(OdaConnectResponse message) {
        LogUtils.logInfo(TAG, ("odaConnectResponseForEligibilityCheck "
                + "Request resultCode : " + message.getResultCode()));
        this.token = message.getToken();
        this.connected = true;
        // Starts the eligibility check with 6028, the same message dispatchErrorResult uses for
        // each further SIM, and then releases the queued messages.
        handler.sendEmptyMessage(6028);
        flushPendingMessages();
        handlers.remove(OdaConnectResponse.class);
    }

    private void onDownloadInfoConnectResponse(OdaConnectResponse message) {
        LogUtils.logInfo(TAG, ("odaConnectResponseForRequestDownloadInfo "
                + "resultCode : " + message.getResultCode()));
        this.token = message.getToken();
        this.connected = true;

        // The result of hasOperatorInfo is not used; the flow continues with 8001 whatever it
        // returns.
        handler.hasOperatorInfo();
        handler.sendEmptyMessage(8001);
        flushPendingMessages();
        handlers.remove(OdaConnectResponse.class);
    }

    private void onUpdateConnectResponse(OdaConnectResponse message) {
        LogUtils.logInfo(TAG,
                ("odaConnectResponseForUpdate Request resultCode : " + message.getResultCode()));
        this.token = message.getToken();
        this.connected = true;
        handler.hasOperatorInfo();
        // Finds which slot holds the ICCID being updated. When it is not found (-1), slot 1 is
        // used instead. For example, an ICCID in no slot looks up the operator of slot 1.
        int updateSlotId = SimUtils.getSlotIdByIccId(AppContext.getContext(), handler.getUpdateIccid());
        LogUtils.logInfo(TAG, "odaConnectResponseForUpdate - updateSlotId = %s", updateSlotId);
        OdaOperatorInfo odaOperatorInfo = handler.getOperatorInfoForSlot(AppContext.getContext(), updateSlotId != -1 ? updateSlotId : 1);

        // With no operator for that slot, the update flow ends. The queued messages are not
        // flushed and stay queued.
        if (odaOperatorInfo != null) {
            handler.obtainMessage(6013,
                    odaOperatorInfo).sendToTarget();
            flushPendingMessages();
        } else {
            LogUtils.logInfo(TAG, "odaConnectResponseForUpdate odaOperatorInfo is not activated. so stop Update process");
            finishOdaFlow();
        }
        handlers.remove(OdaConnectResponse.class);
    }

    private void onDeleteTokenResponse(OdaDeleteTokenResponse message) {
        LogUtils.logInfo(TAG, "odaDeleteTokenResponse");
        handlers.remove(OdaDeleteTokenResponse.class);
    }

    private void onDownloadInfoPollingResponse(OdaDownloadInfoResponse message) {
        LogUtils.logInfo(TAG,
                "odaDownloadInfoDelayedPollingResponse ResultCode : %s", message.getResultCode());
        // Any dialog is dismissed before the result is handled, whatever the result.
        handler.getDialogManager().dismissDialog();

        // A direct download with info gives the callback the activation address, which is masked
        // in the log. SUCCESS without info means the profile is still delayed, so
        // startDelayedNotification runs. Any other combination, SUCCESS with download info
        // included, goes to the error path.
        if (message.getResultCode() == ResultCode.DIRECT_PROFILE_DOWNLOAD
                && message.getDownloadInfo() != null) {
            String activationCode = OdaUtils.getProfileDownloadSource(message.getDownloadInfo());
            LogUtils.logInfo(TAG, ("odaDownloadInfoDelayedPollingResponse "
                    + "DIRECT_PROFILE_DOWNLOAD : ProfileAddress = %s"),
                    LogUtils.maskSensitive(activationCode));
            callback.onAddressSelected(activationCode);
        } else if (message.getResultCode() == ResultCode.SUCCESS
                && message.getDownloadInfo() == null) {
            startDelayedNotification();
        } else {
            if (callback.getSubscriptionType() == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                handler.sendD2dTransferType(
                        D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
            }
            showErrorDialog(handler.getAppContext(), "odaDownloadInfoDelayedPollingResponse",
                    message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
        }
        handlers.remove(OdaDownloadInfoResponse.class);
    }

    private void onDownloadInfoResponse(OdaDownloadInfoResponse message) {
        // Also read for the log line below, so the provider helper must return operator info here.
        OdaOperatorInfo providerOperatorInfo = OdaProviderHelper.getInstance(
                AppContext.getContext()).getProviderOperatorInfo();
        LogUtils.logInfo(TAG, "message.getResultCode() : %s, "
                + "odaOperatorInfo.getName() : %s ", message.getResultCode(),
                providerOperatorInfo.getName());
        // An uninitialized ODA with a named provider operator is sent back to initialization as
        // 6025. Every other result passes the download info, possibly null, straight to the
        // callback.
        if (message.getResultCode() == ResultCode.ODA_NOT_INITIALIZED
                && providerOperatorInfo.getName() != null) {
            handler.obtainMessage(6025,
                    providerOperatorInfo).sendToTarget();
        } else {
            callback.onDownloadInfo(message.getDownloadInfo());
        }
        handlers.remove(OdaDownloadInfoResponse.class);
    }

    private void onInitEligibilityResponse(OdaInitResponse message) {
        LogUtils.logInfo(TAG,
                "odaInitForEligibilityCheckResponse resultCode : %s", message.getResultCode());
        // SUCCESS continues the eligibility flow with 6023. A failure ends the current target
        // SIM's check, like the eligibility auth failure.
        if (message.getResultCode() == ResultCode.SUCCESS) {
            LogUtils.logInfo(TAG, "odaInitForEligibilityCheckResponse() is SUCCESS");
            handler.sendEmptyMessage(6023);
        } else {
            SlotSubIdPair slotSubIdPair = handler.getTargetSimList().remove(0);
            TransferSimInfoData simInfo = SimTransferPacket.createSimInfo(AppContext.getContext(),
                    slotSubIdPair.getSlotId(),
                    0);
            SimTransferInfo simTransferInfo =
                    OldDeviceTransferredSimManager.getTransferCompletedSimInfo(simInfo.getIccId());
            if (simTransferInfo != null && simTransferInfo.isTransferCompleted()) {
                simInfo = null;
            }
            dispatchErrorResult(handler.getTransferSimList(), simInfo);
        }
        handlers.remove(OdaInitResponse.class);
    }

    private void onInitDownloadResponse(OdaInitResponse message) {
        LogUtils.logInfo(TAG,
                "odaInitForRequestDownloadInfoResponse resultCode : %s", message.getResultCode());
        // SUCCESS continues with 8001. Any failure shows the error dialog with the reply's codes.
        if (message.getResultCode() == ResultCode.SUCCESS) {
            LogUtils.logInfo(TAG, "odaInitResponse() getCurrentSubscriptionType() : "
                    + callback.getSubscriptionType().name());
            handler.sendEmptyMessage(8001);
        } else {
            showErrorDialog(handler.getAppContext(), "OdaInitResponse",
                    message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
        }
        handlers.remove(OdaInitResponse.class);
    }

    private void onInitResponse(boolean isUpdate, OdaInitResponse message) {
        LogUtils.logInfo(TAG,
                "OdaInitResponse resultCode : %s", message.getResultCode());
        // On SUCCESS, SMS OTP dismisses the dialog and raises ODA event 3 on the callback. An
        // update (isUpdate) releases the queued messages, and every other flow continues with
        // 6022.
        if (message.getResultCode() == ResultCode.SUCCESS) {
            LogUtils.logInfo(TAG, "odaInitResponse() getCurrentSubscriptionType() : "
                    + callback.getSubscriptionType().name());
            if (callback.getSubscriptionType() == SubscriptionType.TRANSFER_SMS_OTP) {
                handler.getDialogManager().dismissDialog();
                callback.sendOdaEvent(3);
            } else if (isUpdate) {
                flushPendingMessages();
            } else {
                handler.sendEmptyMessage(6022);
            }
        } else if (callback.getSubscriptionType() == SubscriptionType.UPDATE_SUBSCRIPTION) {
            finishOdaFlow();
        } else if (callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA
                || callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
            handler.sendOldTransferError("InitResponse FAIL", message.getResultCode(),
                    message.getEsApiCode(), message.getEsErrorCode());
            // This early return unregisters the handler itself, so it ends the same way as the
            // fall-through path.
            handlers.remove(OdaInitResponse.class);
            return;
        } else {
            if (callback.getSubscriptionType()
                    == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                handler.sendD2dTransferType(
                        D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
            }
            showErrorDialog(handler.getAppContext(), "OdaInitResponse",
                    message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
        }
        handlers.remove(OdaInitResponse.class);
    }

    /**
     * Nothing is done with this reply beyond logging and unregistering.
     */
    private void onSelectedTransferResponse(OdaSelectedTransferResponse message) {
        LogUtils.logInfo(TAG, "OdaSelectedTransferResponse");
        handlers.remove(OdaSelectedTransferResponse.class);
    }

    private void onSubscriptionResponse(OdaSubscriptionResponse message) {
        LogUtils.logInfo(TAG,
                "OdaSubscriptionResponse message.getResultCode() : %s",
                        message.getResultCode());
        // May be null; it is used by the download cases only.
        DownloadInfo downloadInfo = message.getDownloadInfo();
        switch (message.getResultCode()) {
            case ResultCode.OPEN_SUBSCRIPTION_WEBVIEW:
                LogUtils.logInfo(TAG,
                        ("OdaSubscriptionResponse "
                                + "OPEN_SUBSCRIPTION_WEBVIEW message.getWebViewData() : %s"),
                        message.getWebViewData());
                // D2D AKA forwards the web view to the peer. Other flows open websheet 7003 on
                // this device.
                if (callback.getSubscriptionType()
                        == SubscriptionType.D2D_TRANSFER_AKA) {
                    startD2dSubscriptionWebView(message.getWebViewData());
                } else {
                    callback.openWebsheet(7003,
                            message.getWebViewData());
                }
                break;

            case ResultCode.REUSE_THIS_PROFILE:
            case ResultCode.DIRECT_PROFILE_DOWNLOAD:
                LogUtils.logInfo(TAG,
                        ("OdaSubscriptionResponse "
                                + "start Download from %s"), message.getResultCode());
                // D2D AKA sends the download info and result code to the peer. Other flows start
                // the download from the profile source address.
                if (callback.getSubscriptionType()
                        == SubscriptionType.D2D_TRANSFER_AKA) {
                    startD2dDownload(downloadInfo,
                            message.getResultCode());
                } else {
                    callback.onAddressSelected(OdaUtils.getProfileDownloadSource(downloadInfo));
                }
                break;

            case ResultCode.DELAYED_PROFILE_DOWNLOAD:
                // For D2D AKA, a delayed download is forwarded to the peer only when
                // EuiccPollingManager.isXauOrTmo() is true; otherwise it is shown as an error. For
                // other flows the same check chooses between legacy polling and the handler's
                // delayed download info handling.
                if (callback.getSubscriptionType()
                        == SubscriptionType.D2D_TRANSFER_AKA) {
                    LogUtils.logInfo(TAG,
                            ("OdaSubscriptionResponse "
                                    + "DELAYED_PROFILE_DOWNLOAD : D2D Transfer Aka"));
                    if (EuiccPollingManager.isXauOrTmo()) {
                        startD2dDownload(downloadInfo, message.getResultCode());
                    } else {
                        showErrorDialog(handler.getAppContext(),
                                "OdaSubscriptionResponse",
                                message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                    }
                } else {
                    if (EuiccPollingManager.isXauOrTmo()) {
                        startLegacyPolling();
                    } else {
                        handler.handleDownloadInfo(downloadInfo, true);
                    }
                }
                break;

            case ResultCode.DELETE_PROFILE_IN_USE:
                // Only a temp-token continuation can handle a profile that is still in use. It
                // needs the stored current value and at least two embedded sessions before asking
                // for the deletion and starting a download with no address.
                if (callback.getSubscriptionType() == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                    String esimIccId = handler.getCurrentMccMnc();
                    if (esimIccId != null && EmbeddedSlotManager.getInstance().getSessionSize() >= 2) {
                        handler.sendDeleteSimRequest(esimIccId);
                        LogUtils.logInfo(TAG,
                                "OdaSubscriptionResponse DELETE_PROFILE_IN_USE");
                        OdaPrefUtil.getInstance(AppContext.getContext()).startProfileDownload(null);
                    } else {
                        handler.sendD2dTransferType(
                                D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
                        showErrorDialog(handler.getAppContext(),
                                "OdaSubscriptionResponse IccId is null",
                                message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                    }
                } else {
                    // Every other subscription type reports this result code to the old device as
                    // an error.
                    LogUtils.logInfo(TAG, "OdaSubscriptionResponse "
                            + "DELAYED_PROFILE_DOWNLOAD is only supported Temp Token. "
                            + "current subscription = %s",
                            callback.getSubscriptionType());
                    handler.sendOldTransferError(
                            "OdaSubscriptionResponse DELETE_PROFILE_IN_USE is only supported Temp Token", -1, -1, -1);
                }
                break;

            case ResultCode.ELIGIBILITY_FAIL:
                // A web view is usable when it has a URL and is either not a POST or carries a
                // body. For example, a POST with a null body is not usable and goes to the error
                // branches.
                if (message.getWebViewData() != null
                        && message.getWebViewData().getUrl() != null
                        && (message.getWebViewData().getMethodType() != HttpMethod.POST
                        || message.getWebViewData().getBody() != null)) {
                    if (callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA) {
                        D2dOldDeviceTransferInfo transferInfo =
                                new D2dOldDeviceTransferInfo(D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue());
                        transferInfo.setSubscriptionType(SubscriptionType.D2D_TRANSFER_AKA);
                        transferInfo.setResultCode(-1);
                        transferInfo.setWebViewData(message.getWebViewData());
                        // Unlike sendTransferInfo, this posts to the notifier without checking for
                        // an attached BLE peer.
                        OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, transferInfo).sendToTarget();
                    } else {
                        // Opens the websheet with request code -1, unlike the 7002 and 7003 used
                        // for auth and subscription pages.
                        callback.openWebsheet(-1, message.getWebViewData());
                    }
                } else if (callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA
                        || callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                    handler.sendOldTransferError("SubscriptionResponse - ELIGIBILITY_FAIL :  WebViewData is null",
                            message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                } else {
                    if (callback.getSubscriptionType()
                            == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                        handler.sendD2dTransferType(
                                D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
                    }
                    showErrorDialog(handler.getAppContext(), "OdaSubscriptionResponse",
                            message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                }
                break;
            case ResultCode.NETWORK_AUTH_REQUIRED:
                // Goes back to the step that 6022 triggers, the same message the auth handler uses
                // for its retries.
                handler.sendEmptyMessage(6022);
                break;

            default:
                LogUtils.logInfo(TAG,
                        "OdaSubscriptionResponse() getCurState = %s",
                                D2dTransferState.current.getState());
                // When the new-to-old D2D state is available and the network is down, the
                // disconnected dialog is shown instead of the generic error.
                if (D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.isAvailable()
                        && !OdaUtils.isNetworkConnected(AppContext.getContext())) {
                    showD2dNetworkDisconnectedDialog();
                } else {
                    // Unknown result codes take the same per-type error path as ELIGIBILITY_FAIL
                    // without a usable web view.
                    if (callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA
                            || callback.getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                        handler.sendOldTransferError("SubscriptionResponse - FAIL",
                                message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                    } else {
                        if (callback.getSubscriptionType()
                                == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                            handler.sendD2dTransferType(
                                    D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
                        }
                        showErrorDialog(handler.getAppContext(), "OdaSubscriptionResponse",
                                message.getResultCode(), message.getEsApiCode(), message.getEsErrorCode());
                    }
                }
                break;
        }
        // Unregistered for every result code, including the web view and polling cases that
        // continue elsewhere.
        handlers.remove(OdaSubscriptionResponse.class);
    }

    private void onTempTokenResponse(OdaTempTokenResponse message) {
        AuthenticationData autoData = message.getAuthData();
        String oldDeviceInfo = message.getOldDeviceInfo();
        LogUtils.logInfo(TAG, ("OdaTempTokenResponse "
                        + " - autoData = %s, oldDeviceInfo = %s"), autoData,
                oldDeviceInfo);
        // Packs the temporary auth data and old-device info as a temp-token continuation for the
        // peer. It is posted without the BLE-peer check that sendTransferInfo applies.
        D2dOldDeviceTransferInfo transferInfo =
                new D2dOldDeviceTransferInfo(D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue());
        transferInfo.setSubscriptionType(SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN);
        transferInfo.setAutoData(autoData);
        transferInfo.setOldDeviceInfo(oldDeviceInfo);
        OdaServiceManager.getInstance()
                .getNotifier()
                .obtainMessage(5002, transferInfo)
                .sendToTarget();
        handlers.remove(OdaTempTokenResponse.class);
    }

    private void onUpdateResponse(OdaUpdateResponse message) {
        LogUtils.logInfo(TAG, "odaUpdateResponse");
        // Every update reply ends the flow whatever its result code.
        finishOdaFlow();
        handlers.remove(OdaUpdateResponse.class);
    }

    public final void startLegacyPolling() {
        LogUtils.logInfo(TAG, "pollingEuiccServiceForLagacyOda");
        // Polling runs asynchronously. Completion starts the legacy eSIM add screen, and failure
        // shows a popup.
        new EuiccPollingManager()
                .startPolling(AppContext.getContext())
                .onComplete(this::onLegacyPollingComplete)
                .onFailure(this::onLegacyPollingError);
    }

    /**
     * Adds the SIM info to the transfer list and checks the next target SIM, if any.
     */
    public final void dispatchErrorResult(List<TransferSimInfoData> simInfoList, TransferSimInfoData simInfo) {
        // Also used for successful checks: a non-null SIM info is appended to the caller's list,
        // and that list is stored on the handler.
        if (simInfo != null) {
            simInfoList.add(simInfo);
            handler.setTransferSimList(simInfoList);
        }
        // Continues while target SIMs remain. For example, with targets [slot0, slot1], the first
        // reply leaves one target and posts 6028. The second empties the list and calls
        // sendSimInfoRequest.
        if (handler.getTargetSimList().size() > 0) {
            handler.sendEmptyMessage(6028);
        } else {
            handler.sendSimInfoRequest();
        }
    }

    private void onLegacyPollingComplete() {
        LogUtils.logInfo(TAG, "pollingEuiccServiceForLagacyOda, onComplete");
        // The dialog is dismissed before the activity check, so it closes even when no screen can
        // be started.
        handler.getDialogManager().dismissDialog();

        Activity context = callback.getActivity();
        if (context == null) {
            LogUtils.logError(TAG,
                    "pollingEuiccServiceForLagacyOda, context is null");
            return;
        }
        // Opens the add-eSIM screen in display-only mode from the legacy transfer start point. It
        // starts automatically and replaces the back stack.
        new EsimAddIntentBuilder(
                EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY,
                EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER)
                .setAutoStart(true)
                .clearBackStack(true)
                .addToBackStack(false)
                .start(context);
    }

    private void onLegacyPollingError(BelraLiaCommandException e) {
        LogUtils.logInfo(TAG, "pollingEuiccServiceForLagacyOda, onError");
        Activity context = callback.getActivity();
        // Here the activity check comes first, so with no activity the progress dialog stays open.
        if (context == null) {
            LogUtils.logError(TAG,
                    "pollingEuiccServiceForLagacyOda, context is null");
            return;
        }

        handler.getDialogManager().dismissDialog();

        // During setup-wizard activation an error popup is shown, and its button dismisses the
        // view. Otherwise a delayed-download notification is posted and the delayed popup is
        // shown.
        if (SuwEsimActivationType.isAnyActive()) {
            EuiccPollingManager.showErrorPopup(context, this::onLegacyDialogClick);
        } else {
            OdaNotificationManager.getInstance().notifyDelayedProfileDownloadNotification();
            EuiccPollingManager.showDelayedPopup(context);
        }
    }

    private void onLegacyDialogClick(DialogInterface dialog, int which) {
        // Every click dismisses the view, whichever button was pressed.
        callback.dismissView();
    }

    /** A request is waiting for the ODA service's answer while any response handler is registered. */
    public boolean isBusy() {
        // Returns false before initMessengers runs, because the map is still null.
        return handlers != null && !handlers.isEmpty();
    }
}
