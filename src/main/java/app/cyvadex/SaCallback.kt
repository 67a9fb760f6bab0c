/*
 * Reports an operation's result: a transaction id on success, an SaException on failure.
 */
package app.cyvadex

interface SaCallback {
    fun onError(publicException: SaException)

    fun onResult(transactionId: String)
}
