// Stand-in for the vendor framework's sem* members of stock system classes (UserHandle, Debug,
// PhoneNumberUtils, KeyguardManager, UserManager, NotificationManager, TelecomManager,
// AccessibilityManager, InputMethodManager, SubscriptionManager, SubscriptionInfo, Settings.System,
// RingtoneManager, StorageVolume): each does what the stock platform does for it. Java calls
// SemSystem.x(receiver, ...).
@file:JvmName("SemSystem")

package sem

import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.os.storage.StorageVolume
import android.provider.Settings
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.PhoneNumberUtils
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager

/** The user of this process. */
fun semGetMyUserId(): Int = Process.myUserHandle().identifier

/** All users, for a broadcast. */
@JvmField
val SEM_ALL: UserHandle = UserHandle.ALL

/** Whether this is a development build of the device software. */
fun semIsProductDev(): Boolean = Build.IS_DEBUGGABLE

fun semCompareStrictly(a: String?, b: String?, acceptInvalidCcc: Boolean): Boolean =
    PhoneNumberUtils.compareStrictly(a, b, acceptInvalidCcc)

/** Sends the pending intent once the device is unlocked; the stand-in device has no lock screen, so at once. */
fun KeyguardManager.semSetPendingIntentAfterUnlock(pendingIntent: PendingIntent, options: Intent?) {
    try {
        pendingIntent.send()
    } catch (e: PendingIntent.CanceledException) {
    }
}

fun UserManager.semHasUserRestriction(key: String, user: UserHandle): Boolean =
    hasUserRestriction(key, user)

fun UserManager.semHasBaseUserRestriction(key: String, user: UserHandle): Boolean =
    hasBaseUserRestriction(key, user)

/** Creating a channel that exists updates its name and description. */
fun NotificationManager.semUpdateNotificationChannels(channels: List<NotificationChannel>) {
    createNotificationChannels(channels)
}

fun TelecomManager.semSetUserSelectedOutgoingPhoneAccount(handle: PhoneAccountHandle?) {
    setUserSelectedOutgoingPhoneAccount(handle)
}

fun TelecomManager.semGetCallCapablePhoneAccounts(includeDisabled: Boolean): List<PhoneAccountHandle> =
    getCallCapablePhoneAccounts(includeDisabled)

fun AccessibilityManager.semIsScreenReaderEnabled(): Boolean = isTouchExplorationEnabled

fun InputMethodManager.semIsInputMethodShown(): Boolean = inputMethodWindowVisibleHeight > 0

fun SubscriptionManager.semGetAvailableSubscriptionInfoListWithSelectable(selectableOnly: Boolean): List<SubscriptionInfo>? =
    try {
        availableSubscriptionInfoList
    } catch (e: RuntimeException) {
        activeSubscriptionInfoList
    }

fun SubscriptionInfo.semGetProfileClass(): Int = profileClass

fun semGetIntForUser(resolver: ContentResolver, name: String, def: Int, userId: Int): Int =
    Settings.System.getIntForUser(resolver, name, def, userId)

fun semPutIntForUser(resolver: ContentResolver, name: String, value: Int, userId: Int): Boolean =
    Settings.System.putIntForUser(resolver, name, value, userId)

/** The title of the default ringtone of the type (ringtone, notification, alarm). */
fun semGetDefaultRingtoneTitle(context: Context, type: Int): String? =
    RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(type))?.getTitle(context)

fun StorageVolume.semGetPath(): String? = directory?.path

/** "sd" for a removable card, "fuse" for the built-in storage. */
fun StorageVolume.semGetSubSystem(): String = if (isRemovable) "sd" else "fuse"
