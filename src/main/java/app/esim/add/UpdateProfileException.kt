/*
 * Generic-failure BelraLiaCommandException that signals a failed profile list update response.
 */
package app.esim.add

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException

class UpdateProfileException(override val message: String) :
    BelraLiaCommandException(CommandException.Error.GENERIC_FAILURE, message)
