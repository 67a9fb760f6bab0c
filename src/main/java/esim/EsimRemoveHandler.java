/*
 * Runs the eSIM removal flow on an Android Handler: each incoming message's what is mapped to an
 * EsimAction and dispatched through the handlers table. Actions other than connect, response and
 * disconnect are held in pendingMessages until the service is connected. Connecting takes three
 * replies in turn: the service binder, then a ListEuiccResponse, then a ConnectResponse. Delete,
 * disable, reset and remove-all requests go out through RequestBuilder. Their replies come back as
 * RECEIVE_RESPONSE messages and are matched by class to one-shot entries in responseCallbacks.
 * Each flow ends by reporting success or failure with replyEvent.
 */
package esim;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;
import android.widget.Toast;

import com.samsung.euicc.lib.message.ConnectRequest;
import com.samsung.euicc.lib.message.ConnectResponse;
import com.samsung.euicc.lib.message.DeleteProfileRequest;
import com.samsung.euicc.lib.message.DeleteProfileResponse;
import com.samsung.euicc.lib.message.DisableProfileRequest;
import com.samsung.euicc.lib.message.DisableProfileResponse;
import com.samsung.euicc.lib.message.DisconnectRequest;
import com.samsung.euicc.lib.message.DisconnectResponse;
import com.samsung.euicc.lib.message.EuiccMemoryResetRequest;
import com.samsung.euicc.lib.message.EuiccMemoryResetResponse;
import com.samsung.euicc.lib.message.ListEuiccRequest;
import com.samsung.euicc.lib.message.ListEuiccResponse;
import com.samsung.euicc.lib.message.LpaServiceDeadMessage;
import com.samsung.euicc.lib.message.MessageBase;
import com.samsung.euicc.lib.message.Response;
import com.samsung.euicc.lib.message.data.ResetOption;

import app.simcard.StringRes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.SlotMappingManager;
import app.sim2.DeviceInfo;

import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SlotUtils;
import app.carrier2.SimUtils;
import app.carrier2.DeviceFeatures;

import app.dialogs.EsimUtils;

import app.ble.ErrorReporter;
import app.ble.EsimMessageHandler;

import app.log.LogUtils;
import app.util2.BuildInfo;

import app.esim.action.EsimAction;

public class EsimRemoveHandler extends EsimMessageHandler {
    /**
     * Set true only by a successful onConnectResponse and set false by disconnectService; while
     * false, isDeferred queues every action except the three connection-related ones.
     */
    public boolean mIsConnected = false;
    /**
     * Holds copies made with Message.obtain, because the Looper recycles the original message once
     * handleMessage returns; the copies are re-sent in arrival order after connecting.
     */
    public final List<Message> pendingMessages = new ArrayList<>();
    /**
     * Action-to-method table used by handleMessage; deleteAfterDisable has no entry of its own and
     * is reached only through deleteProfileAfterDisable.
     */
    public final Map<EsimAction, EventListener> handlers = new EnumMap<>(EsimAction.class);

    public EsimRemoveHandler(Context context) {
        super(context);

        // The CONNECT_SERVICE payload must be an IBinder, because onServiceConnected casts it to
        // one.
        handlers.put(EsimAction.CONNECT_SERVICE, this::onServiceConnected);
        handlers.put(EsimAction.DISCONNECT_SERVICE, this::disconnectService);
        handlers.put(EsimAction.RECEIVE_RESPONSE, this::receiveResponse);
        handlers.put(EsimAction.ESIM_STATE_LOCAL_DELETE, this::deleteProfile);
        handlers.put(EsimAction.ESIM_STATE_LOCAL_DISABLE_DELETE, this::deleteProfileAfterDisable);
        handlers.put(EsimAction.ESIM_STATE_RESET_EUICC_MEMORY, this::resetEuiccMemory);
        handlers.put(EsimAction.ESIM_STATE_REMOVE_ALL, this::removeAllPlans);
    }

