// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzai, in
// no served artifact): the status callback of the target client's single-callback call (zzu);
// the status completes the call's task through d2d.internal.zzf.
package com.google.android.gms.internal.smartdevice;

final class zzai extends zzg {
    zzai(zzak client, com.google.android.gms.smartdevice.d2d.internal.zzf resultHolder) {
        super(resultHolder);
    }
}
