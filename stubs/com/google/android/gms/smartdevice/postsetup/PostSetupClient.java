// Stand-in for Play services' com.google.android.gms.smartdevice.postsetup.PostSetupClient (not in
// any served artifact): asks Quick Start's post-setup service for the connection hint of the device
// that set this one up. Play services is a host this build does not carry: without its package the
// request fails with API_NOT_CONNECTED, as on a device without Play services.
package com.google.android.gms.smartdevice.postsetup;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PostSetupClient {
    private final Context context;

    public PostSetupClient(Context context) {
        this.context = context;
    }

    public Task<ConnectionHint> getConnectionHint() {
        String message = isPlayServicesPresent()
                ? "Post-setup service not bound" : "Play services not installed";
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, message)));
    }

    private boolean isPlayServicesPresent() {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
