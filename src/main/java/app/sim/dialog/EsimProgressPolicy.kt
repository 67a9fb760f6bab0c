/*
 * Decides eSIM add-progress behaviour per carrier region. getRegion maps the current sales code or
 * operator to a CarrierRegion, whose isLockRestricted checks the lock state and whose getStates
 * picks a set of EsimAddProgressState values.
 */
package app.sim.dialog

import app.carrier2.SalesCodeFeature
import app.carrier2.SystemPropertyUtil
import app.sim2.EsimAddProgressState
import app.sim2.EsimNetworkLock
import app.sim2.SuwEsimActivationType
import java.util.EnumSet

object EsimProgressPolicy {

    enum class CarrierRegion {
        VZW {
            // Only this region also counts the system-property lock check; USC and GLOBAL look at
            // the network lock alone.
            override fun isLockRestricted(): Boolean {
                return SystemPropertyUtil.isSsuSupportedAndLocked() || EsimNetworkLock.LOCKED.isCurrent()
            }
        },
        USC {
            override fun isLockRestricted(): Boolean {
                return EsimNetworkLock.LOCKED.isCurrent()
            }
        },
        GLOBAL {
            override fun isLockRestricted(): Boolean {
                return EsimNetworkLock.LOCKED.isCurrent()
            }
        };
        abstract fun isLockRestricted(): Boolean
        /**
         * Returns one of the two shared sets itself, not a copy, so a caller that changes it
         * changes it for every later call.
         */
        fun getStates(): EnumSet<EsimAddProgressState> {
            if (SuwEsimActivationType.isAnyActive()) {
                return notFoundStates
            }
            return searchingStates
        }
    }
    
    private val searchingStates = EnumSet.of(
            EsimAddProgressState.EID_SEARCHING,
            EsimAddProgressState.NOT_FOUND,
            EsimAddProgressState.EID_RETRY
    )
    private val notFoundStates = EnumSet.of(
            EsimAddProgressState.NOT_FOUND,
            EsimAddProgressState.EID_RETRY
    )
    
    fun getRegion(): CarrierRegion {
        // The sales-code check runs first and ignores case, so a VZW device is never tested for
        // the USC operator.
        return if ("VZW".equals(SalesCodeFeature.INSTANCE.salesCode, ignoreCase = true)) {
            CarrierRegion.VZW
        } else if (SalesCodeFeature.CarrierOperator.USC.isCurrentOperator()) {
            CarrierRegion.USC
        } else {
            CarrierRegion.GLOBAL
        }
    }
    
}
