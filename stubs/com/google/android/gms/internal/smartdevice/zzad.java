// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzad, in
// no served artifact): the status callback of the source client's startDirectTransfer (zzt);
// the status completes the call's task through zzs.
package com.google.android.gms.internal.smartdevice;

final class zzad extends zzg {
    zzad(zzag client, zzs resultHolder) {
        super(resultHolder);
    }
}
