/*
 * Starts an external tips service once to show a notification about the call background, then
 * records in shared preferences that it was shown. That boolean flag is what stops repeat sends.
 * markTipsShown sets the same flag without sending anything, so calling it first suppresses the
 * notification.
 */
package app.cynelor

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.util2.BuildInfo
import app.context.AppContext
import app.log.LogUtils
import app.res.StringRes

internal object CyneLorTipsUtils {
    private const val CALL_SETTINGS_TIPS_PREF: String = "call_settings_tips"
    private const val IS_SHOW_CALL_BG_CONTACT: String = "is_show_call_bg_contact"

    @JvmStatic
    fun showTipsNotification() {

        val context: Context = AppContext.getContext()
        // These literals equal CALL_SETTINGS_TIPS_PREF and IS_SHOW_CALL_BG_CONTACT, and mode 0
        // opens the preferences privately.
        val sharedPrefs: SharedPreferences = context.getSharedPreferences("call_settings_tips", 0)
        val needTipsNoti = !sharedPrefs.getBoolean("is_show_call_bg_contact", false)
        LogUtils.logInfo("CU.CyneLorTipsUtils", "sendTipsNotiIntent() / needTipsNoti = %s", needTipsNoti)
        // Nothing is sent below platform 14 or once the flag is set.
        if (!BuildInfo.isPlatformAtLeast14() || !needTipsNoti) {
            return
        }

        val intent = Intent()
        intent.setClassName("com.samsung.android.app.tips", "com.samsung.android.app.tips.TipsIntentService")
        intent.putExtra("tips_extras", 8)
        intent.putExtra("tips_extras2", "CALL_0005")
        intent.putExtra("tips_extras3", AppContext.getContext().getString(StringRes.rb))
        intent.putExtra("tips_extras4", AppContext.getContext().getString(StringRes.sb))
        context.startForegroundService(intent)
        // The flag is written only after the service start returns, so if the start throws, a
        // later call tries again; apply saves asynchronously.
        sharedPrefs.edit().putBoolean(IS_SHOW_CALL_BG_CONTACT, true).apply()
    }

    @JvmStatic
    fun markTipsShown() {

        AppContext.getContext().getSharedPreferences(CALL_SETTINGS_TIPS_PREF, 0).edit().putBoolean(IS_SHOW_CALL_BG_CONTACT, true).apply()
    }
}
