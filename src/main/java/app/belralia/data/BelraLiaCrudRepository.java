/*
 * Exposes the telephony SDK's CSG list and CSG selection as asynchronous live data. getLiveAll and
 * setLiveItem each create a fresh BelraLiaLiveData, start the SDK call with a callback, and return
 * the live data at once. The callback later fills it through handleCsgList or handleSetNetwork.
 * Both handlers turn an SDK failure into a BelraLiaCommandException and publish a value only on
 * success. The type field picks the SDK list type and also the model class that results are built
 * as.
 */
package app.belralia.data;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.async.BelraLiaLiveData;
import app.log.LogUtils;
import app.belralia.model.CsgNetwork;
import app.belralia.model.OperatorInfoRecord;
import app.solrarex.BelraLiaLivePreference;
import belralia.BelraLiaRepository;

import java.util.List;
import java.util.stream.Collectors;

public class BelraLiaCrudRepository implements BelraLiaRepository<CsgNetwork> {
    private static final String TAG = "BelraLiaCrudRepository";

    /**
     * Passed unchanged to both getCsgList and setCsg. In fromCsgInfo, 0 yields plain CsgNetwork
     * objects and any other value yields OperatorInfoRecord objects.
     */
    public final int type; // CSG list type passed to the SDK
    public SemTelephoneSDK sdk;

    public BelraLiaCrudRepository(SemTelephoneSDK sdk, int type) {
        this.sdk = sdk;
        this.type = type;
    }

    /**
     * Runs as the getCsgList callback. A false result delivers only the error and sets no value.
     * On success each CsgInfo goes through fromCsgInfo, so the element class follows type.
     */
    private void handleCsgList(BelraLiaLiveData<List<CsgNetwork>> liveData, boolean result, List<SemTelephoneSDK.CsgInfo> infoList, String errorCode) {
        LogUtils.logInfo(TAG, "<< getCsgList(%s, %s, %s)", result, infoList, errorCode);
        if (!result) {
            liveData.notifyError(BelraLiaCommandException.from(errorCode));
            return;
        }
        liveData.setValue(infoList.stream().map(info -> fromCsgInfo(info)).collect(Collectors.toList()));
    }

    /**
     * On success this publishes the same CsgNetwork instance the caller passed to setLiveItem, not
     * a value read back from the SDK.
     */
    public static void handleSetNetwork(BelraLiaLiveData<CsgNetwork> liveData, CsgNetwork network,  boolean result, String errorCode) {
        LogUtils.logVerbose(TAG, "<< setNetwork(%s, %s)", result, errorCode);
        if (!result) {
            liveData.notifyError(BelraLiaCommandException.from(errorCode));
            return;
        }
        liveData.setValue(network);
    }

    @Override
    public BelraLiaLivePreference<List<CsgNetwork>> getLiveAll() {
        // Observers get the list or the error later, when the SDK invokes the callback; the
        // returned object starts with no value.
        BelraLiaLiveData<List<CsgNetwork>> liveData = new BelraLiaLiveData<>();
        LogUtils.logVerbose(TAG, ">> getCsgList(%s)", type);
        sdk.getCsgList(type, (result, infoList, errorCode) -> handleCsgList(liveData, result, infoList, errorCode));

        return liveData;
    }

    @Override
    public BelraLiaLivePreference<CsgNetwork> setLiveItem(CsgNetwork item) {
        BelraLiaLiveData<CsgNetwork> liveData = new BelraLiaLiveData<>();
        // Only the six network fields are copied. The list type is not part of CsgInfo and is
        // passed separately as type.
        SemTelephoneSDK.CsgInfo csgInfo = toCsgInfo(item);
        LogUtils.logVerbose(TAG, ">> setNetwork(%s)", type);
        // The SDK reports only success or an error code, so handleSetNetwork republishes item
        // itself as the selected network.
        sdk.setCsg(type, csgInfo, true, (result, errorCode) -> handleSetNetwork(liveData, item, result, errorCode));

        return liveData;
    }

    public final SemTelephoneSDK.CsgInfo toCsgInfo(CsgNetwork item) {
        SemTelephoneSDK.CsgInfo csgInfo = new SemTelephoneSDK.CsgInfo();
        csgInfo.id = item.id;
        csgInfo.name = item.name;
        csgInfo.plmn = item.plmn;
        csgInfo.rat = item.rat;
        csgInfo.category = item.category;
        csgInfo.signalStrength = item.signalStrength;
        return csgInfo;
    }

    public final CsgNetwork fromCsgInfo(SemTelephoneSDK.CsgInfo csgInfo) {
        CsgNetwork result = null;
        // For example, a repository built with type 1 turns every CsgInfo into an
        // OperatorInfoRecord carrying type 1 and the same six fields.
        if (type == 0) {
            result = new CsgNetwork(type, csgInfo.id, csgInfo.name, csgInfo.plmn, csgInfo.rat, csgInfo.category, csgInfo.signalStrength);
        } else {
            result = new OperatorInfoRecord(type, csgInfo.id, csgInfo.name, csgInfo.plmn, csgInfo.rat, csgInfo.category, csgInfo.signalStrength);
        }
        return result;
    }

    /**
     * Only the live read and live set paths work here; insert, delete, getItem and update all
     * throw UnsupportedOperationException.
     */
    @Override
    public int insert(CsgNetwork item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(CsgNetwork item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CsgNetwork getItem(CsgNetwork item) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(CsgNetwork oldItem, CsgNetwork newItem) {
        throw new UnsupportedOperationException();
    }
}
