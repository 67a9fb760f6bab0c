/*
 * Opens the app store's product pages through its deep-link scheme, either for one product or for
 * a multi-product page that also carries a list of app entries. Each entry is built by
 * toAppInfoString from a StubInfo. All three open methods use the same query string: this package
 * as the source, plus fixed origin and update-type values. They also use the same launch flags,
 * and launch failures are logged rather than thrown.
 */
package app.cu.stub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.context.AppContext;
import app.log.LogUtils;
import device.id.client.StubInfo;

public class AppStoreLauncher {
    /**
     * Joins six StubInfo fields with ';' in the order product name, app id, product id, version
     * code, version name, content size, so a reader of the appList extra has to split on that
     * order; a null object field shows up as the text "null" through StringBuilder.append.
     */
    public final String toAppInfoString(StubInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append(info.getProductName());
        sb.append(";");
        sb.append(info.getAppId());
        sb.append(";");
        sb.append(info.getProductId());
        sb.append(";");
        sb.append(info.getVersionCode());
        sb.append(";");
        sb.append(info.getVersionName());
        sb.append(";");
        sb.append(info.getContentSize());
        LogUtils.logInfo("CU.DoActionGalaxyAppsStub", "getAppInfoList : %s", sb.toString());
        return sb.toString();
    }

    public void openProductDetail(String productId) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://ProductDetail/" + productId + "/?source=" + AppContext.getContext().getPackageName() + "&fsOrigin=stubUpdateCheck&fsUpdateType=ond"));
        intent.putExtra("type", "cover");
        // FLAG_ACTIVITY_NEW_TASK is required by Android whenever the context starting the activity
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Only this method checks for a handler first; with no matching activity nothing is
        // launched and nothing is logged.
        if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
            try {
                AppContext.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                LogUtils.logErrorWithThrowable("CU.DoActionGalaxyAppsStub", ex, "jumpToSamsungApps: exception occurred");
            }
        }
    }

    public void openProductPair(String productId, StubInfo info1, StubInfo info2) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://MultiProductDetail/" + productId + "/?source=" + AppContext.getContext().getPackageName() + "&fsOrigin=stubUpdateCheck&fsUpdateType=ond"));
        // Null entries are skipped, so the list holds zero to two strings, and the page is still
        // opened when both are null.
        ArrayList<String> appList = new ArrayList<>();
        if (info1 != null) {
            appList.add(toAppInfoString(info1));
        }
        if (info2 != null) {
            appList.add(toAppInfoString(info2));
        }
        intent.putStringArrayListExtra("appList", appList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // There is no resolveActivity check here, so a missing handler surfaces as
        // ActivityNotFoundException and is only logged.
        try {
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtils.logErrorWithThrowable("CU.DoActionGalaxyAppsStub", ex, "jumpToSamsungApps: exception occurred");
        }
    }

    public void openProductList(String productId, ArrayList<StubInfo> stubList) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("samsungapps://MultiProductDetail/" + productId + "/?source=" + AppContext.getContext().getPackageName() + "&fsOrigin=stubUpdateCheck&fsUpdateType=ond"));
        ArrayList<String> appList = new ArrayList<>();
        // A null stubList throws NullPointerException at this loop; null elements inside it are
        // skipped.
        for (StubInfo info : stubList) {
            if (info != null) {
                appList.add(toAppInfoString(info));
            }
        }
        intent.putStringArrayListExtra("appList", appList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        try {
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtils.logErrorWithThrowable("CU.DoActionGalaxyAppsStub", ex, "jumpToSamsungApps: exception occurred");
        }
    }
}
