/*
 * Builds and parses the framed packets exchanged during SIM transfer, and assembles the per-SIM
 * descriptions carried in them. A packet is a 4-byte big-endian type followed by a payload;
 * encodePacket writes that layout, encrypting the payload when KeyUtils says the packet needs it,
 * and the byte-array constructor splits it apart again. collectSimInfos passes each subscription
 * returned by EsimUtilFeature to addSimInfos. That method drops the SIM, records it as a
 * slot/subscription pair for D2D transfer, or builds a TransferSimInfoData from the getPsim*
 * helpers (physical SIMs) or the profile database (embedded SIMs). createSimInfo builds the same
 * record for one active subscription without the D2D split, and parseTransferData turns a received
 * JSON payload back into a SimDataPayload.
 */
package app.ble;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.simcard.StringRes;

import app.belralia.model.ProfileInfo;
import app.belralia.model.SimTransferInfo;

import app.oda.event2.OdaPrefUtil;
import app.oda.event2.OdaServiceManager;

import app.solrarex.BelraLiaApi;

import app.oda.event2.OldDeviceTransferredSimManager;

import app.log.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.SecretKey;

import app.simcard2.TransferSimInfoData;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.sim.SimPreferenceUtils;

import app.sim.transfer2.ProfileDbManager;

import app.sim2.D2dTransferState;

import app.carrier2.EsimUtilFeature;
import app.carrier2.SlotUtils;
import app.carrier2.SimUtils;

import app.sim4.SimCardManagerUtils2;

import app.attestation.KeyUtils;

import app.simcard2.SlotSubIdPair;

import lombok.Getter;

public class SimTransferPacket {
    private static final String TAG = "NU.BleL2capPacket";

    /**
     * Type header read from or written as the first four bytes of the wire form; dumpPacketType
     * logs it through D2dTransferState.
     */
    public final int packetType;
    /**
     * Payload without the type header; encodePacket encrypts it only when KeyUtils.needsEncryption
     * accepts this packet.
     */
    public final byte[] data;

    public SimTransferPacket(byte[] data) {
        LogUtils.logInfo(TAG, "BleL2capPacket() Data: %s", Arrays.toString(data));
        // Anything shorter than the 4-byte type header is rejected before the buffer reads, so the
        // get calls below cannot underflow.
        if (data == null || data.length < 4) {
            throw new IllegalArgumentException("BleL2capPacket() packet shorter than type header: "
                    + (data == null ? 0 : data.length));
        }
        // ByteBuffer is big-endian by default, so [0,0,0,2,7,8] gives packetType 2 and data [7,8];
        // an input of exactly four bytes yields an empty payload.
        ByteBuffer wrapped = ByteBuffer.wrap(data);
        byte[] typeBytes = new byte[4];
        this.data = new byte[(data.length - 4)];
        wrapped.get(typeBytes, 0, 4);
        wrapped.get(this.data, 0, data.length - 4);
        this.packetType = ByteBuffer.wrap(typeBytes).getInt();
        dumpPacketType(this.packetType);
    }

