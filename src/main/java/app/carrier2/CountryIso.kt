package app.carrier2

import android.content.Context
import android.telephony.TelephonyManager

/** The SIM's country (ISO 3166), else the device's configured CountryISO. */
fun getCountryIso(context: Context): String {
    val simIso = context.getSystemService(TelephonyManager::class.java)?.simCountryIso
    return if (simIso.isNullOrEmpty()) TuiUtilFeature.getCountryIso().orEmpty() else simIso
}
