/*
 * Fixed CDMA forwarding entry of type 2 that enables, with code "*92".
 */
package callsettings.datastore

class NoAnswerEnableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 2

    override val isEnable: Boolean
        get() = true

    override val code: String
        get() = "*92"
}
