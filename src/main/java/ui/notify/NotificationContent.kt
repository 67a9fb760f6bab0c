/*
 * Setter contract for a notification's title, description and icon resource.
 */
package ui.notify

interface NotificationContent {
    fun setTitle2(title: CharSequence)

    fun setDescription(description: CharSequence)

    fun setIcon(icon: Int)
}
