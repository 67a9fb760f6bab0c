/*
 * Fixed CDMA forwarding entry of type 0 that disables, with code "*720".
 */
package callsettings.datastore

class UnconditionalDisableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 0

    override val isEnable: Boolean
        get() = false

    override val code: String
        get() = "*720"
}
