/*
 * Forwards to three helpers created in the constructor. Permission checks and grants go to
 * NetworkPermission, update launches go to AppStoreLauncher, and version snapshots and checks go
 * to VersionInfo. Until storeVersionInfo runs, all result codes are 0, so isVersionUpdateRequired
 * returns false.
 */
package app.cu.stub;

import java.util.ArrayList;

import device.id.client.StubInfo;

import app.log.LogUtils;

public class StubHelper {
    public NetworkPermission permissionChecker;
    public AppStoreLauncher samsungAppsLauncher;
    public VersionInfo versionInfo;

    public StubHelper() {
        permissionChecker = new NetworkPermission();
        samsungAppsLauncher = new AppStoreLauncher();
        versionInfo = new VersionInfo();
    }

    public boolean hasNetworkPermission() {
        return permissionChecker.isPermitted();
    }

    public void launchUpdate(ArrayList<StubInfo> updatableAppList) {
        LogUtils.logInfo("CU.StubHelper", "startSamsungApps updatableAppList size : %s", updatableAppList.size());
        // Several apps open a product list keyed by the first app's id, and a single app opens its
        // detail page; an empty list does nothing.
        if (updatableAppList.size() > 1) {
            samsungAppsLauncher.openProductList(updatableAppList.get(0).getAppId(), updatableAppList);
        } else if (updatableAppList.size() == 1) {
            samsungAppsLauncher.openProductDetail(updatableAppList.get(0).getAppId());
        }
    }

    public boolean isVersionUpdateRequired() {
        return versionInfo.isUpdateRequired();
    }

    public void grantNetworkPermission() {
        permissionChecker.grantPermission();
    }

    public void storeVersionInfo(ArrayList<String> versions, ArrayList<Integer> resultCodes) {
        // Both lists are read by position in the setter order (dialer, in-call UI, tui, call
        // services), and each must hold at least four entries.
        versionInfo.setVersions(versions.get(0), versions.get(1), versions.get(2), versions.get(3));
        versionInfo.setResultCodes(resultCodes.get(0), resultCodes.get(1), resultCodes.get(2), resultCodes.get(3));
    }
}
