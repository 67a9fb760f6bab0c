/*
 * Exception raised by update steps, carrying a required non-null message.
 */
package app.esim.sequence

class UpdateException(override val message: String) : Exception(message)
