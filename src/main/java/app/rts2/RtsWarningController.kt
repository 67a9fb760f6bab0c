/*
 * Base class for reject-cause warning controllers. It holds the reject cause, domain and slot,
 * which are usually read from a launching Intent, plus the RtsBehavior that supplies titles and
 * clears notifications. Subclasses call showRtsDialog to display a warning, either by a
 * package-scoped broadcast or by starting an activity. They call dismissRtsDialog to clear both
 * the behavior's notification and the dialog.
 */
package app.rts2

import android.content.Context
import android.content.Intent
import app.rts.NetworkWarningBase
import app.rts.RtsRejectUtil
import app.telephony.TelephonyUtils
import nordenia.NetworkUiUtils

abstract class RtsWarningController : NetworkWarningBase {
    /**
     * Both constructors set this through initRtsBehavior, and initRtsBehavior can later replace
     * it.
     */
    lateinit var mRtsOperatorBehavior: RtsBehavior

    @JvmField
    var slotId: Int = TelephonyUtils.getDefaultSubscriptionPhoneId()

    @JvmField
    var rejectCause: Int = 0

    @JvmField
    var rejectDomain: String? = null

    constructor(context: Context, rtsBehavior: RtsBehavior) : super(context) {
        initRtsBehavior(rtsBehavior)
    }

    constructor(context: Context, rtsBehavior: RtsBehavior, intent: Intent?) : super(context) {
        // A missing intent or missing extras fall back to cause 0, a null domain and the default
        // subscription's phone id. The slot is read under the key slotid, while the dialog intents
        // below write slotId.
        rejectCause = intent?.getIntExtra("cause", 0) ?: 0
        rejectDomain = intent?.getStringExtra("domain")
        slotId =
            intent?.getIntExtra("slotid", TelephonyUtils.getDefaultSubscriptionPhoneId())
                ?: TelephonyUtils.getDefaultSubscriptionPhoneId()
        initRtsBehavior(rtsBehavior)
    }

    fun dismissRtsDialog(slotId: Int) {
        // The behavior's notification is removed first, then the dismiss broadcast goes out;
        // setPackage limits delivery to this app's own receivers.
        mRtsOperatorBehavior.removeRtsNotification(context, slotId)
        context.sendBroadcast(
            Intent("com.samsung.android.app.telephonyui.action.DISMISS_RTS_WARNING_DIALOG").apply {
                setPackage(context.packageName)
                putExtra("slotId", slotId)
            },
        )
    }

    fun initRtsBehavior(rtsOperatorBehavior: RtsBehavior) {
        mRtsOperatorBehavior = rtsOperatorBehavior
    }

    fun showRtsDialog(rtsMessage: CharSequence, slotId: Int) {
        val intent =
            Intent("com.samsung.android.app.telephonyui.action.SHOW_RTS_WARNING_DIALOG").apply {
                setPackage(context.packageName)
                putExtra("rtsMessage", rtsMessage)
                putExtra("slotId", slotId)

                putExtra("rejectNumber", rejectCause)
                val rtsTitle =
                    if (RtsRejectUtil.isNotificationRejectCause(slotId, rejectCause)) {
                        mRtsOperatorBehavior.getTitle(context)
                    } else {
                        null
                    }
                putExtra("rtsTitle", rtsTitle)
            }
        if (NetworkUiUtils.isDialogShownByBroadcast()) {
            context.sendBroadcast(intent)
        } else {
            // NEW_TASK is required when starting an activity from a non-Activity context;
            // SINGLE_TOP lets an existing top instance receive the intent instead of stacking a
            // new one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }

    val rtsBehavior: RtsBehavior
        get() = mRtsOperatorBehavior
}
