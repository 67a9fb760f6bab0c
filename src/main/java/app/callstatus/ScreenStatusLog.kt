package app.callstatus

/**
 * A link of the call-settings status log. The tree names no setting and no log key for it, so it
 * hands on the pairs of the log it wraps.
 */
class ScreenStatusLog(decoratedLog: StatusLog) : StatusLogDecorator(decoratedLog)
