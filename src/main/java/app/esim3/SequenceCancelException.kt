/*
 * Signals that a step deliberately ended the eSIM add sequence, and carries the reason text.
 */
package app.esim3

class SequenceCancelException(message: String) : Exception(message)
