// Stand-in for the vendor's enterprise (device management) manager: the restrictions that an
// administrator set for an app are the stock managed restrictions of that app (UserManager).
package com.samsung.android.knox;

import android.content.Context;
import android.os.Bundle;
import android.os.UserManager;

public class SemEnterpriseDeviceManager {
    private final UserManager userManager;

    private SemEnterpriseDeviceManager(Context context) {
        this.userManager = context.getSystemService(UserManager.class);
    }

    public static SemEnterpriseDeviceManager getInstance(Context context) {
        return context == null ? null : new SemEnterpriseDeviceManager(context);
    }

    public Bundle getApplicationRestrictions(String packageName) {
        return userManager == null ? null : userManager.getApplicationRestrictions(packageName);
    }
}
