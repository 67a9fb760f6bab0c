/*
 * A BelraLiaCommandException with the INVALID_STATE error. MepSlotMappingSequence cancels with it
 * when a call is in progress.
 */
package app.esim.add

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException

class InvalidStateException(override val message: String) :
    BelraLiaCommandException(CommandException.Error.INVALID_STATE, message)
