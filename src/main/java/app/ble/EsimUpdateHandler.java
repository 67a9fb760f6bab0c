/*
 * Drives eSIM profile operations against a remote LPA service over Messengers, turning UI and
 * local actions into request/response exchanges. handleMessage routes each action through the
 * handlers map; until a connection exists, every action except connect, disconnect and response
 * delivery is parked in pendingMessages. Connecting is a chain: connectService lists eUICCs,
 * onListEuiccResponse connects to the highest slot, and onConnectResponse marks the handler
 * connected and replays the parked messages. Replies from the service come back through
 * onServiceMessage as RECEIVE_RESPONSE, and receiveResponse hands each one to the callback
 * registered for its class. pendingIccId carries the bootstrap profile between the enable, disable
 * and profile-list steps.
 */
package app.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.samsung.euicc.lib.message.ConnectRequest;
import com.samsung.euicc.lib.message.ConnectResponse;
import com.samsung.euicc.lib.message.DisableProfileRequest;
import com.samsung.euicc.lib.message.DisableProfileResponse;
import com.samsung.euicc.lib.message.DisconnectRequest;
import com.samsung.euicc.lib.message.DisconnectResponse;
import com.samsung.euicc.lib.message.EnableProfileRequest;
import com.samsung.euicc.lib.message.EnableProfileResponse;
import com.samsung.euicc.lib.message.ListEuiccRequest;
import com.samsung.euicc.lib.message.ListEuiccResponse;
import com.samsung.euicc.lib.message.ListProfileInfo;
import com.samsung.euicc.lib.message.ListProfileRequest;
import com.samsung.euicc.lib.message.ListProfileResponse;
import com.samsung.euicc.lib.message.LpaServiceDeadMessage;
import com.samsung.euicc.lib.message.MessageBase;
import com.samsung.euicc.lib.message.Response;
import com.samsung.euicc.lib.message.data.ListProfileOption;
import com.samsung.euicc.lib.message.data.ProfileClassOption;
import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import app.simcard.StringRes;

import app.sim.transfer2.ProfileDbManager;

import app.esim.option.IccPortKey;

import app.log.LogUtils;

import app.telephony.NetworkProxy;

import app.sim.SimPreferenceUtils;

import app.sim2.DeviceInfo;
import app.sim2.PortSlotType;

import app.carrier2.EsimProfileState;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;

import app.dialogs.EsimUtils;

import app.esim.action.EsimAction;

import app.sim4.SimCardManagerUtils;

