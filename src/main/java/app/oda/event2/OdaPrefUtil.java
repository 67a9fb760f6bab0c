/*
 * Parses versioned configuration JSON held in preferences, keeps the config for the current
 * version, and derives JSON lists of countries and operators that support each subscription flow,
 * filtered by sales code and network-lock state. checkNetworkLock resolves the lock state once and
 * then rebuilds through putOdaConfig or putUpdatedTargetOdaConfig. Both store the version map
 * before putOdaConfigLists runs, because the allowed-country and operator lookups read the stored
 * config back through getOdaConfigData. Menu and feature queries read those stored lists and
 * operator features, while the profile methods pass download details to the provider helper.
 */
package app.oda.event2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleClientManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager;
import com.samsung.oda.lib.message.data.EntitlementServerSetting;
import com.samsung.oda.lib.message.data.OdaConfigData;
import com.samsung.oda.lib.message.data.OdaConfigVersion;
import com.samsung.oda.lib.message.data.OdaConfigVersionList;
import com.samsung.oda.lib.message.data.OdaCountryData;
import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.OdaPolicyData;
import com.samsung.oda.lib.message.data.OdaSalesCodePolicy;
import com.samsung.oda.lib.message.data.OperatorFeature;
import com.samsung.oda.lib.message.data.SubscriptionType;
import com.samsung.oda.lib.message.data.SupportedSubscriptionType;
import com.samsung.oda.lib.message.data.TargetSimInfo;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import com.samsung.oda.lib.message.versioning.VersionInfo;
import com.samsung.oda.lib.storage.OdaInfoContract;

import app.carrier2.MultiSimFeature;
import app.carrier2.SalesCodeFeature;
import app.dialogs.SimPreferences;
import app.log.LogUtils;
import app.sim2.EsimNetworkLock;
import app.sim2.EsimNetworkManager;
import app.util2.BuildInfo;
import app.util2.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * All persistence goes through the inherited preference accessors. Lists and maps are kept as Gson
 * JSON strings under fixed keys, so every reader must parse with a TypeToken that matches the
 * writer's type.
 */
public class OdaPrefUtil extends SimPreferences {
    /**
     * Shared instance created lazily by getInstance; volatile so a thread that sees it non-null
     * also sees the fully constructed object.
     */
    public static volatile OdaPrefUtil instance;
    /**
     * Guards checkNetworkLock so the lock query and config rebuild run once, until
     * initNetworkLockChecked clears it.
     */
    public boolean isNetworkLockChecked = false;
    /**
     * Set by putUpdatedTargetOdaConfig: true when the stored version is newer than the incoming
     * one, false when the incoming one is newer, and left unchanged when both are equal.
     */
    public boolean configRefreshed = false;
    /**
     * Context passed to the first getInstance call; used for content resolver calls, the provider
     * helper and the tablet check in getModelType.
     */
    public final Context context;

    /**
     * Result of compareVersion and checkConfigVersion: INVALID for an empty candidate or a
     * major/minor mismatch, VERSION_MATCHED for equal versions, UPDATE_ESIM_CONFIGURATION when the
     * candidate is newer, and VERSION_UPDATE when the stored version is newer.
     */
    public enum VersionCheckResult {
        INVALID,
        VERSION_MATCHED,
        VERSION_UPDATE,
        UPDATE_ESIM_CONFIGURATION;
    }