    /**
     * Stores the array reference as passed, not a copy, so later changes by the caller show in
     * data; data may be null, and encodePacket then sends only the header.
     */
    public SimTransferPacket(int packetType, byte[] data) {
        this.packetType = packetType;
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getPacketType() {
        return this.packetType;
    }

    /**
     * Produces the wire form: the type as four big-endian bytes, then the payload, encrypted with
     * the given key and IV only when KeyUtils.needsEncryption(this) is true. For type 3 and a
     * 5-byte unencrypted payload the result is 9 bytes starting 00 00 00 03. If the payload (or
     * the encryption result) is null, only the 4-byte header is returned.
     */
    public byte[] encodePacket(SecretKey secretKey, byte[] iv) {
        byte[] encryptedData = KeyUtils.needsEncryption(this) ? KeyUtils.encrypt(secretKey, iv, this.data) : this.data;
        if (KeyUtils.needsEncryption(this)) {
            Object[] logArgs = new Object[1];
            byte[] payload = this.data;
            logArgs[0] = payload == null ? 0 : payload.length;
            LogUtils.logInfo(TAG, "getPacket: mData length = %s", logArgs);
            LogUtils.logInfo(TAG, "getPacket: encryptData = %s",
                    encryptedData != null ? KeyUtils.toHexString(encryptedData) : null);
        }
        // The buffer is sized from the bytes actually sent, which for encrypted packets may differ
        // from data.length.
        int dataLength = encryptedData != null ? encryptedData.length : 0;
        LogUtils.logInfo(TAG, "getPacket dataLength : %s", dataLength);
        ByteBuffer buffer = ByteBuffer.allocate(dataLength + 4).putInt(this.packetType);
        if (encryptedData != null) {
            buffer.put(encryptedData);
        }
        return buffer.array();
    }

    /**
     * slotSubIdPairs is handed to addSimInfos as its skip list, so the caller's list gains a pair
     * for every SIM routed to D2D transfer, while the returned list holds the SIMs described in
     * full.
     */
    public static List<TransferSimInfoData> collectSimInfos(
            Context context,
            List<SlotSubIdPair> slotSubIdPairs,
            boolean isD2DSupported
    ) {
        List<SubscriptionInfo> esimSubscriptionInfoList =
                EsimUtilFeature.getEsimSubscriptions();

        List<TransferSimInfoData> transferSimInfoDataList = new ArrayList<>();

        // With no subscriptions the result is a new empty list and slotSubIdPairs is left
        // untouched.
        if (esimSubscriptionInfoList == null || esimSubscriptionInfoList.size() <= 0) {
            return transferSimInfoDataList;
        }

        esimSubscriptionInfoList.forEach((Consumer<SubscriptionInfo>) simInfo ->
                addSimInfos(
                        context,
                        isD2DSupported,
                        transferSimInfoDataList,
                        slotSubIdPairs,
                        simInfo
                )
        );

        return transferSimInfoDataList;
    }

    public static String getEmbeddedName(ProfileInfo profileInfo) {
        return profileInfo.getServiceProviderName();
    }

    /**
     * Maps a subscription to the icon stored in the data store for the SIM in physical slot 0
     * (setting 1) or, only when EsimUtilFeature.isPsimSlotType() is true, physical slot 1 (setting
     * 2); any other subscription, or a missing stored value, gives 0.
     */
    public static int getPsimIcon(Context context, int simSubId) {
        LogUtils.logInfo(TAG, "getPsimIcon subId : %s, SubIdForPhysicalSlot = %s", simSubId, SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0));
        int icon = 0;
        if (SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0) == simSubId) {
            icon = BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON.name(), 0);
        } else {
            if (EsimUtilFeature.isPsimSlotType() && SlotUtils.getSubscriptionIdByPhysicalSlot(context, 1) == simSubId) {
                icon = BelraLiaApi.getInstance().getDataStore().getInt(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name(), 0);
            }
        }
        return icon;
    }

    /**
     * Starts from the default SIM name string and replaces it with the stored setting name for
     * physical slot 0 or 1, using the same slot matching as getPsimIcon. Because the stored
     * default is "", a matched slot with no saved name returns an empty string rather than the
     * default name.
     */
    public static String getPsimName(Context context, int simSubId) {
        LogUtils.logInfo(TAG, "getPsimName subId : %s, SubIdForPhysicalSlot = %s", simSubId, SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0));
        String displayName = context.getString(StringRes.defaultSimName);

        if (SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0) == simSubId) {
            displayName = BelraLiaApi.getInstance().getDataStore().getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), "");
        } else {
            if (EsimUtilFeature.isPsimSlotType() && SlotUtils.getSubscriptionIdByPhysicalSlot(context, 1) == simSubId) {
                displayName = BelraLiaApi.getInstance().getDataStore().getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "");
            }
        }
        return displayName;
    }

    /**
     * A disabled SIM cannot be queried live, so its number comes from the value saved in
     * SimPreferenceUtils for the matching physical slot; that saved value is returned even when
     * empty. An enabled SIM is read live through the logical slot of its physical slot.
     */
    public static String getPsimPhoneNumber(Context context, int simSubId, boolean isPsimEnabled) {
        LogUtils.logInfo(TAG, "getPsimPhoneNumber subId : %s, SubIdForPhysicalSlot = %s, enabled = %s", simSubId, SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0), isPsimEnabled);
        String phoneNumber = "";
        if (!isPsimEnabled) {
            if (SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0) == simSubId) {
                phoneNumber = SimPreferenceUtils.getPsimPhoneNumber(context, 0, "");
                return phoneNumber;
            }
            if (EsimUtilFeature.isPsimSlotType() && SlotUtils.getSubscriptionIdByPhysicalSlot(context, 1) == simSubId) {
                phoneNumber = SimPreferenceUtils.getPsimPhoneNumber(context, 1, "");
                return phoneNumber;
            }
            // A disabled subscription that matches neither physical slot gets the no-phone-number
            // placeholder.
            return context.getString(StringRes.noPhoneNumber);
        }
        if (SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0) == simSubId) {
            phoneNumber = SimCardManagerUtils2.getSlotPhoneNumber(SlotUtils.getLogicalSlotOfPhysical(context, 0));
        } else {
            if (EsimUtilFeature.isPsimSlotType() && SlotUtils.getSubscriptionIdByPhysicalSlot(context, 1) == simSubId) {
                phoneNumber = SimCardManagerUtils2.getSlotPhoneNumber(SlotUtils.getLogicalSlotOfPhysical(context, 1));
            }
        }
        // Covers an enabled SIM in neither slot and a live read that returned nothing; both show
        // the placeholder.
        if (phoneNumber.isEmpty()) {
            return context.getString(StringRes.noPhoneNumber);
        }
        return phoneNumber;
    }

    /**
     * Same slot matching and enabled/disabled split as getPsimPhoneNumber, but for the network
     * name: the saved PLMN for a disabled SIM (returned even if empty), the live PLMN name for an
     * enabled one, and the default SIM name string when nothing matches or the live name is empty.
     */
    public static String getPsimPlmnName(Context context, int simSubId, boolean isPsimEnabled) {
        LogUtils.logInfo(TAG, "getPsimPlmnName subId : %s, SubIdForPhysicalSlot = %s, enabled = %s", simSubId, SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0), isPsimEnabled);
        String displayName = "";

        if (!isPsimEnabled) {
            if (SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0) == simSubId) {
                displayName = SimPreferenceUtils.getPsimPlmn(context, 0, "");
                return displayName;
            }
            if (EsimUtilFeature.isPsimSlotType() && SlotUtils.getSubscriptionIdByPhysicalSlot(context, 1) == simSubId) {
                displayName = SimPreferenceUtils.getPsimPlmn(context, 1, "");
                return displayName;
            }
            return context.getString(StringRes.defaultSimName);
        }
        if (SlotUtils.getSubscriptionIdByPhysicalSlot(context, 0) == simSubId) {
            displayName = SimCardManagerUtils2.getPhonePlmnName(context, SlotUtils.getLogicalSlotOfPhysical(context, 0));
        } else {
            if (EsimUtilFeature.isPsimSlotType() && SlotUtils.getSubscriptionIdByPhysicalSlot(context, 1) == simSubId) {
                displayName = SimCardManagerUtils2.getPhonePlmnName(context, SlotUtils.getLogicalSlotOfPhysical(context, 1));
            }
        }
        if (displayName.isEmpty()) {
            return context.getString(StringRes.defaultSimName);
        }
        return displayName;
    }

    /**
     * Decodes the JSON received from the peer into a SimDataPayload. A payload without the list
     * key yields an empty list and keeps the decoded valid flag. Any exception thrown while
     * parsing or reading the result is logged and mapped to an empty list with valid false, so
     * callers receive a non-null list from every path shown.
     */
    public static SimDataPayload parseTransferData(String msgPayload) {
        LogUtils.logInfo(TAG, "handleTransferSimData msgPayload data exists : %s", (msgPayload == null || msgPayload.isEmpty()) ? false : true);

        try {
            SimDataPayload simDataPayload = new Gson().fromJson(msgPayload, SimDataPayload.class);
            List<TransferSimInfoData> simInfoList = simDataPayload.simInfos;
            StringBuilder infoStr = new StringBuilder("handleTransferSimData simInfos :");
            if (simInfoList != null) {
                simInfoList.forEach((Consumer<TransferSimInfoData>) transferSimInfoData ->
                        infoStr.append(transferSimInfoData.toFormattedString()));
            }
            LogUtils.logInfo(TAG, infoStr.toString());
            if (simInfoList == null) {
                return new SimDataPayload(Collections.emptyList(), simDataPayload.valid);
            }
            return simDataPayload;
        } catch (Exception e) {
            LogUtils.logError(TAG, "Exception %s", e);
            return new SimDataPayload(Collections.emptyList(), false);
        }
    }

    /**
     * Logs the name D2dTransferState.Companion.fromValue gives for the type, next to the raw
     * number.
     */
    public final void dumpPacketType(int type) {
        LogUtils.logInfo(TAG, "dumpType() Packet Type: %s(%s)", D2dTransferState.Companion.fromValue(type).name(), type);
    }

    /**
     * True only for an enabled profile whose ICCID matches, via SimUtils.isSameIccId, the SIM
     * serial number NetworkProxy returns for argument 1 (with "" as its default).
     */
    public static boolean isNumberMatched(ProfileInfo profileInfo) {
        if (!profileInfo.isEnabled()) {
            return false;
        }
        return SimUtils.isSameIccId(NetworkProxy.getSimSerialNumber(1, ""), profileInfo.getIccid());
    }

    /**
     * Picks the number shown for an eSIM profile in order: the live display number when
     * isNumberMatched holds and that number is not the no-phone-number placeholder; then the
     * profile name if the whole name matches Patterns.PHONE (a name of digits and separators
     * passes, a label such as "Work" does not); otherwise "".
     */
    public static String resolveSimNumber(Context context, ProfileInfo profile) {
        if (isNumberMatched(profile)) {
            String number = SimCardManagerUtils2.getDisplayPhoneNumber(context, 1);
            if (!number.equals(context.getString(StringRes.noPhoneNumber))) {
                return number;
            }
        }

        if (!TextUtils.isEmpty(profile.getProfileName())) {
            if (Patterns.PHONE.matcher(profile.getProfileName()).matches()) {
                return profile.getProfileName();
            }
        }

        return "";
    }

    /**
     * SIMs that the operator allows to move by D2D transfer go to skipInfo as slot/subscription pairs;
     * all others are described in transferInfo.
     */
    public static void addSimInfos(Context context,
                                      boolean isD2DSupported,
                                      List<TransferSimInfoData> transferInfo,
                                      List<SlotSubIdPair> skipInfo,
                                      SubscriptionInfo simInfo) {
        // A null display name leaves the carrier name empty, so later fallbacks (PLMN name or
        // provider name) can take over.
        String simCarrierName = "";
        if (simInfo.getDisplayName() != null) {
            simCarrierName = simInfo.getDisplayName().toString();
        }
        // MCC and MNC are concatenated into the operator numeric string stored in the record.
        String mccMnc = simInfo.getMccString() + simInfo.getMncString();
        if (simInfo.isEmbedded()) {
            // The profile database is keyed by the full ICCID, so the subscription's ICCID is
            // expanded first; with no matching profile the SIM is left out of both lists.
            String iccid = SimUtils.toFullIccId(simInfo.getIccId());
            ProfileInfo item = ProfileDbManager.getInstance().getProfileByIccid(iccid);
            if (item == null) {
                LogUtils.logInfo(TAG, "createSimInfoTransfer item is null");
                return;
            }
            // A disabled profile whose ICCID already has a completed transfer record is skipped;
            // enabled profiles are listed regardless of that record.
            if (!item.isEnabled()) {
                SimTransferInfo secureD2dTransferSimList = OldDeviceTransferredSimManager.getTransferCompletedSimInfo(simInfo.getIccId());
                if (secureD2dTransferSimList != null && secureD2dTransferSimList.isTransferCompleted()) {
                    return;
                }
            }
            OdaOperatorInfo operatorInfo = OdaServiceManager.getInstance().getHandler().getOperatorInfoBySubId(simInfo.getSubscriptionId());
            boolean featureSupported;
            // Without operator info the feature check defaults to supported; D2D routing below
            // still needs that operator info, so such a SIM ends up fully described in
            // transferInfo.
            if (operatorInfo != null) {
                featureSupported = OdaPrefUtil.getInstance(context).isFeatureSupported(operatorInfo.getFeatureList());
            } else {
                featureSupported = true;
            }
            boolean useD2dTransfer = false;
            // A SIM goes to D2D transfer only when its profile is enabled, the caller supports
            // D2D, the operator's features are supported, and the operator lists either the AKA or
            // the temp-token D2D subscription type.
            if (item.isEnabled() && isD2DSupported && featureSupported) {
                if (operatorInfo == null) {
                    LogUtils.logError(TAG, "createSimInfoTransfer() odaOperatorInfo is null");
                } else {
                    useD2dTransfer = OdaPrefUtil.getInstance(context).hasSubscriptionType(
                            operatorInfo,
                            SubscriptionType.D2D_TRANSFER_AKA)
                            || OdaPrefUtil.getInstance(context).hasSubscriptionType(
                            operatorInfo,
                            SubscriptionType.D2D_TRANSFER_TEMP_TOKEN);
                }
            }
            // D2D SIMs get only a slot/subscription pair and no TransferSimInfoData, so each SIM
            // lands in at most one of the two lists.
            if (useD2dTransfer) {
                skipInfo.add(
                        new SlotSubIdPair(
                                simInfo.getSimSlotIndex(),
                                simInfo.getSubscriptionId()));
                return;
            }
            // The display name prefers the profile's service provider name and falls back to the
            // subscription's carrier name.
            String simName2 = getEmbeddedName(item);
            if (TextUtils.isEmpty(simName2)) {
                simName2 = simCarrierName;
            }
            String phoneNumber2 = resolveSimNumber(context, item);
            int slotId;
            // -9001 is sent instead of the slot index when the operator's feature list is not supported
            if (!featureSupported) {
                slotId = -9001;
            } else {
                slotId = simInfo.getSimSlotIndex();
            }
            // For embedded SIMs the name, icon and enabled flag come from the stored profile, and
            // the remaining fields come from the subscription.
            TransferSimInfoData simInfoTransfer = new TransferSimInfoData(
                    simInfo.getSubscriptionId(),
                    item.getSimName(),
                    item.getIconRes(),
                    item.isEnabled(),
                    slotId,
                    simInfo.getIccId(),
                    simName2,
                    phoneNumber2,
                    simInfo.getCarrierId(),
                    simInfo.isEmbedded(),
                    mccMnc,
                    null);
            // ICCID and phone number pass through LogUtils masking helpers before logging.
            LogUtils.logInfo(
                    TAG,
                    "id: %s, iccId: %s, isEmbedded: %s, carrierId: %s, number: %s, Name: %s, displayName: %s",
                    simInfoTransfer.getSubId(),
                    LogUtils.maskSensitive(
                            simInfoTransfer.getIccId()),
                    simInfoTransfer.isEmbedded(),
                    simInfoTransfer.getCarrierId(),
                    LogUtils.logSafe(simInfoTransfer.getPhoneNumber()),
                    simInfoTransfer.getSimName(),
                    simInfoTransfer.getDisplayName());
            transferInfo.add(simInfoTransfer);
        } else {
            int simSubId = simInfo.getSubscriptionId();
            // For a physical SIM, "enabled" means TelephonyUtils reports the subscription as
            // supported; this flag drives the D2D check and the live-or-saved lookups in the
            // getPsim* helpers.
            boolean isPsimEnabled = TelephonyUtils.isSubscriptionSupported(simSubId);
            LogUtils.logInfo(TAG, "createSimInfoTransfer, simSubId : %s, isPsimEnabled : %s", simSubId, isPsimEnabled);
            // Same completed-transfer skip as the embedded branch, keyed on the disabled physical
            // SIM's ICCID.
            if (!isPsimEnabled) {
                SimTransferInfo secureD2dTransferSimList = OldDeviceTransferredSimManager.getTransferCompletedSimInfo(simInfo.getIccId());
                if (secureD2dTransferSimList != null && secureD2dTransferSimList.isTransferCompleted()) {
                    return;
                }
            }
            OdaOperatorInfo operatorInfo = OdaServiceManager.getInstance().getHandler().getOperatorInfoBySubId(simInfo.getSubscriptionId());
            boolean featureSupported;
            if (operatorInfo != null) {
                featureSupported = OdaPrefUtil.getInstance(context).isFeatureSupported(operatorInfo.getFeatureList());
            } else {
                featureSupported = true;
            }
            boolean useD2dTransfer = false;
            // Same D2D conditions as the embedded branch, with the physical SIM's enabled state in
            // place of the profile's.
            if (isPsimEnabled && isD2DSupported && featureSupported) {
                if (operatorInfo == null) {
                    LogUtils.logError(TAG, "createSimInfoTransfer() odaOperatorInfo is null");
                } else {
                    useD2dTransfer = OdaPrefUtil.getInstance(context).hasSubscriptionType(
                            operatorInfo,
                            SubscriptionType.D2D_TRANSFER_AKA)
                            || OdaPrefUtil.getInstance(context).hasSubscriptionType(
                            operatorInfo,
                            SubscriptionType.D2D_TRANSFER_TEMP_TOKEN);
                }
            }
            if (useD2dTransfer) {
                skipInfo.add(
                        new SlotSubIdPair(
                                simInfo.getSimSlotIndex(),
                                simInfo.getSubscriptionId()));
                return;
            }
            // An empty carrier name falls back to the PLMN name, which itself ends at the default
            // SIM name string.
            if (TextUtils.isEmpty(simCarrierName)) {
                simCarrierName =
                        getPsimPlmnName(context, simSubId, isPsimEnabled);
            }
            String displayName = simCarrierName;
            String simName = getPsimName(context, simSubId);
            String phoneNumber = getPsimPhoneNumber(context, simSubId, isPsimEnabled);
            int iconResId = getPsimIcon(context, simSubId);
            int slotId;
            if (!featureSupported) {
                slotId = -9001;
            } else {
                slotId = simInfo.getSimSlotIndex();
            }
            // Name, icon and number come from the per-slot settings read by the getPsim* helpers,
            // so they reflect the physical slot the subscription occupies.
            TransferSimInfoData simInfoTransfer2 = new TransferSimInfoData(
                    simInfo.getSubscriptionId(),
                    simName,
                    iconResId,
                    isPsimEnabled,
                    slotId,
                    simInfo.getIccId(),
                    displayName,
                    phoneNumber,
                    simInfo.getCarrierId(),
                    simInfo.isEmbedded(),
                    mccMnc,
                    null);
            LogUtils.logInfo(
                    TAG,
                    "id: %s, iccId: %s, isEmbedded: %s, carrierId: %s, number: %s, Name: %s, displayName: %s",
                    simInfoTransfer2.getSubId(),
                    LogUtils.maskSensitive(
                            simInfoTransfer2.getIccId()),
                    simInfoTransfer2.isEmbedded(),
                    simInfoTransfer2.getCarrierId(),
                    LogUtils.logSafe(simInfoTransfer2.getPhoneNumber()),
                    simInfoTransfer2.getSimName(),
                    simInfoTransfer2.getDisplayName());
            transferInfo.add(simInfoTransfer2);
        }
    }

    /**
     * Builds one record for an active subscription, returning null when no active subscription
     * exists or an embedded SIM has no profile. Unlike addSimInfos it neither skips completed
     * transfers nor routes SIMs to D2D. A slotId of 0 means "use the subscription's own slot
     * index", so slotId 0 with the SIM in slot 1 records 1, while slotId 5 records 5 whatever the
     * actual slot.
     */
    public static TransferSimInfoData createSimInfo(
            Context context,
            int subId,
            int slotId
    ) {
        SubscriptionInfo subscriptionInfo = TelephonyUtils.getActiveSubscriptionInfo(subId);
        if (subscriptionInfo == null) {
            return null;
        }
        String displayName = "";
        if (subscriptionInfo.getDisplayName() != null) {
            displayName = subscriptionInfo.getDisplayName().toString();
        }
        String simOperatorNumeric = subscriptionInfo.getMccString()
                + subscriptionInfo.getMncString();

        if (!subscriptionInfo.isEmbedded()) {
            int simSubId = subscriptionInfo.getSubscriptionId();
            boolean isPsimEnabled = TelephonyUtils.isSubscriptionSupported(simSubId);
            // Same fallback as addSimInfos: an empty display name is replaced by the PLMN name
            // from getPsimPlmnName.
            String finalDisplayName = TextUtils.isEmpty(displayName)
                    ? getPsimPlmnName(context, simSubId, isPsimEnabled)
                    : displayName;

            String simName = getPsimName(context, simSubId);
            String phoneNumber = getPsimPhoneNumber(context, simSubId, isPsimEnabled);
            int iconResId = getPsimIcon(context, simSubId);
            TransferSimInfoData simInfo = new TransferSimInfoData(
                    subscriptionInfo.getSubscriptionId(),
                    simName,
                    iconResId,
                    isPsimEnabled,
                    slotId == 0 ? subscriptionInfo.getSimSlotIndex() : slotId,
                    subscriptionInfo.getIccId(),
                    finalDisplayName,
                    phoneNumber,
                    subscriptionInfo.getCarrierId(),
                    subscriptionInfo.isEmbedded(),
                    simOperatorNumeric,
                    null
            );

            LogUtils.logInfo(
                    TAG,
                    "id: %s, iccId: %s, isEmbedded: %s, carrierId: %s, number: %s, Name: %s, displayName: %s",
                    simInfo.getSubId(),
                    LogUtils.maskSensitive(simInfo.getIccId()),
                    simInfo.isEmbedded(),
                    simInfo.getCarrierId(),
                    LogUtils.logSafe(simInfo.getPhoneNumber()),
                    simInfo.getSimName(),
                    simInfo.getDisplayName()
            );
            return simInfo;
        } else {
            // The profile lookup uses the full ICCID, as in addSimInfos.
            ProfileInfo profileItem = ProfileDbManager.getInstance().getProfileByIccid(
                    SimUtils.toFullIccId(subscriptionInfo.getIccId())
            );
            if (profileItem != null) {
                String simCarrierName = getEmbeddedName(profileItem);
                // The provider name from the profile wins; the subscription's display name is used
                // only when that name is empty.
                String displayName2 = TextUtils.isEmpty(simCarrierName)
                        ? displayName
                        : simCarrierName;

                String phoneNumber = resolveSimNumber(context, profileItem);
                TransferSimInfoData simInfo = new TransferSimInfoData(
                        subscriptionInfo.getSubscriptionId(),
                        profileItem.getSimName(),
                        profileItem.getIconRes(),
                        profileItem.isEnabled(),
                        slotId == 0 ? subscriptionInfo.getSimSlotIndex() : slotId,
                        subscriptionInfo.getIccId(),
                        displayName2,
                        phoneNumber,
                        subscriptionInfo.getCarrierId(),
                        subscriptionInfo.isEmbedded(),
                        simOperatorNumeric,
                        null
                );

                LogUtils.logInfo(
                        TAG,
                        "id: %s, iccId: %s, isEmbedded: %s, carrierId: %s, number: %s, Name: %s, displayName: %s",
                        simInfo.getSubId(),
                        LogUtils.maskSensitive(simInfo.getIccId()),
                        simInfo.isEmbedded(),
                        simInfo.getCarrierId(),
                        LogUtils.logSafe(simInfo.getPhoneNumber()),
                        simInfo.getSimName(),
                        simInfo.getDisplayName()
                );
                return simInfo;
            } else {
                LogUtils.logInfo(TAG, "createSimInfoTransferAboutSlotId item is null");
                return null;
            }
        }
    }

    @Getter
    public static class SimDataPayload {
        // JSON keys of the transferred payload
        @SerializedName("a")
        public final List<TransferSimInfoData> simInfos;
        @SerializedName("b")
        public final boolean valid;

        /**
         * Used by parseTransferData to build fallback results; the list is stored as given.
         */
        public SimDataPayload(List<TransferSimInfoData> simInfos, boolean valid) {
            this.simInfos = simInfos;
            this.valid = valid;
        }
    }
}
