/*
 * Fixed CDMA forwarding entry of type 1 that disables, with code "*900".
 */
package callsettings.datastore

class BusyDisableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 1

    override val isEnable: Boolean
        get() = false

    override val code: String
        get() = "*900"
}
