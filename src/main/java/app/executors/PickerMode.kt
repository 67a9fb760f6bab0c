package app.executors

/**
 * How the picker hands back what an entry's intent returns. NONE: the entry's intent is only
 * launched, its result goes to the entry's launcher.
 */
enum class PickerMode {
    NONE
}
