/*
 * Builds an Intent that opens the add-mobile-plan screen and carries an activation request and a
 * start point as extras. The constructor seeds a private map with the root key, the request id,
 * the start point id and a user-confirmation flag. Chainable setters add optional fields to the
 * same map. createIntent copies the map into an Intent whose action depends on whether any
 * SuwEsimActivationType is active. start wraps createIntent and launches it, logging instead of
 * throwing when no activity resolves. LaunchParams.fromBundle reads these ids back.
 */
package app.esim.option

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import app.awaiter.NavigationKeys

import app.log.LogUtils

import app.sim2.SuwEsimActivationType

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

import solrarex.BelraLiaMenuFeatureUtils

class EsimAddIntentBuilder(request: ActivationRequest, val startFrom: StartPoint) {

    companion object {}

    /**
     * Only the id travels in the extras, and fromId maps any id not listed, such as 11, to
     * UNKNOWN.
     */
    enum class StartPoint constructor(val id: Int) {
        UNKNOWN(-1),

        HANDLER(0),
        SIM_MANAGER(1),

        QR_CODE(2),
        LUI(3),
        PUSH_NOTIFICATION(4),
        DSL_SEARCH(5),

        ODA_CONVERT_TO_ESIM(6),
        ODA_LEGACY_TRANSFER(7),
        ODA_D2D_TRANSFER(8),
        ODA_DELAYED_NOTIFICATION(9),
        ODA_MENU_UNPARK_YOUR_PLAN(10);

        companion object {
            fun fromId(id: Int)
            = values().firstOrNull{it.id == id} ?: UNKNOWN
        }

        /**
         * Returns false for a null bundle without consulting isStartFromMatch.
         */
        fun  matches(bundle: Bundle?): Boolean
        = bundle?.let {
            isStartFromMatch(bundle, this)
        }?: false
    }

    enum class ActivationRequest constructor(val id: Int) {
        UNKNOWN(-1),
        JUST_DISPLAY(1),
        DISCOVERY_SERVER_LOOKUP(2),
        ACTIVATE_WITH_CODE(3),
        SHOW_QR_SCANNER(4),
        SUPPORT_QR_SCANNER_ONLY(5);

        companion object {
            @JvmStatic
            fun fromId(id: Int)
            = values().firstOrNull { it.id == id } ?: UNKNOWN
        }

        fun matches(bundle: Bundle?): Boolean
        = bundle?.let {
            isRequestMatch(bundle, this)
        }?: false
    }

    /**
     * Holds every extra until createIntent runs. Keys are overwritten, so a later put with the
     * same key wins.
     */
    private val extras: MutableMap<String, Any?> = HashMap<String, Any?>(5)

    /**
     * Runs after extras is initialised, because initialisers and init blocks run in declaration
     * order. rootKey and the confirmation flag are fixed here from startFrom and the global
     * activation state at construction.
     */
    init {
        putRootKey(rootKey)
        put("INTENT_EXTRA_REQUEST", request.id)
        put("INTENT_EXTRA_START_FROM", startFrom.id)
        put("INTENT_EXTRA_NEED_USER_CONRIFM", needsUserConfirm())
    }

    private val rootKey: BelraLiaKey
        get() = if (SuwEsimActivationType.isAnyActive())
            BelraLiaKey.SUW_ADD_MOBILE_PLAN else BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN

    private fun getAction(): String
    = if (SuwEsimActivationType.isAnyActive())
            "com.samsung.android.app.telephonyui.action.SUW_ADD_MOBILE_PLAN"
        else "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY"

    private fun isSuwAddFlow(): Boolean = SuwEsimActivationType.isAnyActive()
            && BelraLiaMenuFeatureUtils.isNorthAmerica

    /**
     * Example: DSL_SEARCH while a Suw activation is active in North America makes isSuwAddFlow
     * true, so no confirmation is asked; outside that flow it yields true. The when lists every
     * StartPoint, so a new constant must be placed here.
     */
    private fun needsUserConfirm(): Boolean
    = when(startFrom) {
        StartPoint.DSL_SEARCH,
        StartPoint.ODA_LEGACY_TRANSFER -> !isSuwAddFlow()

        StartPoint.ODA_CONVERT_TO_ESIM,
        StartPoint.ODA_D2D_TRANSFER -> false

        StartPoint.QR_CODE,
        StartPoint.ODA_DELAYED_NOTIFICATION,
        StartPoint.PUSH_NOTIFICATION,
        StartPoint.LUI,
        StartPoint.ODA_MENU_UNPARK_YOUR_PLAN,
        StartPoint.UNKNOWN,
        StartPoint.HANDLER,
        StartPoint.SIM_MANAGER -> true
    }

    private fun put(key: String, value: Any): EsimAddIntentBuilder {
        extras.put(key, value)
        return this
    }

    private fun putSalesCode() {
        if (SuwEsimActivationType.isAnyActive()) {
            put(NavigationKeys.SALES_KEY, if (SuwEsimActivationType.VZW.isCurrent())
                                                        "VZW" else "")
        }
    }

    fun putRootKey(rootKey: BelraLiaKey): EsimAddIntentBuilder
    = put(NavigationKeys.ROOT_KEY, rootKey.name)

    fun addToBackStack(addToBackStack: Boolean): EsimAddIntentBuilder
    = put(NavigationKeys.ADD_BACK_STACK, addToBackStack)

    fun clearBackStack(isClear: Boolean): EsimAddIntentBuilder
    = put(NavigationKeys.CLEAR_BACK_STACK, isClear)

    /**
     * Each call re-runs putSalesCode, which writes into the shared extras map before it is copied
     * into the Intent.
     */
    fun createIntent(context: Context): Intent {
        LogUtils.logInfo("NU.EsimAddOption", "createIntent, extras : $extras, context : ${context.javaClass.typeName}")
        return Intent()
            .setAction("")
            .also {
                putSalesCode()
                it.action = getAction()
                addFlagsByContext(it, context)
                putExtras(it, extras)
                it.`package` = context.packageName
            }
    }

    fun start(context: Context) {
        try {
            val intent: Intent = createIntent(context)
            context.startActivity(intent)
            LogUtils.logInfo("NU.EsimAddOption", "startActivity, extras : $extras")
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError("NU.EsimAddOption", "ActivityNotFoundException ${e.stackTrace[0]}")
        }
    }

    fun withCode(code: String?)
            = withActivationCode(code)

    /**
     * The method type is always written, defaulting to 3, which is also the value fromBundle
     * assumes when the extra is absent. A null or empty code is left out.
     */
    fun withActivationCode(code: String?, method: Int = 3)
            = apply {
        if (!TextUtils.isEmpty(code)) put("INTENT_EXTRA_ACTIVATION_CODE", code!!)
        put("INTENT_EXTRA_PROFILE_DOWNLOAD_METHOD_TYPE", method)
    }

    fun setAutoStart(isAutoStart: Boolean)
    = apply {
        if (isAutoStart) put("launched_by_auto_start", true)
    }

    fun setProfileEnabled(isEnabled : Boolean)
    = put("INTENT_EXTRA_PROFILE_STATE", isEnabled)

    /**
     * -1 means no icon, which matches the default LaunchParams uses when the extra is missing.
     */
    fun setProfileIcon(icon : Int)
    = apply { if (icon != -1) put("INTENT_EXTRA_PROFILE_ICON", icon) }

    fun setProfileName(name : String?)
    = apply { if (!TextUtils.isEmpty(name)) put("INTENT_EXTRA_PROFILE_NAME", name!!) }
}
