/*
 * Fixed CDMA forwarding entry of type 0 that enables, with code "*72".
 */
package callsettings.datastore

class UnconditionalEnableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 0

    override val isEnable: Boolean
        get() = true

    override val code: String
        get() = "*72"
}
