/*
 * Fixed CDMA forwarding entry of type 1 that enables, with code "*90".
 */
package callsettings.datastore

class BusyEnableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 1

    override val isEnable: Boolean
        get() = true

    override val code: String
        get() = "*90"
}
