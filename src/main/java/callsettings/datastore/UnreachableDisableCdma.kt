/*
 * Fixed CDMA forwarding entry of type 3 that disables, with code "*680".
 */
package callsettings.datastore

class UnreachableDisableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 3

    override val isEnable: Boolean
        get() = false

    override val code: String
        get() = "*680"
}
