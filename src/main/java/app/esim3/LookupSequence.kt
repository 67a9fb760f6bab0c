package app.esim3

import esim.dialog.EsimDialogManager

interface LookupSequence {
    /**
     * Suspends until the sequence completes; an implementation may end it by cancelling instead.
     */
    suspend fun execute(dialogHolder: EsimDialogManager)
}
