/*
 * Generic-failure BelraLiaCommandException that carries a sequence step's error message.
 */
package app.esim.add

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException

class SequenceException(override val message: String) :
    BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, message)
