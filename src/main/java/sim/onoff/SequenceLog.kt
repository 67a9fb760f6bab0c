package sim.onoff

import app.log.LogUtils

/** Logs this message (a format with its arguments) under the SIM on/off sequences' tag. */
internal fun String.log(vararg args: Any?) {
    LogUtils.logInfo("NM.SimOnOffSequence", this, *args)
}

/** Logs this message as an error under the SIM on/off sequences' tag. */
internal fun String.logE(vararg args: Any?) {
    LogUtils.logError("NM.SimOnOffSequence", this, *args)
}

/** This value as the log shows it, masked like every other identifier (LogUtils.maskSensitive). */
internal fun String?.maskSensitive(): String? = LogUtils.maskSensitive(this)
