package app.esim.option

/**
 * Progress of a profile download: `current` steps done of `max`. ProgressKt makes it from the
 * LPA's ProfileDownloadProgress; the download screens show it.
 */
data class Progress(val current: Int, val max: Int) {
    /** The share done, in percent; 0 while the size is unknown. */
    val percent: Int
        get() = if (max > 0) current * 100 / max else 0
}
