/*
 * A CDMA forwarding action: its type number, enable flag and code string.
 */
package callsettings.datastore

interface CdmaForwardingCode {
    val type: Int
    val isEnable: Boolean
    val code: String
}
