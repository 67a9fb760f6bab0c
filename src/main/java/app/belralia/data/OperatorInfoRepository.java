/*
 * Lists and selects mobile network operators for one subscription through SemTelephoneSDK, and
 * separately runs a one-shot radio network scan through TelephonyManager. getLiveAll asks the SDK
 * for available networks, converts each result into an OperatorInfo and collapses duplicates
 * before publishing them on a BelraLiaLiveData. insertLive converts an OperatorInfo back and asks
 * the SDK to select it. NetworkScanHelper builds a scan request from the bands the subscription
 * allows and keeps the running NetworkScan in a field so a second scan is refused. It relays the
 * platform's callbacks to a ScanListener through a background worker after merging duplicate
 * cells.
 */
package app.belralia.data;

import android.telephony.AccessNetworkConstants;
import android.telephony.CellInfo;
import android.telephony.NetworkScan;
import android.telephony.NetworkScanRequest;
import android.telephony.RadioAccessSpecifier;
import android.telephony.TelephonyManager;
import android.telephony.TelephonyScanManager;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.async.BelraLiaLiveData;
import app.carrier2.NetworkFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.cell.CellInfoUtil;
import app.context.AppContext;
import app.task.BackgroundExecutor;
import app.task.BackgroundExecutor.JobWorker;
import app.log.LogUtils;
import app.belralia.model.OperatorInfo;
import app.belralia.model.OperatorInfoItem;
import app.solrarex.BelraLiaCrudRepository;
import app.solrarex.BelraLiaLivePreference;
import app.util2.BuildInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

/**
 * Both SDK calls are asynchronous: each live method returns its BelraLiaLiveData at once, and the
 * SDK callback later fills that same object with a value or with an error built from the reason
 * string.
 */
public class OperatorInfoRepository implements BelraLiaCrudRepository<OperatorInfo> {

    /**
     * Subscription whose networks are listed; it also selects the OperatorInfo subclass in
     * toNetworkInfo and decides whether aggregateOperators adds the RAT to its key.
     */
    public final int subId;
    public SemTelephoneSDK sdk;

    public OperatorInfoRepository(SemTelephoneSDK sdk, int subId) {
        this.sdk = sdk;
        this.subId = subId;
    }

    /**
     * SDK callback for getLiveAll. A failure turns the reason string into a
     * BelraLiaCommandException and publishes no value; success maps each SDK entry with
     * toNetworkInfo and publishes the deduplicated list from aggregateOperators.
     */
    private void onAvailableNetworks(BelraLiaLiveData<List<OperatorInfo>> liveData, boolean onState, List<SemTelephoneSDK.OperatorInfo> operatorInfoList, String reason) {
        LogUtils.logInfo("BelraLiaCrudRepository", "<< getAvailableNetworkList(%s, %s, %s)", onState, operatorInfoList, reason);
        if (!onState) {
            liveData.notifyError(BelraLiaCommandException.from(reason));
            return;
        }

        List<OperatorInfo> results = operatorInfoList.stream().map(this::toNetworkInfo).collect(Collectors.toList());
        liveData.setValue(aggregateOperators(results));
    }

    @Override
    public BelraLiaLivePreference<List<OperatorInfo>> getLiveAll() {
        BelraLiaLiveData<List<OperatorInfo>> liveData = new BelraLiaLiveData<>();
        LogUtils.logInfo("BelraLiaCrudRepository", ">> getAvailableNetworkList(%s)", subId);
        sdk.getAvailableNetworkList(subId, (isSuccess, operatorInfoList, s) -> this.onAvailableNetworks(liveData, isSuccess, operatorInfoList, s));
        return liveData;
    }

