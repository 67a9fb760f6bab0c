package app.callback

interface OnUpdateListener {
    fun onUpdate()
}
