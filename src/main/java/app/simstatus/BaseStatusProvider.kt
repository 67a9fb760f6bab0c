/*
 * Wraps an inner StatusProvider, mStatusLog, so providers can be chained, each adding its keys to
 * the inner result.
 */
package app.simstatus

abstract class BaseStatusProvider(val mStatusLog: StatusProvider) : StatusProvider
