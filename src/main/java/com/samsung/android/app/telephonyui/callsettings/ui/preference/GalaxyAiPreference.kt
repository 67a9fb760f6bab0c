/*
 * Opens the device's AI settings from a preference, first sending the user through an onboarding
 * screen and an account sign-in when these are still needed. Outside shop demo mode, a click
 * checks a stored system setting and whether an account of the queried type exists. If either
 * check fails, the click starts the AI service settings for a result through the injected
 * ActivityStarter. onActivityResult then stores the setting and repeats the click once an account
 * exists, or starts the sign-in flow, whose result is handled the same way. Without
 * setActivityStarter, the launches that wait for a result do nothing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference

import android.accounts.AccountManager
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.preference.Preference
import app.callbacks.ActivityStarter
import app.context.AppContext
import app.log.LogUtils
import app.util2.DeviceStateUtils

class GalaxyAiPreference(context: Context) : Preference(context),
  ActivityStarter.ActivityResultCallback {

  companion object {
    private const val TAG = "CU.GalaxyAiPreference"
    private const val AI_SERVICE_SETTINGS_ACTION =
      "com.samsung.android.settings.action.INTELLIGENCE_SERVICE_SETTINGS"
    private const val AI_GLOBAL_SETTINGS_ACTION =
      "com.samsung.android.settings.action.INTELLIGENCE_SERVICE_GLOBAL_SETTINGS"
    private const val AI_SERVICE_CONFIRMED = "ai_info_confirmed"
    private const val AI_CHECK_CONFIRM = 0x0a
    private const val AI_ACCOUNT_REQUEST_CODE = 100
    private const val SA_SIGN_IN_POPUP_START = "com.msc.action.samsungaccount.SIGNIN_POPUP"
  }

  /**
   * Stays null until setActivityStarter is called. Both launches that wait for a result go through
   * this field and pass this preference's key.
   */
  @JvmField
  var activityForResultHandler: ActivityStarter? = null

  override fun setActivityStarter(caller: ActivityStarter?) {
    activityForResultHandler = caller
  }

  init {
    // Keeps the row from being drawn greyed out while it is disabled.
    shouldDisableView = false
    isEnabled = true
  }

  fun hasSamsungAccount(): Boolean {
    // Any count above zero counts as having an account.
    val account = AccountManager.get(AppContext.get()).getAccountsByType(
      "com.osp.app.signin")
    LogUtils.logInfo(TAG, "accountArray : " + account.size)
    return account.isNotEmpty()
  }

  fun needsOnboarding(): Boolean {
    // A missing setting reads as 0, so a device that never stored it needs onboarding. Any nonzero
    // value counts as confirmed.
    val needShowOnBoardingFlag = Settings.System.getInt(context.contentResolver,
      AI_SERVICE_CONFIRMED, 0) == 0
    LogUtils.logInfo(TAG, "needShowOnBoarding : $needShowOnBoardingFlag")
    return needShowOnBoardingFlag
  }

  fun createAiSettingsIntent(): Intent {
    return Intent(AI_SERVICE_SETTINGS_ACTION).apply {
      setPackage("com.android.settings")
      putExtra("key_calling_package", AppContext.get().packageName)
    }
  }

  fun createSamsungAccountSignInIntent(): Intent {
    return Intent(SA_SIGN_IN_POPUP_START).apply {
      putExtra("client_id", "YOUR_CLIENT_ID")
      putExtra("mypackage", context.packageName)
      putExtra("OSP_VER", "OSP_02")
      putExtra("MODE", "ADD_ACCOUNT")
    }
  }

  fun startSamsungAccountRegister() {
    // Unlike launchAiSettingsForResult, which skips quietly on null, this path logs the missing
    // handler.
    if (activityForResultHandler == null) {
      LogUtils.logInfo(TAG, "startSamsungAccountRegister activityForResultHandler is null")
      return
    }
    try {
      activityForResultHandler?.startActivityForResult(
        createSamsungAccountSignInIntent(),
        null, AI_ACCOUNT_REQUEST_CODE, key
      )
    } catch (e: ActivityNotFoundException) {
      LogUtils.logInfo(TAG, "startSamsungAccountRegister : $e")
    }
  }

  fun launchAiSettingsForResult() {
    try {
      activityForResultHandler?.startActivityForResult(
        createAiSettingsIntent(), null, AI_CHECK_CONFIRM, key)
    } catch (e: ActivityNotFoundException) {
      LogUtils.logError(TAG, "ActivityNotFoundException : $e")
    }
  }

  override fun performClick() {
    val context = context
    // Outside shop demo, onboarding and a Samsung account are required before opening the settings
    if (!DeviceStateUtils.isShopDemo(context)) {
      // Both failed checks open the same screen. The account check is made again in
      // onActivityResult.
      if (needsOnboarding()) {
        launchAiSettingsForResult()
        return
      } else if (!hasSamsungAccount()) {
        launchAiSettingsForResult()
        return
      }
    }
    try {
      Intent(AI_GLOBAL_SETTINGS_ACTION).apply {
        // With NEW_TASK and CLEAR_TASK, the settings screen starts in a fresh task.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        setPackage("com.android.settings")
        context.startActivity(this)
      }
    } catch (e: ActivityNotFoundException) {
      LogUtils.logError(TAG, "start activity : $e")
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A cancelled or failed result leaves the user where they were.
    if (resultCode != RESULT_OK) {
      return
    }
    when (requestCode) {
      AI_CHECK_CONFIRM -> {
        // Example: onboarding is confirmed but there is no account, so sign-in starts. When that
        // result comes back with an account, the setting becomes 1 and performClick passes both
        // checks, so it opens the global settings without looping.
        if (hasSamsungAccount()) {
          Settings.System.putInt(context.contentResolver,
            AI_SERVICE_CONFIRMED, 1)
          performClick()
        } else {
          startSamsungAccountRegister()
        }
      }
      AI_ACCOUNT_REQUEST_CODE -> {
        LogUtils.logInfo(TAG, "SAMSUNG ACCOUNT RESULT : $resultCode")
        // If there is still no account after sign-in, nothing further happens.
        if (hasSamsungAccount()) {
          Settings.System.putInt(context.contentResolver,
            AI_SERVICE_CONFIRMED, 1)
          performClick()
        }
      }
    }
  }
}
