/*
 * Runs the flow that adds a profile to an embedded SIM. It turns EsimAction messages into requests
 * to the LPA service over a Messenger and continues in a callback for each reply. Connecting takes
 * two requests: CONNECT_SERVICE lists the eUICCs, the highest slot is connected, and
 * onConnectResponse stores the token and releases the actions held until then. Each search path
 * (event retrieval, activation code, transfer, polling) ends in onProfileDownloadResponse, which
 * asks for consent, reports an error or hands the profile to EsimAddSequenceExecutor for install.
 * Per-flow state lives in mEventEntryList, mProfileDownloadResponse, mActivationCode and
 * mEsimAddInfo, progress is published through EsimAddProgressState and EsimAddProgressData, and
 * disconnectService tears it down.
 */
package esim.add;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dTransferInfo;
import com.samsung.euicc.lib.message.CancelProfileDownloadRequest;
import com.samsung.euicc.lib.message.CancelRetrieveEventRequest;
import com.samsung.euicc.lib.message.ConnectRequest;
import com.samsung.euicc.lib.message.ConnectResponse;
import com.samsung.euicc.lib.message.DisableProfileRequest;
import com.samsung.euicc.lib.message.DisconnectRequest;
import com.samsung.euicc.lib.message.ListEuiccRequest;
import com.samsung.euicc.lib.message.ListEuiccResponse;
import com.samsung.euicc.lib.message.LpaServiceDeadMessage;
import com.samsung.euicc.lib.message.MessageBase;
import com.samsung.euicc.lib.message.ProfileDownloadProgress;
import com.samsung.euicc.lib.message.ProfileDownloadRequest;
import com.samsung.euicc.lib.message.ProfileDownloadResponse;
import com.samsung.euicc.lib.message.Request;
import com.samsung.euicc.lib.message.RetrieveEventRequest;
import com.samsung.euicc.lib.message.RetrieveEventResponse;
import com.samsung.euicc.lib.message.SetServerAddressRequest;
import com.samsung.euicc.lib.message.SetServerAddressResponse;
import com.samsung.euicc.lib.message.UserConsentRequest;
import com.samsung.euicc.lib.message.UserConsentResponse;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.EventEntryType;
import com.samsung.euicc.lib.message.data.MessageInfo;
import com.samsung.euicc.lib.message.data.ProfileMetaData;
import com.samsung.euicc.lib.message.data.ResultCode;
import com.samsung.euicc.lib.message.data.SlpaError;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.simcard.StringRes;
import app.simcard.StyleRes;

import app.context.AppContext;

import app.oda.event2.OdaProviderHelper;
import app.oda.event2.OdaServiceManager;
import app.oda.event2.OdaUtils;
import app.oda.event2.OdaNotificationManager;

import app.esim.EsimPushNotificationManager;

import app.log.LogUtils;

import app.util2.BuildInfo;

import app.sim4.SimCardManagerUtils2;

import app.esim.option.EsimAddIntentBuilder;
import app.esim.option.EsimAddProgressData;
import app.esim.option.LaunchParams;
import app.esim.option.OdaInfoAwaiter;
import app.esim.option.ProgressKt;
import app.esim.option.Progress;
import app.esim.option.StartFromMatchKt;

import app.esim.add.EsimAddSequenceExecutor;
import app.esim.add.InvalidStateException;

import app.dualsim.DualSimOnboardingState;

import app.telephony.NetworkProxy;

import app.sim.SimPreferenceUtils;

import app.sim2.D2dTransferState;
import app.sim2.EsimAddProgressState;
import app.sim2.EsimNetworkLock;
import app.sim2.SimSwitchManager;
import app.sim2.SuwEsimActivationType;

import app.carrier2.SalesCodeFeature;
import app.carrier2.EsimProfileState;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.dialogs.EsimUtils;

import app.ble.EsimMessageHandler;
import app.ble.ErrorReporter;

import app.esim.action.EsimAction;

import app.analytics.SamsungAnalyticsLog;

import app.awaiter.BelraLiaUiUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Drives the eSIM add flow over a Messenger link to the LPA service. Until onConnectResponse
 * succeeds, every action except connect, receive-response, disconnect and set-server-address is
 * deferred (see shouldDeferMessage). Replies are routed by response class through
 * responseCallbacks.
 */
public class EsimAddHandler extends EsimMessageHandler {
    /**
     * Entries still waiting for their metadata during a multi-profile search.
     * downloadMetadataIfRemained takes one per call and the reply to that request takes the next,
     * so only one metadata download is sent at a time.
     */
    public final Queue<DownloadRequestInfo> mDownloadRequestInfo;
    /**
     * Runs the install steps after a profile download succeeds. Its category, taken from
     * mEsimAddInfo, decides how onDownloadCompleted finishes.
     */
    public final EsimAddSequenceExecutor mEsimAddSequenceExecutor;
    /**
     * Code of the last download sent through downloadProfileByActivationCode or
     * downloadProfileFromUrl, or of the entry picked in showRetrievedProfile. registerProfile and
     * the wrong-confirmation-code retry download it again. After failToDownloadProfile empties it,
     * downloadProfile ends at once with no profile.
     */
    public String mActivationCode;
    /**
     * Launch parameters of the current flow. When null, enabling after install is assumed
     * (saveIccidToEnable, getInstallStatus) and consent is never made automatic by their
     * need-user-confirm flag. notifyToFinish and finishWithOdaUpdate set it back to null.
     */
    public LaunchParams mEsimAddInfo;
    /**
     * Confirmation code from the last registerProfile; empty means none was entered.
     * requestUserConfirm reads it when a later reply asks for a code. showRetrievedProfile,
     * handleErrorCode and failToDownloadProfile reset it to empty.
     */
    public String mRequestedConfirmCode;
    /**
     * True only between a successful onConnectResponse and the next disconnectService. While it is
     * false, shouldDeferMessage holds most actions in mPendingConnectedMessages.
     */
    public boolean mIsConnected = false;
    /**
     * The reply that asked for confirmation, kept so the consent request can be built from it.
     * While it is set, cancelProfileDownload answers it through sendCancelUserConsent instead of
     * cancelling a request, and disconnectService may save its ICCID. sendRetrieveEventRequest
     * clears it.
     */
    public ProfileDownloadResponse mProfileDownloadResponse;
    /**
     * Event entries of the current search, in the order the user picks from. Positions in this
     * list are the indexes mSelectionHelper holds as locked, so removals and sorting are done
     * together with calls on mSelectionHelper.
     */
    public ArrayList<EventEntryData> mEventEntryList;
    /**
     * Actions received before the connection was ready. They are copies made with Message.obtain,
     * because the Looper recycles the original once handleMessage returns. onConnectResponse
     * resends them in arrival order.
     */
    public final List<Message> mPendingConnectedMessages;
    /**
     * Set only when several entries go to selection in updateMultipleProfilesToSelect; other paths
     * clear it. It picks the LPA wording of the plan-ready toast, which also clears it, and it is
     * passed to the locked-profile popup.
     */
    public boolean mIsRetrievedOverLpa = false;
    /**
     * Keeps the indexes of network-locked entries and shows or dismisses the locked-profile popup.
     */
    public final EsimAddNetworkLocked mSelectionHelper;
    /**
     * 120000 ms search timeout started by retrieveProfile, searchProfile and
     * searchProfileFromTransfer. It ends in interruptDownloadProfile unless one of these cancels
     * it first: a reply in onProfileDownloadResponse, the selection or retrieved-profile step,
     * failToDownloadProfile or disconnectService.
     */
    public final EsimAddTimer mTimeoutHelper;
    /**
     * Routes each EsimAction to its handler method. It is filled once in the constructor and read
     * by handleMessage.
     */
    public final Map<EsimAction, EventListener> mMessageMap;

    /**
     * Pairs an activation code with the position of its entry in mEventEntryList. A metadata reply
     * is then written back to the right entry even though DEFAULT_SMDP entries are left out of the
     * queue.
     */
    public static class DownloadRequestInfo {
        public final int index;
        public final String activationCode;

        public DownloadRequestInfo(int index, String activationCode) {
            this.index = index;
            this.activationCode = activationCode;
        }

        public static String getActivationCode(DownloadRequestInfo downloadRequestInfo) {
            return downloadRequestInfo.activationCode;
        }

        public static int getIndex(DownloadRequestInfo downloadRequestInfo) {
            return downloadRequestInfo.index;
        }
    }

