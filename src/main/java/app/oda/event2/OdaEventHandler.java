/*
 * Runs a message-driven state machine that turns integer event codes into requests to an ODA
 * service, and keeps the state of one flow: subscription type, chosen country and operator, target
 * SIMs, transfer info and the physical SIM holder. handleMessage dispatches each event, and
 * OdaResponseManager sends the requests and tracks the connection. Until a connect event (6072,
 * 6074, 6076, 6077 or 6079) has connected the service, every other event is queued as pending
 * instead of run. Operator and country data come from OdaPrefUtil through hasOperatorInfo, which
 * must run before the cached maps and lists are read. User choices come back through
 * OdaDialogManager callbacks, screen work goes to OdaView, and progress for a paired device is
 * posted as what 5002 to the OdaServiceManager notifier.
 */
package app.oda.event2;

import app.analytics.SamsungAnalyticsLog;
import app.context.AppContext;
import app.carrier2.CarrierConfigFeature;
import app.carrier2.EsimUtilFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;
import k4.D2dErrorInfo;
import app.esim.gmstransfer.GmsNumberTransfer;
import app.esim.option.EsimAddIntentBuilder;
import app.log.LogUtils;
import app.belralia.model.ProfileInfo;
import app.oda.event.OdaEventNames;
import app.dialogs.EsimUtils;
import app.simcard.StringRes;
import app.simcard2.OperatorInfoHolder;
import app.simcard2.SlotSubIdPair;
import app.simcard2.TransferSimInfoData;
import app.sim.transfer.OdaEventListener;
import app.sim.transfer.OdaCallback;
import app.sim.transfer.OdaView;
import app.sim.transfer.TransferHandler;
import app.sim.transfer2.ProfileDbManager;
import app.sim2.D2dTransferState;
import app.sim2.SuwEsimActivationType;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.util2.PackageUtil;
import oda.dialog.OdaDialogManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.google.android.gms.esim.ProfileTransferData;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dNewDeviceTransferInfo;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDeviceTransferInfo;
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dTransferInfo;
import com.samsung.oda.lib.message.OdaAuthRequest;
import com.samsung.oda.lib.message.OdaCancelRequest;
import com.samsung.oda.lib.message.OdaCheckEligibilityRequest;
import com.samsung.oda.lib.message.OdaConnectRequest;
import com.samsung.oda.lib.message.OdaDeleteTokenRequest;
import com.samsung.oda.lib.message.OdaDisconnectRequest;
import com.samsung.oda.lib.message.OdaDownloadInfoRequest;
import com.samsung.oda.lib.message.OdaInitRequest;
import com.samsung.oda.lib.message.OdaMessageBase;
import com.samsung.oda.lib.message.OdaSelectedTransferRequest;
import com.samsung.oda.lib.message.OdaSubscriptionRequest;
import com.samsung.oda.lib.message.OdaTempTokenRequest;
import com.samsung.oda.lib.message.OdaUpdateRequest;
import com.samsung.oda.lib.message.data.AuthenticationData;
import com.samsung.oda.lib.message.data.AuthenticationState;
import com.samsung.oda.lib.message.data.ConnectPriority;
import com.samsung.oda.lib.message.data.DownloadInfo;
import com.samsung.oda.lib.message.data.EntitlementServerSetting;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaDeviceInfo;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;
import com.samsung.oda.lib.message.data.SupportedNetworkInfo;
import com.samsung.oda.lib.message.data.SupportedSubscriptionType;
import com.samsung.oda.lib.message.data.TargetSimInfo;
import com.samsung.oda.lib.message.data.WebViewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All posts this class makes to itself (obtainMessage, sendEmptyMessage, sendEmptyMessageDelayed)
 * come back through handleMessage on the same looper, so callbacks and dialog results turn into
 * ordered events rather than direct calls.
 */
public class OdaEventHandler extends Handler implements OdaCallback, OdaView.ViewListener, OdaEventListener.Callback, TransferHandler.Listener {
    private static final String TAG = "ODA.OdaEventHandler";

    /**
     * Set once in the constructor from AppContext and used for every request, preference and
     * resource lookup.
     */
    public Context mAppContext;
    public OdaEventListener mEventListener;
    public OdaDialogManager mDialogManager;
    public String mCurrentMccMnc;
    /**
     * Stored in whatever case the caller or preferences supplied; readers upper-case it on the way
     * out.
     */
    public String mSelectedCountryCode;
    /**
     * Set by event 6120 and read by 6121 (OTP validation) and by 6022 when the type is
     * TRANSFER_SMS_OTP, so 6120 must run before either of those.
     */
    public String mMsisdn;
    public String mSelectedOperatorName;
    /**
     * Drives nearly every branch in handleMessage; besides setSubscriptionType it is overwritten
     * directly by events 6025, 6028, 6076 and 6103.
     */
    public SubscriptionType mSubscriptionType;
    /**
     * Event 6028 reads element 0, so the list must be non-empty before that event is posted.
     */
    public List<SlotSubIdPair> mTargetSimList = new ArrayList<>();
    /**
     * Passed as the device argument of the eligibility init request built by event 6028.
     */
    public String mTargetDeviceId;
    /**
     * Resolved to a slot by event 6027 and sent by event 9001, which then clears it so a later
     * update request goes out without an ICCID.
     */
    public String mUpdateIccid;

    /**
     * Refilled from preferences by every hasOperatorInfo call; getOperatorInfoList falls back to
     * preferences only while this is null.
     */
    public List<OdaOperatorInfo> mOperatorInfoList;
    /**
     * Set by event 6012 and replaced by event 6025 with the operator saved in the provider;
     * checkOdaAvailability returns false while it is null.
     */
    public OdaOperatorInfo mSelectedOperatorInfo;
    /**
     * The only list consulted for carrier-id lookups in toTransferSimList, getTransferOperatorInfo
     * and updateTransferList.
     */
    public List<OdaOperatorInfo> mD2dTransferOperatorList;

    /**
     * These three maps are keyed by the country code handed to onCountrySelected; a code with no
     * entry yields a null operator list for the view.
     */
    public Map<String, List<OdaOperatorInfo>> mNewSubOperatorMap = new HashMap<>();
    public Map<String, List<OdaOperatorInfo>> mTransferOperatorMap = new HashMap<>();
    public Map<String, List<OdaOperatorInfo>> mUnparkOperatorMap = new HashMap<>();
    /**
     * Shown by updateOperatorList, one list per group of subscription types.
     */
    public List<OdaCountryData> mNewSubCountryList = new ArrayList<>();
    public List<OdaCountryData> mTransferCountryList = new ArrayList<>();
    public List<OdaCountryData> mUnparkCountryList = new ArrayList<>();
    /**
     * Chooses between sending an auth or subscription request straight away and first asking the
     * user through a confirm dialog (events 6020 and 6022).
     */
    public boolean mAuthInProgress = false;
    /**
     * One shared holder: buildPsimInfo mutates and returns this same object, and the
     * DIGITALIZED_SIM init requests read its slot, treating -1 as no slot.
     */
    public OperatorInfoHolder mPsimInfo = new OperatorInfoHolder();
    public List<TransferSimInfoData> mTransferSimList = new ArrayList<>();
    /**
     * Receives this handler for both constructor arguments; it owns the connection state, the
     * service token and the queue of pending messages.
     */
    public OdaResponseManager mOdaServiceClient;
    /**
     * Cast to the new-device type for D2D_TRANSFER_AKA and D2D_TRANSFER_TEMP_TOKEN and to the
     * old-device type for CONTINUE_TRANSFER_TEMP_TOKEN, so the stored instance must match the
     * current subscription type.
     */
    public D2dTransferInfo mTransferInfo;
    public OdaView mOdaView;
    /**
     * Lets event 6012 go on even when the operator's setting does not list the current type; 6012
     * resets it to false once it proceeds.
     */
    public boolean mDialogShown = false;
    /**
     * Copied from needUserAttention when handleDownloadInfo schedules a delayed poll, and only
     * logged by event 8002 in this class.
     */
    public boolean mNeedDelayedDialog = false;

    public OdaEventHandler() {
        mAppContext = AppContext.getContext();
        mOdaServiceClient = new OdaResponseManager(this, this);
    }

    @Override
    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    public void setSubscriptionType(SubscriptionType subscriptionType) {
        LogUtils.logInfo(TAG, "setCurrentSubscriptionType %s", subscriptionType);
        this.mSubscriptionType = subscriptionType;
    }

    @Override
    public void setOdaView(OdaView odaView) {
        this.mOdaView = odaView;
    }

    @Override
    public void forwardBelraLiaKey(BelraLiaKey belraLiaKey) {
        mOdaView.forwardBelraLiaKey(belraLiaKey);
    }

