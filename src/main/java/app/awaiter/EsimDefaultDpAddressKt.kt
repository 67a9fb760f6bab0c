/*
 * Reads the default DP address list as text, preferring a value from the ODA service content
 * provider over the CSC feature. It then turns that text into EsimDefaultDpAddress entries.
 * getDefaultDpAddressList passes defaultDpAddress to parseJsonArray, which XML-unescapes the text
 * and keeps only a JSON array. Each object's name and salesCode are then mapped, and the results
 * are sorted by display name ignoring case. A missing provider app or an empty override falls back
 * to the CSC feature. Unparsable or non-array text gives an empty list.
 */
package app.awaiter

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.context.AppContext
import app.log.LogUtils
import app.util2.PackageUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.samsung.android.feature.SemCscFeature
import org.apache.commons.text.StringEscapeUtils

private const val TAG = "NU.EsimDefaultDpAddress"
private const val SUPPORT_DEFAULT_DP_ADDRESS = "SUPPORT_DEFAULT_DP_ADDRESS_LIST"
private const val FEATURE_DEFAULT_DP_ADDR = "CscFeature_RIL_EsimDefaultDpAddresses"

/**Get the Default DP Address from the ODA service CSC override if set, else from the CscFeature.*/
val defaultDpAddress: String
  get() {
    val csc: Bundle? = fetchCscOverrideBundle()
    // The override wins only when the returned bundle holds a non-empty string under that key. A
    // null bundle or an empty value falls back to the CSC feature.
    val address: String = if (csc != null &&
        !TextUtils.isEmpty(csc.getString(SUPPORT_DEFAULT_DP_ADDRESS, ""))) {
      LogUtils.logInfo(TAG, "get by SUPPORT_DEFAULT_DP_ADDRESS_LIST - CscFeature override")
      csc.getString(SUPPORT_DEFAULT_DP_ADDRESS, "")
    } else {
      SemCscFeature.getInstance().getString(FEATURE_DEFAULT_DP_ADDR, "")
    }
    LogUtils.logInfo(TAG, "defaultDpAddress : %s", LogUtils.logSafe(address))
    return address
  }

/**
 * Parses the default DP addresses.
 *
 * @return the default DP addresses sorted by display name, ignoring case.
 */
fun getDefaultDpAddressList(): List<EsimDefaultDpAddress> {
  val value: String? = defaultDpAddress
  val array: JsonArray? = parseJsonArray(value)
  return when (array) {
    null -> emptyList()
    else -> mutableListOf<EsimDefaultDpAddress>().apply {
      for (element in array) {
        // Array elements that are not objects, such as bare strings or numbers, are skipped.
        if (element !is JsonObject) continue
        // toString on a JSON string primitive yields its quoted JSON form, for example "\"Foo\"",
        // so quote characters are stripped to get Foo. A missing field becomes an empty string.
        element["name"]
            ?.toString()
            ?.replace("\"", "")
            .orEmpty()
            .apply {
              add(
                  EsimDefaultDpAddress(
                      displayName = decodeUnicodeEscapes(this),
                      salesCode = element["salesCode"]?.toString()?.replace("\"", "").orEmpty()
                  )
              )
            }
      }
      // The list is sorted in place by displayName alone. The sort is stable, so equal names keep
      // their order from the array.
      sortWith(
          Comparator { default, salesCode ->
            String.CASE_INSENSITIVE_ORDER.compare(
                default.displayName,
                salesCode.displayName
            )
          }
      )
    }
  }
}

private fun fetchCscOverrideBundle(): Bundle? {
  val ret: Bundle?
  if (!PackageUtil.hasPackage2("com.samsung.oda.service")) {
    LogUtils.logInfo(TAG, "getBundleByCscOverride null, no ODA Service app")
    ret = null
  } else {
    try {
      // call can return null, which defaultDpAddress treats the same as having no override.
      ret = AppContext.get()
          .contentResolver
          .call(
              Uri.parse("content://com.samsung.oda.service.info.provider"),
              "defaultdpaddress",
              SUPPORT_DEFAULT_DP_ADDRESS,
              Bundle()
          )
    } catch (e: IllegalArgumentException) {
      LogUtils.logError(TAG, "getBundleByCscOverride IllegalArgumentException : $e")
      return null
    }
  }
  return ret
}

@Suppress("BooleanMethodIsAlwaysInverted", "ThrowsCount", "ComplexMethod", "NestedBlockDepth")
private fun parseJsonArray(jsonFormat: String?): JsonArray? {
  // XML entities are unescaped first, so an entity-encoded list such as &quot; still parses. Null
  // input returns null.
  val value = StringEscapeUtils.unescapeXml(jsonFormat) ?: return null
  try {
    val json = JsonParser.parseString(value)
    if (json is JsonArray) {
      return json
    }
  } catch (e: Exception) {
    LogUtils.logError(TAG, "exception, ${e.message}, $value")
  }
  return null
}

// Decodes escapes of a backslash, 'u' and four hex digits into UTF-16 characters.
private fun decodeUnicodeEscapes(value: String): String = value
  .replace(Regex("\\\\u([0-9A-Fa-f]{4})"), UnicodeEscapeDecoder)
