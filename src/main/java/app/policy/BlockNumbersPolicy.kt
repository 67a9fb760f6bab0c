/*
 * Permits the block-numbers setting only when running as the system user. isBlocked also shows a
 * short toast when blocked, so calling it has a visible side effect.
 */
package app.policy

import android.widget.Toast
import app.context.AppContext
import app.res.StringRes
import app.user.UserRestrictionUtil

class BlockNumbersPolicy : Policy {
    override fun isAllowed(): Boolean {
        return UserRestrictionUtil.isRunningAsSystemUser()
    }

    override fun isBlocked(): Boolean {
        val blocked = !isAllowed()
        if (blocked) {
            Toast.makeText(AppContext.context, StringRes.block_numbers_unavailable_toast, Toast.LENGTH_SHORT).show()
        }
        return blocked
    }
}
