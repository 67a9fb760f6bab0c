/*
 * Holds the launch options read back from the extras that EsimAddIntentBuilder writes, with a
 * default for any missing key. fromBundle is the usual way to build one. The derived properties
 * classify the start point id, and setStartFrom can replace it after construction. equals,
 * hashCode and toString are written out by hand over the same eight fields, and toString masks the
 * activation code before it can reach logs.
 */
package app.esim.option

import android.os.Bundle

import app.log.LogUtils

import app.sim2.SuwEsimActivationType

/**
 * startFrom, activationCode and method are var, so hashCode changes if they are mutated while the
 * object sits in a hash-based collection.
 */
data class LaunchParams constructor(
    var startFrom: Int = EsimAddIntentBuilder.StartPoint.UNKNOWN.id,
    val request: Int = EsimAddIntentBuilder.ActivationRequest.UNKNOWN.id,
    var activationCode: String? = null,
    var method: Int = -1,
    val needToEnable: Boolean = true,
    val needUserConfirm: Boolean = true,
    val simName: String? = null,
    val simIcon: Int = -1
) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle?): LaunchParams {
            return when {
                bundle == null || bundle.isEmpty -> LaunchParams()
                else -> LaunchParams(
                    bundle.getInt("INTENT_EXTRA_START_FROM", EsimAddIntentBuilder.StartPoint.UNKNOWN.id),
                    bundle.getInt("INTENT_EXTRA_REQUEST", EsimAddIntentBuilder.ActivationRequest.UNKNOWN.id),
                    bundle.getString("INTENT_EXTRA_ACTIVATION_CODE", null),
                    bundle.getInt("INTENT_EXTRA_PROFILE_DOWNLOAD_METHOD_TYPE", 3),
                    SuwEsimActivationType.isAnyActive() || bundle.getBoolean("INTENT_EXTRA_PROFILE_STATE", true),
                    bundle.getBoolean("INTENT_EXTRA_NEED_USER_CONRIFM", true),
                    bundle.getString("INTENT_EXTRA_PROFILE_NAME", null),
                    bundle.getInt("INTENT_EXTRA_PROFILE_ICON", -1)
                )
            }
        }
    }

    val isD2DTransfer get() = startFrom == EsimAddIntentBuilder.StartPoint.ODA_D2D_TRANSFER.id
    val isDelayedNotification  get() = startFrom == EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION.id
    /**
     * fromId turns an unrecognised id into UNKNOWN, so such ids count as not eSIM related. The
     * when covers every constant, so a new StartPoint must be classified here.
     */
    val isEsimRelated get() = EsimAddIntentBuilder.StartPoint.fromId(startFrom).run {
        when (this) {
        // eSIM related start source
            EsimAddIntentBuilder.StartPoint.ODA_CONVERT_TO_ESIM ,
            EsimAddIntentBuilder.StartPoint.ODA_LEGACY_TRANSFER,
            EsimAddIntentBuilder.StartPoint.ODA_D2D_TRANSFER,
            EsimAddIntentBuilder.StartPoint.ODA_DELAYED_NOTIFICATION,
            EsimAddIntentBuilder.StartPoint.ODA_MENU_UNPARK_YOUR_PLAN -> {
                    true
                }

            EsimAddIntentBuilder.StartPoint.UNKNOWN,
            EsimAddIntentBuilder.StartPoint.HANDLER,
            EsimAddIntentBuilder.StartPoint.SIM_MANAGER,
            EsimAddIntentBuilder.StartPoint.QR_CODE,
            EsimAddIntentBuilder.StartPoint.LUI,
            EsimAddIntentBuilder.StartPoint.PUSH_NOTIFICATION,
            EsimAddIntentBuilder.StartPoint.DSL_SEARCH -> {
                    false
                }
            } }

    /**
     * Stores only the id, which fromId maps back to the same StartPoint.
     */
    fun setStartFrom(from: EsimAddIntentBuilder.StartPoint) {
        startFrom = from.id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LaunchParams

        if (startFrom != other.startFrom) return false
        if (request != other.request) return false
        if (activationCode != other.activationCode) return false
        if (method != other.method) return false
        if (needToEnable != other.needToEnable) return false
        if (needUserConfirm != other.needUserConfirm) return false
        if (simName != other.simName) return false
        if (simIcon != other.simIcon) return false

        return true
    }

    /**
     * Combines the fields by multiplying by 31 at each step, hashing booleans as 1 or 0 and null
     * strings as 0. It uses the same fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = startFrom.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + (activationCode?.hashCode() ?: 0)
        result = 31 * result + method.hashCode()
        result = 31 * result + (if (needToEnable) 1 else 0)
        result = 31 * result + (if (needUserConfirm) 1 else 0)
        result = 31 * result + (simName?.hashCode()?: 0)
        result = 31 * result + simIcon.hashCode()
        return result
    }

    /**
     * Prints the enum names in place of the raw ids. Only activationCode is masked, and simName is
     * printed as it is.
     */
    override fun toString(): String {
        return "startFrom : ${EsimAddIntentBuilder.StartPoint.fromId(startFrom)}, " +
                "request : ${EsimAddIntentBuilder.ActivationRequest.fromId(request)}, " +
                "activationCode : ${LogUtils.maskSensitive(activationCode)}, " +
                "method : $method, " +
                "needToEnable : $needToEnable, " +
                "needUserConfirm : $needUserConfirm, " +
                "simName : $simName, " +
                "simIcon : $simIcon"
    }
}
