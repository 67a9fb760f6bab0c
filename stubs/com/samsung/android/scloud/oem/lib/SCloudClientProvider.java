// Stand-in for the cloud backup SDK's client host: the cloud backup app (another app behind the
// account sign-in, not rebuilt) reaches an app's backup clients through a provider that the app
// declares. The provider's meta-data names the clients: "qbnr_client" (an ISCloudQBNRClient, whose
// backup is streamed whole through a file descriptor) and "multiple_data_client" (an
// IMultipleDataClient, JSON records by key). call() hands the cloud app's requests on to them:
// getClientInfo, backup and restore (extra "pfd"), getKeyAndDate, getRecord (extra "key", the keys)
// and putRecord (extra "records", each {"key", "timestamp", "record"}; without it the client gets
// no data set, null). No cloud stands behind it: the caller keeps what it gets.
package com.samsung.android.scloud.oem.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.samsung.android.scloud.lib.storage.api.IMultipleDataClient;
import com.samsung.android.scloud.lib.storage.data.MultipleDataSet;
import com.samsung.android.scloud.oem.lib.common.CommonConstants.BACKUP_METHOD;
import com.samsung.android.scloud.oem.lib.common.CommonConstants.KEY;
import com.samsung.android.scloud.oem.lib.common.CommonConstants.MODE;
import com.samsung.android.scloud.oem.lib.qbnr.ISCloudQBNRClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInProvider;

public class SCloudClientProvider extends StandInProvider {

    private Object client(String name) {
        try {
            Bundle meta = getContext().getPackageManager().getProviderInfo(
                    new ComponentName(getContext(), getClass()), PackageManager.GET_META_DATA).metaData;
            String className = meta == null ? null : meta.getString(name);
            return className == null ? null : Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            LOG.e("SCloudClientProvider", "no client " + name, e);
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        Bundle result = new Bundle();
        switch (method) {
            case BACKUP_METHOD.GET_CLIENT_INFO: {
                ISCloudQBNRClient qbnr = (ISCloudQBNRClient) client("qbnr_client");
                result.putString(KEY.LABEL, qbnr.getLabel(context));
                result.putString(KEY.DESCRIPTION, qbnr.getDescription(context));
                result.putBoolean(KEY.SUPPORT_BACKUP, qbnr.isSupportBackup(context));
                result.putBoolean(KEY.IS_ENABLE_BACKUP, qbnr.isEnableBackup(context));
                return result;
            }
            case BACKUP_METHOD.BACKUP:
            case BACKUP_METHOD.RESTORE: {
                ISCloudQBNRClient qbnr = (ISCloudQBNRClient) client("qbnr_client");
                ParcelFileDescriptor pfd = extras.getParcelable(KEY.PFD);
                ISCloudQBNRClient.QuickBackupListener listener = new ISCloudQBNRClient.QuickBackupListener() {
                    @Override
                    public void onProgress(long transferred, long total) {
                        result.putLong(KEY.TRANSFERRED, transferred);
                    }

                    @Override
                    public void complete(boolean success) {
                        result.putBoolean(KEY.IS_SUCCESS, success);
                    }
                };
                if (BACKUP_METHOD.BACKUP.equals(method)) {
                    qbnr.backup(context, pfd, listener);
                } else {
                    qbnr.restore(context, pfd, listener);
                }
                return result;
            }
            case BACKUP_METHOD.GET_KEY_AND_DATE: {
                Map<String, Long> keys = ((IMultipleDataClient) client("multiple_data_client")).getKeyMap(context);
                for (Map.Entry<String, Long> entry : keys.entrySet()) {
                    result.putLong(entry.getKey(), entry.getValue());
                }
                return result;
            }
            case BACKUP_METHOD.GET_RECORD: {
                IMultipleDataClient multi = (IMultipleDataClient) client("multiple_data_client");
                multi.prepare(context, MODE.BACKUP);
                List<MultipleDataSet> data = multi.getData(context, Arrays.asList(extras.getStringArray(KEY.KEY)));
                multi.complete(context, MODE.BACKUP);
                result.putBoolean(KEY.IS_SUCCESS, data != null);
                if (data != null) {
                    ArrayList<String> records = new ArrayList<>();
                    try {
                        for (MultipleDataSet set : data) {
                            records.add(new JSONObject().put(KEY.KEY, set.getKey())
                                    .put(KEY.TIMESTAMP, set.getTimestamp()).put(KEY.RECORD, set.getRecord()).toString());
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    result.putStringArrayList(KEY.RECORDS, records);
                }
                return result;
            }
            case BACKUP_METHOD.PUT_RECORD: {
                IMultipleDataClient multi = (IMultipleDataClient) client("multiple_data_client");
                ArrayList<String> records = extras == null ? null : extras.getStringArrayList(KEY.RECORDS);
                List<MultipleDataSet> data = records == null ? null : new ArrayList<>();
                try {
                    for (String record : records == null ? new ArrayList<String>() : records) {
                        JSONObject json = new JSONObject(record);
                        data.add(new MultipleDataSet(json.getString(KEY.KEY), json.getLong(KEY.TIMESTAMP),
                                json.getJSONObject(KEY.RECORD)));
                    }
                } catch (JSONException e) {
                    LOG.e("SCloudClientProvider", "bad record", e);
                    result.putBoolean(KEY.IS_SUCCESS, false);
                    return result;
                }
                multi.prepare(context, MODE.RESTORE);
                result.putBoolean(KEY.IS_SUCCESS, multi.setData(context, data));
                multi.complete(context, MODE.RESTORE);
                return result;
            }
            default:
                return null;
        }
    }
}