    /**
     * Starts with empty queues and no connection; the action table built below is the only route
     * from a message to the handler methods.
     */
    public EsimAddHandler(Context context) {
        super(context);
        this.mDownloadRequestInfo = new LinkedList();
        this.mEventEntryList = new ArrayList<>();
        this.mPendingConnectedMessages = new ArrayList();
        this.mSelectionHelper = new EsimAddNetworkLocked();
        this.mTimeoutHelper = new EsimAddTimer();
        this.mMessageMap = new EnumMap(EsimAction.class);
        this.mEsimAddSequenceExecutor = new EsimAddSequenceExecutor(new RequestBuilder(), new RequestBuilder());
        // Each listener passes message.obj unchanged and the target method casts it, so the sender
        // must supply the matching type. These are an IBinder for CONNECT_SERVICE, a LaunchParams
        // for the code and transfer searches, an Integer index for choosing one of several
        // profiles, and a String for the server address and the confirmation code.
        // RECEIVE_RESPONSE takes a reply object. The search-for-EID value is a String sales code
        // or null.
        this.mMessageMap.put(EsimAction.CONNECT_SERVICE, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.sendListEuiccRequest(obj);
            }
        });
        this.mMessageMap.put(EsimAction.DISCONNECT_SERVICE, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.disconnectService(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_SEARCH_FOR_EID, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.retrieveProfile(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_SEARCH_DOWNLOAD_BY_CODE, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.searchProfile(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_CHOOSE_MULTIPLE_PROFILE, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.chooseMultipleProfile(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_SEARCH_DOWNLOAD_FROM_TRANSFER, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.searchProfileFromTransfer(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_MOBILE_PLAN, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.registerProfile(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_STOP_DOWNLOAD_PROFILE, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.stopDownloadProfile(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_REQUEST_SET_SERVER_ADDRESS, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.setServerAddress(obj);
            }
        });
        this.mMessageMap.put(EsimAction.ESIM_ADD_SEARCH_FOR_EID_POLLING, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.pollingProfileWithEuicc(obj);
            }
        });
        this.mMessageMap.put(EsimAction.RECEIVE_RESPONSE, new EventListener() {
            @Override
            public final void onEvent(Object obj) {
                EsimAddHandler.this.receiveResponse(obj);
            }
        });
    }

    /**
     * Allowed before the connection is ready (see shouldDeferMessage). The address is logged
     * masked, and whatever the reply says, onServerAddressSet only moves the progress state to
     * FINISH.
     */
    public final void setServerAddress(Object obj) {
        String serverAddress = (String) obj;
        LogUtils.logInfo("NU.EsimAddHandler", "setServerAddress : %s", LogUtils.maskSensitive(serverAddress));
        new RequestBuilder().send(new SetServerAddressRequest(serverAddress, AppContext.get())).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.onServerAddressSet((SetServerAddressResponse) messageBase);
            }
        });
    }

    public static void onServerAddressSet(SetServerAddressResponse setServerAddressResponse) {
        EsimAddProgressState.FINISH.saveState();
    }

    /**
     * Empties the list in place rather than replacing it, publishes it again to
     * EsimAddProgressData and drops the locked indexes, so locked indexes from a previous search
     * are not applied to new entries.
     */
    public final void resetEventEntryAndCache() {
        this.mEventEntryList.clear();
        EsimAddProgressData.getInstance().setEventEntries(this.mEventEntryList);
        this.mSelectionHelper.clearLockedIndexes();
    }

    /**
     * binder is the service binder. Callbacks from an earlier connection are dropped before the new
     * messengers exist, so a stale callback cannot catch a new reply. The reply Handler is bound
     * to the calling thread's Looper, so that thread must have one.
     */
    public final void sendListEuiccRequest(Object binder) {
        LogUtils.logInfo("NU.EsimAddHandler", "sendListEuiccRequest, slot2 state = %s", SimUtils.isPhone2On2(AppContext.get()));
        this.responseCallbacks.clear();
        resetEventEntryAndCache();
        this.serviceMessenger = new Messenger((IBinder) binder);
        this.replyMessenger = new Messenger(new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                return EsimAddHandler.this.onHandlerMessage(message);
            }
        }));
        new RequestBuilder().send(new ListEuiccRequest(AppContext.get())).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onListEuiccResponse((ListEuiccResponse) messageBase);
            }
        });
    }

    /**
     * Every message from the service goes to receiveFromService. Returning false lets
     * Handler.handleMessage run as well, which does nothing for a plain Handler.
     */
    private boolean onHandlerMessage(Message message) {
        receiveFromService(message);
        return false;
    }

    /**
     * With no eUICC listed, the flow stops here. NOT_FOUND is saved, the SIM manager screen is
     * opened and no ConnectRequest is sent, so mIsConnected stays false and deferred actions stay
     * queued. The toast shows only on engineering builds.
     */
    public final void onListEuiccResponse(ListEuiccResponse listEuiccResponse) {
        SparseArray<Object> list = listEuiccResponse.getList();
        if (list == null || list.size() < 1) {
            if (BuildInfo.isEngBuild) {
                Toast.makeText(this.context, StringRes.no_euicc_found, Toast.LENGTH_SHORT).show();
            }
            LogUtils.logError("NU.EsimAddHandler", "onListEuiccResponse : No eUICC!!");
            EsimAddProgressState.NOT_FOUND.saveState();
            startSimCardManagerActivity(null);
            return;
        }
        // Picks the largest key, so keys {0, 1} give slot 1 and channel 902. The loop does not
        // depend on the order of the keys.
        int eUiccSlot = list.keyAt(0);
        for (int i = 0; i < list.size(); i++) {
            if (list.keyAt(i) > eUiccSlot) {
                eUiccSlot = list.keyAt(i);
            }
        }
        LogUtils.logInfo("NU.EsimAddHandler", "onListEuiccResponse : eUiccSlot = %s, version = %s, message.version = %s", eUiccSlot, list.valueAt(0), listEuiccResponse.getVersion());
        RequestBuilder requestBuilder = new RequestBuilder();
        ResponseCallback2 connectCallback = new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onConnectResponse((ConnectResponse) messageBase);
            }
        };
        ConnectRequest connectRequest = new ConnectRequest(eUiccSlot, AppContext.get());
        // the channel id is the highest eUICC slot offset by 901
        requestBuilder.send(connectRequest.setChannelId(eUiccSlot + 901)).onResponse(connectCallback);
    }

    /**
     * A failed connect saves FINISH and leaves mIsConnected false, so this reply releases none of
     * the queued actions. A reconnect during a profile download restores the download callback and
     * replays in-progress work before the token is stored.
     */
    public final void onConnectResponse(ConnectResponse connectResponse) {
        LogUtils.logInfo("NU.EsimAddHandler", "onConnectResponse");
        if (!connectResponse.isSuccess()) {
            LogUtils.logError("NU.EsimAddHandler", "fail to connect : %s, errorCode : " + connectResponse.getDetails(), connectResponse.getErrorCode());
            EsimAddProgressState.FINISH.saveState();
            return;
        }
        if (connectResponse.getConnectType() == ConnectResponse.CONNECT_TYPE.RECONNECT) {
            LogUtils.logInfo("NU.EsimAddHandler", "putConnectResponseCallback() re-connected");
            ArrayList<MessageInfo> inProgressMessageList = connectResponse.getInProgressMessageList();
            int size = inProgressMessageList.size();
            LogUtils.logInfo("NU.EsimAddHandler", "putConnectResponseCallback() progressMsgSize = %s", size);
            // Replay happens only when the first in-progress message is a ProfileDownloadRequest;
            // other reconnects just store the token.
            if (size > 0 && (inProgressMessageList.get(0).getMessage() instanceof ProfileDownloadRequest)) {
                this.responseCallbacks.put(ProfileDownloadResponse.class, new ResponseCallback2() {
                    @Override
                    public final void onResponse(MessageBase messageBase) {
                        EsimAddHandler.this.onProfileDownloadResponse((ProfileDownloadResponse) messageBase);
                    }
                });
                for (MessageInfo messageInfo : inProgressMessageList) {
                    LogUtils.logInfo("NU.EsimAddHandler", "in progress " + messageInfo.getTime() + " " + messageInfo.getMessage().getClass().getSimpleName());
                    // Of the in-progress requests, only a UserConsentRequest is replayed, so the
                    // consent dialog can come back. Every non-request message, such as a reply or
                    // a progress update, is replayed too. All of them go through RECEIVE_RESPONSE,
                    // which is never deferred, and they run after this method returns.
                    if (messageInfo.getMessage() instanceof Request) {
                        if (messageInfo.getMessage() instanceof UserConsentRequest) {
                            LogUtils.logInfo("NU.EsimAddHandler", "recover user consent dialog");
                            obtainMessage(EsimAction.RECEIVE_RESPONSE.getCode(), messageInfo.getMessage()).sendToTarget();
                        }
                    } else {
                        obtainMessage(EsimAction.RECEIVE_RESPONSE.getCode(), messageInfo.getMessage()).sendToTarget();
                    }
                }
            }
        }
        // The token is stored and mIsConnected set before the held messages are resent, so none of
        // them is deferred again. They go back onto the queue in the order they first arrived, and
        // the list is emptied afterwards.
        this.requestToken = connectResponse.getToken();
        this.mIsConnected = true;
        this.mPendingConnectedMessages.forEach(Message::sendToTarget);
        this.mPendingConnectedMessages.clear();
    }

    /**
     * Marks the handler disconnected and drops all waiting callbacks before sending
     * DisconnectRequest, whose callback is registered after the clear, so that reply can still be
     * handled. removeCallbacksAndMessages(null) then drops every message and runnable still queued
     * on this handler, including resent actions and replayed responses not yet handled.
     */
    public final void disconnectService(Object obj) {
        LogUtils.logInfo("NU.EsimAddHandler", "disconnectService : EsimAddProgressState = %s", EsimAddProgressState.getCurrent());
        this.mIsConnected = false;
        this.responseCallbacks.clear();
        this.replyMessengers.clear();
        this.mTimeoutHelper.cancelTimer();
        new RequestBuilder().send(new DisconnectRequest(AppContext.get())).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onDisconnectResponse(messageBase);
            }
        });
        removeCallbacksAndMessages(null);
        // Worked cases. In REGISTERING with a held reply and no enable in progress, the ICCID is
        // saved to enable later. In REGISTERING with a held reply while enabling, neither branch
        // runs. In any other state the phone may switch to the physical SIM when EsimUtilFeature
        // allows, and the preferred slot is reset only if that switch succeeds.
        if (!EsimAddProgressState.REGISTERING.isCurrent() || this.mProfileDownloadResponse == null) {
            if (EsimUtilFeature.shouldSwitchToPsim(AppContext.get())) {
                LogUtils.logInfo("NU.EsimAddHandler", "disconnectService : switching to Psim");
                SimSwitchManager.getInstance().toPsim(new SimSwitchManager.OnCompleteListener() {
                    @Override
                    public final void onSuccess() {
                        EsimAddHandler.resetSlot();
                    }
                });
            }
        } else if (!EsimProfileState.ENABLE_PROGRESS.isCurrent()) {
            saveIccidToEnable();
        }
        resetAfterFinish();
    }

    /**
     * From here on context is null. Anything that reads it must run before the disconnect reply
     * arrives.
     */
    private void onDisconnectResponse(MessageBase messageBase) {
        this.context = null;
    }

    public static void resetSlot() {
        SimUtils.setPreferredSlotType(0);
    }

    /**
     * A profile state still in progress is reset and the SIM manager is told to refresh its
     * profile data. The add progress always ends as UNKNOWN while any setup activation type is
     * active, and as NOT_FOUND otherwise.
     */
    public final void resetAfterFinish() {
        if (EsimProfileState.isInProgress()) {
            EsimProfileState.initProfile();
            SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.get(), true);
        }
        if (SuwEsimActivationType.isAnyActive()) {
            EsimAddProgressState.UNKNOWN.saveState();
        } else {
            EsimAddProgressState.NOT_FOUND.saveState();
        }
    }

    /**
     * The ICCID is saved when there are no launch parameters or they ask for enabling, and a held
     * reply exists to read it from. Otherwise only a log line is written.
     */
    public final void saveIccidToEnable() {
        LaunchParams launchParams = this.mEsimAddInfo;
        if ((launchParams == null || launchParams.getNeedToEnable()) && this.mProfileDownloadResponse != null) {
            SimPreferenceUtils.putRegisteringIccId(AppContext.get(), this.mProfileDownloadResponse.getProfileMetaData().getIccid());
        } else {
            LogUtils.logInfo("NU.EsimAddHandler", "skip to save iccid to enable");
        }
    }

    /**
     * salesCode is a sales code String or null. The previous state is stored as the EID_SEARCHING data
     * so showChooseWifiNetworkDialog can restore it. A 120000 ms (2 minute) timer interrupts the
     * search.
     */
    public final void retrieveProfile(Object salesCode) {
        LogUtils.logInfo("NU.EsimAddHandler", "retrieveProfile, salesCode : %s, curState = %s", salesCode, EsimAddProgressState.getCurrent());
        if (EsimUtilFeature.isEidSearchSupported() || SimPreferenceUtils.isOdaRedownloadableAsDsl(this.context)) {
            // Builds the intent an outside caller would build for a discovery-server lookup
            // started from the DSL search, then reads the launch parameters back from its extras.
            this.mEsimAddInfo = LaunchParams.fromBundle(new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.DISCOVERY_SERVER_LOOKUP, EsimAddIntentBuilder.StartPoint.DSL_SEARCH).createIntent(this.context).getExtras());
            EsimAddProgressState.EID_SEARCHING.setStateWithData(EsimAddProgressState.getCurrent());
            this.mTimeoutHelper.startTimer(120000L, new EsimAddTimer.TimeoutCallback() {
                @Override
                public final void onTimeout() {
                    EsimAddHandler.this.interruptDownloadProfile();
                }
            });
            // The ternary only casts; a null sales code is passed on as null.
            sendRetrieveEventRequest(salesCode == null ? null : (String) salesCode);
            return;
        }
        LogUtils.logInfo("NU.EsimAddHandler", "retrieveProfile, not support eID search");
        // Without EID search support nothing is sent. Only EID_SEARCHING or UNKNOWN is moved to
        // NOT_FOUND; other states stay as they are.
        if (EsimAddProgressState.EID_SEARCHING.isCurrent() || EsimAddProgressState.UNKNOWN.isCurrent()) {
            EsimAddProgressState.NOT_FOUND.saveState();
        }
    }

    /**
     * Clears every per-profile value first, so the reply starts from an empty list, no held reply,
     * no published metadata and no failure flag. The sales code is captured for the reply, which
     * uses it only for logging and the no-entry path.
     */
    public final void sendRetrieveEventRequest(String salesCode) {
        LogUtils.logInfo("NU.EsimAddHandler", "sendRetrieveEventRequest, salesCode : %s", salesCode);
        resetEventEntryAndCache();
        this.mIsRetrievedOverLpa = false;
        this.mProfileDownloadResponse = null;
        EsimAddProgressData.getInstance().setCurrentProfileMetaData(null);
        EsimAddProgressData.getInstance().setCurrentProfileDownloadResponse(null);
        EsimAddProgressData.getInstance().setAddFailed(false);
        new RequestBuilder().send(new RetrieveEventRequest(AppContext.get(), salesCode)).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onSalesCodeRetrieveEvent(salesCode, (RetrieveEventResponse) messageBase);
            }
        });
    }

    /**
     * Target of the search timeout. Whatever request is outstanding is cancelled and NOT_FOUND is
     * saved. When the add-menu progress screen is shown, it also gets a true reply for
     * ESIM_ADD_SEARCH_FOR_EID.
     */
    public final synchronized void interruptDownloadProfile() {
        LogUtils.logInfo("NU.EsimAddHandler", "interruptDownloadProfile()");
        cancelProfileDownload();
        EsimAddProgressState.NOT_FOUND.saveState();
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID, true);
        }
    }

    /**
     * Cancels by priority. A held reply goes to sendCancelUserConsent. Otherwise the last
     * request's simple class name picks between cancelling event retrieval and cancelling a
     * download, and the matching callback is removed so a late reply finds none. Any other last
     * request leaves nothing to cancel.
     */
    public final void cancelProfileDownload() {
        LogUtils.logInfo("NU.EsimAddHandler", "cancelProfileDownload requestClassName = %s responseClassName = %s, hasProfileResponse = %s", this.requestClassName, this.responseClassName, this.mProfileDownloadResponse != null);
        ProfileDownloadResponse profileDownloadResponse = this.mProfileDownloadResponse;
        if (profileDownloadResponse != null) {
            sendCancelUserConsent(profileDownloadResponse);
        } else if ("RetrieveEventRequest".equals(this.requestClassName)) {
            new RequestBuilder().send(new CancelRetrieveEventRequest(AppContext.get()));
            this.responseCallbacks.remove(RetrieveEventResponse.class);
        } else if ("ProfileDownloadRequest".equals(this.requestClassName)) {
            new RequestBuilder().send(new CancelProfileDownloadRequest(AppContext.get()));
            this.responseCallbacks.remove(ProfileDownloadResponse.class);
        }
    }

    /**
     * The consent built here carries the value 1 and no confirmation code.
     * sendProfileDownloadRequestWithUserConsent instead sends -1 with the code. The reply is only
     * logged.
     */
    public final void sendCancelUserConsent(ProfileDownloadResponse profileDownloadResponse) {
        ProfileDownloadRequest createProfileDownloadRequestWithUserConsent = profileDownloadResponse.createProfileDownloadRequestWithUserConsent(AppContext.get(), new UserConsentResponse(1, null, AppContext.get()));
        new RequestBuilder().send(createProfileDownloadRequestWithUserConsent).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.logUserConsentCancel((ProfileDownloadResponse) messageBase);
            }
        });
    }

    public static void logUserConsentCancel(ProfileDownloadResponse profileDownloadResponse) {
        LogUtils.logInfo("NU.EsimAddHandler", "cancelUserConsent, isSuccess : %s", profileDownloadResponse.isSuccess());
    }

    private void onSalesCodeRetrieveEvent(String salesCode, RetrieveEventResponse retrieveEventResponse) {
        onRetrieveEventResponse(retrieveEventResponse, salesCode);
    }

    /**
     * Checks run in this order. A temporary network failure on a bootstrap network replies with
     * the error and stops before the entry list is touched. A no-event-entry result clears the
     * redownload-as-DSL flag and reports nothing found. Otherwise the entry count decides: 1 entry
     * is downloaded or shown, 3 entries start the metadata loop, and 0 entries finish without a
     * profile.
     */
    public final void onRetrieveEventResponse(RetrieveEventResponse retrieveEventResponse, String salesCode) {
        SlpaError errorCode = retrieveEventResponse.getErrorCode();
        if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork() && SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE.equals(errorCode)) {
            replyEventWithError(EsimAction.ESIM_ADD_SEARCH_FOR_EID, false, errorCode);
            return;
        }
        if (retrieveEventResponse.getResultCode() == ResultCode.ES9_NO_EVENT_ENTRY) {
            LogUtils.logInfo("NU.EsimAddHandler", "onRetrieveEventResponse, ResultCode : %s, sales code : %s", retrieveEventResponse.getResultCode(), salesCode);
            SimPreferenceUtils.setOdaRedownloadableAsDsl(this.context, false);
            showNoEventEntry(salesCode);
            return;
        }
        // The field now refers to the reply's own list, so later removals and sorting act on it.
        // The locked indexes are cleared because they belonged to the previous list.
        this.mEventEntryList = retrieveEventResponse.getEventEntryData();
        this.mSelectionHelper.clearLockedIndexes();
        int size = this.mEventEntryList.size();
        LogUtils.logInfo("NU.EsimAddHandler", "onRetrieveEventResponse, retrievedEventEntryDataSize = %s , ErrorCode = %s", size, retrieveEventResponse.getErrorCode().name());
        if (size == 1) {
            onSingleProfileRetrieved(this.mEventEntryList);
        } else if (size > 1) {
            updateMultipleProfilesToSelect(this.mEventEntryList);
        } else {
            finishWithoutProfile();
        }
    }

    /**
     * Push notifications are cancelled first. With the add-menu progress screen shown, the flow
     * finishes at once. Otherwise it waits up to 20000 ms for ODA information, and both completion
     * and error end in showNoSimFound.
     */
    public final void showNoEventEntry(String salesCode) {
        LogUtils.logInfo("NU.EsimAddHandler", "showNoEventEntry, salesCode : %s", salesCode);
        EsimPushNotificationManager.INSTANCE.cancelAll();
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            finishWithoutProfile();
        } else {
            new OdaInfoAwaiter().waitUntilComplete(20000L).onComplete(() -> EsimAddHandler.this.showNoSimFound()).onError(e -> EsimAddHandler.this.onUpdateOdaDataTimeout(e));
        }
    }

    /**
     * Only entries whose type is not DEFAULT_SMDP are queued, each with its original position.
     * Types [DEFAULT_SMDP, other, other] queue positions 1 and 2. Entry 0 gets no metadata request
     * and is dropped later if its metadata is still null.
     */
    public final void updateMultipleProfilesToSelect(ArrayList<EventEntryData> eventEntries) {
        this.mIsRetrievedOverLpa = true;
        this.mDownloadRequestInfo.clear();
        for (int i = 0; i < eventEntries.size(); i++) {
            EventEntryData eventEntryData = eventEntries.get(i);
            LogUtils.logInfo("NU.EsimAddHandler", "updateMultipleProfilesToSelect, index : %s, type : %s", i, eventEntryData.getEventEntryType());
            if (eventEntryData.getEventEntryType() != EventEntryType.DEFAULT_SMDP) {
                this.mDownloadRequestInfo.offer(new DownloadRequestInfo(i, eventEntryData.getEncodedActivationCode()));
            }
        }
        downloadMetadataIfRemained();
    }

    /**
     * When the queue is empty, entries without metadata are removed and the selection step runs.
     * Otherwise one entry is taken and a MANUAL download request is sent for it. Its reply calls
     * updateMetadata, which calls back here, so the loop advances one reply at a time.
     */
    public final void downloadMetadataIfRemained() {
        if (this.mDownloadRequestInfo.isEmpty()) {
            removeNullMetadataEntries();
            showUserInterfaceToSelectProfile();
            return;
        }
        LogUtils.logInfo("NU.EsimAddHandler", "downloadMetadataIfRemained, size of remained items : %s", this.mDownloadRequestInfo.size());
        final DownloadRequestInfo requestInfo = this.mDownloadRequestInfo.poll();
        if (requestInfo == null) {
            LogUtils.logError("NU.EsimAddHandler", "downloadMetadataIfRemained, downloadRequestInfo is null");
            finishWithoutProfile();
            return;
        }
        new RequestBuilder().send(new ProfileDownloadRequest(DownloadRequestInfo.getActivationCode(requestInfo), AppContext.get(), ProfileDownloadRequest.Method.MANUAL)).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onMetadataDownloaded(requestInfo, (ProfileDownloadResponse) messageBase);
            }
        });
    }

    private void onMetadataDownloaded(DownloadRequestInfo downloadRequestInfo, ProfileDownloadResponse profileDownloadResponse) {
        updateMetadata(profileDownloadResponse, DownloadRequestInfo.getIndex(downloadRequestInfo));
    }

    /**
     * Walks from the end so a removal never shifts an entry not yet checked. After each removal,
     * shiftLockedIndexes receives the removed position.
     */
    public final void removeNullMetadataEntries() {
        ArrayList<EventEntryData> eventEntries = this.mEventEntryList;
        if (eventEntries != null && eventEntries.size() > 0) {
            for (int size = this.mEventEntryList.size() - 1; size >= 0; size--) {
                if (this.mEventEntryList.get(size).getProfileMetaData() == null) {
                    this.mEventEntryList.remove(size);
                    this.mSelectionHelper.shiftLockedIndexes(size);
                }
            }
        }
    }

    /**
     * Success stores the metadata, records the position as locked when getNetworkLocked() is
     * non-zero, and continues. A failure normally stores null, which removeNullMetadataEntries
     * later drops, and continues. An exceeded-download-trial error for the operator checked here
     * stops the loop instead: queued entries are not fetched, and ErrorReporter runs EID_RETRY
     * during setup or updateStateForError otherwise.
     */
    public final void updateMetadata(ProfileDownloadResponse profileDownloadResponse, int index) {
        if (profileDownloadResponse.isSuccess()) {
            this.mEventEntryList.get(index).setProfileMetaData(profileDownloadResponse.getProfileMetaData());
            if (profileDownloadResponse.getNetworkLocked() != 0) {
                this.mSelectionHelper.addLockedIndex(index);
            }
            downloadMetadataIfRemained();
            return;
        }
        LogUtils.logInfo("NU.EsimAddHandler", "updateMetadata, fail to download metadata");
        if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator() && SlpaError.SLPA_E_EXCEEDED_MAX_DOWNLOAD_TRIAL.equals(profileDownloadResponse.getErrorCode())) {
            Runnable runnable = this::updateStateForError;
            if (SuwEsimActivationType.isAnyActive()) {
                runnable = EsimAddProgressState.EID_RETRY::saveState;
            }
            ErrorReporter.handleError(profileDownloadResponse.getErrorReport(), runnable);
            return;
        }
        this.mEventEntryList.get(index).setProfileMetaData(null);
        downloadMetadataIfRemained();
    }

    /**
     * The count is taken after null entries were removed. Three entries with one failed metadata
     * download leave two, so the list is sorted, published and FOUND saved. A single remaining
     * entry is downloaded directly during setup and shown otherwise. No entries lead to
     * showNoSimFound. Only the multi-entry case keeps mIsRetrievedOverLpa true.
     */
    public final void showUserInterfaceToSelectProfile() {
        LogUtils.logInfo("NU.EsimAddHandler", "showUserInterfaceToSelectProfile");
        this.mTimeoutHelper.cancelTimer();
        ArrayList<EventEntryData> eventEntries = this.mEventEntryList;
        if (eventEntries == null || eventEntries.size() == 0) {
            this.mIsRetrievedOverLpa = false;
            showNoSimFound();
        } else if (this.mEventEntryList.size() == 1) {
            this.mIsRetrievedOverLpa = false;
            if (SuwEsimActivationType.isAnyActive()) {
                downloadProfile(this.mEventEntryList.get(0).getEncodedActivationCode(), ProfileDownloadRequest.Method.MANUAL);
            } else {
                showRetrievedProfile(0);
            }
        } else {
            this.mSelectionHelper.sortByUnlocked(this.mEventEntryList);
            EsimAddProgressData.getInstance().setEventEntries(this.mEventEntryList);
            EsimAddProgressState.FOUND.saveState();
            if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
                LogUtils.logInfo("NU.EsimAddHandler", "requestUserConfirm is paused by EsimAddMobilePlanPreference");
                replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID, true);
            }
        }
    }

    /**
     * With the add-menu progress screen shown, the flow ends at once. During a pending eSIM search
     * a toast is shown, using setup wording when a setup type is active. For the locked case
     * checked here, the error dialog is shown instead. In both cases finishWithoutProfile runs
     * 1000 ms later on the main thread. Otherwise the flow ends at once.
     */
    public final void showNoSimFound() {
        LogUtils.logInfo("NU.EsimAddHandler", "suwShowNoSimFound");
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            finishWithoutProfile();
        } else if (SimCardManagerUtils2.isEsimSearchPending()) {
            if (!SuwEsimActivationType.VZW.isCurrent() || !EsimNetworkLock.LOCKED.isCurrent()) {
                Toast.makeText(this.context, SuwEsimActivationType.isAnyActive() ? StringRes.suw_no_esim_found : StringRes.no_esim_found, Toast.LENGTH_SHORT).show();
            } else {
                showErrorDialog();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    EsimAddHandler.this.finishWithoutProfile();
                }
            }, 1000L);
        } else {
            finishWithoutProfile();
        }
    }

    /**
     * The exception is only logged; the outcome is the same as an empty result.
     */
    private void onUpdateOdaDataTimeout(BelraLiaCommandException belraLiaCommandException) {
        LogUtils.logInfo("NU.EsimAddHandler", "timeout occurred from updateOdaData in Korea models");
        showNoSimFound();
    }

    /**
     * confirmCode is the confirmation code. Empty or null moves to REGISTERING, any other value to
     * USER_CONSENTING. With a held reply, consent is sent. Otherwise the stored activation code is
     * downloaded again.
     */
    public final void registerProfile(Object confirmCode) {
        this.mRequestedConfirmCode = (String) confirmCode;
        LogUtils.logInfo("NU.EsimAddHandler", "registerProfile, has DownloadProfileResponse ? %s, mRequestedConfirmCode = %s", this.mProfileDownloadResponse != null, LogUtils.maskSensitive(this.mRequestedConfirmCode));
        if (TextUtils.isEmpty(this.mRequestedConfirmCode)) {
            showRegistering();
        } else {
            EsimAddProgressState.USER_CONSENTING.saveState();
        }
        if (this.mProfileDownloadResponse != null) {
            sendProfileDownloadRequestWithUserConsent(confirmCode);
        } else {
            // mActivationCode is empty after failToDownloadProfile, in which case downloadProfile
            // ends the flow without a profile.
            downloadProfile(this.mActivationCode, ProfileDownloadRequest.Method.MANUAL);
        }
    }

    /**
     * obj is an index into mEventEntryList as sorted and published by
     * showUserInterfaceToSelectProfile. During setup, the chosen metadata and its locked flag are
     * published and the download starts directly; REGISTERING is saved only for an unlocked entry.
     * Outside setup, the entry is shown first.
     */
    public final void chooseMultipleProfile(Object obj) {
        int selectedIndex = (Integer) obj;
        boolean isNetworkLocked = this.mSelectionHelper.isLockedIndex(selectedIndex);
        LogUtils.logInfo("NU.EsimAddHandler", "chooseMultipleProfile, selectedIndex : %s, bNetworkLockedEsim : %s", selectedIndex, isNetworkLocked);
        if (SuwEsimActivationType.isAnyActive()) {
            EsimAddProgressData.getInstance().setCurrentProfileMetaData(this.mEventEntryList.get(selectedIndex).getProfileMetaData());
            EsimAddProgressData.getInstance().setAddFailed(isNetworkLocked);
            if (!isNetworkLocked) {
                showRegistering();
            }
            downloadProfile(this.mEventEntryList.get(selectedIndex).getEncodedActivationCode(), ProfileDownloadRequest.Method.MANUAL);
        } else {
            showRetrievedProfile(selectedIndex);
        }
    }

    /**
     * Sent without a reply callback; NOT_FOUND is saved at once rather than on the reply.
     */
    public final void disableProfile(Object iccid) {
        new RequestBuilder().send(new DisableProfileRequest((String) iccid, AppContext.get()));
        EsimAddProgressState.NOT_FOUND.saveState();
    }

    public final void searchProfile(Object obj) {
        LaunchParams launchParams = (LaunchParams) obj;
        LogUtils.logInfo("NU.EsimAddHandler", "searchProfile, %s", launchParams);
        // A fixed activation-code value turns the search into a disable request with a fixed ICCID
        // value. No state, timer or launch parameters are set.
        if ("disable_test_profile".equals(launchParams.getActivationCode())) {
            disableProfile("DISABLE_TEST_PROFILE");
            return;
        }
        this.mEsimAddInfo = launchParams;
        EsimAddProgressState.PROFILE_SEARCHING.saveState();
        this.mTimeoutHelper.startTimer(120000L, new EsimAddTimer.TimeoutCallback() {
            @Override
            public final void onTimeout() {
                EsimAddHandler.this.interruptDownloadProfile();
            }
        });
        downloadProfile(launchParams.getActivationCode(), launchParams.getMethod());
    }

    /**
     * A null or empty code ends the flow without a profile. An http or https code goes through URL
     * only with the MANUAL method; an https code with DELAYED_DOWNLOAD, for example, is sent as a
     * plain activation code.
     */
    public final void downloadProfile(String activationCode, int method) {
        if (TextUtils.isEmpty(activationCode)) {
            finishWithoutProfile();
            return;
        }
        LogUtils.logInfo("NU.EsimAddHandler", "downloadProfile : activationCode = %s, method = %s", LogUtils.maskSensitive(activationCode), method);
        if (isHttpUrl(activationCode) && method == ProfileDownloadRequest.Method.MANUAL) {
            downloadProfileFromUrl(activationCode, method);
        } else {
            downloadProfileByActivationCode(activationCode, method);
        }
    }

    /**
     * Case-insensitive prefix check. The code must not be null, which downloadProfile ensures
     * before calling.
     */
    public final boolean isHttpUrl(String activationCode) {
        return activationCode.toLowerCase().startsWith("http://") || activationCode.toLowerCase().startsWith("https://");
    }

    public final void downloadProfileByActivationCode(String activationCode, int method) {
        ProfileDownloadRequest profileDownloadRequest = new ProfileDownloadRequest(activationCode, AppContext.get(), method);
        this.mActivationCode = activationCode;
        sendProfileDownloadRequest(profileDownloadRequest);
    }

    /**
     * On a malformed URL only a log line is written: no request goes out and mActivationCode keeps
     * its earlier value.
     */
    public final void downloadProfileFromUrl(String activationCode, int method) {
        try {
            ProfileDownloadRequest profileDownloadRequest = new ProfileDownloadRequest(new URL(activationCode), AppContext.get(), method);
            this.mActivationCode = activationCode;
            sendProfileDownloadRequest(profileDownloadRequest);
        } catch (MalformedURLException unused) {
            LogUtils.logError("NU.EsimAddHandler", "downloadProfileFromTransfer, MalformedURLException !!");
        }
    }

    /**
     * Every download comes back to onProfileDownloadResponse, whether it is a first attempt, a
     * consent or a retry.
     */
    public final void sendProfileDownloadRequest(ProfileDownloadRequest profileDownloadRequest) {
        new RequestBuilder().send(profileDownloadRequest).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onProfileDownloadResponse((ProfileDownloadResponse) messageBase);
            }
        });
    }

    /**
     * Any reply cancels the search timeout first. The branches run in order. No event entry ends
     * without a profile. Any other failure except ODA_FAIL goes to the error path. A request for a
     * confirmation code or for user confirmation holds the reply for consent. Everything else is
     * installed through downloadProfileWithIccid, including an ODA_FAIL reply that asks for
     * neither.
     */
    public final void onProfileDownloadResponse(ProfileDownloadResponse profileDownloadResponse) {
        String networkLockedText;
        this.mTimeoutHelper.cancelTimer();
        ResultCode resultCode = profileDownloadResponse.getResultCode();
        LogUtils.logInfo("NU.EsimAddHandler", "onProfileDownloadResponse, resultCode = %s, isSuccess = %s", resultCode, profileDownloadResponse.isSuccess());
        if (resultCode == ResultCode.ES9_NO_EVENT_ENTRY) {
            LogUtils.logInfo("NU.EsimAddHandler", "onProfileDownloadResponse, No profile found");
            SimPreferenceUtils.setOdaRedownloadableAsDsl(this.context, false);
            finishWithoutProfile();
        } else if (!profileDownloadResponse.isSuccess() && profileDownloadResponse.getResultCode() != ResultCode.ODA_FAIL) {
            showErrorUserInterface(profileDownloadResponse);
        } else if (resultCode == ResultCode.NEED_CONFIRMATION_CODE || resultCode == ResultCode.NEED_USER_CONFIRMATION) {
            boolean isNetworkLocked = profileDownloadResponse.getNetworkLocked() != 0;
            EsimAddProgressData.getInstance().setAddFailed(isNetworkLocked);
            StringBuilder sb = new StringBuilder();
            sb.append("onProfileDownloadResponse");
            if (isNetworkLocked) {
                networkLockedText = " networkLockedEsim = true";
            } else {
                networkLockedText = "";
            }
            sb.append(networkLockedText);
            LogUtils.logInfo("NU.EsimAddHandler", sb.toString());
            LogUtils.logInfo("NU.EsimAddHandler", "onProfileDownloadResponse, need to check confirm code");
            // The reply is held and published so consent can be built from it and its metadata can
            // be shown.
            this.mProfileDownloadResponse = profileDownloadResponse;
            EsimAddProgressData.getInstance().setCurrentProfileDownloadResponse(this.mProfileDownloadResponse);
            EsimAddProgressData.getInstance().setCurrentProfileMetaData(this.mProfileDownloadResponse.getProfileMetaData());
            // A locked profile shows the locked popup and stops here, unless REGISTERING is
            // current. In that case consent goes ahead as for any other profile.
            if (isNetworkLocked && !EsimAddProgressState.REGISTERING.isCurrent()) {
                notifyCompletingDsl();
                this.mSelectionHelper.showPopup(this.context, this.mIsRetrievedOverLpa);
                return;
            }
            // Once one profile waits for consent, the search entries and locked indexes are
            // discarded.
            resetEventEntryAndCache();
            requestUserConfirm(resultCode == ResultCode.NEED_CONFIRMATION_CODE);
        } else {
            dismissNotificationsAndDialogs(profileDownloadResponse.getMethod());
            downloadProfileWithIccid(profileDownloadResponse);
        }
    }

    /**
     * The dialog is built on AppContext.get() and its window is typed as a system dialog before
     * show(). One analytics view is logged on show and one event on confirm.
     */
    public final void showErrorDialog() {
        SamsungAnalyticsLog.logViewFlow("1046");
        Dialog dialog = new AlertDialog.Builder(AppContext.get(), StyleRes.DialogTheme).setPositiveButton(StringRes.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                EsimAddHandler.onWifiDialogConfirm(dialogInterface, which);
            }
        }).setTitle(StringRes.no_esim_dialog_title).setMessage(StringRes.no_esim_dialog_message).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        dialog.show();
    }

    public static void onWifiDialogConfirm(DialogInterface dialogInterface, int which) {
        SamsungAnalyticsLog.logEvent("1046", "8208");
        dialogInterface.dismiss();
    }

    /**
     * After the error is handled, an attached BLE transfer peer, if there is one, is sent an
     * informed-cancel transfer state through the ODA notifier.
     */
    public final void showErrorUserInterface(ProfileDownloadResponse profileDownloadResponse) {
        LogUtils.logInfo("NU.EsimAddHandler", "showErrorUserInterface, ErrorCode : %s , ErrorReport : %s, getDetails : %s", profileDownloadResponse.getErrorCode().name(), profileDownloadResponse.getErrorReport(), profileDownloadResponse.getDetails());
        handleErrorCode(profileDownloadResponse);
        if (OdaServiceManager.getInstance().getNotifier() != null && OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            D2dTransferInfo d2dTransferInfo = new D2dTransferInfo(D2dTransferState.INFORMED_CANCEL_SELECTED.getValue());
            OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, d2dTransferInfo).sendToTarget();
        }
    }

    /**
     * Outside setup, the push notification for this code is cancelled first, and for ODA methods
     * the ODA notification too. A wrong confirmation code retries: the stored code is cleared and
     * the same activation code is downloaded again, so the next NEED_CONFIRMATION_CODE reply finds
     * an empty code, is not automatic, and saves FOUND for a new entry. Too many wrong codes mark
     * the add completed and open plan settings. A bootstrap temporary failure outside the add menu
     * goes to showChooseWifiNetworkDialog, and anything else to ErrorReporter.
     */
    public final void handleErrorCode(ProfileDownloadResponse profileDownloadResponse) {
        SlpaError errorCode = profileDownloadResponse.getErrorCode();
        if (!SuwEsimActivationType.isAnyActive()) {
            EsimPushNotificationManager.INSTANCE.cancelWithErrorCode(this.mActivationCode, profileDownloadResponse.getErrorReport());
            if (OdaUtils.isOdaMethod(profileDownloadResponse.getMethod())) {
                OdaNotificationManager.getInstance().cancelWithErrorCode(profileDownloadResponse.getErrorReport());
            }
        }
        if (SlpaError.SLPA_E_CONFIRMATION_CODE.equals(errorCode)) {
            EsimAddProgressData.getInstance().setAddInProgress(true);
            this.mRequestedConfirmCode = "";
            downloadProfile(this.mActivationCode, ProfileDownloadRequest.Method.MANUAL);
        } else if (SlpaError.SLPA_E_EXCEEDED_CONFIRMATION_CODE_MAX_TRIAL.equals(errorCode)) {
            EsimAddProgressData.getInstance().setAddCompleted(true);
            EsimAddProgressState.NOT_FOUND.saveState();
            openPlanSettings();
        } else if (TuiFunctionFeature.INSTANCE.supportSimBootstrap && TuiUtilFeature.isBootstrapNetwork() && SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE.equals(errorCode) && !EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            showChooseWifiNetworkDialog();
        } else {
            if (isRedownloadAsDslCase(profileDownloadResponse.getMethod(), errorCode)) {
                LogUtils.logInfo("NU.EsimAddHandler", "provide a option to redownload as DSL for DSL unsupported models");
                SimPreferenceUtils.setOdaRedownloadableAsDsl(this.context, true);
            }
            ErrorReporter.handleError(profileDownloadResponse.getErrorReport(), this::updateStateForError);
        }
    }

    /**
     * True only for an ODA method, on a model without EID search, with a temporary network
     * failure. handleErrorCode then sets the redownload-as-DSL flag.
     */
    public final boolean isRedownloadAsDslCase(int method, SlpaError slpaError) {
        return OdaUtils.isOdaMethod(method) && !EsimUtilFeature.isEidSearchSupported() && SlpaError.SLPA_E_NETWORK_TEMPORARY_FAILURE.equals(slpaError);
    }

    /**
     * Used as the ErrorReporter follow-up. It saves NOT_FOUND and, when the add-menu progress
     * screen is shown, replies false for ESIM_ADD_SEARCH_FOR_EID.
     */
    public void updateStateForError() {
        EsimAddProgressState.NOT_FOUND.saveState();
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            LogUtils.logInfo("NU.EsimAddHandler", "updateEsimAddProgressStateForErrorCase : error occurs in EsimAddMobilePlanPreference");
            replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID, false);
        }
    }

    /**
     * Sets a preference flag, then passes the state that retrieveProfile stored in EID_SEARCHING's
     * data back through the current state. When that data is not a state, for example after a
     * search that did not start in retrieveProfile, the current state is saved again unchanged.
     */
    public final void showChooseWifiNetworkDialog() {
        LogUtils.logInfo("NU.EsimAddHandler", "showChooseWifiNetworkDialog : EsimAddProgressState state = %s", EsimAddProgressState.getCurrent());
        SimPreferenceUtils.putBooleanPreference(AppContext.get(), "wifi_connect_dialog_for_bootstrap_fail", true);
        Object previousState = EsimAddProgressState.EID_SEARCHING.data;
        if (previousState instanceof EsimAddProgressState) {
            EsimAddProgressState.getCurrent().setStateWithData((EsimAddProgressState) previousState);
        } else {
            EsimAddProgressState.getCurrent().saveState();
        }
    }

    /**
     * Passes this.context, which is null once onDisconnectResponse has run.
     */
    public final void openPlanSettings() {
        EsimUtils.startEsimAddPlanActivityAsSingleTop(this.context);
    }

    /**
     * Runs just before install. For ODA methods with launch parameters present, method 14 with a
     * DIGITALIZED_SIM provider relabels the start point as ODA_CONVERT_TO_ESIM, which
     * getEsimPlanReadyMessage later checks for its converted wording. The redownload-as-DSL flag
     * is always cleared.
     */
    public final void dismissNotificationsAndDialogs(int method) {
        EsimPushNotificationManager.INSTANCE.cancelWithActivationCode(this.mActivationCode);
        this.mSelectionHelper.dismissPopup();
        if (OdaUtils.isOdaMethod(method)) {
            SubscriptionType providerSubscriptionType = OdaProviderHelper.getInstance(AppContext.get()).getProviderSubscriptionType();
            LogUtils.logInfo("NU.EsimAddHandler", "dismissNotificationsAndDialogs, type : %s, esimAddInfo : %s", providerSubscriptionType, this.mEsimAddInfo);
            LaunchParams launchParams = this.mEsimAddInfo;
            if (launchParams != null && method == 14 && providerSubscriptionType == SubscriptionType.DIGITALIZED_SIM) {
                launchParams.setStartFrom(EsimAddIntentBuilder.StartPoint.ODA_CONVERT_TO_ESIM);
            }
            OdaNotificationManager.getInstance().cancelOdaNotification();
        }
        SimPreferenceUtils.setOdaRedownloadableAsDsl(this.context, false);
    }

    /**
     * Reports the found profile either as a true reply to the add-menu progress screen or by
     * opening plan settings.
     */
    public final void notifyCompletingDsl() {
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            LogUtils.logInfo("NU.EsimAddHandler", "notifyCompletingDsl, reply");
            replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID, true);
            return;
        }
        openPlanSettings();
    }

    /**
     * A code that parses as a URL is first sent as the server address, without waiting for that
     * reply, and then downloaded from the URL with the given method, whatever it is. A code that
     * does not parse falls back to downloadProfile, which chooses its own path.
     */
    public final void downloadProfileFromTransfer(String activationCode, int method) {
        try {
            URL url = new URL(activationCode);
            LogUtils.logInfo("NU.EsimAddHandler", "downloadProfileFromTransfer, got default DP+ address");
            new RequestBuilder().send(new SetServerAddressRequest(activationCode, AppContext.get()));
            new RequestBuilder().send(new ProfileDownloadRequest(url, AppContext.get(), method)).onResponse(new ResponseCallback2() {
                @Override
                public final void onResponse(MessageBase messageBase) {
                    EsimAddHandler.this.onProfileDownloadResponse((ProfileDownloadResponse) messageBase);
                }
            });
        } catch (MalformedURLException unused) {
            LogUtils.logError("NU.EsimAddHandler", "downloadProfileFromTransfer, MalformedURLException !!");
            downloadProfile(activationCode, method);
        }
    }

    /**
     * Uses the same fixed disable value as searchProfile. Delayed notifications close the push
     * dialog first. PROFILE_SEARCHING carries the need-user-confirm flag as data, and the
     * two-minute timeout starts before the download.
     */
    public final void searchProfileFromTransfer(Object obj) {
        this.mEsimAddInfo = (LaunchParams) obj;
        LogUtils.logInfo("NU.EsimAddHandler", "searchProfileFromTransfer, odaAddInfo = %s", this.mEsimAddInfo);
        if ("disable_test_profile".equals(this.mEsimAddInfo.getActivationCode())) {
            disableProfile("DISABLE_TEST_PROFILE");
            return;
        }
        if (this.mEsimAddInfo.isDelayedNotification()) {
            sendClosePushDialogIntent();
        }
        EsimAddProgressState.PROFILE_SEARCHING.setStateWithData(this.mEsimAddInfo.getNeedUserConfirm());
        this.mTimeoutHelper.startTimer(120000L, new EsimAddTimer.TimeoutCallback() {
            @Override
            public final void onTimeout() {
                EsimAddHandler.this.interruptDownloadProfile();
            }
        });
        downloadProfileFromTransfer(this.mEsimAddInfo.getActivationCode(), this.mEsimAddInfo.getMethod());
    }

    /**
     * obj is ignored; the locked popup is closed as well.
     */
    public final void stopDownloadProfile(Object obj) {
        cancelProfileDownload();
        this.mSelectionHelper.dismissPopup();
    }

    /**
     * Uses a fixed address and its own reply handler, so the search list, held reply and event
     * state of a normal retrieval are left alone.
     */
    public final void pollingProfileWithEuicc(Object obj) {
        LogUtils.logInfo("NU.EsimAddHandler", "pollingProfileWithEuicc");
        new RequestBuilder().send(new RetrieveEventRequest(AppContext.get(), "1$smds.example$")).onResponse(new ResponseCallback2() {
            @Override
            public final void onResponse(MessageBase messageBase) {
                EsimAddHandler.this.onPollingEventResponse((RetrieveEventResponse) messageBase);
            }
        });
    }

    /**
     * With no event entry the caller gets false. Otherwise only the first entry is used: launch
     * parameters are built for it with the DELAYED_DOWNLOAD method, the download starts,
     * PROFILE_SEARCHING is saved with the need-confirm flag and the caller gets true. No timeout
     * is started on this path.
     */
    private void onPollingEventResponse(RetrieveEventResponse retrieveEventResponse) {
        LogUtils.logInfo("NU.EsimAddHandler", "size : %s, result : %s", retrieveEventResponse.getEventEntryData().size(), retrieveEventResponse.getResultCode());
        if (retrieveEventResponse.getResultCode() == ResultCode.ES9_NO_EVENT_ENTRY) {
            replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID_POLLING, false);
            return;
        }
        LogUtils.logInfo("NU.EsimAddHandler", "pollingProfileWithEuicc, RetrieveEventResponse success");
        this.mEsimAddInfo = new LaunchParams(EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE.getId(), EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION.getId(), retrieveEventResponse.getEventEntryData().get(0).getEncodedActivationCode(), ProfileDownloadRequest.Method.DELAYED_DOWNLOAD, true, false, "", -1);
        downloadProfileFromTransfer(this.mEsimAddInfo.getActivationCode(), this.mEsimAddInfo.getMethod());
        EsimAddProgressState.PROFILE_SEARCHING.setStateWithData(this.mEsimAddInfo.getNeedUserConfirm());
        replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID_POLLING, true);
    }

    /**
     * The sequence category is read before execute runs and captured by the callbacks, so they
     * still have it after notifyToFinish or finishWithOdaUpdate has cleared mEsimAddInfo.
     */
    public final void downloadProfileWithIccid(final ProfileDownloadResponse profileDownloadResponse) {
        final String iccid = profileDownloadResponse.getProfileMetaData().getIccid();
        final int sequenceCategory = this.mEsimAddSequenceExecutor.getSequenceCategory(this.mEsimAddInfo);
        this.mEsimAddSequenceExecutor.execute(this.mEsimAddInfo, iccid).onComplete(() -> EsimAddHandler.this.onDownloadCompleted(sequenceCategory, profileDownloadResponse, iccid)).onError(e -> EsimAddHandler.this.onDownloadError(sequenceCategory, e));
    }

    /**
     * Only an exception whose class is exactly InvalidStateException gets the toast. Every error
     * then finishes without a bundle.
     */
    private void onDownloadError(int sequenceCategory, BelraLiaCommandException belraLiaCommandException) {
        LogUtils.logInfo("NU.EsimAddHandler", "onError, exception : %s, sequenceCategory : %s", belraLiaCommandException.getMessage(), sequenceCategory);
        if (InvalidStateException.class.equals(belraLiaCommandException.getClass())) {
            Toast.makeText(AppContext.get(), StringRes.esim_download_invalid_state, Toast.LENGTH_SHORT).show();
        }
        notifyToFinish(null);
    }

    /**
     * Category mapping: 1 finishes without a bundle, 2 and 4 go through finishWithOdaUpdate, and 3
     * finishes with the ICCID in a bundle, which forces the SIM manager open. Any other value does
     * nothing.
     */
    private void onDownloadCompleted(int sequenceCategory, ProfileDownloadResponse profileDownloadResponse, String iccid) {
        LogUtils.logInfo("NU.EsimAddHandler", "onCompleted, sequenceCategory : %s", sequenceCategory);
        if (sequenceCategory != 1) {
            if (sequenceCategory != 2) {
                if (sequenceCategory == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_EXTRA_DOWNLOADED_ICCID", iccid);
                    notifyToFinish(bundle);
                    return;
                }
                if (sequenceCategory != 4) {
                    return;
                }
            }
            finishWithOdaUpdate(profileDownloadResponse, iccid);
        } else {
            notifyToFinish(null);
        }
    }

    /**
     * FINISH carries the ICCID when the bundle has one. The push service is started and the SIM
     * manager opened before mEsimAddInfo is cleared.
     */
    public final void notifyToFinish(Bundle bundle) {
        String iccidFromBundle = getIccidFromBundle(bundle);
        LogUtils.logInfo("NU.EsimAddHandler", "notifyToFinish, iccId : %s", LogUtils.maskSensitive(iccidFromBundle));
        if (!TextUtils.isEmpty(iccidFromBundle)) {
            EsimAddProgressState.FINISH.setStateWithData(iccidFromBundle);
        } else {
            EsimAddProgressState.FINISH.saveState();
        }
        EsimUtils.startPushSmdsService(AppContext.get());
        startSimCardManagerActivity(bundle);
        this.mEsimAddInfo = null;
    }

    /**
     * The toast is built before mEsimAddInfo is cleared, since its wording reads that field. ODA
     * methods hand the ICCID to the ODA flow; others save FINISH_AFTER_ENABLED with a completed
     * progress.
     */
    public final void finishWithOdaUpdate(ProfileDownloadResponse profileDownloadResponse, String iccid) {
        if (!SuwEsimActivationType.isAnyActive()) {
            showServiceProviderToast();
        }
        if (OdaUtils.isOdaMethod(profileDownloadResponse.getMethod())) {
            LogUtils.logInfo("NU.EsimAddHandler", "updateOdaRequest");
            OdaUtils.startOdaWithCode(this.context, iccid);
        } else {
            EsimAddProgressState.FINISH_AFTER_ENABLED.setStateWithData(ProgressKt.completeProgress());
        }
        startSimCardManagerActivity(null);
        EsimUtils.startPushSmdsService(AppContext.get());
        this.mEsimAddInfo = null;
    }

    /**
     * Reads the provider name from the reply published in EsimAddProgressData. If that reply, its
     * metadata or the name is missing, the name is empty and no toast is shown.
     */
    public final void showServiceProviderToast() {
        String serviceProviderName = EsimAddProgressData.getInstance().getCurrentProfileDownloadResponse().map(ProfileDownloadResponse::getProfileMetaData).map(ProfileMetaData::getServiceProviderName).orElse("");
        if (!serviceProviderName.isEmpty()) {
            Toast.makeText(this.context, getEsimPlanReadyMessage(serviceProviderName), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks one of three wordings. The converted-plan wording is used when the flow started as
     * ODA_CONVERT_TO_ESIM. The LPA wording is used when EID search is supported and the profile
     * came from a multi-entry search, which clears that flag so it applies once. Otherwise the
     * plain wording is used. The last two have variants for a locked device with a locked eSIM.
     */
    public final String getEsimPlanReadyMessage(String serviceProviderName) {
        int messageResId;
        boolean isLockedDeviceAndLockedEsim = SimCardManagerUtils2.isLockedDeviceAndLockedEsim();
        LogUtils.logInfo("NU.EsimAddHandler", "getEsimPlanReadyMessage isLockedDeviceAndLockedEsim() = %s", isLockedDeviceAndLockedEsim);
        if (StartFromMatchKt.isStartedFrom(this.mEsimAddInfo, EsimAddIntentBuilder.StartPoint.ODA_CONVERT_TO_ESIM)) {
            messageResId = StringRes.esim_converted_plan_ready;
        } else if (EsimUtilFeature.isEidSearchSupported() && this.mIsRetrievedOverLpa) {
            messageResId = isLockedDeviceAndLockedEsim ? StringRes.esim_plan_ready_locked_lpa : StringRes.esim_plan_ready_lpa;
            this.mIsRetrievedOverLpa = false;
        } else {
            messageResId = isLockedDeviceAndLockedEsim ? StringRes.esim_plan_ready_locked : StringRes.esim_plan_ready;
        }
        return this.context.getString(messageResId, serviceProviderName);
    }

    /**
     * Publishes the entries and the chosen metadata. A locked entry then shows the popup, while an
     * unlocked one saves FOUND. Its code is stored and the confirmation code cleared, so a later
     * registerProfile downloads this entry. During setup nothing further opens unless the add-menu
     * progress screen is shown.
     */
    public final void showRetrievedProfile(int index) {
        LogUtils.logInfo("NU.EsimAddHandler", "showRetrievedProfile index = %s", index);
        this.mTimeoutHelper.cancelTimer();
        EsimAddProgressData.getInstance().setEventEntries(this.mEventEntryList);
        EsimAddProgressData.getInstance().setCurrentProfileMetaData(this.mEventEntryList.get(index).getProfileMetaData());
        if (this.mSelectionHelper.isLockedIndex(index)) {
            this.mSelectionHelper.showPopup(this.context, this.mIsRetrievedOverLpa);
        } else {
            EsimAddProgressState.FOUND.saveState();
        }
        this.mActivationCode = this.mEventEntryList.get(index).getEncodedActivationCode();
        this.mRequestedConfirmCode = "";
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            LogUtils.logInfo("NU.EsimAddHandler", "showRetrievedProfile is paused by EsimAddMobilePlanPreference");
            replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID, true);
        } else if (!SuwEsimActivationType.isAnyActive()) {
            openPlanSettings();
        }
    }

    /**
     * Moves to REGISTERING and closes any push dialog.
     */
    public final void showRegistering() {
        EsimAddProgressState.REGISTERING.saveState();
        sendClosePushDialogIntent();
    }

    /**
     * The broadcast is limited to this app's package, read from context.
     */
    public final void sendClosePushDialogIntent() {
        LogUtils.logInfo("NU.EsimAddHandler", "sendClosePushDialogIntent");
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.CLOSE_PUSH_DIALOG");
        intent.setPackage(this.context.getPackageName());
        AppContext.get().sendBroadcast(intent);
    }

    /**
     * A null bundle or a missing key gives null, which notifyToFinish treats as no ICCID.
     */
    public final String getIccidFromBundle(Bundle bundle) {
        if (bundle != null) {
            return bundle.getString("INTENT_EXTRA_DOWNLOADED_ICCID");
        }
        return null;
    }

    /**
     * Reads context, so it must run before onDisconnectResponse. Setup always skips this. When
     * the carrier-app install screen is on top, the SIM manager is finished instead. A bundle
     * forces an open even when the add-plan screen is on top.
     */
    public final void startSimCardManagerActivity(Bundle bundle) {
        LogUtils.logInfo("NU.EsimAddHandler", "startSimCardManagerActivity, context : %s", this.context.getClass().getName());
        if (SuwEsimActivationType.isAnyActive()) {
            LogUtils.logInfo("NU.EsimAddHandler", "skip startSimCardManagerActivity in SetupWizard");
        } else if (EsimUtils.isInstallCarrierAppTop()) {
            LogUtils.logInfo("NU.EsimAddHandler", "finish SIM manager, InstallCarrierAppActivity is Top");
            if (DualSimOnboardingState.isReadyToLaunch(this.context)) {
                DualSimOnboardingState.DONE.saveState(this.context);
            }
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.FINISH_SIMCARD_MANAGER_ACTIVITY");
            intent.setPackage(this.context.getPackageName());
            this.context.sendBroadcast(intent);
        } else if (DualSimOnboardingState.isReadyToLaunch(this.context)) {
            LogUtils.logInfo("NU.EsimAddHandler", "start DualSimOnBoarding");
            DualSimOnboardingState.launchImmediately(this.context);
        } else if (!EsimUtils.isAddPlanActivityTop() || bundle != null) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY");
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.putExtra("launched_by_auto_start", BelraLiaUiUtils.isLaunchedByAutoStart(AppContext.get()));
            if (isThemeWrapperContext(this.context)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.setPackage(this.context.getPackageName());
            this.context.startActivity(intent);
        } else {
            LogUtils.logInfo("NU.EsimAddHandler", "skip startSimCardManagerActivity, isSimCardManagerTopActivity");
        }
    }

    /**
     * An Activity is a ContextThemeWrapper, so this detects an activity context. Any other context
     * also gets FLAG_ACTIVITY_NEW_TASK, which starting an activity from outside an activity needs.
     */
    public final boolean isThemeWrapperContext(Context context) {
        return (context instanceof ContextThemeWrapper) || (context instanceof androidx.appcompat.view.ContextThemeWrapper);
    }

    /**
     * When consent can be automatic, it is sent with the stored confirmation code if one is needed
     * and with an empty code if not. Otherwise FOUND is saved and the found profile is reported
     * for the user to confirm.
     */
    public final void requestUserConfirm(boolean isNeedConfirmCode) {
        LogUtils.logInfo("NU.EsimAddHandler", "requestUserConfirm() : isNeedConfirmCode = %s", isNeedConfirmCode);
        if (isAutomaticUserConsentRequired(isNeedConfirmCode, this.mRequestedConfirmCode)) {
            notifyUserConsent(isNeedConfirmCode ? this.mRequestedConfirmCode : "");
            return;
        }
        EsimAddProgressState.FOUND.saveState();
        notifyCompletingDsl();
    }

    /**
     * Worked cases. No code needed, with launch parameters that do not ask for confirmation, gives
     * true in any state. REGISTERING with no code needed gives true. USER_CONSENTING with a
     * needed, non-empty code gives true. Otherwise, a needed code that is empty, or a state such
     * as FOUND, gives false.
     */
    public final boolean isAutomaticUserConsentRequired(boolean isNeedConfirmCode, String confirmCode) {
        if (!isNeedConfirmCode) {
            LaunchParams launchParams = this.mEsimAddInfo;
            if (launchParams != null && !launchParams.getNeedUserConfirm()) {
                LogUtils.logInfo("NU.EsimAddHandler", "isAutomaticUserConsentRequired : return true by mEsimAddInfo");
                return true;
            }
        }
        boolean isCertificationState = EsimAddProgressState.REGISTERING.isCurrent() || EsimAddProgressState.USER_CONSENTING.isCurrent();
        boolean isAutomatic = isCertificationState && (!isNeedConfirmCode || !TextUtils.isEmpty(confirmCode));
        LogUtils.logInfo("NU.EsimAddHandler", "isAutomaticUserConsentRequired : %s (isCertificationState = %s, isNeedConfirmCode = %s, confirmCode = %s)", isAutomatic, isCertificationState, isNeedConfirmCode, LogUtils.maskSensitive(confirmCode));
        return isAutomatic;
    }

    /**
     * Makes the same state change as registerProfile; without a held reply nothing is sent.
     */
    public final void notifyUserConsent(String confirmCode) {
        if (TextUtils.isEmpty(confirmCode)) {
            showRegistering();
        } else {
            EsimAddProgressState.USER_CONSENTING.saveState();
        }
        if (this.mProfileDownloadResponse != null) {
            sendProfileDownloadRequestWithUserConsent(confirmCode);
        }
    }

    /**
     * Needs mProfileDownloadResponse to be set, and both callers check it first. The SIM manager
     * refresh flag is set before the consent request goes out.
     */
    public final void sendProfileDownloadRequestWithUserConsent(Object obj) {
        String confirmCode = (String) obj;
        LogUtils.logInfo("NU.EsimAddHandler", "sendProfileDownloadRequestWithUserConsent, %s", LogUtils.maskSensitive(confirmCode));
        ProfileDownloadRequest profileDownloadRequest = this.mProfileDownloadResponse.createProfileDownloadRequestWithUserConsent(AppContext.get(), new UserConsentResponse(-1, confirmCode, AppContext.get()));
        SimPreferenceUtils.setUpdateProfileDbInSimCardManager(AppContext.get(), true);
        sendProfileDownloadRequest(profileDownloadRequest);
    }

    public final void finishWithoutProfile() {
        failToDownloadProfile(false);
    }

    /**
     * Clears the codes and the published metadata and always ends in NOT_FOUND. Before that it
     * either replies to the add-menu progress screen (true for a normal end, false for an error)
     * or opens plan settings.
     */
    public final void failToDownloadProfile(boolean isErrorCase) {
        LogUtils.logInfo("NU.EsimAddHandler", "failToDownloadProfile : isErrorCase = %s", isErrorCase);
        this.mTimeoutHelper.cancelTimer();
        this.mActivationCode = "";
        this.mRequestedConfirmCode = "";
        if (EsimUtils.isProgressForAddEsimMenuShown(AppContext.get())) {
            replyEvent(EsimAction.ESIM_ADD_SEARCH_FOR_EID, !isErrorCase);
        } else {
            openPlanSettings();
        }
        EsimAddProgressData.getInstance().setCurrentProfileMetaData(null);
        EsimAddProgressData.getInstance().setAddFailed(false);
        EsimAddProgressState.NOT_FOUND.saveState();
    }

    /**
     * Returns 1 when enabling is expected (no launch parameters, or parameters asking for it) and
     * the call state is idle, and 0 otherwise. receiveResponse passes the value into the download
     * progress.
     */
    public final int getInstallStatus() {
        LaunchParams launchParams = this.mEsimAddInfo;
        if ((launchParams == null || launchParams.getNeedToEnable()) && NetworkProxy.isCallIdle()) {
            return 1;
        }
        return 0;
    }

    /**
     * A single entry is downloaded at once unless it is a DEFAULT_SMDP entry outside setup, which
     * is shown first. No metadata step runs here.
     */
    public final void onSingleProfileRetrieved(ArrayList<EventEntryData> eventEntries) {
        this.mIsRetrievedOverLpa = false;
        if (eventEntries.get(0).getEventEntryType() != EventEntryType.DEFAULT_SMDP || SuwEsimActivationType.isAnyActive()) {
            downloadProfile(eventEntries.get(0).getEncodedActivationCode(), ProfileDownloadRequest.Method.MANUAL);
        } else {
            showRetrievedProfile(0);
        }
    }

    /**
     * Dispatches on EsimAction.fromCode(message.what) after the base handler has run.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        EsimAction fromCode = EsimAction.fromCode(message.what);
        if (shouldDeferMessage(fromCode)) {
            LogUtils.logInfo("NU.EsimAddHandler", "handleMessage() is not ready!! mIsConnected = %s", this.mIsConnected);
            this.mPendingConnectedMessages.add(Message.obtain(message));
        } else if (this.mMessageMap.containsKey(fromCode)) {
            this.mMessageMap.get(fromCode).onEvent(message.obj);
        } else {
            LogUtils.logInfoAlt("NU.EsimAddHandler", "%s cannot be handled on EsimAddHandler , %s", fromCode);
        }
    }

    /**
     * Example: ESIM_ADD_MOBILE_PLAN arriving before onConnectResponse is deferred and resent
     * later. Once connected, nothing is deferred.
     */
    public final boolean shouldDeferMessage(EsimAction esimAction) {
        boolean isConnected = this.mIsConnected;
        boolean shouldDefer = false;
        if (!isConnected) {
            switch (esimAction) {
                case CONNECT_SERVICE:
                case RECEIVE_RESPONSE:
                case DISCONNECT_SERVICE:
                case ESIM_ADD_REQUEST_SET_SERVER_ADDRESS:
                    break;
                default:
                    shouldDefer = true;
                    break;
            }
        }
        return shouldDefer;
    }

    /**
     * Adds every action in the ADD category to the base class's common events.
     */
    @Override
    public boolean isCommonEvent(EsimAction esimAction) {
        return super.isCommonEvent(esimAction) || esimAction.category == EsimAction.MessageCategory.ADD;
    }

    /**
     * A reply with no waiting callback is dropped, except download progress, which updates
     * REGISTERING with extra steps from getInstallStatus. A dead-service message is handled only
     * when a callback waits for its class: it fails as an error, then FINISH overrides the
     * NOT_FOUND that failToDownloadProfile saved. Otherwise the callback is removed before it
     * runs. Each registration therefore answers one reply, and a callback that registers a new one
     * for the same class keeps it.
     */
    public final void receiveResponse(Object response) {
        if (!this.responseCallbacks.containsKey(response.getClass())) {
            LogUtils.logInfo("NU.EsimAddHandler", "receiveResponse, No containsKey : %s", response.getClass().getSimpleName());
            if (response instanceof ProfileDownloadProgress) {
                Progress withAdditionalSteps = ProgressKt.withAdditionalSteps((ProfileDownloadProgress) response, getInstallStatus());
                EsimAddProgressState.REGISTERING.setStateWithData(withAdditionalSteps);
                LogUtils.logInfo("NU.EsimAddHandler", "ProfileDownloadProgress, progress : %s", withAdditionalSteps);
                return;
            }
            return;
        }
        if (response instanceof LpaServiceDeadMessage) {
            failToDownloadProfile(true);
            LogUtils.logInfo("NU.EsimAddHandler", "handleResponseFromMessage: LPA Service is Dead!! : %s", ((LpaServiceDeadMessage) response).getExceptionMsg());
            EsimAddProgressState.FINISH.saveState();
            return;
        }
        ResponseCallback2 callback = this.responseCallbacks.remove(response.getClass());
        if (response instanceof MessageBase) {
            callback.onResponse((MessageBase) response);
        } else {
            LogUtils.logInfo("NU.EsimAddHandler", "receiveResponse, " + response.getClass().getSimpleName() + " is not a child of MessageBase");
        }
    }
}
