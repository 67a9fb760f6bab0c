/*
 * Stand-in for Play services' internal com.google.android.gms.internal.smartdevice.zzf (not in any
 * served artifact): the base of the smart-device status-code classes. It is the served
 * CommonStatusCodes; a code outside a subclass's own range is named by CommonStatusCodes.
 */
package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.common.api.CommonStatusCodes;

public class zzf extends CommonStatusCodes {
}
