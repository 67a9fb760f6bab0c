package app.callback

interface Refreshable2 {
    fun reset()
}