    /**
     * Returning false lets the plain Handler fall through to its own handleMessage, which does
     * nothing extra.
     */
    private boolean onServiceMessage(Message msg) {
        receiveFromService(msg);
        return false;
    }

    private void onDisableProfileDone(final String iccId, final int eSimPort,
            DisableProfileResponse response) {
        onDisableProfileResponse(response, iccId, eSimPort);
    }

    private void onDeleteProfileDone(final String iccId, DeleteProfileResponse response) {
        onDeleteProfileResponse(response, iccId);
    }

    /**
     * Called as the completion callback of the slot mapping request, so the delete goes out only
     * after the mapping change has finished.
     */
    private void sendDeleteRequest(int eSimPort, String iccId) {
        LogUtils.logInfo(TAG,
                "disableMepSlotMapping Success : send delete request. eSimPort = %s, SlotMappingState = %s",
                eSimPort, DeviceInfo.getSlotMappingState());
        SlotUtils.printUiccCardsInfo(TAG, context);
        deleteProfile(iccId);
    }

    public static void onDisconnectResponse(DisconnectResponse response) {
        LogUtils.logInfo(TAG, "onDisconnectResponse, success : %s", response.isSuccess());
    }

    /**
     * On the MEP path the port is disabled first and the new mapping state is requested; the
     * delete is chained into the mapping callback instead of being sent here.
     */
    public final void disableSlotMapping(final int eSimPort, final String iccId) {
        LogUtils.logInfo(TAG,
                "disableMepSlotMapping : eSimPort = %s, SlotMappingState = %s",
                eSimPort, DeviceInfo.getSlotMappingState());
        DeviceInfo.disableMep(eSimPort);
        SlotMappingManager.getInstance().requestSlotMapping(
                DeviceInfo.getSlotMappingState(), () -> sendDeleteRequest(eSimPort, iccId));
    }

    /**
     * Clearing responseCallbacks makes receiveResponse drop any late replies as unknown classes.
     * Clearing the in-progress profile state and flagging the profile DB for refresh keeps an
     * interrupted operation from looking active. The final removeCallbacksAndMessages(null)
     * discards every message still queued on this handler.
     */
    public final void disconnectService(Object o) {
        LogUtils.logInfo(TAG, "disconnectService");
        this.mIsConnected = false;
        this.responseCallbacks.clear();
        this.replyMessengers.clear();

        if (EsimProfileState.isInProgress()) {
            EsimProfileState.initProfile();
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
        }

        new RequestBuilder<DisconnectResponse>()
                .send(new DisconnectRequest(context))
                .onResponse(EsimRemoveHandler::onDisconnectResponse);

        removeCallbacksAndMessages(null);
    }

    // Until the service is connected, only connect/response/disconnect events are handled right away.
    public final boolean isDeferred(EsimAction action) {
        if (mIsConnected) {
            return false;
        }

        switch (action) {
            case CONNECT_SERVICE:
            case RECEIVE_RESPONSE:
            case DISCONNECT_SERVICE:
                return false;
            default:
                return true;
        }
    }

    /**
     * On failure the handler stays disconnected and replies CONNECT_SERVICE false, so deferred
     * messages stay in pendingMessages.
     */
    public final void onConnectResponse(ConnectResponse response) {
        if (!response.isSuccess()) {
            LogUtils.logError(TAG, "onConnectResponse, fail to connect : %s, errorCode : %s",
                    response.getDetails(), response.getErrorCode());
            replyEvent(EsimAction.CONNECT_SERVICE, false);
            return;
        }

        // A reconnect is only logged and then handled like a first connect.
        if (response.getConnectType() == ConnectResponse.CONNECT_TYPE.RECONNECT) {
            LogUtils.logInfo(TAG,
                    "onConnectResponse, re-connected, InProgressMessageList : %s, PendingMessageList : %s",
                    response.getInProgressMessageList(), response.getPendingMessageList());
        }

        // Each copy is posted back to this handler; because mIsConnected is already true when they
        // arrive, they are dispatched instead of being deferred again.
        requestToken = response.getToken();
        mIsConnected = true;
        pendingMessages.forEach(Message::sendToTarget);
        pendingMessages.clear();
    }

