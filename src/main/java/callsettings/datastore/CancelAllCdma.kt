/*
 * Fixed CDMA forwarding entry of type 4 that disables, with code "*730".
 */
package callsettings.datastore

class CancelAllCdma : CdmaForwardingCode {
    override val type: Int
        get() = 4

    override val isEnable: Boolean
        get() = false

    override val code: String
        get() = "*730"
}
