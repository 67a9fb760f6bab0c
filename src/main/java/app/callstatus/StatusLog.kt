package app.callstatus

/**
 * The call-settings status logs are links of the same chain as the SIM status providers: each
 * returns its status pairs keyed by string, so StatusLog is that interface under this package's
 * name.
 */
typealias StatusLog = app.simstatus.StatusProvider
