/*
 * Reorders the given profile items to follow the device's embedded subscriptions in ascending
 * subscription-id order, matching each subscription to items by ICCID; a subscription id of -1
 * never matches.
 */
@file:JvmName("SubscriptionItemFilter")

package app.cell

import android.telephony.SubscriptionInfo
import app.carrier2.SimUtils
import app.log.LogUtils
import app.belralia.model.ProfileInfo
import app.telephony.TelephonyUtils

fun matchesSubscription(info: SubscriptionInfo, item: ProfileInfo): Boolean = when {
    info.subscriptionId == -1 -> false
    else -> SimUtils.isSameIccId(info.iccId, item.iccid)
}

fun List<ProfileInfo>.filterEmbedded(): List<ProfileInfo> {
    val subs = TelephonyUtils.getAllSubscriptionList().filter(SubscriptionInfo::isEmbedded)

    return subs
        .sortedBy(SubscriptionInfo::getSubscriptionId)
        .flatMap { info ->
            filter { matchesSubscription(info, it) }
        }
        .let {
            // An item matching no subscription, or matching several, changes the count, so any
            // mismatch falls back to the unchanged input list.
            if (it.size != size) {
                LogUtils.logInfo("ClientDbUtils", "size is different, item : ${it.size}, this : $size")
                this
            } else it
        }
}
