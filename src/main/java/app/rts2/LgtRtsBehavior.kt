/*
 * Reject-warning behavior that picks roaming or home LTE reject texts depending on whether
 * RtsRejectUtil reports the slot in a roaming reject area, and decides between a notification and
 * a dialog. getMessage handles non-LTE domains and getLteMessage handles only the "LTE" domain.
 * Both first run checkPlmnChange, which tracks the last rejected PLMN per slot.
 * showRejectNotification posts the notification and tells the caller whether to skip the dialog.
 * showLgtRejection combines message building, notification and the stored current reject cause
 * into one call.
 */
package app.rts2

import android.content.Context
import android.text.TextUtils
import app.carrier2.MultiSimUtils
import app.carrier2.SimUtils
import app.carrier2.TuiUtilFeature
import app.dialogres.StringResIds
import app.log.LogUtils
import app.rts.RtsRejectUtil
import app.rts.RtsWarningNotificationManager
import app.telephony.TelephonyUtils
import app.util2.PackageUtil
import nordenia.NetworkUiUtils

class LgtRtsBehavior : RtsBehavior {
    companion object {
        /**
         * Roaming table: every cause maps to a resource and never to -1, so getLgtRejectString can
         * use it directly. Causes share strings: 8 uses the cause-2 text, 25 the cause-20 text and
         * 22 the cause-16 text, while unlisted causes get the generic roaming text.
         */
        fun getLgtRejectResId(rejectCase: Int): Int {
            return when (rejectCase) {
                2, 3, 6 -> StringResIds.roamingRejectCause2Message
                7, 27, 33, 111 -> StringResIds.roamingRejectCause7Message
                14 -> StringResIds.roamingRejectCause7Message
                16, 17 -> StringResIds.roamingRejectCause16Message
                25 -> StringResIds.roamingRejectCause20Message
                8 -> StringResIds.roamingRejectCause2Message
                11, 12 -> StringResIds.roamingRejectMessage
                13, 15 -> StringResIds.roamingRejectCause13Message
                20, 21 -> StringResIds.roamingRejectCause20Message
                22 -> StringResIds.roamingRejectCause16Message
                else -> StringResIds.roamingRejectMessage
            }
        }

        /**
         * Home-area LTE table: most listed causes map to the generic LTE text and 19 maps to its
         * own string. Any unlisted cause, such as 10 or 0, returns -1, so buildRejectString yields
         * null.
         */
        fun getLteRejectResId(rejectCase: Int): Int {
            return when (rejectCase) {
                5, 6, 7, 8, 9 -> {
                    StringResIds.lteRejectMessage
                }
                2, 3, 11, 25, 40, 13, 14, 16, 17 -> {
                    StringResIds.lteRejectMessage
                }
                19 -> {
                    StringResIds.lteRejectCause19Message
                }
                20 -> {
                    StringResIds.lteRejectMessage
                }
                else -> {
                    -1
                }
            }
        }


        fun buildRejectString(context: Context, rejectCase: Int, slotId: Int): String? {
            // In a roaming reject area the roaming table is used, so resId cannot be -1 on that
            // path.
            val isRejectArea = RtsRejectUtil.isRoamingAreaForRtsReject(slotId)
            val resId =
                if (isRejectArea) {
                    getLgtRejectResId(rejectCase)
                } else {
                    getLteRejectResId(rejectCase)
                }
            return if (resId == -1) {
                null
            } else {
                // Roaming texts and the cause-19 text get no cause suffix, and only resources
                // accepted by isRejectTextRes receive the fixed number string as a format
                // argument. Other home-area texts get the cause appended: cause 5 gives the LTE
                // text followed by "(5)".
                if (isRejectArea || rejectCase == 19) {
                    if (isRejectTextRes(resId)) {
                        context.resources.getString(resId, "+82-2-0000-0000")
                    } else {
                        context.resources.getString(resId)
                    }
                } else {
                    context.resources.getString(resId) + "($rejectCase)"
                }
            }
        }

        @JvmStatic
        fun buildLgtRejectText(context: Context, slotId: Int, rejectCase: Int): CharSequence {
            // Same shape as the KTT builder but with the roaming notification strings; slotId is
            // unused.
            return if (PackageUtil.isTablet(context)) {
                "${
                    context.getString(StringResIds.roamingNotificationRejectTextTablet)
                }($rejectCase)"
            } else {
                "${
                    context.getString(StringResIds.roamingNotificationRejectText)
                }($rejectCase)"
            }
        }

        @JvmStatic
        fun getRtsTitle(context: Context): CharSequence {
            return context.getString(StringResIds.rtsNotificationTitle)
        }

        @JvmStatic
        fun getLgtRejectString(context: Context, rejectCause: Int): String {
            val resId = getLgtRejectResId(rejectCause)
            return if (isRejectTextRes(resId)) {
                context.resources.getString(resId, "+82-2-0000-0000")
            } else {
                context.resources.getString(resId)
            }
        }

        @JvmStatic
        fun getRejectCodeString(context: Context, rejectCause: Int, slotId: Int): String? {
            if (!RtsRejectUtil.isRoamingAreaForRtsReject(slotId)) {
                return null
            } else {
                val text = context.resources.getString(
                    when (rejectCause) {
                        7, 14, 27, 33, 111 -> StringResIds.roamingRejectCause7Title
                        16, 17 -> StringResIds.roamingRejectCause16Title
                        else -> StringResIds.roamingRejectTitle
                    },
                )
                return "$text[$rejectCause]"
            }
        }

        /**
         * buildRejectString and getLgtRejectString rely on this to choose between the getString
         * overloads with and without the number argument.
         */
        fun isRejectTextRes(id: Int): Boolean {
            return (id == StringResIds.roamingRejectCause2Message || id == StringResIds.roamingRejectCause7Message
                || id == StringResIds.roamingRejectCause20Message)
        }

    }

    override fun getMessage(
        context: Context,
        rejectCause: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        // Runs before the cause and domain check, so the stored rejected PLMN is updated even when
        // no message is returned.
        checkPlmnChange(context, rejectCause, slotId)
        if (rejectCause == 0 || "LTE" == rejectDomain) {
            LogUtils.logInfo(
                "CU.NetworkWarning: RtsLgtBehavior",
                "Skip Rts warning dialog because reject cause is 0 or reject domain is LTE",
            )
            return null
        } else {
            // Notification causes get the short "text(cause)" string. All other causes get the
            // roaming-table text, even outside a roaming area.
            if (isLgtSkipped(slotId)) {
                LogUtils.logInfo(
                    "CU.NetworkWarning: RtsLgtBehavior",
                    "addRTSNotificationWithTitle for LGT. Skip Notification",
                )
                return null
            } else if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCause)) {
                return getRejectText(context, slotId, rejectCause);
            } else {
                return getLgtRejectString(context, rejectCause);
            }
        }
    }

    override fun getTitle(context: Context): CharSequence {
        return getRtsTitle(context)
    }


    override fun getLteMessage(
        context: Context,
        rejectCase: Int,
        rejectDomain: String?,
        slotId: Int,
    ): CharSequence? {
        checkPlmnChange(context, rejectCase, slotId)
        // Mirror of getMessage: only a non-zero cause in the "LTE" domain is handled here.
        if (rejectCase == 0 || "LTE" != rejectDomain) {
            LogUtils.logInfo(
                "CU.NetworkWarning: RtsLgtBehavior",
                "Skip Rts warning dialog because reject cause is 0 or reject domain is not LTE",
            )
            return null
        } else {
            if (isLgtSkipped(slotId)) {
                LogUtils.logInfo(
                    "CU.NetworkWarning: RtsLgtBehavior",
                    "notifyLTEReject : skipRejectNotificationForLgt",
                )
                return null
            } else if (RtsRejectUtil.isNotificationRejectCause(
                    slotId,
                    rejectCase,
                )
            ) {
                return getRejectText(context, slotId, rejectCase)
            } else {
                // May be null when the home-area table has no entry for the cause.
                return buildRejectString(context, rejectCase, slotId)
            }
        }
    }

    override fun showRejectNotification(
        context: Context,
        rejectCase: Int,
        rejectMessage: CharSequence?,
        slotId: Int,
    ): Boolean {
        var result = false

        // Outside a roaming area, only notification causes get past this point, and they use the
        // KTT-style notification with the plain title. Roaming-area rejects go through
        // showRtsNotification with the bracketed cause title.
        val isRejectArea = RtsRejectUtil.isRoamingAreaForRtsReject(slotId)
        if (!isRejectArea && !RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
            return false
        }
        if (!RtsRejectUtil.isRoamingAreaForRtsReject(slotId)) {
            val title = getTitle(context)
            RtsWarningNotificationManager.getInstance().showRtsNotificationForLgtAndKtt(
                context,
                title,
                rejectMessage,
                rejectCase,
                slotId,
            )
        } else {
            val title = getRejectCodeString(context, rejectCase, slotId)
            RtsWarningNotificationManager.getInstance().showRtsNotification(
                context,
                title,
                rejectMessage,
                rejectCase,
                slotId,
            )
        }
        // true makes the caller skip the dialog
        result = when (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
            // Notification causes return false so a dialog can still follow; the remaining causes,
            // which are all roaming-area ones, return true.
            true -> false
            false -> true
        }
        return result
    }

    fun getRejectText(context: Context, slotId: Int, rejectCause: Int): CharSequence {
        return buildLgtRejectText(context, slotId, rejectCause)
    }


    override fun removeRtsNotification(context: Context, slotId: Int) {
        // Clearing the stored PLMN means the next checkPlmnChange only stores the new value and
        // removes nothing.
        if (RtsWarningNotificationManager.getInstance().hasRtsInformation(context, slotId)) {
            LogUtils.logInfo(
                "CU.NetworkWarning: RtsLgtBehavior",
                "removeRtsNotification...",
            )
            RtsWarningNotificationManager.getInstance().removeRtsNotification(context, slotId)
            NetworkUiUtils.setPreviousRejectedPlmn(context, null, slotId)
        }
    }

    /**
     * Records the rejected PLMN, then builds the text as getLteMessage would but without its
     * domain and skip checks.
     */
    fun showLgtRejection(
        context: Context,
        rejectCase: Int,
        slotId: Int,
    ): CharSequence? {
        NetworkUiUtils.setPreviousRejectedPlmn(
            context,
            TelephonyUtils.getRejectedPlmn(slotId),
            slotId,
        )
        var rtsMessage = if (RtsRejectUtil.isNotificationRejectCause(
                slotId,
                rejectCase,
            )
        ) {
            getRejectText(context, slotId, rejectCase)
        } else {
            buildRejectString(context, rejectCase, slotId)
        }
        if (rtsMessage != null && MultiSimUtils.isDualSimTurnedOn()) {
            rtsMessage = RtsRejectUtil.formatRejectText(context, rtsMessage, slotId)
        }
        val isRejectArea = RtsRejectUtil.isRoamingAreaForRtsReject(slotId)
        // If all SIM slots are inactive or airplane mode is on, nothing is shown and null is
        // returned. After posting, only notification causes continue to the repeat check below.
        if (isRejectArea || RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
            if (SimUtils.isAllSimSlotsInactive() || TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
                LogUtils.logInfo(
                    "CU.NetworkWarning: RtsLgtBehavior",
                    "addRTSNotificationWithTitle for LGT. Skip Notification",
                )
                return null
            }
            val title = if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
                getTitle(context)
            } else {
                getRejectCodeString(context, rejectCase, slotId)
            }
            RtsWarningNotificationManager.getInstance().showRtsNotification(
                context,
                title,
                rtsMessage,
                rejectCase,
                slotId,
            )
            if (!RtsRejectUtil.isNotificationRejectCause(slotId, rejectCase)) {
                return null
            }
        }
        // The text is returned only when its cause differs from the stored current cause, which is
        // then updated; a repeated cause yields null.
        return when (rtsMessage != null
            && NetworkUiUtils.getCurrentRejectCause(
                context,
                slotId,
            ) != rejectCase
        ) {
            true -> rtsMessage.also {
                NetworkUiUtils.setCurrentRejectCause(
                    context,
                    rejectCase,
                    slotId,
                )
            }
            else -> null
        }
    }

    /**
     * True only in a roaming reject area when the default SIM is absent or airplane mode is on.
     */
    fun isLgtSkipped(slotId: Int) = with(RtsRejectUtil) {
        isRoamingAreaForRtsReject(slotId)
            && (SimUtils.isSimAbsentOnDefault()
            || TuiUtilFeature.INSTANCE.isAirplaneModeOn())
    }

    fun checkPlmnChange(context: Context, rejectCase: Int, slotId: Int) {
        val previousRejectPlmn =
            NetworkUiUtils.getPreviousRejectedPlmn(context, slotId)
        val rejectedPlmn = TelephonyUtils.getRejectedPlmn(slotId)
        LogUtils.logInfo(
            "CU.NetworkWarning: RtsLgtBehavior",
            "rejectedPlmn = %s ,previousRejectPlmn = %s",
            rejectedPlmn,
            previousRejectPlmn,
        )
        // An empty rejected PLMN leaves everything unchanged. A non-empty one that differs from a
        // non-empty stored value removes the slot's notification unless the cause is 0. Any
        // non-empty value then becomes the stored one.
        if (!TextUtils.isEmpty(rejectedPlmn)) {
            if (!TextUtils.isEmpty(previousRejectPlmn) && rejectedPlmn != previousRejectPlmn) {
                //Remove previous notification, if reject plmn is changed
                if (rejectCase != 0) {
                    LogUtils.logInfo(
                        "CU.NetworkWarning: RtsLgtBehavior",
                        "remove rts notification because previous plmn is not equal with current reject plmn." +
                            "",
                    )
                    RtsWarningNotificationManager.getInstance()
                        .removeRtsNotification(context, slotId)
                }
            }
            NetworkUiUtils.setPreviousRejectedPlmn(context, rejectedPlmn, slotId)
        }
    }
}
