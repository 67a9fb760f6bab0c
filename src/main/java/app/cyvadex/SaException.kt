/*
 * An exception carrying an action name, an error code and an error message, built directly or read
 * from a result Bundle.
 */
package app.cyvadex

import android.os.Bundle

class SaException : Exception {
    private val action: String
    val errCode: String
    private val errMsg: String

    /**
     * A null bundle or missing keys give empty strings, never null.
     */
    constructor(action: String, data: Bundle?) : this(action, data?.getString("error_code", "") ?: "", data?.getString("error_message", "") ?: "")

    constructor(action: String, errCode: String, errMsg: String) : super(
        "$errCode / $errMsg"
    ) {
        this.action = action
        this.errCode = errCode
        this.errMsg = errMsg
    }

    override fun toString(): String {
        return "SAException(action : $action , errCode='$errCode' , errMsg='$errMsg')"
    }
}