    /**
     * A single delete response ends both the plain delete flow and the disable-then-delete flow,
     * so it replies to both events. The profile row is removed only on success.
     */
    public final void onDeleteProfileResponse(DeleteProfileResponse response, String iccid) {
        LogUtils.logInfo(TAG, "onDeleteProfileResponse, isSuccess = %s", response.isSuccess());
        if (response.isSuccess()) {
            ProfileDbManager.getInstance().deleteProfile(iccid);
        }
        EsimUtils.printEsimNamesWithSubId();
        replyEvent(EsimAction.ESIM_STATE_LOCAL_DELETE, response.isSuccess());
        replyEvent(EsimAction.ESIM_STATE_LOCAL_DISABLE_DELETE, response.isSuccess());
    }

    /**
     * On success with a known iccid, the row is marked disabled and the delete follows. MEP
     * devices first change the slot mapping; other devices turn the eSIM phone off and then delete
     * directly. A failure or a null iccid sets DISABLE_FAIL and replies false, and no delete is
     * sent.
     */
    public final void onDisableProfileResponse(DisableProfileResponse response, String iccid, int eSimPort) {
        LogUtils.logInfo(TAG, "onDisableProfileResponse, isSuccess : %s", response.isSuccess());
        if (response.isSuccess() && iccid != null) {
            int position = ProfileDbManager.getInstance().findProfilePosition(iccid);
            ProfileDbManager.getInstance().updateEsimEnabled(position, false);
            EsimProfileState.DISABLE.apply();

            LogUtils.logInfo(TAG, "onDisableProfileResponse, send delete request. position = %s", position);

            if (DeviceFeatures.INSTANCE.supportEuiccMep && DeviceInfo.current.isMepEnabled()) {
                disableSlotMapping(eSimPort, iccid);
            } else {
                EsimUtilFeature.setEsimPhoneOn(context, false);
                deleteProfile(iccid);
            }
        } else {
            EsimProfileState.DISABLE_FAIL.apply();
            replyEvent(EsimAction.ESIM_STATE_LOCAL_DISABLE_DELETE, false);
        }
    }

    /**
     * The local profile table is wiped only when the reset succeeds, but the reply is sent either
     * way.
     */
    public final void onEuiccMemoryReset(EuiccMemoryResetResponse response) {
        LogUtils.logInfo(TAG, "onEuiccMemoryReset, isSuccess = %s, errorCode = %s",
                response.isSuccess(), response.getErrorCode().name());
        if (response.isSuccess()) {
            ProfileDbManager.getInstance().resetProfileTable();
        }

        replyEvent(EsimAction.ESIM_STATE_RESET_EUICC_MEMORY, response.isSuccess());
    }

    /**
     * A null or empty list fails the connect with no retry. Otherwise the highest slot key is
     * chosen: for keys {0, 1}, eUiccSlot is 1 and channelId is 1 + 901 = 902.
     */
    public final void onListEuiccResponse(ListEuiccResponse response) {
        SparseArray<Object> list = response.getList();
        if (list == null || list.size() < 1) {
            LogUtils.logError(TAG, "onListEuiccResponse, No eUICC!!");
            if (BuildInfo.isEngBuild) {
                Toast.makeText(context, StringRes.no_euicc, Toast.LENGTH_SHORT).show();
            }
            replyEvent(EsimAction.CONNECT_SERVICE, false);
            return;
        }

        int eUiccSlot = list.keyAt(0);
        int count = list.size();
        for (int i = 0; i < count; i++) {
            int key = list.keyAt(i);
            if (key > eUiccSlot) {
                eUiccSlot = key;
            }
        }
        // The version logged is that of the first entry, which is not necessarily the chosen slot.
        LogUtils.logInfo(TAG, "onListEuiccResponse, eUiccSlot = %s, version = %s, message.version = %s",
                eUiccSlot, list.valueAt(0), response.getVersion());
        // The channel id is derived from the highest eUICC slot.
        final int channelId = eUiccSlot + 901;
        new RequestBuilder<ConnectResponse>()
                .send(new ConnectRequest(eUiccSlot, context).setChannelId(channelId))
                .onResponse(this::onConnectResponse);
    }

