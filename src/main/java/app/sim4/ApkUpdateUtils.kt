/*
 * Checks for updates to a group of SIM-related system packages and launches them, all through
 * companion functions. isUpdatesAvailable asks content providers for a status per installed
 * package, using ContentResolver.call with the GET_DATA method. It also compares a stub version
 * stored in Settings.Global with the installed version code of the telephonyui package.
 * startUpdate works asynchronously: StubVersionChecker callbacks chain the telephonyui lookup,
 * then the esimclient lookup when that package exists, and only the last callback gathers the
 * provider _INFO strings and opens the store. Which provider authority each command goes to
 * depends on whether the euicc package is installed.
 */
package app.sim4

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.log.LogUtils
import app.util2.PackageUtil
import device.id.client.StubInfo
import device.id.client.StubVersionChecker

class ApkUpdateUtils {
    companion object ApkUpdateHelper {
        private const val logHeader = "NU.ApkUpdateUtils"
        /**
         * Returns true when any provider status counts as available or the stub version is newer
         * than the installed one. Example: all three checks false, setting 310 and installed 300
         * gives true, while installed 310 gives false. Every provider call runs before the final
         * OR, so none is skipped once one of them reports true.
         */
        @JvmStatic
        fun isUpdatesAvailable(cr: ContentResolver): Boolean {
            // Declared without initializers, so each branch below must assign all three; a package
            // that is absent contributes false.
            val available1 : Boolean
            val available2 : Boolean
            val available3 : Boolean
            // With the euicc package present, all three commands go to its configuration provider,
            // and the ODA and TS43 checks do not depend on each other.
            if (PackageUtil.hasPackage2("com.samsung.euicc")) {
                available1 = checkUpdate(cr,
                    buildUpdateUri("com.samsung.euicc.lpa.provider.configuration", "LPA_UPDATE_CHECK"),
                    "LPA_UPDATE_CHECK")
                if (PackageUtil.hasPackage2("com.samsung.oda.service")) {
                    available2 = checkUpdate(cr,
                        buildUpdateUri("com.samsung.euicc.lpa.provider.configuration", "ODA_UPDATE_CHECK"),
                        "ODA_UPDATE_CHECK")
                } else {
                    available2 = false
                }
                if (PackageUtil.hasPackage2("com.samsung.ts43authservice")) {
                    available3 = checkUpdate(cr,
                        buildUpdateUri("com.samsung.euicc.lpa.provider.configuration", "TS43_UPDATE_CHECK"),
                        "TS43_UPDATE_CHECK")
                } else {
                    available3 = false
                }
            } else {
                // Without the euicc package, the ODA provider answers both remaining commands, and
                // TS43 is asked only when the ODA package is also installed.
                available1 = false
                if (PackageUtil.hasPackage2("com.samsung.oda.service")) {
                    available2 = checkUpdate(cr,
                        buildUpdateUri("com.samsung.oda.service.info.provider", "ODA_UPDATE_CHECK"),
                        "ODA_UPDATE_CHECK")
                    if (PackageUtil.hasPackage2("com.samsung.ts43authservice")) {
                        available3 = checkUpdate(cr,
                            buildUpdateUri("com.samsung.oda.service.info.provider", "TS43_UPDATE_CHECK"),
                            "TS43_UPDATE_CHECK")
                    } else {
                        available3 = false
                    }
                } else {
                    available2 = false
                    available3 = false
                }
            }
            // A missing setting is logged and read as 0, so this term can then be true only if the
            // installed version code is below zero.
            val tuiStubVersionCode : Long = try {
                Settings.Global.getLong(cr, "telephonyui_stub_version")
            } catch (e: Settings.SettingNotFoundException) {
                LogUtils.logError(logHeader, "isUpdatesAvailable() Cannot find telephonyui_stub_version.")
                0L
            }
            val tuiLocalVersionCode : Long = PackageUtil.getVersionCode("com.samsung.android.app.telephonyui")
            LogUtils.logInfo(logHeader, "isUpdatesAvailable() tuiStubVersionCode: $tuiStubVersionCode, tuiLocalVersionCode: $tuiLocalVersionCode")
            return available1 || available2 || available3 || tuiStubVersionCode > tuiLocalVersionCode
        }
        /**
         * Sends cmd both as the URI path and as the call argument, then reads an Int stored under
         * the same cmd key. A missing key yields -1, and only a status of exactly 2 counts as
         * available. A null bundle gives false. Exceptions from cr.call are not caught here.
         */
        fun checkUpdate(cr: ContentResolver, uri: Uri, cmd: String): Boolean {
            val bundle = cr.call(uri, "GET_DATA", cmd, null)
            val available : Boolean
            if (bundle != null) {
                val status = bundle.getInt(cmd, -1)
                available = (status == 2)
                LogUtils.logInfo(logHeader, "checkUpdates() $cmd $available ($status)")
            } else {
                available = false
                LogUtils.logError(logHeader, "checkUpdates() $cmd bundle is null ")
            }
            return available
        }
        /**
         * Returns as soon as the fetch is started; the store opens later, if at all, from the
         * listener callback. A null stub info at either step ends the chain with only a log entry.
         */
        @JvmStatic
        fun startUpdate(context: Context, cr: ContentResolver) {
            LogUtils.logInfo(logHeader, "startUpdate()")
            val checker = StubVersionChecker(context,
                "com.samsung.android.app.telephonyui",
                PackageUtil.getVersionCode("com.samsung.android.app.telephonyui"))
            checker.fetchStubInfo(object : StubVersionChecker.StubInfoListener {
                override fun onStubInfo(tuiStubInfo: StubInfo?) {
                    onTuiStubInfoReceived(context, cr, tuiStubInfo)
                }
            })
        }
        /**
         * The telephonyui entry string is built first so that it can be handed on to the
         * esimclient callback.
         */
        fun onTuiStubInfoReceived(context: Context, cr: ContentResolver, tuiStubInfo: StubInfo?) {
            if (tuiStubInfo != null) {
                val tuiUpdateInfo = buildStubInfoString("com.samsung.android.app.telephonyui", tuiStubInfo)
                LogUtils.logInfo(logHeader, "startUpdate() tuiUpdateInfo: $tuiUpdateInfo ($tuiStubInfo)")
                // When esimclient is installed, the store opens only from the second fetch's
                // callback, so a null result there also drops the telephonyui entry already built.
                if (PackageUtil.hasPackage2("com.samsung.android.app.telephonyui.esimclient")) {
                    val checker = StubVersionChecker(context,
                        "com.samsung.android.app.telephonyui.esimclient",
                        PackageUtil.getVersionCode("com.samsung.android.app.telephonyui.esimclient"))
                    checker.fetchStubInfo(object : StubVersionChecker.StubInfoListener {
                        override fun onStubInfo(eSimClientStubInfo: StubInfo?) {
                            onEsimClientStubInfoReceived(cr, tuiUpdateInfo, context, eSimClientStubInfo)
                        }
                    })
                } else {
                    // List order here is the provider _INFO entries first, then the telephonyui
                    // entry.
                    val updateInfos : ArrayList<String> = ArrayList()
                    addUpdateInfos(cr, updateInfos)
                    updateInfos.add(tuiUpdateInfo)
                    openStore(context, updateInfos)
                }
            } else {
                LogUtils.logError(logHeader, "startUpdate() tuiStubInfo is null")
            }
        }
        /**
         * Final step when esimclient exists: the list gets the provider entries, then esimclient,
         * then telephonyui, and openStore receives it in that order.
         */
        fun onEsimClientStubInfoReceived(cr: ContentResolver, tuiUpdateInfo: String, context: Context, eSimClientStubInfo: StubInfo?) {
            if (eSimClientStubInfo != null) {
                val eSimClientUpdateInfo = buildStubInfoString("com.samsung.android.app.telephonyui.esimclient", eSimClientStubInfo)
                LogUtils.logInfo(logHeader, "startUpdate() eSimClientStubInfo: $eSimClientUpdateInfo ($eSimClientStubInfo)")
                val updateInfos = ArrayList<String>()
                addUpdateInfos(cr, updateInfos)
                updateInfos.add(eSimClientUpdateInfo)
                updateInfos.add(tuiUpdateInfo)
                openStore(context, updateInfos)
            } else {
                LogUtils.logError(logHeader, "startUpdate() eSimClientStubInfo is null")
            }
        }
        /**
         * Mirrors the package branches of isUpdatesAvailable but uses the _INFO commands. Empty
         * results are skipped, so the list may gain zero to three entries.
         */
        fun addUpdateInfos(cr: ContentResolver, updateInfos: ArrayList<String>) {
            if (PackageUtil.hasPackage2("com.samsung.euicc")) {
                val updateInfo = getUpdateInfo(cr,
                    buildUpdateUri("com.samsung.euicc.lpa.provider.configuration", "LPA_UPDATE_CHECK_INFO"),
                    "LPA_UPDATE_CHECK_INFO")
                if (!TextUtils.isEmpty(updateInfo)) {
                    updateInfos.add(updateInfo)
                }
                if (PackageUtil.hasPackage2("com.samsung.oda.service")) {
                    val updateInfoOda = getUpdateInfo(cr,
                        buildUpdateUri("com.samsung.euicc.lpa.provider.configuration", "ODA_UPDATE_CHECK_INFO"),
                        "ODA_UPDATE_CHECK_INFO")
                    if (!TextUtils.isEmpty(updateInfoOda)) {
                        updateInfos.add(updateInfoOda)
                    }
                }
                if (PackageUtil.hasPackage2("com.samsung.ts43authservice")) {
                    val updateInfoTs43 = getUpdateInfo(cr,
                        buildUpdateUri("com.samsung.euicc.lpa.provider.configuration", "TS43_UPDATE_CHECK_INFO"),
                        "TS43_UPDATE_CHECK_INFO")
                    if (!TextUtils.isEmpty(updateInfoTs43)) {
                        updateInfos.add(updateInfoTs43)
                    }
                }
            } else {
                if (PackageUtil.hasPackage2("com.samsung.oda.service")) {
                    val updateInfoOda = getUpdateInfo(cr,
                        buildUpdateUri("com.samsung.oda.service.info.provider", "ODA_UPDATE_CHECK_INFO"),
                        "ODA_UPDATE_CHECK_INFO")
                    if (!TextUtils.isEmpty(updateInfoOda)) {
                        updateInfos.add(updateInfoOda)
                    }
                    if (PackageUtil.hasPackage2("com.samsung.ts43authservice")) {
                        val updateInfoTs43 = getUpdateInfo(cr,
                            buildUpdateUri("com.samsung.oda.service.info.provider", "TS43_UPDATE_CHECK_INFO"),
                            "TS43_UPDATE_CHECK_INFO")
                        if (!TextUtils.isEmpty(updateInfoTs43)) {
                            updateInfos.add(updateInfoTs43)
                        }
                    }
                }
            }
        }
        /**
         * Joins six fields with semicolons, with the package name second. Example: product name A,
         * package p.q, product id 7, version code 12, version name 1.2 and content size 900 give
         * A;p.q;7;12;1.2;900.
         */
        fun buildStubInfoString(packageName: String, stubInfo: StubInfo) : String{
            return stubInfo.productName + ";" +
                packageName + ";" +
                stubInfo.productId + ";" +
                stubInfo.versionCode + ";" +
                stubInfo.versionName + ";" +
                stubInfo.contentSize
        }
        /**
         * Opens a store deep link with the collected strings in the appList extra.
         * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. The start call is
         * not wrapped, so a missing handler throws to the caller.
         */
        fun openStore(context: Context, updateInfos: ArrayList<String>) {
            val intent = Intent()
            val uri = Uri.parse("samsungapps://MultiProductDetail/com.samsung.android.app.telephonyui")
            intent.data = uri
            intent.putStringArrayListExtra("appList", updateInfos)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            ContextCompat.startActivity(context, intent, null)
        }
        fun buildUpdateUri(authority: String, command: String): Uri {
            return Uri.parse("content://$authority/$command")
        }
        /**
         * Uses the same call shape as checkUpdate but reads a String under the cmd key. It returns
         * an empty string when the bundle is null or holds no string for that key, and
         * addUpdateInfos treats that as nothing to add.
         */
        fun getUpdateInfo(cr: ContentResolver, uri: Uri, cmd: String): String {
            val bundle = cr.call(uri, "GET_DATA", cmd, null)
            var updateInfo: String = ""
            if (bundle != null) {
                updateInfo = bundle.getString(cmd, "")
                LogUtils.logInfo(logHeader, "getUpdateInfo() $cmd updateInfo: $updateInfo")
            } else {
                LogUtils.logError(logHeader, "getUpdateInfo() $cmd bundle is null ")
            }
            return updateInfo
        }
    }
}
