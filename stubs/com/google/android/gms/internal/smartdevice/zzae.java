// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzae, in
// no served artifact): the status callback of the source client's abortDirectTransfer (zzk);
// the status completes the call's task through zzs.
package com.google.android.gms.internal.smartdevice;

final class zzae extends zzg {
    zzae(zzag client, zzs resultHolder) {
        super(resultHolder);
    }
}