    /**
     * Only getLiveAll and insertLive are supported; update, delete, fetch, insert and count all
     * throw UnsupportedOperationException.
     */
    @Override
    public int update(OperatorInfo old, OperatorInfo newer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(OperatorInfo element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public OperatorInfo fetch(OperatorInfo element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int insert(OperatorInfo element) {
        throw new UnsupportedOperationException();
    }

    public int count(OperatorInfo element) {
        throw new UnsupportedOperationException();
    }

    /**
     * The SDK callback reports only a flag and a reason, so success publishes the OperatorInfo
     * that was requested rather than anything read back from the SDK.
     */
    public static void onSetNetwork(BelraLiaLiveData<OperatorInfo> liveData, OperatorInfo ret, boolean onState, String reason) {
        LogUtils.logVerbose("BelraLiaCrudRepository", "<< setNetwork(%s, %s)", onState, reason);
        if (!onState) {
            liveData.notifyError(BelraLiaCommandException.from(reason));
            return;
        }
        liveData.setValue(ret);
    }

    @Override
    public BelraLiaLivePreference<OperatorInfo> insertLive(OperatorInfo operatorInfo) {
        BelraLiaLiveData<OperatorInfo> liveData = new BelraLiaLiveData<>();
        SemTelephoneSDK.OperatorInfo semOpInfo = toOperatorInfo(operatorInfo);
        LogUtils.logVerbose("BelraLiaCrudRepository", ">> setNetwork(%s)", operatorInfo.operatorId);
        // The target subscription comes from operatorInfo.operatorId, not from this repository's subId.
        sdk.setNetwork(operatorInfo.operatorId, semOpInfo, true, (isSuccess, s) -> onSetNetwork(liveData, operatorInfo, isSuccess, s));
        return liveData;
    }

    /**
     * Builds the SDK form sent by setNetwork, copying the model's fields one by one into the SDK
     * object's fields; a null item yields an SDK object left at its defaults.
     */
    public final SemTelephoneSDK.OperatorInfo toOperatorInfo(OperatorInfo item) {
        SemTelephoneSDK.OperatorInfo semOpInfo = new SemTelephoneSDK.OperatorInfo();
        if (item != null) {
            semOpInfo.alphaLong = item.mcc;
            semOpInfo.alphaShort = item.mnc;
            semOpInfo.code = item.name;
            semOpInfo.state = item.countryCode;
            // The RAT is forwarded only outside Korea and only when shouldShowRatInfo holds for
            // the item's operatorId; otherwise the literal "UNKNOWN" is sent in its place.
            boolean rat = !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()
                    && NetworkFeatures.shouldShowRatInfo(item.operatorId);
            semOpInfo.rat = rat ? item.plmn : "UNKNOWN";
        }
        return semOpInfo;
    }

    /**
     * Collapses entries that share a name, or a name and plmn when shouldShowRatInfo(subId) holds.
     * Example with RAT info off: [A(3G), A(4G, current), B] gives keys A, A, B, so the second A
     * replaces the first and the result is [A(4G, current), B]. With RAT info on, the keys A/3G,
     * A/4G and B are all distinct, so all three entries are kept.
     */
    public List<OperatorInfo> aggregateOperators(List<OperatorInfo> results) {
        Map<String, OperatorInfo> map = new LinkedHashMap<>();
        for (OperatorInfo current : results) {
            String key = current.name;
            String rat = current.plmn;
            if (NetworkFeatures.shouldShowRatInfo(subId)) {
                key = key + "/" + rat;
            }
            // An entry marked "current" always takes its key, even over one seen earlier;
            // otherwise the first entry for a key is kept. Replacing an existing key keeps its
            // original slot in the LinkedHashMap, so output order follows first appearance.
            boolean isCurrentOperator = "current".equals(current.countryCode);
            if (isCurrentOperator || !map.containsKey(key)) {
                map.put(key, current);
            }
        }
        results = new ArrayList<>(map.values());
        LogUtils.logInfo("BelraLiaCrudRepository", "CONSTRAINT_TO_DUPLICATED_PLMN_FOR_RAT_INFO = %s", NetworkFeatures.shouldShowRatInfo(subId));
        LogUtils.logInfo("BelraLiaCrudRepository", "aggregateOperatorInfoList() / size = %s, results = %s", results.size(), results.toString());
        return results;
    }

    /**
     * A subId of 0 yields a plain OperatorInfo, and any other subId yields the subclass
     * OperatorInfoItem; both receive the SDK fields in the same order.
     */
    public final OperatorInfo toNetworkInfo(SemTelephoneSDK.OperatorInfo operatorInfo) {
        return (subId == 0 ? new OperatorInfo(subId, operatorInfo.alphaLong, operatorInfo.alphaShort, operatorInfo.code, operatorInfo.state, operatorInfo.rat)
                : new OperatorInfoItem(subId, operatorInfo.alphaLong, operatorInfo.alphaShort, operatorInfo.code, operatorInfo.state, operatorInfo.rat));
    }

    /**
     * Wraps one TelephonyManager network scan for a subscription. Call startScan, then receive
     * onResults, onComplete or onError on the listener, and call stopScan before scanning again.
     */
    public static class NetworkScanHelper {
        /**
         * Band list for the TD-SCDMA specifier, which limits that UTRAN entry to these bands,
         * unlike the unrestricted WCDMA entry.
         */
        public static final int[] tdScdmaBands = {34};
        public final ScanListener listener;
        public final ExecutorService executor;
        public final int subId;
        public final TelephonyManager telephonyManager;
        /**
         * Non-null while a scan is held; startScan sets it and only stopScan clears it.
         */
        public NetworkScan networkScan;
        /**
         * Task yielding null, scheduled on BackgroundExecutor.generalWorker only so that each
         * listener call runs in that worker's callback; the null result is ignored.
         */
        public final JobWorker.Task2 nullSupplier = () -> nullValue();
        /**
         * Read from the SIM on each started scan and passed to CellInfoUtil.parseCellInfo when
         * cells are named; null when the platform returns no list.
         */
        public List<String> forbiddenPlmns;

        public NetworkScanHelper(TelephonyManager telephonyManager, ScanListener listener, ExecutorService executor, int subId) {
            this.telephonyManager = telephonyManager;
            this.listener = listener;
            this.executor = executor;
            this.subId = subId;
        }

        public static Object nullValue() {
            return null;
        }

        /**
         * Works like aggregateOperators, but the key is the parsed cell name plus its radio type,
         * and a registered cell takes the place of an earlier unregistered one. Example with RAT
         * info on: cells X/LTE, X/WCDMA and a registered X/LTE give [registered X/LTE, X/WCDMA].
         */
        public List<CellInfo> aggregateCellInfos(List<CellInfo> results) {
            Map<String, CellInfo> map = new LinkedHashMap<>();
            for (CellInfo current : results) {
                String key = CellInfoUtil.parseCellInfo(current, forbiddenPlmns, subId).name;
                String rat = CellInfoUtil.getRadioType(current);
                if (NetworkFeatures.shouldShowRatInfo(subId)) {
                    key = key + "/" + rat;
                }
                boolean isRegisteredCellInfo = current.isRegistered();
                if (isRegisteredCellInfo || !map.containsKey(key)) {
                    map.put(key, current);
                }
            }
            results = new ArrayList<>(map.values());
            LogUtils.logInfo("NetworkScanHelper", "CONSTRAINT_TO_DUPLICATED_PLMN_FOR_RAT_INFO = %s", NetworkFeatures.shouldShowRatInfo(subId));
            LogUtils.logInfo("NetworkScanHelper", "aggregateCellInfoList() / size = %s, results = %s", results.size(), results.toString());
            return results;
        }

        /**
         * Adds one RadioAccessSpecifier per access network the subscription's band settings
         * include. If none apply, the array is passed empty.
         */
        public final NetworkScanRequest createScanRequest() {
            List<RadioAccessSpecifier> specifiers = new ArrayList();
            if (NtModeUtil.isLteBandIncluded(AppContext.getContext(), subId)) {
                LogUtils.logInfo("NetworkScanHelper", "createNetworkScanRequest() / add LTE");
                specifiers.add(new RadioAccessSpecifier(AccessNetworkConstants.AccessNetworkType.EUTRAN, null, null));
            }
            if (NtModeUtil.isWcdmaBandIncluded(AppContext.getContext(), subId)) {
                LogUtils.logInfo("NetworkScanHelper", "createNetworkScanRequest() / add WCDMA");
                specifiers.add(new RadioAccessSpecifier(AccessNetworkConstants.AccessNetworkType.UTRAN, null, null));
            }
            // GSM and CDMA both map to a single GERAN entry.
            if (NtModeUtil.isGsmBandIncluded(AppContext.getContext(), subId) || NtModeUtil.isCdmaBandIncluded(AppContext.getContext(), subId)) {
                LogUtils.logInfo("NetworkScanHelper", "createNetworkScanRequest() / add GSM");
                specifiers.add(new RadioAccessSpecifier(AccessNetworkConstants.AccessNetworkType.GERAN, null, null));
            }
            if (NtModeUtil.isTdscdmaBandIncluded(AppContext.getContext(), subId)) {
                LogUtils.logInfo("NetworkScanHelper", "createNetworkScanRequest() / add TD-SCDMA");
                specifiers.add(new RadioAccessSpecifier(AccessNetworkConstants.AccessNetworkType.UTRAN, tdScdmaBands, null));
            }
            // NGRAN is requested only when BuildInfo.isSdkAtLeast30 also holds.
            if (NtModeUtil.isNrBandIncluded(AppContext.getContext(), subId) && BuildInfo.isSdkAtLeast30()) {
                LogUtils.logInfo("NetworkScanHelper", "createNetworkScanRequest() / add NR");
                specifiers.add(new RadioAccessSpecifier(AccessNetworkConstants.AccessNetworkType.NGRAN, null, null));
            }
            // One-shot scan with a periodicity of 5 seconds and a maximum search time of 240
            // seconds, with incremental results delivered every 1 second and no MCC-MNC filter.
            return new NetworkScanRequest(NetworkScanRequest.SCAN_TYPE_ONE_SHOT, specifiers.toArray(new RadioAccessSpecifier[specifiers.size()]), 5, 240, true, 1, null);
        }

        /**
         * Does nothing while a scan is held, even a completed one, since completion does not clear
         * networkScan; call stopScan first to rescan. A shut-down executor is only logged, and the
         * listener is not told; a RuntimeException is reported to the listener as an error.
         */
        public void startScan() {
            LogUtils.logInfo("NetworkScanHelper", "startNetworkScan()");
            try {
                if (networkScan != null) {
                    LogUtils.logInfo("NetworkScanHelper", "Network scan has already been started. Do not execute requestNetworkScan()");
                } else if (executor.isShutdown()) {
                    LogUtils.logInfo("NetworkScanHelper", "Executor is shutdown. Do not execute requestNetworkScan()");
                } else {
                    // Read before the request, so the callbacks already see this scan's forbidden
                    // list when they name cells.
                    final String[] plmns = telephonyManager.getForbiddenPlmns();
                    forbiddenPlmns = plmns != null ? Arrays.asList(plmns) : null;
                    LogUtils.logInfo("NetworkScanHelper", "mForbiddenPlmns = %s", forbiddenPlmns);
                    LogUtils.logInfo("NetworkScanHelper", ">> requestNetworkScan()");
                    networkScan = telephonyManager.requestNetworkScan(createScanRequest(), executor, new ScanCallbackHandler(this));
                    // A null scan is reported as error 10000, and the field stays null so a later
                    // startScan can try again.
                    if (networkScan == null) {
                        listener.onError(BelraLiaCommandException.from(Integer.toString(10000)));
                    }
                }
            } catch (RuntimeException e) {
                LogUtils.logError("NetworkScanHelper", "RuntimeException %s", e);
                listener.onError(BelraLiaCommandException.from(Integer.toString(10000)));
            }
        }

        /**
         * Safe to call when no scan is held.
         */
        public void stopScan() {
            LogUtils.logInfo("NetworkScanHelper", "stopNetworkScan()");
            if (networkScan != null) {
                try {
                    networkScan.stopScan();
                } catch (RuntimeException e) {
                    LogUtils.logError("NetworkScanHelper", "RuntimeException %s", e);
                }
                // Cleared even when stopScan threw, so startScan is never blocked by a failed
                // stop.
                networkScan = null;
            }
        }

        /**
         * Receives scan outcomes; each method is invoked from a BackgroundExecutor.generalWorker
         * callback.
         */
        public interface ScanListener {
            void onComplete();
            void onResults(List<OperatorInfo> results);
            void onError(BelraLiaCommandException reason);
        }

        /**
         * Holds the helper weakly, so the platform's reference to this callback does not keep the
         * helper alive; once it is collected, events are logged and dropped.
         */
        public static class ScanCallbackHandler extends TelephonyScanManager.NetworkScanCallback {
            public final WeakReference<NetworkScanHelper> ownerRef;
            public ScanCallbackHandler(NetworkScanHelper owner) {
                ownerRef = new WeakReference<>(owner);
            }

            @Override
            public void onComplete() {
                LogUtils.logInfo("NetworkScanHelper", "<< requestNetworkScan() / onComplete");
                NetworkScanHelper owner = ownerRef.get();
                if (owner != null) {
                    // Completion does not clear networkScan, so stopScan is still needed before a
                    // rescan.
                    BackgroundExecutor.generalWorker.scheduleWithCallback(owner.nullSupplier, o -> notifyComplete(owner, o));
                }
            }

            public static void notifyComplete(NetworkScanHelper owner, Object o) {
                owner.listener.onComplete();
            }

            @Override
            public void onError(final int error) {
                LogUtils.logInfo("NetworkScanHelper", "<< requestNetworkScan() / onError = %s", error);
                NetworkScanHelper owner = ownerRef.get();
                if (owner != null) {
                    BackgroundExecutor.generalWorker.scheduleWithCallback(owner.nullSupplier, o -> notifyError(owner, error, o));
                }
            }

            public static void notifyError(NetworkScanHelper owner, int errorCode, Object o) {
                owner.listener.onError(BelraLiaCommandException.from(Integer.toString(errorCode)));
            }

            @Override
            public void onResults(List<CellInfo> results) {
                LogUtils.logInfo("NetworkScanHelper", "<< requestNetworkScan() / onResults");
                NetworkScanHelper owner = ownerRef.get();
                if (owner != null) {
                    // A null or empty batch is reported as an error with the reason "Results is
                    // empty" rather than as an empty list.
                    if (results == null || results.size() == 0) {
                        BackgroundExecutor.generalWorker.scheduleWithCallback(owner.nullSupplier, o -> notifyEmpty(owner, o));
                        return;
                    }
                    LogUtils.logInfo("NetworkScanHelper", "onResults size = %s, results = %s", results.size(), results.toString());
                    // Each batch is merged on its own, so duplicates spread across separate
                    // onResults calls are not collapsed here.
                    results = owner.aggregateCellInfos(results);
                    List<OperatorInfo> networks = new ArrayList();
                    for (int i = 0; i < results.size(); ++i) {
                        // The cell is parsed again here to build the OperatorInfo sent to the
                        // listener, using the forbidden list captured when the scan started.
                        final OperatorInfo current = CellInfoUtil.parseCellInfo(results.get(i), owner.forbiddenPlmns, owner.subId);
                        networks.add(current);
                    }
                    BackgroundExecutor.generalWorker.scheduleWithCallback(owner.nullSupplier, o -> notifyResults(owner, networks, o));
                }
            }

            public static void notifyEmpty(NetworkScanHelper owner, Object o) {
                owner.listener.onError(BelraLiaCommandException.from("Results is empty"));
            }

            public static void notifyResults(NetworkScanHelper owner, List<OperatorInfo> networks, Object o) {
                owner.listener.onResults(networks);
            }
        }
    }
}
