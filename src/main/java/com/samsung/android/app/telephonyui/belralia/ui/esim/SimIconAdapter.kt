/*
 * Shows a RecyclerView list of large SIM icons, eSIM or physical as chosen by isEsim, with one
 * item highlighted by a foreground drawable. selectPosition moves the highlight and rebinds every
 * row. A tap on an icon goes to the listener given through setItemClickListener, carrying the
 * holder's current adapter position.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ImageFrameBinding
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons
import app.simcard.ArrayIds
import app.simcard.DrawableRes

class SimIconAdapter(
    private val isEsim: Boolean,
    context: Context
) : RecyclerView.Adapter<SimIconAdapter.IconViewHolder>() {
    /**
     * Indexed by adapter position, so the array needs at least getItemCount entries or binding
     * throws.
     */
    private val contentDescriptions = context.resources.getStringArray(ArrayIds.simIconEntries)
    /**
     * -1 matches no position, so no icon is highlighted until selectPosition is called.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val binding = ImageFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IconViewHolder(binding)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val imageView = holder.binding.imageView
        val drawableRes = if (isEsim) {
            MultiSimIcons.getEsimLargeIcon(position)
        } else {
            MultiSimIcons.getPsimLargeIcon(position)
        }
        imageView.setImageResource(drawableRes)
        imageView.contentDescription = contentDescriptions[position]

        // The else branch clears the foreground because a recycled view would otherwise keep the
        // previous row's highlight.
        if (position == selectedPosition) {
            imageView.foreground = imageView.context.getDrawable(DrawableRes.selectedForeground)
        } else {
            imageView.foreground = null
        }
    }

    override fun getItemCount(): Int {
        return MultiSimIcons.getPsimLargeIconCount()
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
        // A full refresh is used so the previously highlighted row is rebound and loses its
        // foreground.
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
    /**
     * Must be set before the first tap; a click while it is unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: OnItemClickListener

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    inner class IconViewHolder(val binding: ImageFrameBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.imageView.setOnClickListener {
                itemClickListener.onItemClick(bindingAdapterPosition)
            }
        }
    }
}
