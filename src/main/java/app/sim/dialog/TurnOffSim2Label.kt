package app.sim.dialog

import android.content.Context
import app.simcard.StringRes

/** Turn-off label naming the first eSIM. */
internal val TurnOffSim2Label = { context: Context, esim1name: String, esim2name: String, psim1name: String, psim2name: String, primarySimName: String ->
    context.getString(StringRes.turn_off_sim2, esim1name)
}