    /**
     * Completes the remove-all branch of resetEuiccMemory, so it replies to the reset event rather
     * than to REMOVE_ALL.
     */
    public final void onRemoveAllMobilePlans(DeleteProfileResponse response) {
        LogUtils.logInfo(TAG, "onRemoveAllMobilePlans : isSuccess = %s, errorCode = %s",
                response.isSuccess(), response.getErrorCode().name());
        if (response.isSuccess()) {
            ProfileDbManager.getInstance().resetProfileTable();
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
        }

        replyEvent(EsimAction.ESIM_STATE_RESET_EUICC_MEMORY, response.isSuccess());
    }

    public final void onRemoveAllPlans(DeleteProfileResponse response) {
        LogUtils.logInfo(TAG, "onRemoveAllPlans, isSuccess : %s", response.isSuccess());
        if (response.isSuccess()) {
            ProfileDbManager.getInstance().resetProfileTable();
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
        }

        replyEvent(EsimAction.ESIM_STATE_REMOVE_ALL, response.isSuccess());
    }

    /**
     * Steps run in order. Replies whose class has no registered callback are dropped. A
     * dead-service message fails the connect and returns before its entry is removed. A failed
     * Response that has an error report is reported before its callback runs. Each callback is
     * removed after one delivery, even when the data is not a MessageBase.
     */
    public final void receiveResponse(Object data) {
        if (!responseCallbacks.containsKey(data.getClass())) {
            LogUtils.logInfo(TAG, "receiveResponse, no contained key : %s", data.getClass());
            return;
        }

        if (data instanceof LpaServiceDeadMessage) {
            LogUtils.logInfo(TAG, "receiveResponse, LPA Service is Dead : %s",
                    ((LpaServiceDeadMessage) data).getExceptionMsg());
            replyEvent(EsimAction.CONNECT_SERVICE, false);
            return;
        }

        if (data instanceof Response) {
            Response response = (Response) data;
            if (!response.isSuccess() && response.getErrorReport() != null) {
                ErrorReporter.report(response.getErrorReport());
                LogUtils.logError(TAG, "receiveResponse ErrorCode  : %s , ErrorReport : %s", response.getErrorCode().name(), response.getErrorReport());
            }
        }

        if (data instanceof MessageBase) {
            responseCallbacks.get(data.getClass()).onResponse((MessageBase) data);
        } else {
            LogUtils.logInfo(TAG, "receiveResponse, " + data.getClass().getSimpleName() + " is not a child of MessageBase");
        }
        responseCallbacks.remove(data.getClass());
    }

    /**
     * Uses a DeleteProfileRequest with a fixed identifier instead of an ICCID, and the result goes
     * to onRemoveAllPlans.
     */
    public final void removeAllPlans(Object data) {
        LogUtils.logInfo(TAG, "removeAllPlans");
        new RequestBuilder<DeleteProfileResponse>()
                .send(new DeleteProfileRequest("removeAllMobilePlans", context))
                .onResponse(this::onRemoveAllPlans);
    }

    /**
     * When the carrier is not eSIM-supported and an opportunistic group is active, all plans are
     * removed instead of resetting memory. Otherwise the payload must be a ResetOption, which is
     * sent together with DELETE_FIELD_LOADED_TEST_PROFILES.
     */
    public final void resetEuiccMemory(Object data) {
        if (!EsimUtils.isEsimSupportedCarrier() &&
                SimUtils.isOpportunisticGroupActive()) {
            LogUtils.logInfo(TAG, "resetEuiccMemory, removeAllMobilePlans");
            new RequestBuilder<DeleteProfileResponse>()
                    .send(new DeleteProfileRequest("removeAllMobilePlans", context))
                    .onResponse(this::onRemoveAllMobilePlans);
            return;
        }

        LogUtils.logInfo(TAG, "resetEuiccMemory, EuiccMemoryResetRequest");
        new RequestBuilder<EuiccMemoryResetResponse>()
                .send(new EuiccMemoryResetRequest(context, (ResetOption) data, ResetOption.DELETE_FIELD_LOADED_TEST_PROFILES))
                .onResponse(this::onEuiccMemoryReset);
    }

