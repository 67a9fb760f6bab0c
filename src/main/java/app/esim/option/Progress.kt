package app.esim.option

/**
 * Progress of a profile download: `current` steps done of `max`. ProgressKt makes it from the
 * LPA's ProfileDownloadProgress; the download screens show it.
 */
data class Progress(val current: Int, val max: Int)