    /**
     * Collects every operator with a network entry whose mcc plus mnc equals the target, ignoring
     * case, into a map from operator to the last matching entry. One candidate is returned at
     * once; with several, the first in HashMap order whose subset or gid1 starts with the entry's
     * value wins, so list order does not decide among candidates. Example: target "310260", slot 0
     * subscriber id "310260123456789" gives subset "123456789", and an entry with subset "123"
     * matches. A null list argument means the cached or stored main list; no match returns null.
     */
    public final OdaOperatorInfo getOperatorInfoByMccMnc(String targetMccmnc, List<OdaOperatorInfo> odaOperatorInfos) {
        String nwMccMnc;
        List<OdaOperatorInfo> operatorInfoList = (null != odaOperatorInfos) ? odaOperatorInfos
                : getOperatorInfoList();
        Map<OdaOperatorInfo, SupportedNetworkInfo> sameMccMncList = new HashMap<>();
        for (OdaOperatorInfo odaOperatorInfo : operatorInfoList) {
            if (odaOperatorInfo.getSupportedNetworkInfo().size() > 0) {
                for (SupportedNetworkInfo supportedNetworkInfo : odaOperatorInfo.getSupportedNetworkInfo()) {
                    // Null network entries are skipped; the target is compared against the plain
                    // concatenation, so "310" and "26" give "31026", not a padded value.
                    if (supportedNetworkInfo != null && targetMccmnc.equalsIgnoreCase(supportedNetworkInfo.getMcc() + supportedNetworkInfo.getMnc())) {
                        LogUtils.logInfo(TAG, "getTargetOdaOperatorInfoByMccMnc found by targetMccmnc: %s, odaOperatorInfo %s:", targetMccmnc, odaOperatorInfo.getId());
                        sameMccMncList.put(odaOperatorInfo, supportedNetworkInfo);
                    }
                }
            } else {
                try {
                    nwMccMnc = odaOperatorInfo.getSupportedNetworkInfo().get(0).getMcc() + odaOperatorInfo.getSupportedNetworkInfo().get(0).getMnc();
                } catch (IndexOutOfBoundsException | NullPointerException e) {
                    nwMccMnc = null;
                    LogUtils.logError(TAG, "getTargetOperatorInfo e : %s", e);
                }
                if (targetMccmnc.equalsIgnoreCase(nwMccMnc)) {
                    LogUtils.logInfo(TAG, "getTargetOperatorInfo operator info : %s", odaOperatorInfo.getName());
                    return odaOperatorInfo;
                }
            }
        }

        // Subset and gid1 both come from slot 0, so the tie-break reflects the first slot's SIM
        // whatever the target belongs to.
        String subset = getSubsetString(0, targetMccmnc);
        String gid1 = CarrierConfigFeature.getGroupIdLevel1ForSlot(0, true);
        // Counted after the loop, so one operator listing the same mcc and mnc twice still counts
        // once because the map is keyed by operator.
        boolean onlyOne = sameMccMncList.size() == 1;

        LogUtils.logInfo(TAG, "getTargetOperatorInfo sameMccMncList count  : %s , subSet : %s , gid1 : %s", sameMccMncList.size(), subset, gid1);

        for (Map.Entry<OdaOperatorInfo, SupportedNetworkInfo> entry : sameMccMncList.entrySet()) {
            if (onlyOne) {
                LogUtils.logInfo(TAG, "getTargetOperatorInfo onlyOne operator info : %s", entry.getKey().getName());
                return entry.getKey();
            } else if (isPrefixMatch(subset, entry.getValue().getSubset()) || isPrefixMatch(gid1, entry.getValue().getGid1())) {
                LogUtils.logInfo(TAG, "getTargetOperatorInfo candidate operator info : %s", entry.getKey().getName());
                return entry.getKey();
            }
        }

        LogUtils.logInfo(TAG, "no matching mcc/mnc");
        return null;
    }

    /**
     * Linear scan returning the first operator whose id equals the carrier id, or null; a null
     * list argument falls back to getOperatorInfoList.
     */
    public final OdaOperatorInfo getOperatorInfoByCarrierId(int targetCarrierId, List<OdaOperatorInfo> odaOperatorInfos) {
        List<OdaOperatorInfo> operatorInfoList = (null != odaOperatorInfos) ? odaOperatorInfos
                : getOperatorInfoList();

        for (OdaOperatorInfo odaOperatorInfo : operatorInfoList) {
            if (odaOperatorInfo.getId() == targetCarrierId) {
                LogUtils.logInfo(TAG, "getTargetOdaOperatorInfoByCarrierId found by targetCarrierId: %s", targetCarrierId);
                return odaOperatorInfo;
            }
        }

        LogUtils.logInfo(TAG, "no matching carrier id");
        return null;
    }

    public OdaOperatorInfo getTargetOperatorInfo(String targetMccmnc, int targetCarrierId) {
        return findTargetOperatorInfo(targetMccmnc, targetCarrierId, null);
    }

    /**
     * A carrier id other than -1 takes precedence: the mcc and mnc are then never consulted, so a
     * carrier id absent from the list returns null even when the mcc and mnc would match. Example:
     * (mccmnc "310260", carrierId 1) looks only for id 1; (mccmnc "310260", carrierId -1) goes to
     * the mcc/mnc search.
     */
    public OdaOperatorInfo findTargetOperatorInfo(String targetMccmnc, int targetCarrierId, List<OdaOperatorInfo> odaOperatorInfos) {
        LogUtils.logInfo(TAG, "getTargetOperatorInfo targetMccmnc: %s, targetCarrierId %s:", targetMccmnc, targetCarrierId);

        if (targetCarrierId != -1) {
            return getOperatorInfoByCarrierId(targetCarrierId, odaOperatorInfos);
        }

        return getOperatorInfoByMccMnc(targetMccmnc, odaOperatorInfos);
    }

    /**
     * Reloads the cached operator data through hasOperatorInfo and fills the shared mPsimInfo from
     * the active subscription in the slot. Without a loaded list or without an active subscription
     * the enabled, pending and SIM-ready flags are cleared but the slot id keeps its previous
     * value. Only DIGITALIZED_SIM and CHANGE_SUBSCRIPTION touch a flag; other types just record
     * the operator.
     */
    public OperatorInfoHolder buildPsimInfo(Context context, int slotId, SubscriptionType subscriptionType) {
        LogUtils.logInfo(TAG, "makePsimInfo PSIM idx : " + slotId);
        boolean hasOdaOperatorInfoList = hasOperatorInfo();
        SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo sir = sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);