import app.util2.BuildInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class EsimUpdateHandler extends EsimMessageHandler {

    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "NU.EsimUpdateHandler";

    /**
     * ICC id of the bootstrap profile being enabled or disabled; an empty value makes
     * disableBootStrap list profiles first instead of disabling directly.
     */
    public String pendingIccId;
    /**
     * Set only by a successful connect response and cleared by disconnectService; while false,
     * handleMessage parks most actions instead of running them.
     */
    public boolean connected = false;
    /**
     * Copies of actions that arrived before the connection was up, replayed in arrival order once
     * onConnectResponse succeeds.
     */
    public final List<Message> pendingMessages = new ArrayList<>();

    /**
     * Dispatch table from action to its method; an action with no entry is only logged.
     * UI_ENABLE_BOOTSTRAP maps to the profile-listing step, not straight to enableBootStrap.
     */
    public final Map<EsimAction, EventListener> handlers = new EnumMap<>(EsimAction.class);

    public EsimUpdateHandler(Context context) {
        super(context);
        handlers.put(EsimAction.CONNECT_SERVICE, this::connectService);
        handlers.put(EsimAction.DISCONNECT_SERVICE, this::disconnectService);
        handlers.put(EsimAction.RECEIVE_RESPONSE, this::receiveResponse);
        handlers.put(EsimAction.LOCAL_ENABLE, this::enableProfile);
        handlers.put(EsimAction.LOCAL_DISABLE, this::disableProfile);
        handlers.put(EsimAction.UI_UPDATE_PROFILES_INFO, this::updateProfileInfo);
        handlers.put(EsimAction.UI_ENABLE_BOOTSTRAP, this::updateAndEnableBootStrap);
        handlers.put(EsimAction.UI_DISABLE_BOOTSTRAP, this::disableBootStrap);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        EsimAction event = EsimAction.fromValue(msg.what);
        if (isBlockedWhenDisconnected(event)) {
            LogUtils.logInfo(TAG, "handleMessage(), not initialized. saved message : %s", event);
            pendingMessages.add(Message.obtain(msg));
        } else {
            if (handlers.containsKey(event)) {
                handlers.get(event).onEvent(msg.obj);
            } else {
                LogUtils.logInsideAlt(TAG, "%s cannot be handled on EsimUpdateHandler , %s", event);
            }
        }
    }

    /**
     * Callbacks from any earlier connection are dropped before new Messengers are built, so stale
     * replies find no matching class in receiveResponse. The reply Messenger's Handler feeds
     * service messages into onServiceMessage.
     */
    public final void connectService(Object binder) {
        LogUtils.logError(TAG, "connectService");
        responseCallbacks.clear();
        serviceMessenger = new Messenger((IBinder) binder);
        replyMessenger = new Messenger(new Handler(this::onServiceMessage));
        EsimProfileState.CONNECT_PROGRESS.apply();
        new RequestBuilder<>()
                .send(new ListEuiccRequest(context))
                .onResponse(response -> onListEuiccResponse((ListEuiccResponse) response));
    }

    /**
     * The ICC id and the connection flag are reset before the disconnect request is sent; messages
     * already parked in pendingMessages stay queued until the next successful connect. A state
     * still in progress is reset and the profile DB is flagged for update.
     */
    public final void disconnectService(Object obj) {
        LogUtils.logInfo(TAG, "disconnectService : %s", connected);
        responseCallbacks.clear();
        replyMessengers.clear();
        connected = false;
        pendingIccId = "";
        if (EsimProfileState.isInProgress()) {
            EsimProfileState.initProfile();
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
        }
        new RequestBuilder<>()
                .send(new DisconnectRequest(context))
                .onResponse(response -> onDisconnectResponse((DisconnectResponse) response));
    }

    /**
     * An empty or missing eUICC list ends the connect chain with a failed CONNECT_SERVICE reply;
     * the toast appears only on eng builds.
     */
    public final void onListEuiccResponse(ListEuiccResponse message) {
        final SparseArray<Object> list = message.getList();
        if (list == null || list.size() < 1) {
            // No eUICC
            if (BuildInfo.isEngBuild) {
                Toast.makeText(context, StringRes.no_euicc, Toast.LENGTH_SHORT).show();
            }
            LogUtils.logError(TAG, "onListEuiccResponse : No eUICC!!");
            replyEvent(EsimAction.CONNECT_SERVICE, false);
            return;
        }

        // Picks the largest slot key rather than the first one; for keys {0, 1} the slot is 1.
        int eUiccSlot = list.keyAt(0);
        for (int i = 0; i < list.size(); i++) {
            if (list.keyAt(i) > eUiccSlot) {
                eUiccSlot = list.keyAt(i);
            }
        }

        LogUtils.logInfo(TAG, "onListEuiccResponse : eUiccSlot = %s, version = %s, message.version = %s", eUiccSlot, list.valueAt(0), message.getVersion());

        // The channel id is 701 plus the chosen slot, so slot 1 gives 702.
        new RequestBuilder<>()
                .send(new ConnectRequest(eUiccSlot, context).setChannelId(701 + eUiccSlot))
                .onResponse(response -> onConnectResponse((ConnectResponse) response));
    }

    /**
     * On success the token is stored for later requests, then parked messages are sent back to
     * their target, which is this handler. They arrive after connected is true, so they run
     * instead of being parked again.
     */
    public final void onConnectResponse(ConnectResponse message) {
        if (!message.isSuccess()) {
            LogUtils.logInfo(TAG, "onConnectResponse, fail to connect : %s, errorCode : %s, simState : %s",
                    message.getDetails(), message.getErrorCode(), NetworkProxy.getSimStateValue());
            replyEvent(EsimAction.CONNECT_SERVICE, false);
            return;
        }
        if (message.getConnectType() == ConnectResponse.CONNECT_TYPE.RECONNECT) {
            LogUtils.logInfo(TAG, "onConnectResponse, re-connected, InProgressMessageList : %s, PendingMessageList : %s",
                    message.getInProgressMessageList(), message.getPendingMessageList());
        }
        EsimProfileState.CONNECT.apply();
        requestToken = message.getToken();
        connected = true;
        pendingMessages.forEach(Message::sendToTarget);
        pendingMessages.clear();
    }

    /**
     * With no ICC id remembered from an earlier enable, the bootstrap profile is looked up by
     * listing profiles; onBootStrapInfoToDisable then stores the id and calls back here, which
     * takes the direct disable branch.
     */
    public final void disableBootStrap(Object o) {
        LogUtils.logInfo(TAG, "disableBootStrap : requestIccIdToDisable = %s", LogUtils.maskSensitive(pendingIccId));
        if (TextUtils.isEmpty(pendingIccId)) {
            updateAndDisableBootStrap();
        } else {
            new RequestBuilder<DisableProfileResponse>()
                    .send(new DisableProfileRequest(pendingIccId, context))
                    .onResponse(this::onDisableBootStrapResponse);
        }
    }

    /**
     * The port is 1 when the device supports the EP2 port slot type and 0 otherwise. The ICC id is
     * kept in pendingIccId so a later disable can skip the profile listing.
     */
    public final void enableBootStrap(Object obj) {
        final String iccId = (String) obj;
        final int port = DeviceInfo.isSupported(PortSlotType.EP2) ? 1 : 0;
        pendingIccId = iccId;
        LogUtils.logInfo(TAG, "enableBootStrap : requestIccIdToEnable = %s, port = %s",
                LogUtils.maskSensitive(pendingIccId), port);
        new RequestBuilder<>()
                .send(new EnableProfileRequest(pendingIccId, port, context))
                .onResponse(response -> onEnableBootStrapReply((EnableProfileResponse) response));
    }

    /**
     * The progress state is applied after the request is sent; the outcome is handled in
     * onEnableProfileResponse.
     */
    public final void enableProfile(Object obj) {
        SimUtils.setEsimRequested(context, true);
        final IccPortKey iccIdPortKey = (IccPortKey) obj;
        LogUtils.logInfo(TAG, "enableProfile : iccId = %s, port = %s",
                LogUtils.logSafe(iccIdPortKey.getIccId()), iccIdPortKey.getPortIndex());
        new RequestBuilder<>()
                .send(new EnableProfileRequest(iccIdPortKey.getIccId(), iccIdPortKey.getPortIndex(), context))
                .onResponse(response -> onEnableProfileResponse((EnableProfileResponse) response));
        EsimProfileState.ENABLE_PROGRESS.apply();
    }

    public final void disableProfile(Object obj) {
        LogUtils.logInfo(TAG, "disableProfile");
        SimUtils.setEsimRequested(context, true);
        final String iccId = (String) obj;
        new RequestBuilder<DisableProfileResponse>()
                .send(new DisableProfileRequest(iccId, context))
                .onResponse(this::onDisableProfileResponse);
        EsimProfileState.DISABLE_PROGRESS.apply();
    }

    /**
     * Lists all profiles, not only operational ones; the profile list goes to onBootStrapInfo,
     * while the response callback only reports failure.
     */
    public final void updateAndEnableBootStrap(Object obj) {
        LogUtils.logInfo(TAG, "updateAndEnableBootStrap");
        new RequestBuilder<>()
                .send(new ListProfileRequest(ListProfileOption.GET_ALL_PROFILES, false, context))
                .onResponse(response -> onUpdateBootStrapResponse((ListProfileResponse) response))
                .onProfileList(ListProfileInfo.class, this::onBootStrapInfo);
    }

    public final void updateAndDisableBootStrap() {
        LogUtils.logInfo(TAG, "updateAndDisableBootStrap");
        new RequestBuilder<>()
                .send(new ListProfileRequest(ListProfileOption.GET_ALL_PROFILES, false, context))
                .onResponse(response -> onUpdateBootStrapToDisableResponse((ListProfileResponse) response))
                .onProfileList(ListProfileInfo.class, this::onBootStrapInfoToDisable);
    }

    /**
     * Only operational profiles are requested here. Success is reported from onListProfileInfo,
     * and onListProfileResponse reports only failure.
     */
    public final void updateProfileInfo(Object obj) {
        LogUtils.logInfo(TAG, "updateProfileInfo");
        EsimProfileState.UPDATE_PROGRESS.apply();
        SimUtils.setEsimRequested(context, true);
        new RequestBuilder<>()
                .send(new ListProfileRequest(ListProfileOption.GET_ONLY_OPERATIONAL_PROFILES, false, context))
                .onResponse(response -> onListProfileResponse((ListProfileResponse) response))
                .onProfileList(ListProfileInfo.class, this::onListProfileInfo);
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well after the message has been
     * passed on.
     */
    private boolean onServiceMessage(Message msg) {
        receiveFromService(msg);
        return false;
    }

    /**
     * A response whose class has no registered callback is dropped. Error reports are raised
     * before the callback runs; SIM error codes also broadcast a request to close the SIM card
     * manager screen. The callback is removed by response class after dispatch.
     */
    public final void receiveResponse(Object response) {
        if (!responseCallbacks.containsKey(response.getClass())) {
            LogUtils.logError(TAG, "receiveResponse, no contained key");
            return;
        }
        if (response instanceof LpaServiceDeadMessage) {
            LogUtils.logInfo(TAG, "receiveResponse, LPA Service is Dead : %s", response, ((LpaServiceDeadMessage) response).getExceptionMsg());
            replyEvent(EsimAction.CONNECT_SERVICE, false);
            return;
        }
        if (response instanceof Response) {
            final Response responseMessage = (Response) response;
            final boolean isSuccess = responseMessage.isSuccess();
            final String className = responseMessage.getClass().getSimpleName();
            LogUtils.logInfo(TAG, "receiveResponse, isSuccess = %s, className = %s", isSuccess, className);
            if (!isSuccess && responseMessage.getErrorReport() != null) {
                LogUtils.logInfo(TAG, "receiveResponse, errorReport : %s, errorCode : %s", responseMessage.getErrorReport(), responseMessage.getErrorReport().getErrorCode());
                if (isSimErrorMessage(responseMessage.getErrorReport().mErrorMessage)) {
                    ErrorReporter.reportErrorWithAction(responseMessage.getErrorReport(), () -> finishSimCardActivity());
                } else {
                    ErrorReporter.reportError(responseMessage.getErrorReport());
                }
            }
        }
        if (response instanceof MessageBase) {
            responseCallbacks.get(response.getClass()).onResponse(((MessageBase) response));
        } else {
            LogUtils.logInfo(TAG, "RECEIVE_RESPONSE, " + response.getClass().getSimpleName()
                    + " is not a child of MessageBase");
        }
        responseCallbacks.remove(response.getClass());
    }

    @Override
    public boolean isCommonEvent(EsimAction event) {
        return super.isCommonEvent(event) || (event.category == EsimAction.MessageCategory.UPDATE);
    }

    /**
     * While disconnected, only CONNECT_SERVICE, RECEIVE_RESPONSE and DISCONNECT_SERVICE pass;
     * every other action, including one with no handler, is parked.
     */
    public final boolean isBlockedWhenDisconnected(EsimAction event) {
        if (connected) {
            return false;
        }
        switch (event) {
            case CONNECT_SERVICE:
            case RECEIVE_RESPONSE:
            case DISCONNECT_SERVICE:
                return false;
        }
        return true;
    }

    /**
     * Bootstrap is enabled only when exactly one profile exists and it is a provisioning profile;
     * zero, two or more profiles, or one of another class, give a failed UI_ENABLE_BOOTSTRAP
     * reply.
     */
    public final void onBootStrapInfo(ListProfileInfo listProfileInfo) {
        final int profileNum = listProfileInfo.size();
        LogUtils.logInfo(TAG, "onBootStrapInfo : listProfileInfo size : %s", profileNum);
        if (profileNum == 1) {
            final ProfileInfoItem profileItem = (ProfileInfoItem) listProfileInfo.getList().get(0);
            final String iccId = profileItem.getIccid();
            LogUtils.logInfo(TAG, "onBootStrapInfo : IccId = %s", LogUtils.maskSensitive(iccId));
            if (profileItem.getProfileClass() == ProfileClassOption.PROVISIONING_PROFILE) {
                enableBootStrap(iccId);
                return;
            }
        }
        // For other cases
        replyEvent(EsimAction.UI_ENABLE_BOOTSTRAP, false);
    }

    /**
     * Uses the same single-provisioning-profile rule as onBootStrapInfo. Setting pendingIccId
     * before calling disableBootStrap makes that call send the disable request instead of listing
     * profiles again.
     */
    public final void onBootStrapInfoToDisable(ListProfileInfo listProfileInfo) {
        final int profileNum = listProfileInfo.size();
        LogUtils.logInfo(TAG, "onBootStrapInfoToDisable : listProfileInfo size : %s", profileNum);
        if (profileNum == 1) {
            final ProfileInfoItem profileItem = (ProfileInfoItem) listProfileInfo.getList().get(0);
            final String iccId = profileItem.getIccid();
            LogUtils.logInfo(TAG, "onBootStrapInfoToDisable : IccId = %s", LogUtils.maskSensitive(iccId));
            if (profileItem.getProfileClass() == ProfileClassOption.PROVISIONING_PROFILE) {
                pendingIccId = iccId;
                disableBootStrap(iccId);
                return;
            }
        }
        // For other cases
        replyEvent(EsimAction.UI_DISABLE_BOOTSTRAP, false);
    }

    private void onEnableBootStrapReply(EnableProfileResponse enableProfileResponse) {
        onEnableBootStrapResponse(enableProfileResponse);
    }

    /**
     * removeCallbacksAndMessages(null) drops every message and callback still queued on this
     * handler. A failure flags the profile DB for update, and the preferred slot type is set to 0
     * after the reply on both outcomes.
     */
    public final void onEnableProfileResponse(EnableProfileResponse enableProfileResponse) {
        LogUtils.logInfo(TAG, "onEnableProfileResponse, profile success : %s", enableProfileResponse.isSuccess());
        removeCallbacksAndMessages(null);
        if (enableProfileResponse.isSuccess()) {
            if (TuiFunctionFeature.INSTANCE.supportsSoftSimOperator && SimUtils.isSimActive(0)) {
                SimCardManagerUtils.saveIccId(context, 0);
            }
            EsimProfileState.ENABLE.apply();
        } else {
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
            EsimProfileState.ENABLE_FAIL.apply();
        }
        replyEvent(EsimAction.LOCAL_ENABLE, enableProfileResponse.isSuccess());
        SimUtils.setPreferredSlotType(0);
    }

    /**
     * The profile DB is flagged for update on both success and failure, after the result has been
     * replied.
     */
    public final void onDisableProfileResponse(DisableProfileResponse disableProfileResponse) {
        LogUtils.logInfo(TAG, "onDisableProfileResponse, profile success : %s", disableProfileResponse.isSuccess());
        removeCallbacksAndMessages(null);
        if (disableProfileResponse.isSuccess()) {
            EsimProfileState.DISABLE.apply();
        } else {
            EsimProfileState.DISABLE_FAIL.apply();
        }
        replyEvent(EsimAction.LOCAL_DISABLE, disableProfileResponse.isSuccess());
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(context, true);
    }

    /**
     * The remembered ICC id is cleared on every outcome, so the next disable lists profiles again.
     */
    public final void onDisableBootStrapResponse(DisableProfileResponse response) {
        LogUtils.logInfo(TAG, "onDisableBootsTrapResponse, profile success : %s", response.isSuccess());
        pendingIccId = "";
        removeCallbacksAndMessages(null);
        replyEvent(EsimAction.UI_DISABLE_BOOTSTRAP, response.isSuccess());
    }

    /**
     * The ICC id is kept only on success, so a later UI_DISABLE_BOOTSTRAP can disable that profile
     * directly.
     */
    public final void onEnableBootStrapResponse(EnableProfileResponse enableProfileResponse) {
        LogUtils.logInfo(TAG, "onEnableBootStrapResponse : profile success : %s", enableProfileResponse.isSuccess());
        if (!enableProfileResponse.isSuccess()) {
            pendingIccId = "";
        }
        removeCallbacksAndMessages(null);
        replyEvent(EsimAction.UI_ENABLE_BOOTSTRAP, enableProfileResponse.isSuccess());
    }

    /**
     * The profile state is reset whether or not the list succeeded; only a failure is replied
     * here.
     */
    public final void onListProfileResponse(ListProfileResponse listProfileResponse) {
        LogUtils.logInfo(TAG, "onListProfileResponse, isSuccess : %s", listProfileResponse.isSuccess());
        EsimProfileState.initProfile();
        if (!listProfileResponse.isSuccess()) {
            replyEvent(EsimAction.UI_UPDATE_PROFILES_INFO, false);
        }
    }

    public static void onDisconnectResponse(DisconnectResponse disconnectResponse) {
        LogUtils.logInfo(TAG, "onDisconnectResponse, success : %s", disconnectResponse.isSuccess());
    }

    public final void onUpdateBootStrapResponse(ListProfileResponse listProfileResponse) {
        LogUtils.logInfo(TAG, "onUpdateBootStrapResponse : isSuccess : %s", listProfileResponse.isSuccess());
        if (!listProfileResponse.isSuccess()) {
            replyEvent(EsimAction.UI_ENABLE_BOOTSTRAP, false);
        }
    }

    public final void onUpdateBootStrapToDisableResponse(ListProfileResponse response) {
        LogUtils.logInfo(TAG, "onUpdateBootStrapToDisableResponse : isSuccess : %s", response.isSuccess());
        if (!response.isSuccess()) {
            replyEvent(EsimAction.UI_DISABLE_BOOTSTRAP, false);
        }
    }

    /**
     * A non-empty list replaces the stored profiles, and an empty list clears the table, so the DB
     * always follows the latest operational list. The reply is always a success, whether or not
     * any profiles were found.
     */
    public final void onListProfileInfo(ListProfileInfo listProfileInfo) {
        final int profileNum = listProfileInfo.size();
        LogUtils.logInfo(TAG, "onListProfileInfo, listProfileInfo size : %s", profileNum);
        if (profileNum > 0) {
            final ProfileInfoItem profileItem = (ProfileInfoItem) listProfileInfo.getList().get(0);
            LogUtils.logInfo(TAG, "onListProfileInfo, eSIM ListProfileInfo size %s, IccId : %s",
                    listProfileInfo.getList().size(), LogUtils.maskSensitive(profileItem.getIccid()));
            final ArrayList<ProfileInfoItem> profiles = (ArrayList) listProfileInfo.getList();

            ProfileDbManager.getInstance().saveProfileItems(profiles);
        } else {
            ProfileDbManager.getInstance().resetProfileTable();
        }
        EsimUtils.printEsimNamesWithSubId();
        replyEvent(EsimAction.UI_UPDATE_PROFILES_INFO, true);
    }

    /**
     * setPackage limits the broadcast to receivers in this app's own package.
     */
    public final void finishSimCardActivity() {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.FINISH_SIMCARD_MANAGER_ACTIVITY");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Plain substring match against three error codes; a null or empty message never counts as a
     * SIM error.
     */
    public final boolean isSimErrorMessage(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        } else if (errorMessage.contains("SIM_enableProfile_05")
                || errorMessage.contains("SIM_disableProfile_05")
                || errorMessage.contains("SIM_EuiccMemoryReset_05")) {
            return true;
        }
        return false;
    }
}