    public OdaPrefUtil(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the shared instance on the first call with that call's context; later calls return
     * the same object and ignore their argument.
     */
    public static synchronized OdaPrefUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (OdaPrefUtil.class) {
                if (instance == null) {
                    instance = new OdaPrefUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears the guard so the next checkNetworkLock queries the lock state again and rebuilds the
     * stored lists.
     */
    public void initNetworkLockChecked() {
        LogUtils.logInfo("ODA.OdaPrefUtil", "initNetworkLockChecked()");
        isNetworkLockChecked = false;
    }

    /**
     * Parses the version map written by putVersionConfigMap and returns the entry stored under the
     * current config version, for example key "3.1-02". Returns null when the map JSON parses to
     * null, when the version has no entry, or when parsing throws. Callers such as
     * getSalesCodePolicyList treat null as no policies.
     */
    public OdaConfigData getOdaConfigData() {
        try {
            LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaConfigData OdaMessageLib Version : %s, eSIM Configuration Version : %s",
                    VersionInfo.getTargetConfigVersion(), getConfigVersion());
            // The TypeToken keeps the generic map type, so Gson builds the values as OdaConfigData
            // objects rather than plain maps.
            HashMap<String, OdaConfigData> hashMapVersionConfigData = new Gson().fromJson(getString("ODA_VERSION_CONFIG_LIST"), new TypeToken<HashMap<String, OdaConfigData>>() {
            }.getType());

            if (hashMapVersionConfigData == null) {
                return null;
            }

            return hashMapVersionConfigData.get(getConfigVersion());
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getOdaConfigData e : %s", e);
            return null;
        }
    }

    /**
     * Copies into a target config the local lock and unlock policies that name the peer's sales
     * code. The first matching policy of each kind is taken from the locally stored config,
     * appended to the first version entry of the target JSON, and the result is serialised again.
     * If the JSON cannot be parsed or has no usable entry, the input string is returned unchanged.
     */
    public String makeTargetConfigWithPeerPolicy(String originalTargetOdaConfig, String peerSalesCode){
        LogUtils.logInfo("ODA.OdaPrefUtil", "makeTargetConfigDataIncludePeerSalesCodePolicy for %s", peerSalesCode);
        OdaConfigData odaConfigData = getOdaConfigData();

        // Without a stored config, the Optional falls back to an empty list, so no lock policy is
        // found and nothing is added.
        OdaSalesCodePolicy odaLockSalesCodePolicy = Optional.ofNullable(odaConfigData).map(OdaConfigData::getLockPolicyList).orElse(Collections.emptyList()).stream()
                .filter(salesCodePolicy -> isLockedSalesCode(peerSalesCode, salesCodePolicy))
                .findFirst()
                .orElse(null);

        OdaSalesCodePolicy odaUnlockSalesCodePolicy = Optional.ofNullable(odaConfigData).map(OdaConfigData::getUnlockPolicyList).orElse(Collections.emptyList()).stream()
                .filter(salesCodePolicy -> isUnlockedSalesCode(peerSalesCode, salesCodePolicy))
                .findFirst()
                .orElse(null);

        try {
            OdaConfigVersionList odaConfigVersionList = new Gson().fromJson(originalTargetOdaConfig, OdaConfigVersionList.class);
            if (odaConfigVersionList != null) {
                // Only the first version entry is updated. An empty list throws
                // IndexOutOfBoundsException here, and the catch below turns that into returning
                // the input unchanged.
                OdaConfigVersion odaConfigVersion = odaConfigVersionList.getOdaConfigVersionList().get(0);

                if (odaConfigVersion != null) {
                    OdaConfigData targetOdaConfigData = odaConfigVersion.getOdaConfigData();

                    if (targetOdaConfigData != null) {
                        if (odaLockSalesCodePolicy != null) {
                            targetOdaConfigData.getLockPolicyList().add(odaLockSalesCodePolicy);
                        }

                        if (odaUnlockSalesCodePolicy != null) {
                            targetOdaConfigData.getUnlockPolicyList().add(odaUnlockSalesCodePolicy);
                        }

                        odaConfigVersion.setOdaConfigData(targetOdaConfigData);
                        odaConfigVersionList.getOdaConfigVersionList().set(0, odaConfigVersion);
                        // 설정 데이터를 업데이트한 경우, 이를 반영하여, Json 형식으로 변경한다.
                        originalTargetOdaConfig = toJsonString(odaConfigVersionList);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "makeTargetConfigDataIncludePeerSalesCodePolicy e : %s", e);
        }

        LogUtils.logInfo("ODA.OdaPrefUtil", "makeTargetConfigDataIncludePeerSalesCodePolicy: %s", originalTargetOdaConfig);
        return originalTargetOdaConfig;
    }

    /**
     * Exact, case-sensitive match of the sales code against the policy's list; used to filter lock
     * policies in makeTargetConfigWithPeerPolicy.
     */
    public static boolean isLockedSalesCode(final String salesCode, OdaSalesCodePolicy odaSalesCodePolicy){
        return odaSalesCodePolicy.getSalescodeList().contains(salesCode);
    }

    /**
     * Same exact match, used to filter unlock policies in makeTargetConfigWithPeerPolicy.
     */
    public static boolean isUnlockedSalesCode(final String salesCode, OdaSalesCodePolicy odaSalesCodePolicy){
        return odaSalesCodePolicy.getSalescodeList().contains(salesCode);
    }

    /**
     * Rebuilds the stored version map from the JSON under ODA_ESIM_OMC_INFO. Removing the version
     * key first lets the first entry set it. Later entries replace it only when compareVersion
     * reports them newer within the same major.minor. Example: entries "3.1_02..." then
     * "3.1_05..." leave "3.1-05", and a following "3.2_01..." is INVALID and leaves it. Every
     * entry is kept in the map under its own derived key.
     */
    public void putVersionConfigData() {
        remove("ODA_CONFIG_VERSION");

        String data = getEsimOmcInfo();
        LogUtils.logVerbose("ODA.OdaPrefUtil", "putVersionConfigData() data : %s", data);
        // With no source JSON the method returns here. The version key stays removed, and any
        // earlier map remains unless the caller cleared it.
        if (data == null) {
            return;
        }
        try {
            OdaConfigVersionList odaConfigVersionList = new Gson().fromJson(data, OdaConfigVersionList.class);
            HashMap<String, OdaConfigData> hashMapVersionConfigData = new HashMap<>();
            if (odaConfigVersionList != null) {
                for (OdaConfigVersion odaConfigVersion : odaConfigVersionList.getOdaConfigVersionList()) {
                    // Keeps the text up to two characters past the first underscore and turns
                    // underscores into hyphens, so "2.0_15_x" becomes "2.0-15". With no
                    // underscore, indexOf gives -1, so only the first two characters are kept.
                    String jsonConfigVersion = odaConfigVersion.getOdaConfigVersion().substring(0, odaConfigVersion.getOdaConfigVersion().indexOf("_") + 3).replace("_", "-");
                    LogUtils.logInfo("ODA.OdaPrefUtil", "jsonConfigVersion : %s ", jsonConfigVersion);

                    // An empty stored version only occurs for the first entry after the removal
                    // above, and that entry's version is taken as is.
                    if (getConfigVersion() == null || getConfigVersion().isEmpty()) {
                        putConfigVersion(jsonConfigVersion);
                    } else {
                        // Results other than UPDATE_ESIM_CONFIGURATION keep the stored version.
                        // For example, stored "3.1-05" against entry "3.1-02" gives
                        // VERSION_UPDATE, so "3.1-05" stays.
                        VersionCheckResult result = compareVersion(getConfigVersion(), jsonConfigVersion);
                        if (result == VersionCheckResult.UPDATE_ESIM_CONFIGURATION) {
                            LogUtils.logInfo("ODA.OdaPrefUtil", "config version update with jsonConfigVersion: %s, original : %s", jsonConfigVersion, getConfigVersion());
                            putConfigVersion(jsonConfigVersion);
                        }
                    }

                    hashMapVersionConfigData.put(jsonConfigVersion, odaConfigVersion.getOdaConfigData());
                    // The map is written back after each entry, so a failure on a later entry
                    // still leaves the earlier ones stored.
                    putVersionConfigMap("ODA_VERSION_CONFIG_LIST", hashMapVersionConfigData);
                }
            }
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "putVersionConfigData e : %s", e);
        }
    }

    /**
     * Serialises the version-to-config map with Gson under the given key; getOdaConfigData reads
     * it back with the matching HashMap TypeToken.
     */
    public void putVersionConfigMap(String key, HashMap<String, OdaConfigData> hashMapVersionConfigData) {
        putString(key, new Gson().toJson(hashMapVersionConfigData));
    }

    /**
     * Performs a full rebuild from the local source: it clears the derived keys, restores the
     * version map and current version, then derives the lists. The order matters because
     * putOdaConfigLists calls getAllowedCountryCodes and related lookups, which read the config
     * back from storage rather than from their argument.
     */
    public void putOdaConfig() {
        clearOdaConfigLists();
        putVersionConfigData();
        OdaConfigData odaConfigData = getOdaConfigData();
        putOdaConfigLists(odaConfigData);
    }

    /**
     * Replaces the stored config with the one from the source JSON only when that one is newer
     * than the stored version, and records in configRefreshed which side was newer.
     */
    public void putUpdatedTargetOdaConfig() {
        LogUtils.logInfo("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData()");
        String jsonData = null;
        // A session id of 4 or more reads the local source key; anything lower reads the target
        // key.
        if (BleClientManager.getInstance().getSessionId() >= 4) {
            String originData = getEsimOmcInfo();
            jsonData = originData;
        } else {
            String originData = getTargetEsimOmcInfo();
            jsonData = originData;
        }
        
        // An empty or missing source ends the update with nothing stored or changed.
        if (TextUtils.isEmpty(jsonData)) {
            LogUtils.logError("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() data is null");
            return;
        }

        LogUtils.logInfo("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() data.length: %s", jsonData.length());
        OdaConfigVersion odaConfigVersion = null;
        OdaConfigData odaConfigData = null;
        try {
            OdaConfigVersionList odaConfigVersionList = new Gson().fromJson(jsonData, OdaConfigVersionList.class);
            if (odaConfigVersionList != null) {
                odaConfigVersion = odaConfigVersionList.getOdaConfigVersionList().get(0);
            }
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData e : %s", e);
        }

        LogUtils.logInfo("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() version: %s", odaConfigVersion);
        // A null version here means parsing failed or the JSON held no list; the stored config is
        // left as it was.
        if (odaConfigVersion == null) {
            LogUtils.logError("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() version is null");
            return;
        }

        String oldVersion = getConfigVersion();
        // Derives the version string as in putVersionConfigData: for example "3.1_02_abc" becomes
        // "3.1-02".
        String newVersionName = odaConfigVersion.getOdaConfigVersion().substring(0, odaConfigVersion.getOdaConfigVersion().indexOf("_") + 3).replace("_", "-");

        // Both strings are parsed as Maven artifact versions, so numeric parts compare as numbers:
        // "3.1-10" counts as newer than "3.1-9".
        DefaultArtifactVersion newVersion = new DefaultArtifactVersion(newVersionName);
        DefaultArtifactVersion oldArtifactVersion = new DefaultArtifactVersion(oldVersion);

        LogUtils.logInfo("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() newVersion: %s, oldVersion: %s", newVersion, oldArtifactVersion);
        // Example: stored "3.1-02" and new "3.1-05" give a negative result, so the new data
        // replaces the old; equal strings give 0. No major/minor check is applied here, unlike
        // compareVersion, so "3.1-09" to "4.0-01" also counts as newer.
        int comparison = oldArtifactVersion.compareTo(newVersion);
        LogUtils.logInfo("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() compareTo val: %s", comparison);
        
        if (comparison < 0) {
            clearOdaConfigLists();
            odaConfigData = odaConfigVersion.getOdaConfigData();
            HashMap<String, OdaConfigData> hashMapVersionConfigData = new HashMap<>();
            // The entry is stored under the unchanged current version key, because
            // getOdaConfigData looks entries up by getConfigVersion.
            hashMapVersionConfigData.put(getConfigVersion(), odaConfigData);
            putVersionConfigMap("ODA_VERSION_CONFIG_LIST", hashMapVersionConfigData);

            // getAllowedCountryCodes and getAllowedOperatorIds read the map just written. If the
            // new data has no countries or yields empty allowed lists, putOdaConfig rebuilds
            // everything from the local source. odaConfigData still holds the new data, so the
            // final putOdaConfigLists combines the new country data with the policies of the
            // rebuilt local config.
            if (odaConfigData.getCountryDataList().isEmpty() || getAllowedCountryCodes().isEmpty() || getAllowedOperatorIds().isEmpty()) {
                LogUtils.logInfo("ODA.OdaPrefUtil", "putUpdatedTargetOdaConfigData() data is missing. add data from old intentionally");
                putOdaConfig();
            }
            configRefreshed = false;
        } else if (comparison > 0) {
            configRefreshed = true;
        }
        // When the new version is not newer, odaConfigData is still null and this call does
        // nothing, so the stored lists are kept.
        putOdaConfigLists(odaConfigData);
    }

    /**
     * Derives every list and map key that clearOdaConfigLists removes, using the given config and
     * the stored policy's allowed countries, allowed operators and excluded operators. A country
     * list gains a country when any eligible operator there supports the flow. Operator maps are
     * keyed by country code and hold only non-empty lists. A null config writes nothing.
     */
    public void putOdaConfigLists(OdaConfigData odaConfigData) {
        if (odaConfigData != null) {
            // OdaConfig 적용된 Policy Log 확인용.
            logOdaConfig(odaConfigData);

            List<OdaCountryData> countryDataList = odaConfigData.getCountryDataList();
            // Copies are taken because the lookups can return a policy's own list or an immutable
            // empty list.
            List<String> allowedCountryCodeList = new ArrayList<>(getAllowedCountryCodes());
            List<Integer> allowedOperatorIdList = new ArrayList<>(getAllowedOperatorIds());
            List<Integer> notAllowedOperatorIdList = new ArrayList<>(getNotAllowedOperatorIds());
            LogUtils.logInfo("ODA.OdaPrefUtil", "allowedCountryCodeList : %s, allowedOperatorIdList : %s, notAllowedOperatorIdList : %s",
                    allowedCountryCodeList, allowedOperatorIdList, notAllowedOperatorIdList);

            // The allowed lists are stored before any filtering. They include the "ALL" or 999999
            // entries that an unlocked device without a matching policy receives.
            putList("ODA_ALLOWED_COUNTRY_LIST", allowedCountryCodeList);
            putList("ODA_ALLOWED_OPERATOR_LIST", allowedOperatorIdList);

            List<OdaOperatorInfo> operatorInfoList = new ArrayList<>();
            HashMap<String, List<OdaOperatorInfo>> hashMapOperatorInfoNewSub = new HashMap<>();
            HashMap<String, List<OdaOperatorInfo>> hashMapOperatorInfoTransfer = new HashMap<>();
            HashMap<String, List<OdaOperatorInfo>> hashMapOperatorInfoUnpark = new HashMap<>();

            List<OdaCountryData> countryListSupportNewSub = new ArrayList<>();
            List<OdaCountryData> countryListSupportDigitalized = new ArrayList<>();
            List<OdaCountryData> countryListSupportTransfer = new ArrayList<>();
            List<OdaCountryData> countryListSupportChangePlan = new ArrayList<>();
            List<OdaCountryData> countryListSupportUnpark = new ArrayList<>();
            // Declared outside the country loop, so the D2D operator list collects operators from
            // all countries, while the per-country operator lists below are rebuilt for each
            // country.
            List<OdaOperatorInfo> operatorInfoListD2dTransfer = new ArrayList<>();

            if (countryDataList != null) {
                for (OdaCountryData odaCountryData : countryDataList) {
                    List<OdaOperatorInfo> operatorInfoListNewSub = new ArrayList<>();
                    List<OdaOperatorInfo> operatorInfoListTransfer = new ArrayList<>();
                    List<OdaOperatorInfo> operatorInfoListUnPark = new ArrayList<>();

                    // A country passes when the allowed list holds "ALL" or its exact code. With
                    // an empty allowed list every country is skipped, and only empty lists and
                    // maps are stored.
                    if (!allowedCountryCodeList.contains("ALL") && !allowedCountryCodeList.contains(odaCountryData.getCountryCode()))
                        continue;

                    // New subscription and recovery plan share one country list, and the two
                    // transfer types below share another.
                    if (hasMatchingOperator(odaCountryData, SubscriptionType.NEW_SUBSCRIPTION, allowedOperatorIdList, notAllowedOperatorIdList) ||
                            hasMatchingOperator(odaCountryData, SubscriptionType.RECOVERY_PLAN, allowedOperatorIdList, notAllowedOperatorIdList))
                        countryListSupportNewSub.add(odaCountryData);

                    if (hasMatchingOperator(odaCountryData, SubscriptionType.UNPARK_SUBSCRIPTION, allowedOperatorIdList, notAllowedOperatorIdList))
                        countryListSupportUnpark.add(odaCountryData);

                    if (hasMatchingOperator(odaCountryData, SubscriptionType.DIGITALIZED_SIM, allowedOperatorIdList, notAllowedOperatorIdList))
                        countryListSupportDigitalized.add(odaCountryData);

                    if (hasMatchingOperator(odaCountryData, SubscriptionType.CHANGE_SUBSCRIPTION, allowedOperatorIdList, notAllowedOperatorIdList))
                        countryListSupportChangePlan.add(odaCountryData);

                    if (hasMatchingOperator(odaCountryData, SubscriptionType.TRANSFER_OPENID, allowedOperatorIdList, notAllowedOperatorIdList) ||
                            hasMatchingOperator(odaCountryData, SubscriptionType.TRANSFER_SMS_OTP, allowedOperatorIdList, notAllowedOperatorIdList))
                        countryListSupportTransfer.add(odaCountryData);

                    for (OdaOperatorInfo odaOperatorInfo : odaCountryData.getOperatorInfoList()) {
                        // Uses the same operator filter as hasMatchingOperator: 999999 admits any
                        // id, and the excluded list always wins over the allowed list.
                        if (!allowedOperatorIdList.contains(999999) && !allowedOperatorIdList.contains(odaOperatorInfo.getId()))
                            continue;
                        if (notAllowedOperatorIdList.contains(odaOperatorInfo.getId()))
                            continue;

                        if (hasSubscriptionType(odaOperatorInfo, SubscriptionType.NEW_SUBSCRIPTION) || hasSubscriptionType(odaOperatorInfo, SubscriptionType.RECOVERY_PLAN)) {
                            LogUtils.logInfo("ODA.OdaPrefUtil", "Add to OperatorInfoListNewSub countryCode : %s , id : %s",
                                    odaCountryData.getCountryCode(), odaOperatorInfo.getId());
                            operatorInfoListNewSub.add(odaOperatorInfo);
                        }

                        if (hasSubscriptionType(odaOperatorInfo, SubscriptionType.UNPARK_SUBSCRIPTION)) {
                            LogUtils.logInfo("ODA.OdaPrefUtil", "Add to operatorInfoListUnPark countryCode : %s , id : %s",
                                    odaCountryData.getCountryCode(), odaOperatorInfo.getId());
                            operatorInfoListUnPark.add(odaOperatorInfo);
                        }

                        // Operators with a D2D type go straight into the D2D list. Operators with
                        // only OpenID or SMS OTP transfer types are added to it below, so no
                        // operator is added twice.
                        if (isD2dTransferSupported(odaOperatorInfo)) {
                            LogUtils.logInfo("ODA.OdaPrefUtil", "Add to OperatorInfoListTransferD2d countryCode : %s , id : %s",
                                    odaCountryData.getCountryCode(), odaOperatorInfo.getId());
                            operatorInfoListD2dTransfer.add(odaOperatorInfo);
                        }

                        if (hasSubscriptionType(odaOperatorInfo, SubscriptionType.TRANSFER_OPENID) || hasSubscriptionType(odaOperatorInfo, SubscriptionType.TRANSFER_SMS_OTP)) {
                            // When send-only D2D is supported, an operator enters the OTP transfer
                            // list only if its SUPPORT_LEGACY_FOR_SEND_ONLY feature is exactly
                            // "true".
                            if (!OdaUtils.isD2dSendOnlySupported() || isSupportedFeature(odaOperatorInfo, "SUPPORT_LEGACY_FOR_SEND_ONLY", "true")) {
                                LogUtils.logInfo("ODA.OdaPrefUtil", "Add to OperatorInfoListTransferOTP countryCode : %s , id : %s",
                                        odaCountryData.getCountryCode(), odaOperatorInfo.getId());
                                operatorInfoListTransfer.add(odaOperatorInfo);
                            }

                            if (!isD2dTransferSupported(odaOperatorInfo)) {
                                operatorInfoListD2dTransfer.add(odaOperatorInfo);
                            }
                        }

                        // Every operator that passes the filters in an allowed country is kept
                        // here, whatever flows it supports.
                        operatorInfoList.add(odaOperatorInfo);
                    }

                    LogUtils.logInfo("ODA.OdaPrefUtil", "make list for countryCode : " + odaCountryData.getCountryCode());
                    // The country-list and D2D sizes logged below are running totals across
                    // countries, not counts for this country.
                    LogUtils.logInfo("ODA.OdaPrefUtil", "operatorInfoListNewSub size : " + operatorInfoListNewSub.size());
                    LogUtils.logInfo("ODA.OdaPrefUtil", "operatorInfoListUnPark size : " + operatorInfoListUnPark.size());
                    LogUtils.logInfo("ODA.OdaPrefUtil", "countryListSupportDigitalized size : " + countryListSupportDigitalized.size());
                    LogUtils.logInfo("ODA.OdaPrefUtil", "countryListSupportChangePlan size : " + countryListSupportChangePlan.size());
                    LogUtils.logInfo("ODA.OdaPrefUtil", "operatorInfoListTransfer size : " + operatorInfoListTransfer.size());
                    LogUtils.logInfo("ODA.OdaPrefUtil", "operatorInfoListD2dTransfer size : " + operatorInfoListD2dTransfer.size());

                    if (!operatorInfoListNewSub.isEmpty()) {
                        hashMapOperatorInfoNewSub.put(odaCountryData.getCountryCode(), operatorInfoListNewSub);
                    }
                    if (!operatorInfoListTransfer.isEmpty()) {
                        hashMapOperatorInfoTransfer.put(odaCountryData.getCountryCode(), operatorInfoListTransfer);
                    }
                    if (!operatorInfoListUnPark.isEmpty()) {
                        hashMapOperatorInfoUnpark.put(odaCountryData.getCountryCode(), operatorInfoListUnPark);
                    }
                }
            }

            putList("ODA_OPERATOR_INFO_LIST", operatorInfoList);
            putList("ODA_NEW_SUB_SUPPORT_COUNTRY_LIST", countryListSupportNewSub);
            putList("ODA_DIGITALIZED_COUNTRY_LIST", countryListSupportDigitalized);
            putList("ODA_TRANSFER_SUPPORT_COUNTRY_LIST", countryListSupportTransfer);
            putList("ODA_CHANGE_PLAN_COUNTRY_LIST", countryListSupportChangePlan);
            putList("ODA_D2D_TRANSFER_SUPPORT_OPERATOR_LIST", operatorInfoListD2dTransfer);
            putList("ODA_UNPARK_SUPPORT_COUNTRY_LIST", countryListSupportUnpark);

            putOperatorInfoMap("ODA_NEW_SUB_SUPPORT_OPERATOR_LIST", hashMapOperatorInfoNewSub);
            putOperatorInfoMap("ODA_TRANSFER_SUPPORT_OPERATOR_LIST", hashMapOperatorInfoTransfer);
            putOperatorInfoMap("ODA_UNPARK_SUPPORT_OPERATOR_LIST", hashMapOperatorInfoUnpark);
        }
    }

    /**
     * Returns true at the first operator of the country that passes the allowed and excluded
     * filters and supports the type. For DIGITALIZED_SIM the operator must also not list this
     * device model under NOT_SUPPORT_NT_MODELS; otherwise the search moves on to the next
     * operator.
     */
    public boolean hasMatchingOperator(OdaCountryData odaCountryData, SubscriptionType subscriptionType, List<Integer> allowedOperatorIdList, List<Integer> notAllowedOperatorIdList) {
        for (OdaOperatorInfo odaOperatorInfo : odaCountryData.getOperatorInfoList()) {
            // 999999 in the allowed list permits every operator
            if (!allowedOperatorIdList.contains(999999) && !allowedOperatorIdList.contains(odaOperatorInfo.getId())) {
                continue;
            }

            if (notAllowedOperatorIdList.contains(odaOperatorInfo.getId())) {
                continue;
            }

            if (hasSubscriptionType(odaOperatorInfo, subscriptionType)) {
                if (subscriptionType == SubscriptionType.DIGITALIZED_SIM && !isModelNtSupported(odaOperatorInfo.getFeatureList())) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Maps stored here are read back by getOperatorInfoHashMap with a HashMap-of-lists TypeToken;
     * the full JSON is logged at verbose level.
     */
    public void putOperatorInfoMap(String key, HashMap<String, List<OdaOperatorInfo>> hashMapOperatorInfo) {
        String operatorsInfoHashMapString = new Gson().toJson(hashMapOperatorInfo);
        LogUtils.logVerbose("ODA.OdaPrefUtil", "hashMapString : %s", operatorsInfoHashMapString);
        putString(key, operatorsInfoHashMapString);
    }

    /**
     * The element type is erased at run time, so readers must supply the concrete TypeToken, as
     * getOdaCountryDataList and getOdaOperatorInfoList do.
     */
    public <E> void putList(String key, List<E> list) {
        putString(key, new Gson().toJson(list));
    }

    /**
     * Records in the provider helper everything a later profile download needs: the operator, the
     * flow, the string, long and boolean maps, and the notification start time. Any exception is
     * logged and swallowed, so writes made before it stay in place.
     */
    public void putProfileInformation(String activationCode, OdaOperatorInfo odaOperatorInfo, SubscriptionType subscriptionType, boolean isProfileDownloadDelayed) {
        try {
            OdaProviderHelper.getInstance(context).putProviderOperatorInfo(odaOperatorInfo);
            OdaProviderHelper.getInstance(context).putProviderSubscriptionType(subscriptionType);

            HashMap<String, String> profileDownloadInfoMap = new HashMap<>();
            profileDownloadInfoMap.put("ACTIVATION_CODE", activationCode);
            // Both the activation code entry and the callback server entry take the activation
            // code.
            profileDownloadInfoMap.put("CALLBACK_SMDP", activationCode);
            // The SIM name set earlier by putProfileD2dTransferInformation is carried over, with
            // an empty string as the default.
            profileDownloadInfoMap.put("PROVIDER_ODA_IS_SIM_NAME_AFTER_DOWNLOAD", OdaProviderHelper.getInstance(this.context).getProviderStringMap().getOrDefault("PROVIDER_ODA_IS_SIM_NAME_AFTER_DOWNLOAD", ""));
            // Only the first configured server URL is used; an empty list stores null.
            if (odaOperatorInfo.getSmdpUrl().isEmpty()) {
                profileDownloadInfoMap.put("CONFIG_SMDP", null);
            } else {
                profileDownloadInfoMap.put("CONFIG_SMDP", odaOperatorInfo.getSmdpUrl().get(0));
            }
            OdaProviderHelper.getInstance(context).putProviderStringMap(profileDownloadInfoMap);

            HashMap<String, Long> profileDownloadInfoLongMap = new HashMap<>();
            // Operator timers are given in seconds and stored in milliseconds; for example, a max
            // timer of 600 becomes 600000.
            long oldMaxTimer = TimeUnit.SECONDS.toMillis(odaOperatorInfo.getMaxTimer());
            long oldGuardTimer = TimeUnit.SECONDS.toMillis(odaOperatorInfo.getGuardTimer());
            profileDownloadInfoLongMap.put("PROFILE_DOWNLOAD_STARTED_TIME", System.currentTimeMillis());
            profileDownloadInfoLongMap.put("MAX_TIMER", oldMaxTimer);
            profileDownloadInfoLongMap.put("GUARD_TIMER", oldGuardTimer);
            LogUtils.logInfo("ODA.OdaPrefUtil", "putProfileInformation : Id = %s, PROVIDER_ODA_GUARD_TIMER = %s, PROVIDER_ODA_MAX_TIMER = %s",
                    odaOperatorInfo.getId(), oldGuardTimer, oldMaxTimer);
            OdaProviderHelper.getInstance(context).putProviderLongMap(profileDownloadInfoLongMap);

            HashMap<String, Boolean> profileDownloadInfoBooleanMap = new HashMap<>();
            profileDownloadInfoBooleanMap.put("HAVE_MAX_TIMER", oldMaxTimer > 0);
            // An info request is flagged only for a delayed download without an activation code. A
            // delayed call with a code, or any immediate call, stores false.
            profileDownloadInfoBooleanMap.put("NEED_DOWNLOAD_INFO_REQUEST", isProfileDownloadDelayed && TextUtils.isEmpty(activationCode));
            profileDownloadInfoBooleanMap.put("IS_DELAYED_DOWNLOAD_PROFILE_STATE", true);
            // The enable-after-download choice from an earlier putProfileD2dTransferInformation is
            // kept; if there is none, it defaults to true.
            profileDownloadInfoBooleanMap.put("PROVIDER_ODA_IS_ENABLE_AFTER_DOWNLOAD", OdaProviderHelper.getInstance(this.context).getProviderBooleanMap().getOrDefault("PROVIDER_ODA_IS_ENABLE_AFTER_DOWNLOAD", true));
            OdaProviderHelper.getInstance(context).putProviderBooleanMap(profileDownloadInfoBooleanMap);

            OdaProviderHelper.getInstance(context).putDelayedNotificationStartTime(System.currentTimeMillis());
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "profileDownloadDelayed : %s", e.toString());
        }
    }

    /**
     * Updates only the SIM name, enable-after-download and icon entries. It reads the provider's
     * current string and boolean maps, changes one key in each, and writes them back. The casts
     * need those maps to be HashMap instances. A ClassCastException or any other exception is
     * logged, and the maps after the failing step are not written.
     */
    public void putProfileD2dTransferInformation(boolean isEnableAfterDownload, final String activeSimVal, final int iconIndex) {
        LogUtils.logInfo("ODA.OdaPrefUtil", "putProfileD2dTransferInformation, isEnableAfterDownload : %s, SimName : %s, SimIcon : %s", isEnableAfterDownload, activeSimVal, iconIndex);
        try {
            HashMap<String, String> profileDownloadInfoStringMap = (HashMap<String, String>) OdaProviderHelper.getInstance(context).getProviderStringMap();
            profileDownloadInfoStringMap.put("PROVIDER_ODA_IS_SIM_NAME_AFTER_DOWNLOAD", activeSimVal);
            OdaProviderHelper.getInstance(context).putProviderStringMap(profileDownloadInfoStringMap);

            HashMap<String, Boolean> profileDownloadInfoBooleanMap = (HashMap<String, Boolean>) OdaProviderHelper.getInstance(context).getProviderBooleanMap();
            profileDownloadInfoBooleanMap.put("PROVIDER_ODA_IS_ENABLE_AFTER_DOWNLOAD", isEnableAfterDownload);
            OdaProviderHelper.getInstance(context).putProviderBooleanMap(profileDownloadInfoBooleanMap);

            HashMap<String, Integer> profileDownloadIntMap = new HashMap<>();
            profileDownloadIntMap.put("PROVIDER_ODA_IS_SIM_ICON_AFTER_DOWNLOAD", iconIndex);
            OdaProviderHelper.getInstance(context).putProviderIntegerMap(profileDownloadIntMap);
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "putProfileD2dTransferInformation : %s", e.toString());
        }
    }

    /**
     * Takes the operator and flow from the current event handler and records an immediate
     * download.
     */
    public void startProfileDownload(String activationCode) {
        putProfileInformation(activationCode, getOdaSettings().getSelectedOperatorInfo(), getOdaSettings().getSubscriptionType(), false);
    }

    /**
     * Records a delayed download, then shows the delayed-download notification. The notification
     * is posted even if recording failed, because putProfileInformation catches its own
     * exceptions.
     */
    public void startDelayedProfileDownload(String activationCode) {
        putProfileInformation(activationCode, getOdaSettings().getSelectedOperatorInfo(), getOdaSettings().getSubscriptionType(), true);
        OdaNotificationManager.getInstance().notifyDelayedProfileDownloadNotification();
    }

    /**
     * Asks the info provider for the target configuration and passes the target SIM list as JSON.
     * Returns null if the provider returns no bundle or the call throws a RuntimeException.
     */
    public String getTargetOdaConfig(List<TargetSimInfo> targetSimInfoList) {
        String config = null;
        try {
            Bundle params = new Bundle();
            params.putString("TARGET_SIM_INFO_LIST", toJsonString(targetSimInfoList));

            Bundle args = context.getContentResolver().call(OdaInfoContract.ODA_GET_TARGET_ODA_CONFIG, "GET_TARGET_CONFIG", "GET_TARGET_ODA_CONFIG", params);

            if (args != null) {
                config = args.getString("GET_TARGET_ODA_CONFIG");
            } else {
                LogUtils.logInfo("ODA.OdaPrefUtil", "config is null");
            }
        } catch (RuntimeException e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getTargetOdaConfig err : %s", e.toString());
        }
        LogUtils.logVerbose("ODA.OdaPrefUtil", "getTargetOdaConfig : %s", config);

        return config;
    }

    /**
     * Calls GET_CONFIG on the fixed provider authority and returns its "configdata" string.
     * Returns null when the bundle is missing or the call throws a RuntimeException, for example
     * when no provider is registered for the authority.
     */
    public String getDataFromContentProvider() {
        Uri uri = Uri.parse("content://com.samsung.oda.service.info.provider");
        String config = null;

        try {
            Bundle args = context.getContentResolver().call(uri, "GET_CONFIG", null, null);

            if (args != null) {
                config = args.getString("configdata");
            } else {
                LogUtils.logInfo("ODA.OdaPrefUtil", "config is null");
            }
        } catch (RuntimeException e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getDataFromContentProvider err : %s", e.toString());
        }

        LogUtils.logVerbose("ODA.OdaPrefUtil", "getDataFromContentProvider : %s", config);

        return config;
    }

    /**
     * Scans every entitlement server setting for a supported-type entry whose name parses to the
     * given type and whose value is true. A missing or empty setting list gives false. A setting
     * with a null type list ends the scan with false, even if later settings would match. A name
     * that is not a SubscriptionType constant makes valueOf throw IllegalArgumentException, which
     * this method does not catch.
     */
    public boolean hasSubscriptionType(OdaOperatorInfo operatorInfo, SubscriptionType subscriptionType) {
        List<EntitlementServerSetting> entitlementServerSettingList = operatorInfo.getEntitlementServerSettings();

        if (entitlementServerSettingList == null || entitlementServerSettingList.isEmpty()) {
            return false;
        }

        for (EntitlementServerSetting entitlementServerSetting : entitlementServerSettingList) {
            List<SupportedSubscriptionType> supportedSubscriptionTypeList = entitlementServerSetting.getSupportedSubscriptionType();
            if (supportedSubscriptionTypeList == null) {
                return false;
            }

            for (SupportedSubscriptionType supportedSubscriptionType : supportedSubscriptionTypeList) {
                SubscriptionType type = SubscriptionType.valueOf(supportedSubscriptionType.getName());
                if (type == subscriptionType && supportedSubscriptionType.getValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any of the four D2D types is enabled; each check scans the settings again through
     * hasSubscriptionType.
     */
    public boolean isD2dTransferSupported(OdaOperatorInfo operatorInfo) {
        return hasSubscriptionType(operatorInfo, SubscriptionType.D2D_TRANSFER_AKA) || hasSubscriptionType(operatorInfo, SubscriptionType.D2D_MVS_TRANSFER)
                || hasSubscriptionType(operatorInfo, SubscriptionType.D2D_MVS_AUTH) || hasSubscriptionType(operatorInfo, SubscriptionType.D2D_TRANSFER_TEMP_TOKEN);
    }

    /**
     * Returns null instead of throwing when Gson fails, so callers such as getTargetOdaConfig can
     * pass a null string on.
     */
    public String toJsonString(Object object) {
        Gson gson = new Gson();
        String jsonString = null;
        try {
            jsonString = gson.toJson(object);
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "objectToJsonString err : %s", e.toString());
        }

        return jsonString;
    }

    /**
     * True when any feature has exactly that name, whatever its value. isOperatorSupported uses it
     * to skip the version checks for operators without MIN_SEP_VER.
     */
    public boolean isFeatureDefined(OdaOperatorInfo odaOperatorInfo, String featureName) {
        List<OperatorFeature> odaOperatorFeatureList = odaOperatorInfo.getFeatureList();
        boolean isFeatureDefined = false;

        if (odaOperatorFeatureList != null && !odaOperatorFeatureList.isEmpty()) {
            OperatorFeature feature = odaOperatorFeatureList.stream().filter(f -> isFeatureNamed(featureName, f)).findAny().orElse(null);
            isFeatureDefined = feature != null;
            if (isFeatureDefined) {
                LogUtils.logInfo("ODA.OdaPrefUtil", "isFeatureDefined(), %s for %s is %s", featureName, odaOperatorInfo.getName(), feature.getValue());
            }
        }
        return isFeatureDefined;
    }

    /**
     * Needs both an exact name and an exact string value: SUPPORT_LEGACY_FOR_SEND_ONLY with value
     * "true" matches, but "TRUE" does not. Null features are skipped, and the first match returns
     * true.
     */
    public boolean isSupportedFeature(OdaOperatorInfo odaOperatorInfo, String featureName, String expectedValue) {
        List<OperatorFeature> featureList = odaOperatorInfo.getFeatureList();
        if (featureList != null && !featureList.isEmpty()) {
            for (OperatorFeature feature : featureList) {
                if (feature != null && featureName.equals(feature.getName()) && feature.getValue().equals(expectedValue)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "isSupportedFeature() %s for %s, Value: %s matched", odaOperatorInfo.getName(), feature.getName(), feature.getValue());
                    return true;
                }
            }
        }
        LogUtils.logInfo("ODA.OdaPrefUtil", "isSupportedFeature() %s for %s is false There is no Definition", odaOperatorInfo.getName(), featureName);
        return false;
    }

    /**
     * All three feature checks must pass. Each one returns true when the list is null, empty or
     * lacks its feature, so an operator without features counts as supported.
     */
    public boolean isFeatureSupported(List<OperatorFeature> operatorFeatureList) {
        return isModelNtSupported(operatorFeatureList) && isModelNtTypeSupported(operatorFeatureList) && isMinSepVerSupported(operatorFeatureList);
    }

    /**
     * Operators without MIN_SEP_VER pass. With 4 or more sessions on the slot manager, both this
     * device's and the peer's version must meet the minimum; otherwise only this device's version
     * is checked.
     */
    public boolean isOperatorSupported(@Nonnull OdaOperatorInfo odaOperatorInfo) {
        if (!isFeatureDefined(odaOperatorInfo, "MIN_SEP_VER")) {
            return true;
        }
        int connectedNum = EmbeddedSlotManager.getInstance().getSessionSize();
        if (connectedNum >= 4) {
            return isMinSepVerSupported(odaOperatorInfo.getFeatureList()) && isPeerMinSepVerSupported(odaOperatorInfo.getFeatureList());
        }

        return isMinSepVerSupported(odaOperatorInfo.getFeatureList());
    }

    /**
     * Static so it can serve as the stream filter in isFeatureDefined; the match is exact and
     * case-sensitive.
     */
    public static boolean isFeatureNamed(String featureName, OperatorFeature feature) {
        return feature.getName().equals(featureName);
    }

    /**
     * Only the first NOT_SUPPORT_NT_MODELS entry counts. Its value is split on commas and compared
     * exactly with Build.MODEL, so "A1,B2" blocks model "B2", but "A1, B2" does not, because the
     * space stays in the entry.
     */
    public boolean isModelNtSupported(List<OperatorFeature> operatorFeatureList) {
        if (operatorFeatureList == null || operatorFeatureList.isEmpty()) {
            return true;
        }

        for (OperatorFeature operatorFeature : operatorFeatureList) {
            if ("NOT_SUPPORT_NT_MODELS".equals(operatorFeature.getName())) {
                List<String> featureValueList = new ArrayList<>(Arrays.asList(operatorFeature.getValue().split(",")));

                boolean isContainsModelInNotSupportNtModelsFeatureList = featureValueList.contains(Build.MODEL);
                LogUtils.logInfo("ODA.OdaPrefUtil", "isNotContainsModelInNotSupportNtModelsFeatureList(), Is this model NotSupportNtMedel = %s ",
                        isContainsModelInNotSupportNtModelsFeatureList);
                return !isContainsModelInNotSupportNtModelsFeatureList;
            }
        }
        return true;
    }

    /**
     * Checks only the first NOT_SUPPORT_NT_TYPE entry, with a substring test on its raw value. A
     * value of "1,3" therefore blocks types "1" and "3" and allows "2" and "4".
     */
    public boolean isModelNtTypeSupported(List<OperatorFeature> operatorFeatureList) {
        if (operatorFeatureList == null || operatorFeatureList.isEmpty()) {
            return true;
        }

        for (OperatorFeature operatorFeature : operatorFeatureList) {
            if ("NOT_SUPPORT_NT_TYPE".equals(operatorFeature.getName())) {
                String myModelType = getModelType();
                boolean isContainsModelInNotSupportNtTypeFeatureList = operatorFeature.getValue().contains(myModelType);
                LogUtils.logInfo("ODA.OdaPrefUtil", "isNotContainsModelInNotSupportNtTypeFeatureList(), Is this model NotSupportNtType = %s, modelType = %s ",
                        isContainsModelInNotSupportNtTypeFeatureList, myModelType);
                return !isContainsModelInNotSupportNtTypeFeatureList;
            }
        }
        return true;
    }

    /**
     * Compares the first MIN_SEP_VER value, parsed as an integer, with the system property
     * ro.build.version.sep, which reads as 0 when unset. A value of "5" passes on a device
     * reporting 5 or more. A non-numeric value throws NumberFormatException to the caller.
     */
    public boolean isMinSepVerSupported(List<OperatorFeature> operatorFeatureList) {
        if (operatorFeatureList == null || operatorFeatureList.isEmpty()) {
            return true;
        }

        for (OperatorFeature operatorFeature : operatorFeatureList) {
            if ("MIN_SEP_VER".equals(operatorFeature.getName())) {
                int modelSepVer = SemSystemProperties.getInt("ro.build.version.sep", 0);

                boolean isContainsModelInMinSepVerFeatureList = (Integer.parseInt(operatorFeature.getValue()) <= modelSepVer);
                LogUtils.logInfo("ODA.OdaPrefUtil", "isNotContainsModelInMinSepVerFeatureList(), Is this model Support version = %s, model_sep_ver = %s",
                        isContainsModelInMinSepVerFeatureList, modelSepVer);
                return isContainsModelInMinSepVerFeatureList;
            }
        }
        return true;
    }

    /**
     * Runs the same test as isMinSepVerSupported, but against the number returned by getResultCode
     * on the slot manager instead of the local system property.
     */
    public boolean isPeerMinSepVerSupported(List<OperatorFeature> operatorFeatureList) {
        if (operatorFeatureList == null || operatorFeatureList.isEmpty()) {
            return true;
        }

        for (OperatorFeature operatorFeature : operatorFeatureList) {
            if ("MIN_SEP_VER".equals(operatorFeature.getName())) {
                int modelSepVer = EmbeddedSlotManager.getInstance().getResultCode();

                boolean isContainsModelInMinSepVerFeatureList = (Integer.parseInt(operatorFeature.getValue()) <= modelSepVer);
                LogUtils.logInfo("ODA.OdaPrefUtil", "isNotContainsModelInMinSepVerFeatureList(), Is this model Support version = %s, peerSepVersion = %s",
                        isContainsModelInMinSepVerFeatureList, modelSepVer);
                return isContainsModelInMinSepVerFeatureList;
            }
        }
        return true;
    }

    /**
     * Maps the eSIM flag and the tablet check to a one-character code: eSIM tablet "3", other eSIM
     * device "4", non-eSIM tablet "1", other non-eSIM device "2". isModelNtTypeSupported looks for
     * this code in the feature value.
     */
    public String getModelType() {
        String modelType = "";
        if (MultiSimFeature.INSTANCE.esimDevice) {
            if (PackageUtil.isTablet(context)) {
                modelType = "3";
            } else {
                modelType = "4";
            }
        } else {
            if (PackageUtil.isTablet(context)) {
                modelType = "1";
            } else {
                modelType = "2";
            }
        }
        return modelType;
    }

    /**
     * Returns false when the service is unavailable or the type has no menu name. With no
     * sales-code policy and an unlocked network, support is inferred from the stored country
     * lists. Otherwise the policy must hold an entry with the menu's name and value true, so a
     * locked device without a policy supports no menu.
     */
    public boolean isOdaMenuSupported(int type) {
        if (!OdaUtils.isOdaServiceAvailable())
            return false;

        String odaMenu = convertOdaMenu(type);
        if (null == odaMenu) {
            LogUtils.logInfo("ODA.OdaPrefUtil", "isSupportOdaMenu menu type no exist");
            return false;
        }

        List<OdaPolicyData> odaPolicyDataList = getOdaPolicyDataList();
        if (odaPolicyDataList.isEmpty() && EsimNetworkLock.UNLOCKED.isCurrent()) {
            // Recovery plan (8) shares the new-subscription country list. Type 4 is always
            // allowed, and type 9 falls to the default and is refused in this branch.
            switch (type) {
                case 1:
                case 8:
                    return !getOdaCountryDataList("ODA_NEW_SUB_SUPPORT_COUNTRY_LIST").isEmpty();
                case 2:
                    return !getOdaCountryDataList("ODA_DIGITALIZED_COUNTRY_LIST").isEmpty();
                case 3:
                    return !getOdaCountryDataList("ODA_TRANSFER_SUPPORT_COUNTRY_LIST").isEmpty();
                case 4:
                    return true;
                case 5:
                    return !getOdaCountryDataList("ODA_CHANGE_PLAN_COUNTRY_LIST").isEmpty();
                case 10:
                    return !getOdaCountryDataList("ODA_UNPARK_SUPPORT_COUNTRY_LIST").isEmpty();
                default:
                    return false;
            }
        } else {
            for (OdaPolicyData odaPolicyData : odaPolicyDataList) {
                if (odaMenu.equals(odaPolicyData.getName()) && odaPolicyData.getValue()) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "isSupportOdaMenu : %s supported", odaMenu);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Reads a country list written by putList and never returns null: parsing that yields null or
     * throws gives an empty list.
     */
    public List<OdaCountryData> getOdaCountryDataList(String key) {
        try {
            List<OdaCountryData> odaCountryDataList = new Gson().fromJson(getString(key), new TypeToken<List<OdaCountryData>>() {
            }.getType());
            return odaCountryDataList == null ? Collections.emptyList() : odaCountryDataList;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getOdaCountryDataArrayList e : %s", e);
        }
        return Collections.emptyList();
    }

    /**
     * Picks the lock policy list when the network lock state is LOCKED, and the unlock list in
     * every other state, from the config stored for the current version. No stored config gives an
     * empty list.
     */
    public List<OdaSalesCodePolicy> getSalesCodePolicyList() {
        OdaConfigData odaConfigData = getOdaConfigData();
        if (odaConfigData == null) {
            return Collections.emptyList();
        }

        LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaPolicyList() EsimNetworkLock.getCurState: %s, isNetworkLockChecked : %s", EsimNetworkLock.getCurrent(), isNetworkLockChecked);

        if (EsimNetworkLock.LOCKED.isCurrent()) {
            LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaPolicyList() getLockPolicyList: %s", odaConfigData.getLockPolicyList().toString());
            return Optional.ofNullable(odaConfigData)
                    .map(OdaConfigData::getLockPolicyList).orElse(Collections.emptyList());
        } else {
            LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaPolicyList() getUnlockPolicyList: %s", odaConfigData.getUnlockPolicyList().toString());
            return Optional.ofNullable(odaConfigData)
                    .map(OdaConfigData::getUnlockPolicyList).orElse(Collections.emptyList());
        }
    }

    /**
     * Picks the policy list for this device's sales code. That is SalesCodeFeature's code, or on
     * single-SKU builds a non-empty ro.boot.activatedid property instead. An exact sales-code
     * match wins over a policy listing DEFAULT. With neither, the result is empty, which
     * isOdaMenuSupported treats as no policy.
     */
    public List<OdaPolicyData> getOdaPolicyDataList() {
        String checkSalesCode = SalesCodeFeature.INSTANCE.salesCode;

        if (BuildInfo.isSingleSkuUnified) {
            String globalSalesCode = SemSystemProperties.get("ro.boot.activatedid", "");
            LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaPolicyData activatedId : %s", globalSalesCode);
            if (!TextUtils.isEmpty(globalSalesCode)) {
                checkSalesCode = globalSalesCode;
            }
        }

        // Exact matches are searched in all policies before any DEFAULT entry is considered, so a
        // DEFAULT policy listed first does not hide a later exact match.
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCode : odaSalesCodePolicy.getSalescodeList()) {
                if (checkSalesCode.equals(salesCode)) {
                    return odaSalesCodePolicy.getPolicyList();
                }
            }
        }

        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCodeDefault : odaSalesCodePolicy.getSalescodeList()) {
                if ("DEFAULT".equals(salesCodeDefault)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaPolicyData DEFAULT");
                    return odaSalesCodePolicy.getPolicyList();
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Queries the lock state once, then rebuilds the stored config: through
     * putUpdatedTargetOdaConfig for an update, otherwise fully through putOdaConfig. ldOdaComplete
     * receives true on every path, including failure and repeat calls, so observers cannot tell
     * from it whether a rebuild happened.
     */
    public void checkNetworkLock(final MutableLiveData<Boolean> ldOdaComplete, final boolean isUpdate) {
        LogUtils.logInfo("ODA.OdaPrefUtil", "networkLockCheck() mIsNetworkLockChecked = %s", isNetworkLockChecked);

        if (!isNetworkLockChecked) {
            EsimNetworkManager.getInstance().checkNetworkLock(new EsimNetworkManager.OnNetworkLockListener() {
                @Override
                public void onSuccess(boolean isNetworkLocked) {
                    isNetworkLockChecked = true;
                    EsimNetworkLock.applyLock(isNetworkLocked);
                    if (isUpdate) {
                        putUpdatedTargetOdaConfig();
                    } else {
                        putOdaConfig();
                    }
                    LogUtils.logInfo("ODA.OdaPrefUtil", "onSuccess() at networkLockCheck() isOdaComplete = true");
                    // postValue lets the listener callback deliver the result from any thread;
                    // LiveData hands it to observers on the main thread.
                    ldOdaComplete.postValue(true);
                }
                @Override
                public void onFailure(String msg) {
                    // On failure the lock state is not applied, so the rebuild uses whatever state
                    // EsimNetworkLock already holds, and the guard still blocks further queries.
                    isNetworkLockChecked = true;
                    if (isUpdate) {
                        putUpdatedTargetOdaConfig();
                    } else {
                        putOdaConfig();
                    }
                    LogUtils.logInfo("ODA.OdaPrefUtil", "onFailure() at networkLockCheck() isOdaComplete = true");
                    ldOdaComplete.postValue(true);
                }
            });
        } else {
            LogUtils.logInfo("ODA.OdaPrefUtil", "networkLockCheck() isOdaComplete = true");
            ldOdaComplete.postValue(true);
        }
    }

    /**
     * Logs lock policies, unlock policies and operator entitlements in that order. Each logger
     * catches its own NullPointerException, so a gap in one section does not stop the others.
     */
    public void logOdaConfig(OdaConfigData odaConfigData) {
        logSalesCodePolicyList(odaConfigData);
        logOpenPolicyList(odaConfigData);
        logOperatorInfo(odaConfigData);
    }

    /**
     * Writes four log lines per unlock policy: the policy flags, then the allowed countries,
     * allowed operators and excluded operators. Flag names lose "Allow" and values shrink to one
     * letter, so AllowNewSub set to true becomes "NewSub=T|". A NullPointerException stops logging
     * of the remaining policies.
     */
    public void logOpenPolicyList(OdaConfigData odaConfigData) {
        try {
            List<OdaSalesCodePolicy> odaOpenPolicyList = Optional.ofNullable(odaConfigData)
                    .map(OdaConfigData::getUnlockPolicyList).orElse(Collections.emptyList());

            for (OdaSalesCodePolicy odaSalesCodePolicy : odaOpenPolicyList) {
                StringBuilder openPolicyStringBuilder = new StringBuilder();
                openPolicyStringBuilder.append(String.format("odaOpenPolicyList : [%s]|",
                        odaSalesCodePolicy.getSalescodeList().toString()));

                for (OdaPolicyData policyData : odaSalesCodePolicy.getPolicyList()) {
                    openPolicyStringBuilder.append(String.format("%s=%s|",
                            policyData.getName().replace("Allow", ""),
                            Boolean.toString(policyData.getValue()).toUpperCase(Locale.getDefault()).charAt(0)));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
                // setLength(0) empties the builder so the next log line starts fresh while the
                // same builder is reused.
                openPolicyStringBuilder.setLength(0);

                openPolicyStringBuilder.append(String.format("odaOpenPolicyList : [%s]|allowedCountryCodeList - ",
                        odaSalesCodePolicy.getSalescodeList().toString()));
                for (String allowedCountryCode : odaSalesCodePolicy.getAllowedCountryCodeList()) {
                    openPolicyStringBuilder.append(String.format("[%s]", allowedCountryCode));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
                openPolicyStringBuilder.setLength(0);

                openPolicyStringBuilder.append(String.format("odaOpenPolicyList : [%s]|allowedOperatorIdList - ",
                        odaSalesCodePolicy.getSalescodeList().toString()));
                for (int allowedOperatorId : odaSalesCodePolicy.getAllowedOperatorIdList()) {
                    openPolicyStringBuilder.append(String.format("[%s]", allowedOperatorId));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
                openPolicyStringBuilder.setLength(0);

                openPolicyStringBuilder.append(String.format("odaSalesCodePolicyList : [%s]|notAllowedOperatorIdList - ",
                        odaSalesCodePolicy.getSalescodeList().toString()));
                for (int notAllowedOperatorId : odaSalesCodePolicy.getNotAllowedOperatorIdList()) {
                    openPolicyStringBuilder.append(String.format("[%s]", notAllowedOperatorId));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
            }
        } catch (NullPointerException e) {
            LogUtils.logError("ODA.OdaPrefUtil", "loggingOpenPolicyList() NullPointerException!!");
        }
    }

    /**
     * Uses the same four-line format as logOpenPolicyList, applied to the lock policy list.
     */
    public void logSalesCodePolicyList(OdaConfigData odaConfigData) {
        try {
            List<OdaSalesCodePolicy> odaSalesCodePolicyList = Optional.ofNullable(odaConfigData)
                    .map(OdaConfigData::getLockPolicyList).orElse(Collections.emptyList());

            for (OdaSalesCodePolicy odaSalesCodePolicy : odaSalesCodePolicyList) {
                StringBuilder openPolicyStringBuilder = new StringBuilder();
                openPolicyStringBuilder.append(String.format("odaSalesCodePolicyList : [%s]|",
                        odaSalesCodePolicy.getSalescodeList().toString()));

                for (OdaPolicyData policyData : odaSalesCodePolicy.getPolicyList()) {
                    openPolicyStringBuilder.append(String.format("%s=%s|",
                            policyData.getName().replace("Allow", ""),
                            Boolean.toString(policyData.getValue()).toUpperCase(Locale.getDefault()).charAt(0)));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
                openPolicyStringBuilder.setLength(0);

                openPolicyStringBuilder.append(String.format("odaSalesCodePolicyList : [%s]|allowedCountryCodeList - ",
                        odaSalesCodePolicy.getSalescodeList().toString()));
                for (String allowedCountryCode : odaSalesCodePolicy.getAllowedCountryCodeList()) {
                    openPolicyStringBuilder.append(String.format("[%s]", allowedCountryCode));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
                openPolicyStringBuilder.setLength(0);

                openPolicyStringBuilder.append(String.format("odaSalesCodePolicyList : [%s]|allowedOperatorIdList - ",
                        odaSalesCodePolicy.getSalescodeList().toString()));
                for (int allowedOperatorId : odaSalesCodePolicy.getAllowedOperatorIdList()) {
                    openPolicyStringBuilder.append(String.format("[%s]", allowedOperatorId));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
                openPolicyStringBuilder.setLength(0);

                openPolicyStringBuilder.append(String.format("odaSalesCodePolicyList : [%s]|notAllowedOperatorIdList - ",
                        odaSalesCodePolicy.getSalescodeList().toString()));
                for (int notAllowedOperatorId : odaSalesCodePolicy.getNotAllowedOperatorIdList()) {
                    openPolicyStringBuilder.append(String.format("[%s]", notAllowedOperatorId));
                }
                LogUtils.logInfo("ODA.OdaPrefUtil", openPolicyStringBuilder.toString());
            }
        } catch (NullPointerException e) {
            LogUtils.logError("ODA.OdaPrefUtil", " loggingSalesCodePolicyList() NullPointerException!!");
        }
    }

    /**
     * Writes one line per entitlement server setting of each operator. Each line starts with the
     * country code, operator name, id and setting type, followed by the supported types in the
     * same name=letter form.
     */
    public void logOperatorInfo(OdaConfigData odaConfigData) {
        try {
            List<OdaCountryData> odaOdaCountryDataList = Optional.ofNullable(odaConfigData)
                    .map(OdaConfigData::getCountryDataList).orElse(Collections.emptyList());

            for (OdaCountryData odaCountryData : odaOdaCountryDataList) {
                for (OdaOperatorInfo odaOperatorInfo : odaCountryData.getOperatorInfoList()) {
                    for (EntitlementServerSetting entitlementServerSetting : odaOperatorInfo.getEntitlementServerSettings()) {
                        StringBuilder operatorInfoStringBuilder = new StringBuilder();
                        operatorInfoStringBuilder.append(String.format("operatorInfo-[%s]", odaCountryData.getCountryCode()));
                        operatorInfoStringBuilder.append(String.format("[%s]", odaOperatorInfo.getName()));
                        operatorInfoStringBuilder.append(String.format("[%s]", odaOperatorInfo.getId()));
                        operatorInfoStringBuilder.append(String.format("[%s]", entitlementServerSetting.getType()));

                        for (SupportedSubscriptionType supportedSubscriptionType : entitlementServerSetting.getSupportedSubscriptionType()) {
                            operatorInfoStringBuilder.append(String.format("%s=%s|",
                                    supportedSubscriptionType.getName().replace("Allow", ""),
                                    Boolean.toString(supportedSubscriptionType.getValue()).toUpperCase(Locale.getDefault()).charAt(0)));
                        }
                        LogUtils.logInfo("ODA.OdaPrefUtil", operatorInfoStringBuilder.toString());
                    }
                }
            }
        } catch (NullPointerException e) {
            LogUtils.logError("ODA.OdaPrefUtil", " loggingOperatorInfo() NullPointerException!!");
        }
    }

    /**
     * Holds the derived version string, for example "3.1-02", which getOdaConfigData uses as the
     * map key.
     */
    public synchronized void putConfigVersion(String version) {
        putString("ODA_CONFIG_VERSION", version);
    }

    public String getConfigVersion() {
        return getString("ODA_CONFIG_VERSION");
    }

    /**
     * Compares a candidate version with the stored one; a null or empty candidate is INVALID
     * without being parsed.
     */
    public VersionCheckResult checkConfigVersion(String newVersion) {
        LogUtils.logInfo("ODA.OdaPrefUtil", "currentVersion : %s, otherVersion: %s", getConfigVersion(), newVersion);
        if (newVersion == null || newVersion.isEmpty()) {
            return VersionCheckResult.INVALID;
        }
        return compareVersion(getConfigVersion(), newVersion);
    }

    /**
     * Versions with a different major or minor number are INVALID and never treated as updates.
     * Within the same major.minor, Maven version order decides. Stored "3.1-02" and candidate
     * "3.1-05" give UPDATE_ESIM_CONFIGURATION, equal strings give VERSION_MATCHED, and a lower
     * candidate gives VERSION_UPDATE.
     */
    public VersionCheckResult compareVersion(String oldVersion, String newVersion) {
        DefaultArtifactVersion newDefaultArtifactVersion = new DefaultArtifactVersion(newVersion);
        DefaultArtifactVersion oldDefaultArtifactVersion = new DefaultArtifactVersion(oldVersion);

        if (oldDefaultArtifactVersion.getMajorVersion() != newDefaultArtifactVersion.getMajorVersion()
                || oldDefaultArtifactVersion.getMinorVersion() != newDefaultArtifactVersion.getMinorVersion()) {
            return VersionCheckResult.INVALID;
        }

        int comparison = oldDefaultArtifactVersion.compareTo(newDefaultArtifactVersion);
        if (comparison == 0) {
            return VersionCheckResult.VERSION_MATCHED;
        } else if (comparison < 0) {
            return VersionCheckResult.UPDATE_ESIM_CONFIGURATION;
        } else {
            return VersionCheckResult.VERSION_UPDATE;
        }
    }

    public synchronized void putNumberTransferPolicy(int policy) {
        putInt("ODA_NUMBER_TRANSFER_POLICY", policy);
    }

    /**
     * Returns -1 while no policy has been stored through putNumberTransferPolicy or
     * updateNumberTransferPolicy.
     */
    public int getNumberTransferPolicy() {
        return getInt("ODA_NUMBER_TRANSFER_POLICY", -1);
    }

    /**
     * Source JSON read by putVersionConfigData, and by putUpdatedTargetOdaConfig when the session
     * id is 4 or more.
     */
    public synchronized void putEsimOmcInfo(String esimOmcInfo) {
        putString("ODA_ESIM_OMC_INFO", esimOmcInfo);
    }

    public String getEsimOmcInfo() {
        return getString("ODA_ESIM_OMC_INFO");
    }

    public String getOdaOperator() {
        return getString("ODA_OPERATOR");
    }

    /**
     * Source JSON read by putUpdatedTargetOdaConfig when the session id is below 4.
     */
    public synchronized void putTargetEsimOmcInfo(String targetEsimOmcInfo) {
        putString("ODA_ESIM_TARGET_OMC_INFO", targetEsimOmcInfo);
    }

    public String getTargetEsimOmcInfo() {
        return getString("ODA_ESIM_TARGET_OMC_INFO");
    }

    /**
     * Returns the allowed countries of the policy whose sales codes contain SalesCodeFeature's
     * code, or else of a DEFAULT policy. Unlike getOdaPolicyDataList, the activated-id override is
     * not applied. With no policy, an unlocked device gets ["ALL"], which putOdaConfigLists treats
     * as every country, and any other state gets an empty list.
     */
    public List<String> getAllowedCountryCodes() {
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salescodeList : odaSalesCodePolicy.getSalescodeList()) {
                if (SalesCodeFeature.INSTANCE.salesCode.equals(salescodeList)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "current salesCode : %s , code salesCode: %s ", SalesCodeFeature.INSTANCE.salesCode, salescodeList);
                    return odaSalesCodePolicy.getAllowedCountryCodeList();
                }
            }
        }
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCodeDefault : odaSalesCodePolicy.getSalescodeList()) {
                if ("DEFAULT".equals(salesCodeDefault)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "getAllowedCountryCode DEFAULT ");
                    return odaSalesCodePolicy.getAllowedCountryCodeList();
                }
            }
        }
        LogUtils.logInfo("ODA.OdaPrefUtil", "getAllowedCountryCode() EsimNetworkLock.getCurState : %s", EsimNetworkLock.getCurrent());
        if (EsimNetworkLock.UNLOCKED.isCurrent()) {
            List<String> countryCodeList = new ArrayList<>();
            countryCodeList.add("ALL");
            return countryCodeList;
        }
        return Collections.emptyList();
    }

    /**
     * Uses the same lookup order as getAllowedCountryCodes. With no policy, an unlocked device
     * gets [999999], which the operator filters treat as admitting every id, and any other state
     * gets an empty list.
     */
    public List<Integer> getAllowedOperatorIds() {
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCode : odaSalesCodePolicy.getSalescodeList()) {
                if (SalesCodeFeature.INSTANCE.salesCode.equals(salesCode)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "current salesCode : %s , id salesCode: %s ", SalesCodeFeature.INSTANCE.salesCode, salesCode);
                    return odaSalesCodePolicy.getAllowedOperatorIdList();
                }
            }
        }
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCodeDefault : odaSalesCodePolicy.getSalescodeList()) {
                if ("DEFAULT".equals(salesCodeDefault)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "getAllowedOperatorId DEFAULT");
                    return odaSalesCodePolicy.getAllowedOperatorIdList();
                }
            }
        }
        LogUtils.logInfo("ODA.OdaPrefUtil", "getAllowedOperatorId() EsimNetworkLock.getCurState: %s", EsimNetworkLock.getCurrent());
        if (EsimNetworkLock.UNLOCKED.isCurrent()) {
            List<Integer> operatorIdList = new ArrayList<>();
            operatorIdList.add(999999);
            return operatorIdList;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the excluded operators of the matching or DEFAULT policy. With neither, the result
     * is empty whatever the lock state, so nothing is excluded.
     */
    public List<Integer> getNotAllowedOperatorIds() {
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCode : odaSalesCodePolicy.getSalescodeList()) {
                if (SalesCodeFeature.INSTANCE.salesCode.equals(salesCode)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "getNotAllowedOperatorId current salesCode : %s , id salesCode: %s ", SalesCodeFeature.INSTANCE.salesCode, salesCode);
                    return odaSalesCodePolicy.getNotAllowedOperatorIdList();
                }
            }
        }
        for (OdaSalesCodePolicy odaSalesCodePolicy : getSalesCodePolicyList()) {
            for (String salesCodeDefault : odaSalesCodePolicy.getSalescodeList()) {
                if ("DEFAULT".equals(salesCodeDefault)) {
                    LogUtils.logInfo("ODA.OdaPrefUtil", "getNotAllowedOperatorId DEFAULT");
                    return odaSalesCodePolicy.getNotAllowedOperatorIdList();
                }
            }
        }

        return Collections.emptyList();
    }

    /**
     * Reads an operator list written by putList, such as ODA_OPERATOR_INFO_LIST or the D2D list;
     * the result is empty when parsing yields null or throws.
     */
    public List<OdaOperatorInfo> getOdaOperatorInfoList(String key) {
        List<OdaOperatorInfo> odaOperatorInfoArrayList;
        try {
            odaOperatorInfoArrayList = new Gson().fromJson(getString(key), new TypeToken<List<OdaOperatorInfo>>() {
            }.getType());

            LogUtils.logInfo("ODA.OdaPrefUtil", "getOdaOperatorInfoArrayList : %s", key);

            return odaOperatorInfoArrayList == null ? Collections.emptyList() : odaOperatorInfoArrayList;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getOdaOperatorInfoArrayList e : %s", e);
        }
        return Collections.emptyList();
    }

    /**
     * Maps menu type numbers to the policy entry names that isOdaMenuSupported compares. Types 6
     * and 7, and any other unlisted number, give null.
     */
    public String convertOdaMenu(int type) {
        String menu = null;
        switch (type) {
            case 1:
                menu = "NewSub";
                break;
            case 2:
                menu = "4FFtransfer";
                break;
            case 3:
                menu = "Transfer";
                break;
            case 4:
                menu = "OtherCountry";
                break;
            case 5:
                menu = "ChangePlan";
                break;
            case 8:
                menu = "RecoveryPlan";
                break;
            case 9:
                menu = "D2Dtransfer";
                break;
            case 10:
                menu = "Unpark";
                break;
            default:
                break;
        }
        LogUtils.logInfo("ODA.OdaPrefUtil", "convertOdaMenu : %s", menu);
        return menu;
    }

    /**
     * Copies the provider helper's current number transfer policy into preferences, where
     * getNumberTransferPolicy reads it.
     */
    public void updateNumberTransferPolicy() {
        putNumberTransferPolicy(OdaProviderHelper.getInstance(context).getNumberTransferPolicy());
    }

    /**
     * ODA_CONFIG_VERSION is not touched here; putVersionConfigData removes it separately.
     */
    public void clearOdaConfigLists() {
        remove("ODA_VERSION_CONFIG_LIST");
        remove("ODA_ALLOWED_COUNTRY_LIST");
        remove("ODA_ALLOWED_OPERATOR_LIST");
        remove("ODA_OPERATOR_INFO_LIST");
        remove("ODA_NEW_SUB_SUPPORT_COUNTRY_LIST");
        remove("ODA_DIGITALIZED_COUNTRY_LIST");
        remove("ODA_TRANSFER_SUPPORT_COUNTRY_LIST");
        remove("ODA_CHANGE_PLAN_COUNTRY_LIST");
        remove("ODA_D2D_TRANSFER_SUPPORT_OPERATOR_LIST");
        remove("ODA_UNPARK_SUPPORT_COUNTRY_LIST");
        remove("ODA_NEW_SUB_SUPPORT_OPERATOR_LIST");
        remove("ODA_TRANSFER_SUPPORT_OPERATOR_LIST");
        remove("ODA_UNPARK_SUPPORT_OPERATOR_LIST");
    }

    /**
     * Removes only the flat operator list; the per-flow maps and country lists stay in place.
     */
    public void clearOperatorInfoList() {
        remove("ODA_OPERATOR_INFO_LIST");
    }

    /**
     * Reads a string list such as ODA_ALLOWED_COUNTRY_LIST as stored by putOdaConfigLists. The raw
     * List is returned as List<String>, and an empty list is returned on null or failure.
     */
    public List<String> getOdaAllowedCountryCodes(String key) {
        List odaCountryCodeArrayList;
        try {
            odaCountryCodeArrayList = new Gson().fromJson(getString(key), new TypeToken<List<String>>() {
            }.getType());

            return odaCountryCodeArrayList == null ? Collections.emptyList() : odaCountryCodeArrayList;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getOdaAllowedCountryCodeList e : %s", e);
        }
        return Collections.emptyList();
    }

    /**
     * Reads a country-code-to-operators map written by putOperatorInfoMap; a country missing from
     * the map had no operator for that flow. Returns an empty map on null or failure.
     */
    public Map<String, List<OdaOperatorInfo>> getOperatorInfoHashMap(String key) {
        try {
            Map<String, List<OdaOperatorInfo>> stringListMap = new Gson().fromJson(getString(key), new TypeToken<HashMap<String, List<OdaOperatorInfo>>>() {
            }.getType());
            return stringListMap == null ? Collections.emptyMap() : stringListMap;
        } catch (Exception e) {
            LogUtils.logError("ODA.OdaPrefUtil", "getHashMap e : %s", e);
        }
        return Collections.emptyMap();
    }

    /**
     * Returns the event handler held by the service manager singleton; startProfileDownload reads
     * the selected operator and flow from it.
     */
    public OdaEventHandler getOdaSettings() {
        return getSettingsHelper().getHandler();
    }

    public OdaServiceManager getSettingsHelper() {
        return OdaServiceManager.getInstance();
    }

    public boolean isConfigRefreshed() {
        return configRefreshed;
    }
}