        if (hasOdaOperatorInfoList && sir != null) {
            mPsimInfo.setSlotId(slotId);
            // The subscriber name is set to this mcc plus mnc string, not to a carrier name.
            String mccMnc = sir.getMccString() + sir.getMncString();
            int carrierId = sir.getCarrierId();
            LogUtils.logInfo(TAG, "makePsimInfo PSIM mccmnc : %s, carrierId : %s", mccMnc, carrierId);
            mPsimInfo.setSubscriberName(mccMnc);

            OdaOperatorInfo odaOperatorInfo = getTargetOperatorInfo(mccMnc, carrierId);
            if (odaOperatorInfo == null) {
                LogUtils.logInfo(TAG, "makePsimInfo Not found operator info");
            } else {
                // The requested type's flag (enabled or simReady) is cleared first, then set to
                // true only when the operator qualifies for that type.
                mPsimInfo.setOperatorInfo(odaOperatorInfo);
                if (subscriptionType == SubscriptionType.DIGITALIZED_SIM) {
                    mPsimInfo.setEnabled(false);
                    // All three must hold: the operator offers this type, the model is supported
                    // by its feature list, and on send-only devices the operator has the send-only
                    // feature flag set to "true".
                    if (OdaPrefUtil.getInstance(mAppContext).hasSubscriptionType(odaOperatorInfo, subscriptionType) &&
                            OdaPrefUtil.getInstance(mAppContext).isModelNtSupported(odaOperatorInfo.getFeatureList()) &&
                            (!OdaUtils.isD2dSendOnlySupported() || OdaPrefUtil.getInstance(mAppContext).
                                    isSupportedFeature(odaOperatorInfo, "SUPPORT_DIGITALIZED_SIM_FOR_SEND_ONLY", "true"))) {
                        mPsimInfo.setEnabled(true);
                    }
                } else if (subscriptionType == SubscriptionType.CHANGE_SUBSCRIPTION) {
                    mPsimInfo.setSimReady(false);
                    if (OdaPrefUtil.getInstance(mAppContext).hasSubscriptionType(odaOperatorInfo, subscriptionType)) {
                        mPsimInfo.setSimReady(true);
                    }
                }
            }
        } else {
            mPsimInfo.setEnabled(false);
            mPsimInfo.setPending(false);
            mPsimInfo.setSimReady(false);
        }
        return mPsimInfo;
    }

    @Override
    public void setEventListener(OdaEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    /**
     * A country already set (picked from the other-country list) is kept; with none set, the first
     * allowed country applies unless it is empty or "ALL", and failing that the network country
     * ISO. The field keeps its original case; only the returned value is upper-cased.
     */
    public String getSelectedCountryCode() {
        List<String> savedCountryCode = OdaPrefUtil.getInstance(mAppContext).getOdaAllowedCountryCodes("ODA_ALLOWED_COUNTRY_LIST");
        // An empty allowed-country list makes get(0) throw, which is caught so the network country
        // fallback below still runs.
        try {
            if (TextUtils.isEmpty(mSelectedCountryCode) && !TextUtils.isEmpty(savedCountryCode.get(0)) && !savedCountryCode.get(0).equalsIgnoreCase("ALL"))
                mSelectedCountryCode = savedCountryCode.get(0);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.logError(TAG, "getSelectedCountryCode exception : %s ", e.toString());
        }
        if (TextUtils.isEmpty(mSelectedCountryCode)) {
            mSelectedCountryCode = TuiUtilFeature.getNetworkCountryIso(mAppContext);
        }
        LogUtils.logInfo(TAG, "getSelectedCountryCode mSelectedCountryCode : " + mSelectedCountryCode);
        return mSelectedCountryCode != null ? mSelectedCountryCode.toUpperCase() : null;
    }

    public void setSelectedCountryCode(String selectedCountryCode) {
        this.mSelectedCountryCode = selectedCountryCode;
    }

    /**
     * Unlike getSelectedCountryCode this fills in no default, so it returns null until a country
     * has been chosen or resolved.
     */
    public String getUpperCaseCountryCode() {
        return mSelectedCountryCode != null ? mSelectedCountryCode.toUpperCase() : null;
    }

    public void setSelectedOperatorName(String selectedOperatorName) {
        this.mSelectedOperatorName = selectedOperatorName;
    }

    /**
     * Strips the leading mcc and mnc length from slot 0's subscriber id. Example: subscriber id
     * "310260123456789" with mccmnc "310260" gives "123456789". An empty or missing subscriber id
     * returns null, which isPrefixMatch then treats as no match.
     */
    public final String getSubsetString(int phoneId, String mccmnc) {
        String subIds = null;
        String subId = NetworkProxy.getSubscriberIdForSlot(0);
        if (!TextUtils.isEmpty(subId)) {
            subIds = subId.substring(mccmnc.length(), subId.length());
        }
        return subIds;
    }

    public String getCurrentMccMnc() {
        return mCurrentMccMnc;
    }

    public void setCurrentMccMnc(String mccMnc) {
        mCurrentMccMnc = mccMnc;
    }

    /**
     * The eSIM sentence is appended after a single space only on devices that support eSIM.
     */
    public final String getNotificationText() {
        String errMessage = mAppContext.getString(StringRes.network_disconnected_message);
        if (EsimUtilFeature.isEsimSupportedDevice()) {
            errMessage += " " + mAppContext.getString(StringRes.network_disconnected_esim_message);
        }
        return errMessage;
    }

    public void updateTargetSimList(List<SlotSubIdPair> targetSimList) {
        mTargetSimList = targetSimList;
    }

    public List<SlotSubIdPair> getTargetSimList() {
        return mTargetSimList;
    }

    /**
     * Maps a transfer failure type to an eligibility value: 0 gives 0 and every other value, known
     * or not, gives -3010; the cases differ only in what they log. Example: type 3 gives -3010.
     */
    public final int getTransferEligibilityValue(int transferFailureType) {
        int resValue;
        switch (transferFailureType) {
            case 0:
                resValue = 0;
                LogUtils.logInfo(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_NONE");
                break;
            case 1:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_SIM_PROFILE_DISABLED");
                break;
            case 2:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_PIN_NOT_SET");
                break;
            case 3:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_TOKEN_EXPIRED");
                break;
            case 4:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_CARRIER_NOT_SUPPORTED");
                break;
            case 5:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_INVALID_TOKEN");
                break;
            case 6:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() TRANSFER_FAILURE_TRANSFER_NOT_SUPPORTED");
                break;
            default:
                resValue = -3010;
                LogUtils.logError(TAG, "getGmsNumberTransferEligibilityValue() Unknown failureType(%s)", transferFailureType);
                break;
        }

        return resValue;
    }

    /**
     * Builds one entry per profile in the same order. The operator is looked up by carrier id in
     * the D2D list only when the carrier is transferable, otherwise the entry carries null. The
     * two booleans are profile state == 2 and profile type == 2, and the eligibility value comes
     * from getTransferEligibilityValue.
     */
    public List<TransferSimInfoData> toTransferSimList(List<ProfileTransferData> profileTransferDataList) {
        List<TransferSimInfoData> transferSimInfoList = new ArrayList<>();
        OdaOperatorInfo resOdaOperatorInfo;
        for (ProfileTransferData data : profileTransferDataList) {
            TransferSimInfoData transferSimInfo;
            resOdaOperatorInfo = null;

            if (GmsNumberTransfer.isCarrierTransferable(mAppContext,
                    data.getProfileTransferMetaData().getTransferFailureType(),
                    data.getProfileInfo().getCarrierId())) {
                resOdaOperatorInfo = getOperatorInfoByCarrierId(data.getProfileInfo().getCarrierId(),
                        mD2dTransferOperatorList);
            }

            transferSimInfo = new TransferSimInfoData(data.getProfileInfo().getSubscriptionId(),
                    data.getProfileInfo().getProfileNickName(),
                    0,
                    data.getProfileInfo().getProfileState() == 2,
                    getTransferEligibilityValue(data.getProfileTransferMetaData().getTransferFailureType()),
                    data.getProfileInfo().getProfileIccId(),
                    data.getProfileInfo().getCarrierName(),
                    data.getProfileInfo().getProfileMsisdn(),
                    data.getProfileInfo().getCarrierId(),
                    data.getProfileInfo().getProfileType() == 2, "", resOdaOperatorInfo);

            transferSimInfoList.add(transferSimInfo);
        }

        return transferSimInfoList;
    }

    public List<TransferSimInfoData> getTransferSimList() {
        return mTransferSimList;
    }

    public void setTransferSimList(List<TransferSimInfoData> transferSimInfoList) {
        mTransferSimList = transferSimInfoList;
    }

    public String getTargetDeviceId() {
        return mTargetDeviceId;
    }

    public void setTargetDeviceId(String targetDeviceId) {
        mTargetDeviceId = targetDeviceId;
    }

    public String getUpdateIccid() {
        return mUpdateIccid;
    }

    public void setUpdateIccid(String iccid) {
        mUpdateIccid = iccid;
    }

    /**
     * Reads the "imei" and "iccid" keys from the bundle; a missing key gives null in the device
     * info. Both are logged only through logSafe.
     */
    public final OdaDeviceInfo getOdaDeviceInfo(Bundle data) {
        final String imei = data.getString("imei");
        final String iccid = data.getString("iccid");
        LogUtils.logInfo(TAG, "getOdaDeviceInfo imei : %s, iccid : %s", LogUtils.logSafe(imei), LogUtils.logSafe(iccid));

        OdaDeviceInfo deviceInfo = new OdaDeviceInfo();
        deviceInfo.setTerminalId(imei);
        deviceInfo.setIccid(iccid);
        return deviceInfo;
    }

    /**
     * Not a pure query: every call reloads all eight cached lists and maps from preferences,
     * overwriting any in-memory changes. Returns true only when the main operator list is non-null
     * and non-empty; the other structures are reloaded even when it returns false.
     */
    public boolean hasOperatorInfo() {
        mOperatorInfoList = OdaPrefUtil.getInstance(mAppContext).getOdaOperatorInfoList("ODA_OPERATOR_INFO_LIST");
        mNewSubCountryList = OdaPrefUtil.getInstance(mAppContext).getOdaCountryDataList("ODA_NEW_SUB_SUPPORT_COUNTRY_LIST");
        mTransferCountryList = OdaPrefUtil.getInstance(mAppContext).getOdaCountryDataList("ODA_TRANSFER_SUPPORT_COUNTRY_LIST");
        mUnparkCountryList = OdaPrefUtil.getInstance(mAppContext).getOdaCountryDataList("ODA_UNPARK_SUPPORT_COUNTRY_LIST");
        mNewSubOperatorMap = OdaPrefUtil.getInstance(mAppContext).getOperatorInfoHashMap("ODA_NEW_SUB_SUPPORT_OPERATOR_LIST");
        mTransferOperatorMap = OdaPrefUtil.getInstance(mAppContext).getOperatorInfoHashMap("ODA_TRANSFER_SUPPORT_OPERATOR_LIST");
        mD2dTransferOperatorList = OdaPrefUtil.getInstance(mAppContext).getOdaOperatorInfoList("ODA_D2D_TRANSFER_SUPPORT_OPERATOR_LIST");
        mUnparkOperatorMap = OdaPrefUtil.getInstance(mAppContext).getOperatorInfoHashMap("ODA_UNPARK_SUPPORT_OPERATOR_LIST");
        return mOperatorInfoList != null && !mOperatorInfoList.isEmpty();
    }

    /**
     * NEW_SUBSCRIPTION and RECOVERY_PLAN share the new-subscription map, UNPARK_SUBSCRIPTION has
     * its own, and every other type, null included, uses the transfer map. A NullPointerException
     * is only logged, and the country list is refreshed afterwards in every case.
     */
    public void onCountrySelected(String selectedCountryCode, boolean manual) {
        try {
            LogUtils.logInfo(TAG, "getCurrentSubscriptionType() : %s, countryCode : %s", getSubscriptionType(), selectedCountryCode);

            if (getSubscriptionType() == SubscriptionType.NEW_SUBSCRIPTION || getSubscriptionType() == SubscriptionType.RECOVERY_PLAN) {
                mOdaView.showOperatorList(mNewSubOperatorMap.get(selectedCountryCode), selectedCountryCode, manual);
            } else if (getSubscriptionType() == SubscriptionType.UNPARK_SUBSCRIPTION) {
                mOdaView.showOperatorList(mUnparkOperatorMap.get(selectedCountryCode), selectedCountryCode, manual);
            } else {
                mOdaView.showOperatorList(mTransferOperatorMap.get(selectedCountryCode), selectedCountryCode, manual);
            }

        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "operator list is null : %s", e.toString());
        }
        updateOperatorList();
    }

    /**
     * Uses the same three-way grouping of subscription types as onCountrySelected.
     */
    public void updateOperatorList() {
        try {
            if (getSubscriptionType() == SubscriptionType.NEW_SUBSCRIPTION ||
                    getSubscriptionType() == SubscriptionType.RECOVERY_PLAN) {
                mOdaView.showCountryList(mNewSubCountryList);
            } else if (getSubscriptionType() == SubscriptionType.UNPARK_SUBSCRIPTION) {
                mOdaView.showCountryList(mUnparkCountryList);
            } else {
                mOdaView.showCountryList(mTransferCountryList);
            }
        } catch (NullPointerException e) {
            LogUtils.logError(TAG, "operator list is null : %s", e.toString());
        }
    }

    /**
     * Prefers the in-memory list; the preference read is returned without being stored in the
     * field, so each call repeats it while the field stays null.
     */
    public final List<OdaOperatorInfo> getOperatorInfoList() {
        if (mOperatorInfoList != null) {
            LogUtils.logInfo(TAG, "mOperatorInfoList is not null");
            return mOperatorInfoList;
        }
        LogUtils.logInfo(TAG, "mOperatorInfoList not null, get list from sp");
        return OdaPrefUtil.getInstance(mAppContext).getOdaOperatorInfoList("ODA_OPERATOR_INFO_LIST");
    }

    /**
     * Reloads operator data, finds the available subscription with this id and resolves its
     * operator by carrier id or mcc/mnc. Returns null when no data is loaded, the subscription
     * list is null, no subscription has the id, or the lookup finds nothing.
     */
    public OdaOperatorInfo getOperatorInfoBySubId(int subId) {
        int subscriptionId = subId;
        if (hasOperatorInfo()) {
            List<SubscriptionInfo> subscriptionInfos = TelephonyUtils.getAvailableSubscriptionList();
            if (subscriptionInfos == null) {
                return null;
            }
            for (SubscriptionInfo subInfo : subscriptionInfos) {
                if (subInfo == null) {
                    continue;
                }
                int realSubId = subInfo.getSubscriptionId();
                if (realSubId == subscriptionId) {
                    String mccmnc = subInfo.getMccString() + subInfo.getMncString();
                    OdaOperatorInfo operatorInfo = getTargetOperatorInfo(mccmnc, subInfo.getCarrierId());
                    if (operatorInfo == null) {
                        LogUtils.logInfo(TAG, "getOdaOperatorInfoToUseSubId : NULL, subId = %s, mccmnc = %s", subscriptionId, mccmnc);
                        return null;
                    }
                    LogUtils.logInfo(TAG, "getOdaOperatorInfoToUseSubId : " + operatorInfo.getName());
                    return operatorInfo;
                }
            }
        }
        LogUtils.logInfo(TAG, "getOdaOperatorInfoToUseSubId : NULL");
        return null;
    }

    /**
     * Same resolution as getOperatorInfoBySubId but starting from the active subscription in a SIM
     * slot.
     */
    public OdaOperatorInfo getOperatorInfoForSlot(Context context, int slotId) {
        if (hasOperatorInfo()) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (subscriptionInfo != null) {
                String mccmnc = subscriptionInfo.getMccString() + subscriptionInfo.getMncString();

                OdaOperatorInfo odaOperatorInfo = getTargetOperatorInfo(mccmnc, subscriptionInfo.getCarrierId());
                if (odaOperatorInfo != null) {
                    LogUtils.logInfo(TAG, "getOdaOperatorInfo : " + odaOperatorInfo.getName());
                    return odaOperatorInfo;
                }
            }
        }
        LogUtils.logInfo(TAG, "getOdaOperatorInfo : NULL");

        return null;
    }

    /**
     * True only when the operator's selected entitlement setting lists the current subscription
     * type with value true. The selected setting must already be set, as event 6013 does before
     * posting 6012; a type name that is not a SubscriptionType constant makes valueOf throw.
     */
    public final boolean isSettingAvailable(OdaOperatorInfo odaOperatorInfo) {
        boolean availableSetting = false;
        List<SupportedSubscriptionType> supportedSubscriptionTypes = odaOperatorInfo.getSelectedEsSetting().getSupportedSubscriptionType();
        if (supportedSubscriptionTypes != null && !supportedSubscriptionTypes.isEmpty()) {
            for (SupportedSubscriptionType type : supportedSubscriptionTypes) {
                if (SubscriptionType.valueOf(type.getName()) == getSubscriptionType() && type.getValue()) {
                    availableSetting = true;
                    break;
                }
            }
        }

        LogUtils.logInfo(TAG, "isAvailableSetting : %s", availableSetting);

        return availableSetting;
    }

    /**
     * Searches only the D2D transfer list, then drops a found operator when preferences report the
     * device does not support it, returning null in that case.
     */
    public final OdaOperatorInfo getTransferOperatorInfo(TransferSimInfoData simInfoData) {
        final String targetSimMccMnc = simInfoData.getMccMnc();
        final int targetCarrierId = simInfoData.getCarrierId();
        OdaOperatorInfo odaOperatorInfo = findTargetOperatorInfo(targetSimMccMnc, targetCarrierId, mD2dTransferOperatorList);
        if (odaOperatorInfo != null) {
            if (!OdaPrefUtil.getInstance(mAppContext).isOperatorSupported(odaOperatorInfo)) {
                LogUtils.logInfo(TAG, "getOdaOperatorInfoToTransfer() this device doesn't support %s sim for MIN_SEP_VER feature", simInfoData.getDisplayName());
                odaOperatorInfo = null;
            }
        }
        return odaOperatorInfo;
    }

    public OdaOperatorInfo getSelectedOperatorInfo() {
        return mSelectedOperatorInfo;
    }

    public void setSelectedOperatorInfo(OdaOperatorInfo odaOperatorInfo) {
        mSelectedOperatorInfo = odaOperatorInfo;
    }

    public List<TransferSimInfoData> getUpdatedTransferSimList() {
        return updateTransferList(mTransferSimList);
    }

    /**
     * Fills operator info into the entries of the given list in place and returns that same list.
     * It returns the list untouched when no operator data is loaded or the D2D list is null.
     * Carrier id 1839 is first checked with the provider's send-only test and gets no operator
     * when that holds. An entry whose slot id equals -3010 is logged but left without the
     * operator; entries with no match keep whatever operator they already had. All log lines are
     * gathered and written once at the end.
     */
    public List<TransferSimInfoData> updateTransferList(List<TransferSimInfoData> originTransferSimList) {
        if (hasOperatorInfo() && mD2dTransferOperatorList != null) {
            OdaOperatorInfo odaOperatorInfo;
            StringBuilder tempLog = new StringBuilder();
            for (TransferSimInfoData targetSimInfo : originTransferSimList) {
                odaOperatorInfo = null;
                LogUtils.logInfo(TAG, "try to find OdaOperatorInfo, targetSimMccMnc: %s, carrierId :%s",
                        targetSimInfo.getMccMnc(), targetSimInfo.getCarrierId());
                if (targetSimInfo.getCarrierId() == 1839) {
                    TargetSimInfo simInfo = new TargetSimInfo();
                    simInfo.setCarrierId(targetSimInfo.getCarrierId());
                    if (!OdaProviderHelper.getInstance(mAppContext).isTargetSimD2dSendOnly(simInfo)) {
                        odaOperatorInfo = getTransferOperatorInfo(targetSimInfo);
                    } else {
                        tempLog.append("updateTransferList() this device doesn't support VZW sim for Send only feature").append("\n");
                    }
                } else {
                    odaOperatorInfo = getTransferOperatorInfo(targetSimInfo);
                }
                if (odaOperatorInfo != null) {
                    if (targetSimInfo.getSlotId() == -3010) {
                        tempLog.append("this sim is D2D_TRANSFER_ELIGIBILITY_FAILED_SLOT_VALUE, targetSimMccMnc:").append(targetSimInfo.getMccMnc())
                                .append(", carrierId :").append(targetSimInfo.getCarrierId()).append("\n");
                    } else {
                        tempLog.append("transfer Sim available, position: ").append(originTransferSimList.indexOf(targetSimInfo))
                                .append(" operatorName: ").append(odaOperatorInfo.getName()).append("\n");
                        targetSimInfo.setOdaOperatorInfo(odaOperatorInfo);
                    }
                } else {
                    tempLog.append("updateTransferList(), transfer Sim unavailable for odaOperatorInfo is null").append("\n");
                }
                originTransferSimList.set(originTransferSimList.indexOf(targetSimInfo), targetSimInfo);
            }

            LogUtils.logInfo(TAG, tempLog.toString());
        }
        return originTransferSimList;
    }

    public OdaDialogManager getDialogManager() {
        return mDialogManager;
    }

    /** The activation code a flow started with (OdaUtils.startOdaWithCode), kept until the service binds. */
    public String mActivationCode;

    public void setActivationCode(String activationCode) {
        this.mActivationCode = activationCode;
    }

    /** Whether a device-to-device transfer runs in this handler; the old-plan flow clears it. */
    public boolean mTransferActive = false;

    public void setTransferActive(boolean transferActive) {
        this.mTransferActive = transferActive;
    }

    public void setDialogShown(boolean dialogShown) {
        mDialogShown = dialogShown;
    }

    public boolean isDialogShown() {
        return mDialogShown;
    }

    public boolean isAuthInProgress() {
        return mAuthInProgress;
    }

    public void setAuthInProgress(boolean authInProgress) {
        mAuthInProgress = authInProgress;
    }

    /**
     * True while an event 8002 is queued, which handleDownloadInfo schedules after its guard
     * timer.
     */
    public boolean hasPendingDelayedPolling() {
        return hasMessages(8002);
    }

    public boolean needsDelayedDialog() {
        return mNeedDelayedDialog;
    }

    /**
     * Removes every queued 8002, stopping a scheduled poll before it runs.
     */
    public void cancelDelayedPolling() {
        removeMessages(8002);
    }

    // Only connect and response events may run while the ODA service is not connected
    public final boolean shouldDropMessage(int msgEvent) {
        return !mOdaServiceClient.isOdaConnected()
                && msgEvent != 6071
                && msgEvent != 6072
                && msgEvent != 6073
                && msgEvent != 6074
                && msgEvent != 6076
                && msgEvent != 6077
                && msgEvent != 6078
                && msgEvent != 6079;
    }

    @Override
    public void handleMessage(Message message) {
        LogUtils.logInfo(TAG, "handleMessage EVENT : %s(%s)", OdaEventNames.eventName(message.what), message.what);

        if (shouldDropMessage(message.what)) {
            LogUtils.logInfo(TAG, "OdaService is not connected!!");
            // A queued 6041 is preceded by a 6021 init request with needUserAttention true, so the
            // init runs before the OpenID request once the service connects.
            if (message.what == 6041) {
                Message.obtain().what = 6021;
                mOdaServiceClient.addPendingMessage(obtainMessage(6021, true));
            }
            // Message.obtain(message) copies the message, because the looper recycles the original
            // after handleMessage returns.
            mOdaServiceClient.addPendingMessage(Message.obtain(message));
            return;
        }

        int serviceToken = mOdaServiceClient.getToken();

        switch (message.what) {
            case 6041:
                // Raises the progress counts for 6041 and 6020 before the auth request; event 6020
                // lowers the 6041 count again.
                clearPendingDialogs();
                mOdaServiceClient.registerAuthHandler();
                LogUtils.logInfo(TAG, "START_OPENID_TOKEN_REQUEST req msg: %s ", LogUtils.logSafe((String) message.obj));
                // The string in message.obj goes into the first AuthenticationData field, with the
                // number and OTP fields null.
                mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.INPROGRESS_OPENID_CODE_REQUEST, new AuthenticationData((String) message.obj, null, null)).setToken(serviceToken));
                break;
            case 6103:
                setSubscriptionType(SubscriptionType.DIGITALIZED_SIM);
                break;
            case 6120:
                mMsisdn = (String) message.obj;
                // Stores the number first so that the 6022 this posts can send it for
                // TRANSFER_SMS_OTP.
                sendEmptyMessage(6022);
                break;
            case 6121:
                // Runs only when checkOdaAvailability passes; the OTP code from message.obj is
                // sent together with the number stored by event 6120.
                if (checkOdaAvailability()) {
                    mAuthInProgress = true;
                    mOdaServiceClient.registerAuthHandler();
                    LogUtils.logInfo(TAG, "REQUEST_SMS_OTP_VALIDATION mMsisdn : %s", LogUtils.logSafe(mMsisdn));
                    mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.INPROGRESS_SMS_OTP_CODE_REQUEST, new AuthenticationData(null, mMsisdn, (String) message.obj)).setToken(serviceToken));
                }
                break;
            case 6010:
                // hasOperatorInfo reloads the country lists before one is read; with no operator
                // data nothing is posted. Unparking always uses the first unpark country, other
                // types the resolved selected country.
                if (hasOperatorInfo()) {
                    if (getSubscriptionType() == SubscriptionType.UNPARK_SUBSCRIPTION) {
                        LogUtils.logInfo(TAG, "getSelectedCountryCode : " + mUnparkCountryList.get(0).getCountryCode());
                        obtainMessage(6011, mUnparkCountryList.get(0).getCountryCode()).sendToTarget();
                    } else {
                        LogUtils.logInfo(TAG, "getSelectedCountryCode : " + getSelectedCountryCode());
                        obtainMessage(6011, getSelectedCountryCode()).sendToTarget();
                    }
                }
                break;
            case 6011:
                // Lowers the progress count for the connect event before the operator list is
                // shown.
                mDialogManager.decreaseProgress(6072);
                onCountrySelected((String) message.obj, true);
                break;
            case 6012: {
                final OdaOperatorInfo selectedOperatorInfo = (OdaOperatorInfo) message.obj;
                setSelectedOperatorName(selectedOperatorInfo.getName());
                // An operator whose setting lacks the current type stops here, unless the type is
                // CONTINUE_TRANSFER_TEMP_TOKEN or UPDATE_SUBSCRIPTION or a dialog has already been
                // shown.
                if (!isSettingAvailable(selectedOperatorInfo)) {
                    if (getSubscriptionType() != SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN
                            && getSubscriptionType() != SubscriptionType.UPDATE_SUBSCRIPTION
                            && !isDialogShown()) {
                        LogUtils.logInfo(TAG, "CHECK_AVAILABLE_OPERATOR_INFO : operatorInfo is not supported to " + getSubscriptionType());
                        break;
                    }
                }
                setDialogShown(false);
                setSelectedOperatorInfo(selectedOperatorInfo);
                // Routes to the matching init: the D2D types go to 6026, an update to 6027,
                // everything else to 6021; each is posted with needUserAttention false.
                if (getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA ||
                        getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN ||
                        getSubscriptionType() == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                    obtainMessage(6026, false).sendToTarget();
                } else if (getSubscriptionType() == SubscriptionType.UPDATE_SUBSCRIPTION) {
                    obtainMessage(6027, false).sendToTarget();
                } else {
                    obtainMessage(6021, false).sendToTarget();
                }
                break;
            }
            case 6013: {
                final OdaOperatorInfo odaOperatorInfo = (OdaOperatorInfo) message.obj;
                // With several entitlement settings the user picks one in a dialog whose answer
                // goes to onEntitlementSettingSelected. Otherwise the first setting is selected,
                // so the list must hold at least one, and 6012 continues the flow.
                if (odaOperatorInfo.getEntitlementServerSettings().size() > 1) {
                    boolean result = mDialogManager.showEsSelectDialog(odaOperatorInfo, (boolean res, EntitlementServerSetting entitlementServerSetting) -> onEntitlementSettingSelected(odaOperatorInfo, res, entitlementServerSetting));
                    if (getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA ||
                            getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                        // For the D2D types a shown dialog reports UNKNOWN to the view; if the
                        // dialog is not shown, the first setting is used at once. For other types
                        // a dialog that is not shown posts nothing.
                        if (result) {
                            sendOdaEvent(D2dTransferState.UNKNOWN.getValue());
                        } else {
                            odaOperatorInfo.setSelectedEsSetting(odaOperatorInfo.getEntitlementServerSettings().get(0));
                            obtainMessage(6012, odaOperatorInfo).sendToTarget();
                        }
                    }
                } else {
                    odaOperatorInfo.setSelectedEsSetting(odaOperatorInfo.getEntitlementServerSettings().get(0));
                    obtainMessage(6012, odaOperatorInfo).sendToTarget();
                }
                break;
            }
            case 6020: {
                final int token = serviceToken;
                // Auth in progress sends the subscription request directly and lowers the 6041
                // count; otherwise the user confirms first, and the token read now is the one the
                // callback will use.
                if (mAuthInProgress) {
                    mDialogManager.decreaseProgress(6041);
                    mOdaServiceClient.registerSubscriptionHandler();
                    mOdaServiceClient.sendToOdaService(new OdaSubscriptionRequest(mAppContext).setToken(token));
                } else {
                    mDialogManager.showAddNewMobilePlanDialog((confirmed) -> onSubscriptionConfirmed(token, confirmed), getSelectedOperatorInfo());
                }
                break;
            }
            case 6021: {
                boolean needUserAttention = (Boolean) message.obj;
                // With the blocking feature on, a blocking state and a busy client, only a toast
                // is shown and no init is sent.
                if (TuiFunctionFeature.INSTANCE.blockOdaInit && TuiUtilFeature.isBlockingState() && mOdaServiceClient.isBusy()) {
                    Toast.makeText(new ContextThemeWrapper(mAppContext, android.R.style.Theme_DeviceDefault_Light),
                            StringRes.oda_init_blocked, Toast.LENGTH_LONG).show();
                    break;
                }
                if (checkOdaAvailability()) {
                    mOdaServiceClient.registerInitHandler(needUserAttention);
                    LogUtils.logInfo(TAG, "INIT_ODA_SERVICE currentSubscriptionType : %s, selectedOperator name : %s", mSubscriptionType, mSelectedOperatorInfo.getName());
                    OdaMessageBase odaInitRequest;
                    // For DIGITALIZED_SIM the two slot arguments are the other slot and the
                    // physical SIM's slot: slot 0 gives (1, 0), slot 1 gives (0, 1). With no
                    // recorded slot (1, 0) is used, and other types pass just 1.
                    if (mSubscriptionType == SubscriptionType.DIGITALIZED_SIM) {
                        if (mPsimInfo != null && mPsimInfo.getSlotId() != -1) {
                            odaInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType, mSelectedOperatorInfo,
                                    mPsimInfo.getSlotId() ^ 1, mPsimInfo.getSlotId());
                        } else {
                            odaInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType, mSelectedOperatorInfo, 1, 0);
                        }
                    } else {
                        odaInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType, mSelectedOperatorInfo, 1);
                    }
                    // When the operator has no selected entitlement setting, the one saved in the
                    // provider is copied in before sending; if the provider has none either,
                    // nothing is copied and the request is still sent.
                    if (mSelectedOperatorInfo.getSelectedEsSetting() == null) {
                        if (OdaProviderHelper.getInstance(AppContext.getContext()).getProviderOperatorInfo().getSelectedEsSetting() == null) {
                            LogUtils.logInfo(TAG, "[INIT_ODA_SERVICE] OperatorInfo in OdaProvider is empty, not saved");
                        } else {
                            LogUtils.logInfo(TAG, "mSelectedOperatorInfo.getSelectedEsSetting() null , entitleUrl : %s",
                                    LogUtils.logSafe(OdaProviderHelper.getInstance(AppContext.getContext()).getProviderOperatorInfo()
                                            .getSelectedEsSetting().getEntitlementUrl()));
                            mSelectedOperatorInfo.setSelectedEsSetting(OdaProviderHelper.getInstance(AppContext.getContext())
                                    .getProviderOperatorInfo().getSelectedEsSetting());
                        }
                    } else {
                        LogUtils.logInfo(TAG, "entitleUrl : %s", LogUtils.logSafe(mSelectedOperatorInfo.getSelectedEsSetting().getEntitlementUrl()));
                    }
                    mOdaServiceClient.sendToOdaService(odaInitRequest.setToken(serviceToken));
                }
                break;
            }
            case 6022: {
                final int token = serviceToken;
                // A null type stops here, before any handler is registered.
                SubscriptionType currentSubscriptionTypeForAuth = getSubscriptionType();
                if (currentSubscriptionTypeForAuth == null) {
                    LogUtils.logError(TAG, "START_AUTHENTICATION getCurrentSubscriptionType() is null");
                    break;
                }

                mOdaServiceClient.registerAuthHandler();
                switch (currentSubscriptionTypeForAuth) {
                    case NEW_SUBSCRIPTION:
                    case TRANSFER_OPENID:
                    case CHANGE_SUBSCRIPTION:
                    case REMOTE_AKA_TRANSFER:
                        // These types send START_AUTH directly only while auth is already in
                        // progress; otherwise a confirm dialog decides, and onAuthStartConfirmed
                        // sets the flag after sending.
                        if (mAuthInProgress) {
                            mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.START_AUTH, null).setToken(token));
                        } else {
                            mDialogManager.showAddNewMobilePlanDialog((confirmed) -> onAuthStartConfirmed(token, confirmed), getSelectedOperatorInfo());
                        }
                        break;
                    case TRANSFER_SMS_OTP:
                        mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.START_AUTH, new AuthenticationData(null, mMsisdn, null)).setToken(token));
                        break;
                    case D2D_TRANSFER_AKA:
                    case D2D_TRANSFER_TEMP_TOKEN:
                    case UPDATE_SUBSCRIPTION:
                    case RECOVERY_PLAN:
                    case UNPARK_SUBSCRIPTION:
                    case DIGITALIZED_SIM:
                        // These types mark auth as in progress before sending, with no dialog;
                        // unparking also raises the 6041 and 6020 progress counts first.
                        mAuthInProgress = true;
                        if (currentSubscriptionTypeForAuth == SubscriptionType.UNPARK_SUBSCRIPTION) {
                            clearPendingDialogs();
                        }
                        mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.START_AUTH, null).setToken(token));
                        break;
                    case CONTINUE_TRANSFER_TEMP_TOKEN:
                        // The old-device auth data rides along with START_AUTH, so mTransferInfo
                        // must hold old-device info for this type.
                        D2dOldDeviceTransferInfo d2dOldDeviceTransferInfo = (D2dOldDeviceTransferInfo) mTransferInfo;
                        mAuthInProgress = true;
                        mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.START_AUTH, d2dOldDeviceTransferInfo.getAutoData()
                        ).setToken(token)
                        );
                        break;
                    default:
                        break;
                }
                break;
            }
            case 6023:
                // Uses the eligibility auth handler, so the reply goes to the eligibility flow
                // instead of the normal auth flow.
                mOdaServiceClient.registerEligibilityAuthHandler();
                mAuthInProgress = true;
                mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.START_AUTH, null).setToken(serviceToken));
                break;
            case 6024:
                // Clears the auth flag and every handler but the connect one before sending the
                // cancel request, so late replies for the cancelled step find no handler.
                setAuthInProgress(false);
                mOdaServiceClient.clearNonConnectHandlers();
                mOdaServiceClient.sendToOdaService(new OdaCancelRequest(mAppContext).setToken(serviceToken));
                break;
            case 6025: {
                mOdaServiceClient.registerInitDownloadHandler();
                // Restores operator and subscription type from the provider before building the
                // init, so whatever this handler held is replaced. Unlike 6021 it skips the
                // availability and blocking checks, and the provider's operator must have a
                // selected entitlement setting because it is dereferenced for logging.
                mSelectedOperatorInfo = OdaProviderHelper.getInstance(AppContext.getContext()).getProviderOperatorInfo();
                mSubscriptionType = OdaProviderHelper.getInstance(AppContext.getContext()).getProviderSubscriptionType();
                LogUtils.logInfo(TAG, "INIT_ODA_SERVICE_FOR_REQUEST_DOWNLOAD_INFO currentSubscriptionType : %s, selectedOperator name : %s", mSubscriptionType, mSelectedOperatorInfo.getName());
                OdaMessageBase odaInitRequest;
                if (mSubscriptionType == SubscriptionType.DIGITALIZED_SIM) {
                    if (mPsimInfo == null || mPsimInfo.getSlotId() == -1) {
                        odaInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType,
                                mSelectedOperatorInfo, 1, 0);
                    } else {
                        odaInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType,
                                mSelectedOperatorInfo,
                                mPsimInfo.getSlotId() ^ 1,
                                mPsimInfo.getSlotId());
                    }
                } else {
                    odaInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType,
                            mSelectedOperatorInfo, 1);
                }
                LogUtils.logInfo(TAG, "entitleUrl : %s", LogUtils.logSafe(mSelectedOperatorInfo.getSelectedEsSetting().getEntitlementUrl()));
                mOdaServiceClient.sendToOdaService(odaInitRequest.setToken(serviceToken));
                break;
            }
            case 6026: {
                mOdaServiceClient.registerInitHandler(false);
                OdaMessageBase odaD2dInitRequest = null;
                // The new device passes -1 and its slot mapped to 0 for slot 0 and to 1 for
                // anything else; the old device passes 1 and -1. Any other type builds no request,
                // logs it and sends nothing.
                if (mSubscriptionType == SubscriptionType.D2D_TRANSFER_AKA ||
                        mSubscriptionType == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                    D2dNewDeviceTransferInfo d2dNewDeviceTransferInfo = (D2dNewDeviceTransferInfo) mTransferInfo;
                    odaD2dInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType, mSelectedOperatorInfo,
                            -1,
                            d2dNewDeviceTransferInfo.getSlotId() == 0 ? 0 : 1,
                            d2dNewDeviceTransferInfo.getOdaDeviceInfo());
                } else if (mSubscriptionType == SubscriptionType.CONTINUE_TRANSFER_TEMP_TOKEN) {
                    D2dOldDeviceTransferInfo d2dOldDeviceTransferInfo = (D2dOldDeviceTransferInfo) mTransferInfo;
                    odaD2dInitRequest = new OdaInitRequest(mAppContext, mSubscriptionType, mSelectedOperatorInfo,
                            1,
                            -1,
                            d2dOldDeviceTransferInfo.getOldDeviceInfo());
                }

                if (odaD2dInitRequest == null) {
                    LogUtils.logInfo(TAG, "INIT_ODA_SERVICE_FOR_D2D_TRANSFER odaD2dInitRequest is null");
                    break;
                }

                mOdaServiceClient.sendToOdaService(odaD2dInitRequest.setToken(serviceToken));
                break;
            }
            case 6027: {
                mOdaServiceClient.registerInitHandler(false);
                // The slot holding mUpdateIccid is used, falling back to 1 when the lookup returns
                // -1.
                int updateSlotId = SimUtils.getSlotIdByIccId(getAppContext(), mUpdateIccid);
                LogUtils.logInfo(TAG, "INIT_ODA_SERVICE_FOR_UPDATE_REQUEST updateSlotId = %s", updateSlotId);
                mOdaServiceClient.sendToOdaService(new OdaInitRequest(mAppContext, mSubscriptionType, mSelectedOperatorInfo, -1,
                        updateSlotId != -1 ? updateSlotId : 1,
                        (String) null).setToken(serviceToken));
                break;
            }
            case 6028: {
                mOdaServiceClient.registerInitEligibilityHandler();
                // Forces the type to D2D_TRANSFER_AKA and resolves the operator from the first
                // target SIM's subscription id, which may yield null if no operator matches.
                final SlotSubIdPair slotSubIdPairForInit = mTargetSimList.get(0);
                mSubscriptionType = SubscriptionType.D2D_TRANSFER_AKA;
                mOdaServiceClient.sendToOdaService(new OdaInitRequest(mAppContext, mSubscriptionType, getOperatorInfoBySubId(slotSubIdPairForInit.getSubId()),
                        -1,
                        slotSubIdPairForInit.getSlotId() == 0 ? 0 : 1,
                        mTargetDeviceId).setToken(serviceToken));
                break;
            }
            case 6071:
                // Response messages pass straight to the service client, which is why
                // shouldDropMessage lets them through before a connection exists.
                mOdaServiceClient.handleResponseFromMessage(message);
                break;
            case 6072:
                // Each connect variant sets up the messengers from the incoming message, registers
                // its own connect handler, then sends a FOREGROUND connect request that, unlike
                // other requests, carries no token.
                mOdaServiceClient.initMessengers(message);
                mOdaServiceClient.registerConnectHandler(mPsimInfo);
                mOdaServiceClient.sendToOdaService(new OdaConnectRequest(ConnectPriority.FOREGROUND, mAppContext));
                break;
            case 6073:
                // Marking the client disconnected first means any later non-connect event is
                // queued by shouldDropMessage instead of sent.
                mOdaServiceClient.setConnected(false);
                mOdaServiceClient.sendToOdaService(new OdaDisconnectRequest(mAppContext).setToken(serviceToken));
                break;
            case 6074:
                mOdaServiceClient.initMessengers(message);
                mOdaServiceClient.registerDownloadInfoConnectHandler();
                mOdaServiceClient.sendToOdaService(new OdaConnectRequest(ConnectPriority.FOREGROUND, mAppContext));
                break;
            case 6076:
                mOdaServiceClient.initMessengers(message);
                // The update connect forces UPDATE_SUBSCRIPTION before registering its handler.
                mSubscriptionType = SubscriptionType.UPDATE_SUBSCRIPTION;
                mOdaServiceClient.registerUpdateConnectHandler();
                mOdaServiceClient.sendToOdaService(new OdaConnectRequest(ConnectPriority.FOREGROUND, mAppContext));
                break;
            case 6077:
                mOdaServiceClient.initMessengers(message);
                mOdaServiceClient.registerD2dConnectHandler(mTransferInfo);
                mOdaServiceClient.sendToOdaService(new OdaConnectRequest(ConnectPriority.FOREGROUND, mAppContext));
                break;
            case 6078:
                mOdaServiceClient.showD2dNetworkDisconnectedDialog();
                break;
            case 6079:
                mOdaServiceClient.initMessengers(message);
                mOdaServiceClient.registerEligibilityConnectHandler();
                mOdaServiceClient.sendToOdaService(new OdaConnectRequest(ConnectPriority.FOREGROUND, mAppContext));
                break;
            case 8001:
                // Events 8001 and 8002 send the same download-info request but register different
                // handlers: 8002 is the delayed poll that handleDownloadInfo schedules.
                mOdaServiceClient.registerDownloadInfoHandler();
                mOdaServiceClient.sendToOdaService(new OdaDownloadInfoRequest(mAppContext).setToken(serviceToken));
                break;
            case 8002:
                LogUtils.logInfo(TAG, "ODA_REQUEST_DELAYED_POLLING_DOWNLOAD_INFO needDelayedDialog : %s", mNeedDelayedDialog);
                mOdaServiceClient.registerDownloadInfoPollingHandler();
                mOdaServiceClient.sendToOdaService(new OdaDownloadInfoRequest(mAppContext).setToken(serviceToken));
                break;
            case 8003:
                mOdaServiceClient.registerCheckEligibilityHandler();
                mOdaServiceClient.sendToOdaService(new OdaCheckEligibilityRequest(mAppContext).setToken(serviceToken));
                break;
            case 9001:
                mOdaServiceClient.registerUpdateHandler();
                // An empty or null ICCID sends the request without one; the field is cleared
                // afterwards either way.
                if (!TextUtils.isEmpty(mUpdateIccid)) {
                    mOdaServiceClient.sendToOdaService(new OdaUpdateRequest(mAppContext, mUpdateIccid).setToken(serviceToken));
                } else {
                    mOdaServiceClient.sendToOdaService(new OdaUpdateRequest(mAppContext).setToken(serviceToken));
                }
                mUpdateIccid = null;
                break;
            case 9002:
                mOdaServiceClient.registerDeleteTokenHandler();
                mOdaServiceClient.sendToOdaService(new OdaDeleteTokenRequest(mAppContext).setToken(serviceToken));
                break;
            case 9003: {
                mOdaServiceClient.registerSelectedTransferHandler();
                // The target device's IMEI and ICCID come from the message's data bundle.
                final OdaDeviceInfo targetDeviceInfo = getOdaDeviceInfo(message.getData());
                mOdaServiceClient.sendToOdaService(new OdaSelectedTransferRequest(mAppContext, targetDeviceInfo).setToken(serviceToken));
                break;
            }
            case 9004:
                mOdaServiceClient.registerTempTokenHandler();
                mOdaServiceClient.sendToOdaService(new OdaTempTokenRequest(mAppContext).setToken(serviceToken));
                break;
            default:
                break;
        }
    }

    /**
     * Raises the dialog manager's progress counts for events 6041 and 6020.
     */
    public final void clearPendingDialogs() {
        getDialogManager().increaseProgress(6041);
        getDialogManager().increaseProgress(6020);
    }

    /**
     * Launches the web view screen by explicit component after dismissing any dialog. Event type
     * 7002 uses request code 7000, 7003 uses 7001, and any other type uses -1.
     */
    @Override
    public void openWebsheet(int eventType, WebViewData webViewData) {
        LogUtils.logInfo(TAG, "requestOpenWebsheet type : %s , webViewData : %s", eventType, webViewData);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.samsung.android.app.telephonyui.esimclient", "com.samsung.android.app.telephonyui.esimclient.OdaWebViewActivity"));
        intent.putExtra("WebViewData", webViewData);
        intent.putExtra("Type", eventType);

        mDialogManager.forceDismissDialog();

        if (eventType == 7002) {
            mOdaView.startActivityForResult(intent, null, 7000);
        } else if (eventType == 7003) {
            mOdaView.startActivityForResult(intent, null, 7001);
        } else {
            mOdaView.startActivityForResult(intent, null, -1);
        }
    }

    /**
     * Checks in order: both network checks, a selected operator, free space of at least the
     * operator's profile size, and no enabled profile already carrying PPR1. Each failure but the
     * null operator shows an error dialog whose close dismisses the view; the null operator
     * returns false silently. Example: free size 500 with profile size 600 fails at the storage
     * check.
     */
    public final boolean checkOdaAvailability() {
        // The network check comes first, so the disconnect dialog appears even when no operator
        // has been chosen yet.
        if (!OdaUtils.isNetworkConnected(mAppContext) || !TuiUtilFeature.isNetworkConnected(mAppContext)) {
            LogUtils.logError(TAG, "Notification : Data network disconnected");
            String screenId = EsimUtilFeature.isEsimSupportedDevice() ? "894" : "1009";
            SamsungAnalyticsLog.logViewFlow(screenId);
            getDialogManager().showErrorMessage(mAppContext.getResources().getString(StringRes.network_disconnected_title),
                    getNotificationText(),
                    (confirmed) -> showSimErrorAndExit(screenId, confirmed));
            return false;
        }

        if (mSelectedOperatorInfo == null) {
            LogUtils.logError(TAG, "checkAvailableOdaState : mSelectedOperatorInfo is null");
            return false;
        }

        int size = EsimUtilFeature.getFreeNvmSize(mAppContext);
        int curOperatorProfileSize = mSelectedOperatorInfo.getProfileSize();
        LogUtils.logInfo(TAG, "checkAvailableOdaState freeSize : %s, curOperatorProfileSize : %s", size, curOperatorProfileSize);

        if (size < curOperatorProfileSize) {
            LogUtils.logError(TAG, "Notification : Not enough storage");
            SamsungAnalyticsLog.logViewFlow("867");
            getDialogManager().showErrorMessage(mAppContext.getString(StringRes.not_enough_storage_title),
                    AppContext.getContext().getString(PackageUtil.isTablet(AppContext.getContext()) ? StringRes.not_enough_storage_message_tablet : StringRes.not_enough_storage_message_phone),
                    (confirmed) -> onStorageDialogResult(confirmed));
            return false;
        }

        boolean hasOtherPpr1 = false;
        for (ProfileInfo profile : ProfileDbManager.getInstance().getAllProfiles()) {
            if (profile.isEnabled() && EsimUtils.isPpr1Set(profile.getPprids())) {
                hasOtherPpr1 = true;
                break;
            }
        }

        if (hasOtherPpr1) {
            LogUtils.logError(TAG, "Notification : Already other PPR1 applied");
            SamsungAnalyticsLog.logViewFlow("195");
            getDialogManager().showErrorMessage(mAppContext.getResources().getString(StringRes.ppr1_applied_title),
                    mAppContext.getResources().getString(PackageUtil.isTablet(mAppContext) ? StringRes.ppr1_applied_message_tablet : StringRes.ppr1_applied_message_phone, ProfileDbManager.getInstance().getPprAppliedProfileName()),
                    (confirmed) -> onPpr1DialogResult(confirmed));
            return false;
        }
        return true;
    }

    /**
     * A present download info dismisses dialogs and passes the resolved profile address on.
     * Without it, the XAU/TMO check starts eUICC polling; otherwise an 8002 poll is scheduled
     * after the provider's GUARD_TIMER, which defaults to 0 and then posts the poll at once.
     */
    public void handleDownloadInfo(DownloadInfo downloadInfo, boolean needUserAttention) {
        if (downloadInfo != null) {
            mDialogManager.forceDismissDialog();
            final String finalProfileAddress = OdaUtils.getProfileDownloadSource(downloadInfo);
            LogUtils.logInfo(TAG, "finalProfileAddress : %s", LogUtils.maskSensitive(finalProfileAddress));
            onAddressSelected(finalProfileAddress);
        } else if (EuiccPollingManager.isXauOrTmo()) {
            startPollingEuiccService();
        } else {
            mNeedDelayedDialog = needUserAttention;
            long guardTimer = OdaProviderHelper.getInstance(AppContext.getContext()).getProviderLongMap().getOrDefault("GUARD_TIMER", 0L);
            LogUtils.logInfo(TAG, "doDelayedProfileProcess guardTimer : %s", guardTimer);
            sendEmptyMessageDelayed(8002, guardTimer);
        }
    }

    @Override
    public void onDownloadInfo(DownloadInfo downloadInfo) {
        mOdaView.onDownloadInfo(downloadInfo);
    }

    @Override
    public void onAddressSelected(String address) {
        // Dismisses any open dialog before the view takes the address.
        mDialogManager.forceDismissDialog();
        mOdaView.onAddressSelected(address);
    }

    @Override
    public void dismissView() {
        mOdaView.dismissView();
    }

    @Override
    public void notifyStarted() {
        if (mEventListener != null) {
            mEventListener.notifyStarted();
        }
    }

    @Override
    public void notifyStopped() {
        if (mEventListener != null) {
            mEventListener.notifyStopped();
        }
    }

    @Override
    public Activity getActivity() {
        // Null-safe: returns null when no view is attached, and the polling callbacks stop on
        // null.
        return mOdaView == null ? null : mOdaView.getActivity();
    }

    public void setDialogManager(OdaDialogManager dialogManager) {
        // Dismisses the previous manager's dialog before replacing it, so no dialog stays on
        // screen without an owner.
        OdaDialogManager oldDialogManager = this.mDialogManager;
        if (oldDialogManager != null) {
            oldDialogManager.forceDismissDialog();
        }
        this.mDialogManager = dialogManager;
    }

    @Override
    public void sendOdaEvent(int eventName) {
        mOdaView.sendOdaEvent(eventName);
    }

    /**
     * Choosing a setting stores it, posts 6012 and, for the D2D types, reports the transfer choice
     * to the view. Cancelling posts the cancel event 6024, dismisses the dialog, then for the D2D
     * types sends an error to the paired device with every code set to -1, or for an update
     * reports FINISH_AFTER_ENABLED.
     */
    private void onEntitlementSettingSelected(OdaOperatorInfo odaOperatorInfo, boolean selected, EntitlementServerSetting entitlementServerSetting) {
        if (selected) {
            odaOperatorInfo.setSelectedEsSetting(entitlementServerSetting);
            obtainMessage(6012, odaOperatorInfo).sendToTarget();
            if (getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA || getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                sendOdaEvent(D2dTransferState.OLD_INFORMED_TRANSFER_SELECTED.getValue());
            }
        } else {
            sendEmptyMessage(6024);
            mDialogManager.forceDismissDialog();
            if (getSubscriptionType() == SubscriptionType.D2D_TRANSFER_AKA ||
                    getSubscriptionType() == SubscriptionType.D2D_TRANSFER_TEMP_TOKEN) {
                sendOldTransferError("SELECT_ES_SETTING dialog select cancel", -1, -1, -1);
            } else if (getSubscriptionType() == SubscriptionType.UPDATE_SUBSCRIPTION) {
                sendOdaEvent(D2dTransferState.FINISH_AFTER_ENABLED.getValue());
            }
        }
    }

    /**
     * The token was captured when the dialog was shown and is sent as is; declining posts 6024 and
     * dismisses the dialog.
     */
    private void onSubscriptionConfirmed(int serviceToken, boolean result) {
        if (result) {
            mOdaServiceClient.registerSubscriptionHandler();
            mOdaServiceClient.sendToOdaService(new OdaSubscriptionRequest(mAppContext).setToken(serviceToken));
        } else {
            sendEmptyMessage(6024);
            mDialogManager.forceDismissDialog();
        }
    }

    private void onAuthStartConfirmed(int serviceToken, boolean result) {
        if (result) {
            // The request is sent before the auth flag is set, so anything reading the flag in
            // between sees false.
            mOdaServiceClient.sendToOdaService(new OdaAuthRequest(mAppContext, AuthenticationState.START_AUTH, null).setToken(serviceToken));
            setAuthInProgress(true);
        } else {
            sendEmptyMessage(6024);
            mDialogManager.forceDismissDialog();
        }
    }

    /**
     * Case-insensitive prefix test that is false when either string is empty or null. Example:
     * ("123456789", "123") is true, ("ABC", "ab") is true, ("12", "123") is false.
     */
    public final boolean isPrefixMatch(String source, String prefix) {
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(prefix) && prefix.length() <= source.length()
                && source.toLowerCase().startsWith(prefix.toLowerCase());
    }

    public final void startPollingEuiccService() {
        LogUtils.logInfo(TAG, "pollingEuiccServiceForD2DAka");

        // The complete and failure callbacks below run when polling ends.
        new EuiccPollingManager().startPolling(mAppContext)
                .onComplete(this::onD2dAkaPollingComplete)
                .onFailure(this::onD2dAkaPollingError);
    }

    /**
     * The paired device is told the transfer completed before the activity check, so it is
     * informed even when no screen can be opened.
     */
    private void onD2dAkaPollingComplete() {
        LogUtils.logInfo(TAG, "pollingEuiccServiceForD2DAka, onComplete");
        sendD2dTransferType(D2dTransferState.NEW_TRANSFER_COMPLETED_MESSAGE.getValue());
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.logInfo(TAG, "onGetActivity is null");
            return;
        }

        new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY, EsimAddIntentBuilder.StartPoint.ODA_D2D_TRANSFER)
                .setAutoStart(true).clearBackStack(true).addToBackStack(false).start(activity);
    }

    /**
     * The paired device hears of the cancellation first. During setup with an eSIM activation
     * active, an error popup whose OK dismisses the view is shown; otherwise a delayed-download
     * notification is posted and a delayed popup shown.
     */
    private void onD2dAkaPollingError(BelraLiaCommandException exception) {
        LogUtils.logInfo(TAG, "pollingEuiccServiceForD2DAka, onError");
        sendD2dTransferType(D2dTransferState.NEW_TRANSFER_CANCELED.getValue());
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.logInfo(TAG, "onGetActivity is null");
            return;
        }

        if (SuwEsimActivationType.isAnyActive()) {
            EuiccPollingManager.showErrorPopup(activity, (dialog, which) -> onDialogOk(dialog, which));
        } else {
            OdaNotificationManager.getInstance().notifyDelayedProfileDownloadNotification();
            EuiccPollingManager.showDelayedPopup(activity);
        }
    }

    private void onDialogOk(DialogInterface dialogInterface, int which) {
        dismissView();
    }

    /**
     * Sent as what 5002 to the notifier only when a peer is attached; otherwise the error is
     * dropped without logging.
     */
    public void sendOldTransferError(String cause, int resultCode, int esApiCode, int esErrorCode) {
        if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            D2dErrorInfo odaData = new D2dErrorInfo(D2dTransferState.OLD_TRANSFER_DATA_ERROR_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue());
            odaData.setCause(cause);
            odaData.setResultCode(resultCode);
            odaData.setEsApiCode(esApiCode);
            odaData.setEsErrorCode(esErrorCode);
            OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, odaData).sendToTarget();
        }
    }

    @Override
    public void setHandler(TransferHandler transferHandler) {
    }

    /**
     * Same peer check as sendOldTransferError; the event value is wrapped in a D2dTransferInfo and
     * posted as what 5002.
     */
    public void sendD2dTransferType(int event) {
        final boolean isBleL2capConnected = OdaServiceManager.getInstance().getNotifier().isBlePeerAttached();

        LogUtils.logInfo(TAG, "sendD2dTransferTypeSendToOldDevice, isBleL2capConnected : %s, transferType : %s", isBleL2capConnected, event);

        if (isBleL2capConnected) {
            D2dTransferInfo transferInfo = new D2dTransferInfo(event);
            OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, transferInfo).sendToTarget();
        }
    }

    public void sendSimInfoRequest() {
        // Goes to the local view, not to the paired device.
        mOdaView.sendOdaEvent(D2dTransferState.OLD_RESPONDED_SIM_INFO.getValue());
    }

    /**
     * Only with a peer attached, the ICCID to delete rides on a new-device transfer info posted as
     * what 5002.
     */
    public void sendDeleteSimRequest(String iccId) {
        if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            D2dNewDeviceTransferInfo d2dNewDeviceTransferInfo = new D2dNewDeviceTransferInfo(D2dTransferState.NEW_REQUEST_DELETE_SIM_FROM_NEW_DEVICE_TO_OLD_DEVICE_V2.getValue());
            d2dNewDeviceTransferInfo.setIccId(iccId);
            OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, d2dNewDeviceTransferInfo).sendToTarget();
        }
    }

    public void sendWebViewStatus() {
        if (OdaServiceManager.getInstance().getNotifier().isBlePeerAttached()) {
            LogUtils.logInfo(TAG, "sendWebViewStatusToOldDevice, %s", getSubscriptionType());

            // Only the two transfer types that go through a web view report its status to the
            // paired device.
            if (getSubscriptionType() == SubscriptionType.TRANSFER_SMS_OTP || getSubscriptionType() == SubscriptionType.TRANSFER_OPENID) {
                D2dTransferInfo transferInfo = new D2dTransferInfo(D2dTransferState.NEW_TRANSFER_WEB_VIEW_STATUS_FROM_NEW_DEVICE_TO_OLD_DEVICE.getValue());
                OdaServiceManager.getInstance().getNotifier().obtainMessage(5002, transferInfo).sendToTarget();
            }
        }
    }

    public D2dTransferInfo getTransferInfo() {
        return mTransferInfo;
    }

    public void setTransferInfo(D2dTransferInfo d2dTransferInfo) {
        mTransferInfo = d2dTransferInfo;
    }

    /**
     * These three dialog callbacks log their analytics event and dismiss the view whatever the
     * user chose.
     */
    private void onStorageDialogResult(boolean confirmed) {
        SamsungAnalyticsLog.logEvent("867", "1082");
        mOdaView.dismissView();
    }

    private void onPpr1DialogResult(boolean confirmed) {
        SamsungAnalyticsLog.logEvent("195", "1123");
        mOdaView.dismissView();
    }

    private void showSimErrorAndExit(String screenId, boolean confirmed) {
        // The event id depends on eSIM support, matching the screen id chosen in
        // checkOdaAvailability.
        SamsungAnalyticsLog.logEvent(screenId, EsimUtilFeature.isEsimSupportedDevice() ? "1122" : "8208");
        mOdaView.dismissView();
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
