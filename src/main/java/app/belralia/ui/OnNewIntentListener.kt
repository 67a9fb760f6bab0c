/*
 * Called by NewIntentObservable.dispatchNewIntent with the new intent, which may be null.
 */
package app.belralia.ui

import android.content.Intent

interface OnNewIntentListener {
    fun onNewIntent(intent: Intent?)
}