    /**
     * Adds every REMOVE-category action to the events the base class treats as common.
     */
    @Override
    public boolean isCommonEvent(EsimAction event) {
        return super.isCommonEvent(event) || event.category == EsimAction.MessageCategory.REMOVE;
    }

    /**
     * The base class sees every message, including ones about to be deferred. Unknown actions are
     * only logged.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final EsimAction action = EsimAction.fromValue(msg.what);
        if (isDeferred(action)) {
            LogUtils.logInfo(TAG, "handleMessage() is not ready!! mIsConnected = %s", mIsConnected);
            pendingMessages.add(Message.obtain(msg));
            return;
        }

        if (handlers.containsKey(action)) {
            EventListener listener = handlers.get(action);
            listener.onEvent(msg.obj);
            return;
        }
        LogUtils.logInfoAlt(TAG, "%s cannot be handled on EsimRemoveHandler , %s", action);
    }

    /**
     * Clears callbacks left from an earlier session before building both messengers and starting
     * the ListEuicc step.
     */
    public final void onServiceConnected(Object data) {
        responseCallbacks.clear();
        serviceMessenger = new Messenger((IBinder) data);
        // Service replies come back through onServiceMessage.
        replyMessenger = new Messenger(new Handler(this::onServiceMessage));
        new RequestBuilder<ListEuiccResponse>()
                .send(new ListEuiccRequest(context))
                .onResponse(this::onListEuiccResponse);
    }

    /**
     * If MEP is supported and no port is found for the ICCID (-1), the flow fails at once without
     * a disable request. Otherwise DISABLE_PROGRESS is applied before the disable request, and the
     * port is carried through to the response.
     */
    public final void deleteAfterDisable(Object data) {
        final String iccId = (String) data;
        final int eSimPort = SlotUtils.getEuiccPortIndexByIccId(context, iccId);
        LogUtils.logInfo(TAG, "deleteAfterDisable : iccId = %s, eSimPort = %s",
                LogUtils.maskSensitive(iccId), eSimPort);
        if (DeviceFeatures.INSTANCE.supportEuiccMep && eSimPort == -1) {
            LogUtils.logInfo(TAG,
                    "enableProfile : skip because eSim slotType isn't set in Slot"
                            + "Mapping" + "SlotMappingState = %s", DeviceInfo.getSlotMappingState());
            replyEvent(EsimAction.ESIM_STATE_LOCAL_DISABLE_DELETE, false);
            return;
        }

        EsimProfileState.DISABLE_PROGRESS.apply();
        new RequestBuilder<DisableProfileResponse>()
                .send(new DisableProfileRequest(iccId, context))
                .onResponse(response -> onDisableProfileDone(iccId, eSimPort, response));
    }

    public final void deleteProfile(Object data) {
        final String iccId = (String) data;
        LogUtils.logInfo(TAG, "deleteProfile, iccid = %s", LogUtils.maskSensitive(iccId));
        new RequestBuilder<DeleteProfileResponse>()
                .send(new DeleteProfileRequest(iccId, context))
                .onResponse(response -> onDeleteProfileDone(iccId, response));
    }

    /**
     * A null ICCID sends no request and no reply.
     */
    public final void deleteProfileAfterDisable(Object data) {
        final String iccId = (String) data;
        LogUtils.logInfo(TAG, "deleteProfileAfterDisable, iccId : %s", LogUtils.maskSensitive(iccId));
        if (iccId != null) {
            deleteAfterDisable(iccId);
        }
    }

    private static final String TAG = "NU.EsimRemoveHandler";
}
