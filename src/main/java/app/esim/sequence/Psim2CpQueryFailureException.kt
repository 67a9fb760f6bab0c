package app.esim.sequence

/**
 * Raised when the user declines the pSIM 2 query dialog of [RequestCpQuerySequence].
 */
class Psim2CpQueryFailureException(override val message: String) : Exception(message)
