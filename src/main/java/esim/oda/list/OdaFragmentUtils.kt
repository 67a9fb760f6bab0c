/*
 * Pops the fragment back stack either to an eSIM add-plan screen or all the way down.
 * popBackToEsimAdd asks findBackStackName which of the two add-plan keys names a back stack entry.
 * findBackStackName turns each key into its enum name and tests it with isInBackStack, which scans
 * the entry names one by one.
 */
package esim.oda.list

import androidx.fragment.app.FragmentManager
import app.log.LogUtils
import app.sim2.EsimAddProgressState
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import java.util.Arrays

class OdaFragmentUtils {

    companion object {
        private const val TAG = "NU.OdaFragmentUtils"

        @JvmStatic
        fun popBackToEsimAdd(fragmentManager: FragmentManager): Unit {
            findBackStackName(
                fragmentManager,
                BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN,
                BelraLiaKey.SUW_ADD_MOBILE_PLAN
            ).let { backStackTag ->
                if (backStackTag == null && !EsimAddProgressState.WRAP_UP.isCurrent) {
                    // If no add-plan entry exists and WRAP_UP is not current, a null name with
                    // POP_BACK_STACK_INCLUSIVE pops every entry.
                    LogUtils.i(TAG, "popBackToEsimAdd, jump to first depth fragment.")
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    // Flags 0 pops the entries above the named one and leaves it showing. If the
                    // tag is null here because WRAP_UP is current, only the top entry is popped.
                    LogUtils.i(TAG, "popBackToEsimAdd, found a targetFragment, show $backStackTag")
                    fragmentManager.popBackStack(backStackTag, 0)
                }
            }
        }

        /**
         * Returns the name of one of the given keys that is present in the back stack, or null.
         */
        @JvmStatic
        private fun findBackStackName(fragmentManager: FragmentManager, vararg keys: BelraLiaKey): String? {
            val toName: (Enum<*>) -> String = { key -> key.name }
            val containedInBackStack: (String) -> Boolean = { fragment -> isInBackStack(fragmentManager, fragment) }
            return Arrays.stream(keys).map(toName).filter(containedInBackStack).findAny().orElse(null)
        }

        /**
         * Entries match only by exact name, and an empty back stack gives false.
         */
        private fun isInBackStack(fragmentManager: FragmentManager, fragment: String): Boolean {
            val backStackEntryCount = fragmentManager.backStackEntryCount
            for (i in 0 until backStackEntryCount) {
                if (fragment == fragmentManager.getBackStackEntryAt(i).name) {
                    return true
                }
            }
            return false
        }
    }
}
