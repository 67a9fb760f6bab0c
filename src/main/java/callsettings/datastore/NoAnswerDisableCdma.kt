/*
 * Fixed CDMA forwarding entry of type 2 that disables, with code "*920".
 */
package callsettings.datastore

class NoAnswerDisableCdma : CdmaForwardingCode {
    override val type: Int
        get() = 2

    override val isEnable: Boolean
        get() = false

    override val code: String
        get() = "*920"
}
