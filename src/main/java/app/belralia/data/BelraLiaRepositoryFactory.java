/*
 * Maps a model class to the repository that serves it. Each call builds a new SemTelephoneSDK on
 * the application context, and the matching branch passes the SDK and a list type to the
 * repository. An unmatched class falls back to a no-op repository.
 */
package app.belralia.data;

import android.content.Context;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;
import app.belralia.model.CsgNetwork;
import app.belralia.model.OperatorInfo;
import app.belralia.model.OperatorInfoItem;
import app.belralia.model.OperatorInfoLite;
import app.belralia.model.OperatorInfoRecord;
import app.belralia.model.PreferredNetworkInfo;
import app.belralia.model.SimTransferInfo;
import belralia.BelraLiaRepository;

public class BelraLiaRepositoryFactory {

    /**
     * Classes are compared by exact identity, so a subclass is not caught by its parent's branch.
     * OperatorInfoRecord reaches the type-1 BelraLiaCrudRepository rather than the CsgNetwork
     * branch. The Lite, Item and Record classes get type 1, and their full counterparts get type
     * 0.
     */
    public static app.solrarex.BelraLiaCrudRepository createRepository(Class c) {
        // Built before any class check, so an SDK instance is created even for SimTransferInfo and
        // for unmatched classes, which never use it.
        SemTelephoneSDK sdk = createSdk();
        if (c == OperatorInfoLite.class) {
            return new PreferredNetworkRepository(sdk, 1);
        }
        if (c == PreferredNetworkInfo.class) {
            return new PreferredNetworkRepository(sdk, 0);
        }
        if (c == OperatorInfoItem.class) {
            return new OperatorInfoRepository(sdk, 1);
        }
        if (c == OperatorInfo.class) {
            return new OperatorInfoRepository(sdk, 0);
        }
        if (c == CsgNetwork.class) {
            return new BelraLiaCrudRepository(sdk, 0);
        }
        if (c == OperatorInfoRecord.class) {
            return new BelraLiaCrudRepository(sdk, 1);
        }
        if (c == SimTransferInfo.class) {
            return new TransferredSimInfoRepository();
        }
        return new NullBelraLiaRepository();
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    public static SemTelephoneSDK createSdk() {
        return new SemTelephoneSDK(getAppContext());
    }
}
