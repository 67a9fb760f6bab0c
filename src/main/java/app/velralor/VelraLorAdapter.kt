/*
 * Feeds a RecyclerView with SIM entries split into a physical group and an embedded group, each
 * introduced by a header row and followed by a footer row. updateList rebuilds the backing list
 * and inserts placeholder entries wherever a header or footer row belongs. getItemViewType works
 * out those same positions from pSimCount, eSimCount and mepSwitchingModel, so both methods must
 * stay in step. onCreateViewHolder picks a holder for each type and onBindViewHolder fills it. The
 * chosen entry reaches the SimSelectionListener either through automatic selection during binding
 * or through a tap.
 */
package app.velralor

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.analytics.SamsungAnalyticsLog
import app.oda.event2.SimSelectionListener
import app.sim2.SuwEsimActivationType
import app.simcard.DrawableRes
import app.simcard.LayoutIds
import app.simcard.StringRes
import app.simcard.ViewIds
import app.simcard2.TransferSimInfoData
import java.util.stream.Collectors

class VelraLorAdapter(private val context: Context, val itemClickHandler: SimSelectionListener) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Row types for headers and footers; plain SIM rows get the base class default type 0, so
     * these values must differ from it.
     */
    private val viewTypeHeader = 1
    private val viewTypeFooter = 2
    private val simInfoList = ArrayList<TransferSimInfoData>()
    var pSimCount = 0
    var eSimCount = 0
    /**
     * Number of entries in the last list given to updateList whose simState is true, physical and
     * embedded alike.
     */
    var mepSimCount = 0
    /**
     * True only when updateList got the flag and its list held exactly two entries; in that mode
     * the footer moves to the end of the list.
     */
    var mepSwitchingModel = false
        private set

    val hasESim: Boolean
        get() = this.eSimCount > 0

    val hasPSim: Boolean
        get() = this.pSimCount > 0

    val hasMultipleSims: Boolean
        get() = this.pSimCount + this.eSimCount > 1
    /**
     * Counts over the adapter's own list, placeholders included, so it counts every row whose
     * odaOperatorInfo is set.
     */
    val simCountWithIcon: Int
        get() = this.simInfoList.count { simInfo -> simInfo.odaOperatorInfo != null }

    override fun getItemCount() = simInfoList.size

    /**
     * Derives the type from counts rather than from the entries, so it assumes the non-embedded
     * entries number exactly pSimCount. Example outside the switching mode, pSimCount 1, eSimCount
     * 2: the rows are header, SIM, footer, header, SIM, SIM, so row 2 is pSimCount + 1 (footer)
     * and row 3 is pSimCount + 2 (header). In the switching mode with one of each: header, SIM,
     * header, SIM, footer, with the footer at size - 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            viewTypeHeader
        } else if (!mepSwitchingModel && hasPSim) {
            if (position == pSimCount + 1) {
                viewTypeFooter
            } else if (hasESim && position == pSimCount + 2) {
                viewTypeHeader
            } else {
                super.getItemViewType(position)
            }
        } else if (mepSwitchingModel) {
            if (hasPSim && hasESim && position == pSimCount + 1) {
                viewTypeHeader
            } else if (position == simInfoList.size - 1) {
                viewTypeFooter
            } else {
                super.getItemViewType(position)
            }
        } else {
            super.getItemViewType(position)
        }
    }

    /** Empty entry that stands in the list for a header or footer row. */
    fun createPlaceholderItem(): TransferSimInfoData =
        TransferSimInfoData(-1, "", -1, false, -1, "", "", "", -1, false, "", null)

    fun updateList(
        simInfoList: List<TransferSimInfoData>?,
        pSimCount: Int,
        eSimCount: Int,
        isMepSwitchingModel: Boolean,
    ) {
        // Counts are stored before any placeholder is added, because hasPSim and hasESim read them
        // below.
        this.simInfoList.clear()
        this.pSimCount = pSimCount
        this.eSimCount = eSimCount
        mepSimCount = simInfoList?.count { it.simState } ?: 0
        mepSwitchingModel = isMepSwitchingModel && simInfoList?.size == 2
        simInfoList?.run {
            if (hasPSim) {
                this@VelraLorAdapter.simInfoList.add(createPlaceholderItem())
            }
            // Physical entries keep their input order; embedded entries follow, active ones
            // (simState true) before inactive ones.
            this@VelraLorAdapter.simInfoList.addAll(this.stream().filter { !it.isEmbedded }.collect(Collectors.toList()))
            if (!mepSwitchingModel && hasPSim) {
                this@VelraLorAdapter.simInfoList.add(createPlaceholderItem())
            }
            if (hasESim) {
                this@VelraLorAdapter.simInfoList.add(createPlaceholderItem())
            }
            this@VelraLorAdapter.simInfoList.addAll(this.stream().filter { it.isEmbedded && it.simState }.collect(Collectors.toList()))
            this@VelraLorAdapter.simInfoList.addAll(this.stream().filter { it.isEmbedded && !it.simState }.collect(Collectors.toList()))
            if (mepSwitchingModel) {
                this@VelraLorAdapter.simInfoList.add(createPlaceholderItem())
            }
        }
        // Refreshes the whole list, since the position of every row can shift.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            // In the switching mode the spacer shows only when both groups exist; it is never
            // hidden again here.
            if (mepSwitchingModel) {
                if (hasPSim && hasESim) {
                    holder.footerSpaceView.visibility = View.VISIBLE
                }
                holder.footerText.text = context.getString(StringRes.mep_switching_footer_text)
            } else {
                // Outside the switching mode the footer is hidden when no row has odaOperatorInfo.
                if (simCountWithIcon <= 0) {
                    holder.itemView.visibility = View.GONE
                } else {
                    holder.itemView.visibility = View.VISIBLE
                }
                holder.footerText.text = context.getString(StringRes.sim_list_footer_text)
            }
        } else if (holder is HeaderViewHolder) {
            // Row 0 is the physical header only when physical SIMs exist; otherwise row 0 and any
            // later header introduce the embedded group.
            if (hasPSim && position == 0) {
                holder.headerText.text = context.getString(StringRes.physical_sim_header_text)
            } else {
                holder.headerText.text = context.getString(StringRes.esim_header_text)
            }
        } else {
            val holder = holder as SimViewHolder
            val sim = simInfoList[position]
            holder.plmnText.text = sim.nameOrOperatorName
            holder.iconView.setImageResource(sim.largeIcon)
            holder.phoneNumberText.text = sim.getDisplayPhoneNumber(context)
            // Resets everything the disabled branch below changes, because a recycled holder may
            // still carry a previous row's greyed-out state.
            holder.noTransferLayout.visibility = View.GONE
            holder.radioButton.isEnabled = true
            holder.iconView.colorFilter = null
            holder.transferSimLayout.background = holder.defaultTransferSimBackground
            holder.itemView.isEnabled = true
            holder.itemView.alpha = 1.0f

            // onlySim holds when at most one SIM is counted and fewer than two entries are active;
            // singleMepPrePaidCase holds when exactly one row has odaOperatorInfo.
            val onlySim = !hasMultipleSims && mepSimCount < 2
            val singleMepPrePaidCase = simCountWithIcon == 1

            // A lone transferable entry is selected automatically. The listener is called during
            // binding, so it fires again each time this row is rebound, and returning here skips
            // the disabled styling.
            if ((onlySim || singleMepPrePaidCase) && sim.odaOperatorInfo != null && sim.slotId != -3010 && sim.slotId != -9001) {
                if (onlySim) {
                    holder.radioButton.visibility = View.GONE
                } else {
                    holder.radioButton.isChecked = true
                }
                holder.itemView.isSelected = true
                itemClickHandler.onSimSelected(position, sim)
                return
            }

            // With exactly two active entries, any inactive entry is shown as not transferable.
            val mepPostPaidCase = mepSimCount == 2 && !sim.simState

            if (sim.odaOperatorInfo == null ||
                sim.slotId == -3010 ||
                sim.slotId == -9001 ||
                mepPostPaidCase
            ) {
                // The provider text stays as it was when the name is empty and the row is not the
                // post-paid case.
                holder.noTransferLayout.visibility = View.VISIBLE
                if (mepPostPaidCase) {
                    holder.serviceProviderText.text = context.getString(StringRes.mep_post_paid_sim_text)
                } else if (!sim.nameOrOperatorName.isNullOrEmpty()) {
                    holder.serviceProviderText.text = context.getString(StringRes.transfer_not_supported_text, sim.nameOrOperatorName)
                }
                holder.radioButton.isEnabled = false
                // Saturation 0 turns the operator icon grey, and alpha 0.4 fades the whole row.
                val matrix = ColorMatrix()
                matrix.setSaturation(0.0f)
                val filter = ColorMatrixColorFilter(matrix)
                holder.iconView.colorFilter = filter
                holder.transferSimLayout.background = context.getDrawable(DrawableRes.disabled_transfer_sim_background)
                holder.itemView.isEnabled = false
                holder.itemView.alpha = 0.4f
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            viewTypeHeader -> {
                // attachToRoot is false because RecyclerView adds the inflated view itself.
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.sim_list_header_item, parent, false)
                return HeaderViewHolder(view)
            }

            viewTypeFooter -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.sim_list_footer_item, parent, false)
                return FooterViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(LayoutIds.sim_list_item, parent, false)
                return SimViewHolder(view)
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(ViewIds.d2d_transfer_header_text)!!
    }

    inner class FooterViewHolder(itemView: View) : ViewHolder(itemView) {
        val footerSpaceView: View = itemView.findViewById(ViewIds.lists_footer_space_view)!!
        val footerText: TextView = itemView.findViewById(ViewIds.d2d_transfer_footer_text)!!
    }

    /**
     * Inner so the click listener can read the adapter's list and listener.
     */
    inner class SimViewHolder(itemView: View) : ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(ViewIds.radioButton)!!
        val iconView: ImageView = itemView.findViewById(ViewIds.icon)!!
        val plmnText: TextView = itemView.findViewById(ViewIds.plmn)!!
        val phoneNumberText: TextView = itemView.findViewById(ViewIds.phoneNumber)!!
        val supportTransferText: TextView = itemView.findViewById(ViewIds.supportTransfer)!!
        val transferSimLayout: ConstraintLayout = itemView.findViewById(ViewIds.transfer_sim_layout)!!
        /**
         * Captured once at creation so onBindViewHolder can restore it after applying the disabled
         * background.
         */
        val defaultTransferSimBackground = transferSimLayout.background
        val noTransferLayout: ConstraintLayout = itemView.findViewById(ViewIds.no_transfer_layout)!!
        val serviceProviderText: TextView = itemView.findViewById(ViewIds.service_provider_textview)!!

        init {
            itemView.setOnClickListener {
                // Taps that arrive while the holder has no adapter position are ignored rather
                // than indexing the list.
                bindingAdapterPosition.let { position ->
                    if (position == RecyclerView.NO_POSITION) return@let
                    val sim = simInfoList[position]

                    // Both event ids depend on whether any SuwEsimActivationType is active; the
                    // row position and carrier name go along as dimensions.
                    SamsungAnalyticsLog.logEventWithDimensions(
                        if (SuwEsimActivationType.isAnyActive()) "712" else "722",
                        if (SuwEsimActivationType.isAnyActive()) "8442" else "8462",
                        listOf("Index number of the list", "Carrier name"),
                        listOf(position.toString(), sim.nameOrOperatorName)
                    )

                    itemClickHandler.onSimSelected(position, sim)
                }
            }
        }
    }
}
