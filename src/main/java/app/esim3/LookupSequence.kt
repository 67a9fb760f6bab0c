/*
 * One suspending step of adding an eSIM, run with a dialog manager.
 */
package app.esim3

import esim.dialog.EsimDialogManager

interface LookupSequence {
    suspend fun execute(dialogHolder: EsimDialogManager)
}
