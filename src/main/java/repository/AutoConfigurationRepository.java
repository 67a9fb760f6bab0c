/*
 * Works out whether composer auth ("crane") is available by querying content providers, and writes
 * the answer into the BooleanHolder passed to getItem. getItem either queries the composerauth URI
 * once or, on a multi-SIM device with two SIMs inserted and dual RCS support, queries once per SIM
 * slot. queryCraneAvailable decides by operator first: TMO reads the VBCAuth parameter through
 * queryAuthValue, ATT, ZTM and ZTO are set to true without any query, and all other operators read
 * the first column of the provider's first row. Query exceptions are logged and never propagate to
 * the caller.
 */
package repository;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

import app.carrier2.SalesCodeFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.log.LogUtils;
import app.viewmodel.BooleanHolder;

/**
 * Reports composer auth availability through BooleanHolder. toFilterMap returns null, so delete
 * and update always return -1 here.
 */
public class AutoConfigurationRepository extends CallSettingsCrudRepository<BooleanHolder> {
    public static final Uri composerAuthUri = Uri.parse("content://com.samsung.rcs.autoconfigurationprovider/root/application/1/services/composerauth");
    public static final Uri supportDualRcsUri = Uri.parse("content://com.sec.ims.android.rcs/support_dual_rcs");
    public static final Uri autoConfigUri = Uri.parse("content://com.samsung.rcs.autoconfigurationprovider");

    /**
     * Yields 1 only when the VBCAuth row holds the string "1". Otherwise it yields 0 or -1, as
     * decided in queryAuthValue.
     */
    public final int getVbcAuthValue(ContentResolver contentResolver) {
        int vbcAuthValue = queryAuthValue(contentResolver, "/parameter/VBCAuth");
        LogUtils.logInfo("AutoConfigurationRepository", "vbcAuthValue : %s", vbcAuthValue);
        return vbcAuthValue;
    }

    /**
     * Returns false when the cursor is null, when the cursor has no rows, or when the query
     * throws.
     */
    public final boolean isSupportDualRcs() {
        ContentResolver resolver = getResolver();
        LogUtils.logInfo("AutoConfigurationRepository", "supportDualRcs");
        boolean result = false;
        try (Cursor cursor = resolver.query(
                supportDualRcsUri,
                new String[] {"support_dual_rcs", "support_dual_rcs_sim1", "support_dual_rcs_sim2"},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int supportDualRcs = cursor.getInt(cursor.getColumnIndex("support_dual_rcs"));
                // Only the integer 1 counts as support. For example, 0 or 2 both give false.
                result = supportDualRcs == 1;
                LogUtils.logInfo("AutoConfigurationRepository", "supportDualRcs: %s, result: %s", supportDualRcs, result);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("AutoConfigurationRepository", e, "supportDualRcs fail!");
        }
        return result;
    }

    /**
     * Path is appended to autoConfigUri, so "/parameter/VBCAuth" queries that sub-path. The result
     * is 1 when the first cell is exactly "1", and -1 when the provider returns a null cursor.
     * Every other case gives 0: an empty cursor, any other string, or an exception.
     */
    public final int queryAuthValue(ContentResolver contentResolver, String path) {
        int authValue = 0;
        try (Cursor cursor = contentResolver.query(Uri.withAppendedPath(autoConfigUri, path), null, null, null, null)) {
            if (cursor != null) {
                LogUtils.logInfo("AutoConfigurationRepository", "cursor: %s", cursor.getCount());
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    authValue = "1".equals(cursor.getString(0)) ? 1 : 0;
                }
            } else {
                // A null cursor is kept apart from a "0" value so the two can be told apart in the
                // log. getVbcAuthValue compares against 1, so both still mean unavailable there.
                authValue = -1;
            }
        } catch (Exception ex) {
            LogUtils.logError("AutoConfigurationRepository", "AutoConfiguration Exception" + ex);
            authValue = 0;
        }
        LogUtils.logInfo("AutoConfigurationRepository", "authValue : %s", authValue);
        return authValue;
    }

    /**
     * Mutates and returns the same holder, and value is not reset first. When the provider branch
     * cannot read a row, the holder keeps whatever value the caller set.
     */
    @Override
    public BooleanHolder getItem(BooleanHolder entity) {
        if (MultiSimFeature.INSTANCE.multiSimEnabled && MultiSimUtils.getInsertedSimCount() == 2
                && isSupportDualRcs()) {
            LogUtils.logInfo("AutoConfigurationRepository", "both sim inserted");
            // Queries slot 0, then slot 1, and stops at the first true. For example, slot 0 true
            // costs one query. Slot 0 false and slot 1 true ends with true after two queries.
            for (int i = 0; i < 2; i++) {
                // Slot selection is carried only in the URI fragment, as "simslot0" or "simslot1".
                Uri uri = composerAuthUri.buildUpon().fragment("simslot" + i).build();
                queryCraneAvailable(entity, uri);
                if (entity.value) {
                    break;
                }
            }
            return entity;
        }
        queryCraneAvailable(entity, composerAuthUri);
        return entity;
    }

    public final void queryCraneAvailable(BooleanHolder entity, Uri uri) {
        ContentResolver resolver = getResolver();
        // The operator branches ignore uri. In the dual-SIM loop they therefore give the same
        // answer for both slots.
        if (SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator()) {
            entity.value = getVbcAuthValue(resolver) == 1;
            LogUtils.logInfo("AutoConfigurationRepository", "TMO entity.isCraneAvailable: %s",
                    entity.value);
        } else if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()
                || SalesCodeFeature.CarrierOperator.ZTM.isCurrentOperator()
                || SalesCodeFeature.CarrierOperator.ZTO.isCurrentOperator()) {
            entity.value = true;
            LogUtils.logInfo("AutoConfigurationRepository", "ATT entity.isCraneAvailable: %s",
                    entity.value);
        } else {
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnCnt = cursor.getColumnCount();
                    int rowCnt = cursor.getCount();
                    LogUtils.logInfo("AutoConfigurationRepository",
                            "cursor.getColumnCount() = %s, rowCount = %s",
                            columnCnt, rowCnt);
                    if (columnCnt > 0 && rowCnt > 0) {
                        String bool = cursor.getString(0);
                        LogUtils.logInfo("AutoConfigurationRepository", "bool is %s", bool);
                        // Anything other than "0" counts as available, including a null cell,
                        // because "0".equals(null) is false.
                        entity.value = !"0".equals(bool);
                    }
                }
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable("AutoConfigurationRepository", e, "getItem fail!");
            }
        }
    }

    @Override
    public HashMap<String, String> toFilterMap(BooleanHolder entity) {
        return null;
    }

    @Override
    public boolean isEmptyValue(Object filter) {
        return false;
    }
}
