// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zze, in
// no served artifact): the feature the direct-transfer calls require of the service.
package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.common.Feature;

public final class zze {
    public static final Feature zze = new Feature("smartdevice_direct_transfer", 1L);

    private zze() {
    }
}
