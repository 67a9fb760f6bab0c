/*
 * Supplies a RecyclerView with exactly one row that acts as an add button, with rounded corners,
 * and runs a caller-supplied Runnable when its content area is tapped. Whether the row is enabled
 * is decided only at bind time, from the delete-mode flag and whether a call is active. Callers
 * must therefore get the row rebound after setDeleteMode before the change shows. setClickListener
 * must be called before the first tap.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.binding.IconRowBinding
import app.carrier2.TuiUtilFeature
import app.res.ColorRes
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners

class AddButtonAdapter : RecyclerView.Adapter<AddButtonAdapter.ButtonViewHolder>() {
    private var deleteMode = false
    /**
     * lateinit: a tap before setClickListener throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemClickListener: Runnable

    inner class ButtonViewHolder(val mBinding: IconRowBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        fun onButtonClick(adapter: AddButtonAdapter, view: View) {
            adapter.mOnItemClickListener.run()
        }

        init {
            mBinding.contentLayout.semSetRoundedCorners(12)
            mBinding.contentLayout.semSetRoundedCornerColor(
                12,
                AppContext.getContext().getColor(ColorRes.roundedCornerColor)
            )
            // The listener is attached once per holder, but it reads the adapter's listener at tap
            // time, so a later setClickListener works without rebinding.
            mBinding.contentLayout.setOnClickListener { view: View ->
                onButtonClick(
                    this@AddButtonAdapter,
                    view
                )
            }
        }

        fun setButtonEnabled(isEnable: Boolean) {
            mBinding.contentLayout.isEnabled = isEnable
        }
    }

    /**
     * Delete mode also disables the button, in addition to the in-call check below.
     */
    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        // 在通话中不能添加黑名单规则
        holder.setButtonEnabled(
            !deleteMode && !TuiUtilFeature.isCallActive(
                AppContext.getContext()
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        val binder = IconRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ButtonViewHolder(binder)
    }

    override fun getItemCount(): Int {
        // The button row is always present; it is disabled, never removed.
        return 1
    }

    fun setDeleteMode(isDeleteMode: Boolean) {
        // This only stores the flag, which takes effect at the next onBindViewHolder.
        this.deleteMode = isDeleteMode
    }

    fun setClickListener(onItemClickListener: Runnable) {
        this.mOnItemClickListener = onItemClickListener
    }
}
