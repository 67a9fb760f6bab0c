// Stand-in for the cloud storage SDK's multiple-data client interface: the cloud backup app (another
// app behind the account sign-in) asks an app for its records by key (each a JSON record with a
// timestamp) and gives them back on restore. SCloudClientProvider hands its requests on.
package com.samsung.android.scloud.lib.storage.api;

import android.content.Context;

import com.samsung.android.scloud.lib.storage.data.MultipleDataSet;

import java.util.List;
import java.util.Map;

public interface IMultipleDataClient {

    /** The keys the app has records under, each with the time it last changed. */
    Map<String, Long> getKeyMap(Context context);

    List<MultipleDataSet> getData(Context context, List<String> keys);

    /** Where a record's attached files go on restore; null when it has none. */
    Map<String, String> getDownloadPathMap(Context context, List<MultipleDataSet> list);

    int prepare(Context context, String mode);

    boolean setData(Context context, List<MultipleDataSet> list);

    void complete(Context context, String mode);
}
