/*
 * Fixed CDMA forwarding entry of type 3 that enables, with code "*68".
 */
package callsettings.datastore

class UnreachableEnableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 3

    override val isEnable: Boolean
        get() = true

    override val code: String
        get() = "*68"
}
