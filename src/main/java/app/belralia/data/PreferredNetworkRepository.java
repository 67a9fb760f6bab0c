/*
 * Reads and writes a subscription's preferred network list through SemTelephoneSDK. getLiveAll
 * requests the list and maps each SDK NetworkInfo to a PreferredNetworkInfo; insertLive converts
 * one entry back and asks the SDK to store it. Both return a BelraLiaLiveData at once, which the
 * SDK callback later fills with a value or an error.
 */
package app.belralia.data;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.async.BelraLiaLiveData;
import app.log.LogUtils;
import app.belralia.model.OperatorInfoLite;
import app.belralia.model.PreferredNetworkInfo;
import app.solrarex.BelraLiaCrudRepository;
import app.solrarex.BelraLiaLivePreference;

import java.util.List;
import java.util.stream.Collectors;

public class PreferredNetworkRepository implements BelraLiaCrudRepository<PreferredNetworkInfo> {

    /**
     * Used for both SDK calls and to select the PreferredNetworkInfo subclass in
     * toPreferredNetworkInfo.
     */
    public final int subId;

    public SemTelephoneSDK sdk;

    public PreferredNetworkRepository(SemTelephoneSDK sdk, int subId) {
        this.sdk = sdk;
        this.subId = subId;
    }

    /**
     * SDK callback for getLiveAll. A failure publishes a BelraLiaCommandException built from the
     * reason string; success maps each entry with toPreferredNetworkInfo and publishes the list
     * unchanged, in SDK order and without deduplication.
     */
    private void onPreferredNetworks(BelraLiaLiveData<List<PreferredNetworkInfo>> liveData, boolean onState, List<SemTelephoneSDK.NetworkInfo> networkInfoList, String reason) {
        LogUtils.logInfo("PreferredNetworkRepository", "<< getPreferredNetworkInfoList(%s, %s, %s, %s)", subId, onState, networkInfoList, reason);
        if (!onState) {
            liveData.notifyError(BelraLiaCommandException.from(reason));
            return;
        }
        List<PreferredNetworkInfo> results = networkInfoList.stream().map(this::toPreferredNetworkInfo).collect(Collectors.toList());
        liveData.setValue(results);
    }

    @Override
    public BelraLiaLivePreference<List<PreferredNetworkInfo>> getLiveAll() {
        BelraLiaLiveData<List<PreferredNetworkInfo>> liveData = new BelraLiaLiveData<>();
        LogUtils.logVerbose("PreferredNetworkRepository", ">> getPreferredNetworkInfoList(%s)", subId);
        // The lambda captures liveData, so the callback fills the same object this method returns.
        sdk.getPreferredNetworkInfoList(subId, (isSuccess, networkInfoList, s) -> this.onPreferredNetworks(liveData, isSuccess, networkInfoList, s));
        return liveData;
    }

    /**
     * Only getLiveAll and insertLive are supported; update, delete, fetch, insert and count all
     * throw UnsupportedOperationException.
     */
    @Override
    public int update(PreferredNetworkInfo old, PreferredNetworkInfo newer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(PreferredNetworkInfo element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreferredNetworkInfo fetch(PreferredNetworkInfo element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int insert(PreferredNetworkInfo element) {
        throw new UnsupportedOperationException();
    }

    public int count(PreferredNetworkInfo element) {
        throw new UnsupportedOperationException();
    }

    /**
     * A failure turns the SDK reason string into a BelraLiaCommandException and leaves the value
     * unset.
     */
    public static void onSetPreferred(BelraLiaLiveData<PreferredNetworkInfo> liveData, PreferredNetworkInfo ret, boolean onState, String reason) {
        LogUtils.logVerbose("PreferredNetworkRepository", "<< setPreferredNetworkInfo(%s, %s)", onState, reason);
        if (!onState) {
            liveData.notifyError(BelraLiaCommandException.from(reason));
        } else {
            liveData.setValue(ret);
        }
    }

    /**
     * Unlike OperatorInfoRepository.set, the target subscription is this repository's subId.
     * On success the live data carries the passed-in entry.
     */
    @Override
    public BelraLiaLivePreference<PreferredNetworkInfo> insertLive(PreferredNetworkInfo preferredNetwork) throws BelraLiaCommandException {
        BelraLiaLiveData<PreferredNetworkInfo> liveData = new BelraLiaLiveData<>();
        LogUtils.logVerbose("PreferredNetworkRepository", ">> setPreferredNetworkInfo(%s)", subId);
        SemTelephoneSDK.NetworkInfo semNetInfo = toSimNetworkInfo(preferredNetwork);
        sdk.setPreferredNetworkInfo(subId, semNetInfo, (isSuccess, s) -> onSetPreferred(liveData, preferredNetwork, isSuccess, s));
        return liveData;
    }

    /**
     * Copies each field one to one into a new SDK NetworkInfo. Unlike
     * OperatorInfoRepository.toOperatorInfo, there is no null check, so item must not be null.
     */
    public final SemTelephoneSDK.NetworkInfo toSimNetworkInfo(PreferredNetworkInfo item) {
        SemTelephoneSDK.NetworkInfo networkInfo = new SemTelephoneSDK.NetworkInfo();
        networkInfo.index = item.index;
        networkInfo.operator = item.operator;
        networkInfo.plmn = item.plmn;
        networkInfo.gsmAct = item.gsmAct;
        networkInfo.gsmCompactAct = item.gsmCompactAct;
        networkInfo.utranAct = item.utranAct;
        networkInfo.mode = item.mode;
        return networkInfo;
    }

    /**
     * A subId of 0 yields a plain PreferredNetworkInfo, and any other subId yields the subclass
     * OperatorInfoLite; both receive the same seven fields in the same order.
     */
    public final PreferredNetworkInfo toPreferredNetworkInfo(SemTelephoneSDK.NetworkInfo networkInfo) {
        return subId == 0
                ? new PreferredNetworkInfo(networkInfo.index, networkInfo.operator, networkInfo.plmn, networkInfo.gsmAct, networkInfo.gsmCompactAct, networkInfo.utranAct, networkInfo.mode)
                : new OperatorInfoLite(networkInfo.index, networkInfo.operator, networkInfo.plmn, networkInfo.gsmAct, networkInfo.gsmCompactAct, networkInfo.utranAct, networkInfo.mode);
    }
}
