/*
 * A two-way choice, modelled as a sealed interface of two objects.
 */
package app.viewmodel2

sealed interface Choice {
    object First : Choice
    object Second : Choice
}
