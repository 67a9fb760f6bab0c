// Stand-in for the vendor framework's sem* members of TelephonyManager: per-slot telephony
// properties read from the property store (a device keeps one comma-separated value per phone),
// each subscription's VoNR setting (kept here, as the modem keeps it), and the stock
// TelephonyManager calls where the platform has one. Java calls
// SemTelephonyManager.x(telephonyManager, ...).
@file:JvmName("SemTelephonyManager")

package sem

import android.os.SemSystemProperties
import android.telephony.ServiceState
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/** The phone's entry of a per-phone property ("a,b" holds "a" for phone 0 and "b" for phone 1). */
fun semGetTelephonyProperty(phoneId: Int, property: String, defaultValue: String?): String? {
    val values = SemSystemProperties.get(property, "").split(",")
    val value = if (phoneId >= 0 && phoneId < values.size) values[phoneId].trim() else ""
    return if (value.isEmpty()) defaultValue else value
}

/** The GSM 7-bit default alphabet code of a character, or its escape (27) when it is in the extension table. */
fun semCharToGsm(c: Char, throwException: Boolean): Int {
    val index = GSM_DEFAULT.indexOf(c)
    if (index >= 0) return index
    if (GSM_EXTENSION.indexOf(c) >= 0) return 27
    return GSM_DEFAULT.indexOf(' ')
}

private const val GSM_DEFAULT =
    "@\u00a3\$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u001b\u00c6\u00e6\u00df\u00c9" +
        " !\"#\u00a4%&'()*+,-./0123456789:;<=>?\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7" +
        "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0"
private const val GSM_EXTENSION = "\u000c^{}\\[~]|\u20ac"

/** Each subscription's VoNR setting, as the modem keeps it (off until set): no modem answers here. */
private val voNrEnabled = HashMap<Int, Boolean>()

fun TelephonyManager.semIsVoNrEnabled(): Boolean = voNrEnabled[subscriptionId] ?: false

/** The stock result code: 0 when the modem took the setting. */
fun TelephonyManager.semSetVoNrEnabled(enabled: Boolean): Int {
    voNrEnabled[subscriptionId] = enabled
    return TelephonyManager.ENABLE_VONR_SUCCESS
}

fun TelephonyManager.semGetCallState(subId: Int): Int = try {
    createForSubscriptionId(subId).callStateForSubscription
} catch (e: RuntimeException) {
    callState
}

fun TelephonyManager.semGetDataState(subId: Int): Int = createForSubscriptionId(subId).dataState

/** The data service state of the default data subscription: 0 when in service. */
fun TelephonyManager.semGetDataServiceState(): Int = serviceState?.dataRegistrationState ?: 1

/** The service state of the slot's subscription; null when unknown (also for a slot with no subscription). */
fun TelephonyManager.semGetServiceState(slotId: Int): ServiceState? =
    createForSubscriptionId(SubscriptionManager.getSubscriptionId(slotId))?.serviceState

/** The modem's 5G (NR) mode is the device's: this stand-in has no modem to set it on. */
fun TelephonyManager.semSetNrMode(slotId: Int, mode: Int, persist: Boolean) {
}
