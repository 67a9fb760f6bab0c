/*
 * Shows a single-choice list of the view model's language items for one LanguageType group. The
 * list stays empty until setLoaded(true) is called. selectedPosition is learned while rows are
 * bound and changed on click. A click clears the selected flag on the old item, sets it on the
 * clicked one, redraws both rows and passes the clicked item to the listener.
 */
package app.cu.stub

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import accessibility.DisplayMetricsUtils
import app.binding.RadioOptionBinding
import app.callsettings2.LanguageSetupStep
import app.callsettings2.LanguageType
import app.context.AppContext
import app.res.ColorRes
import app.viewmodel.SelectLanguageChildItem
import app.viewmodel2.LanguageViewModel
import java.util.function.Consumer

class LanguageListAdapter(private val viewModel: LanguageViewModel, private val group: LanguageType) : RecyclerView.Adapter<LanguageListAdapter.LanguageItemViewHolder>() {
    /**
     * Must be set through setOnItemClickListener before any row is clicked; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var itemClickListener: Consumer<SelectLanguageChildItem?>
    private var loaded: Boolean = false
    var selectedPosition: Int = 0

    internal fun setOnItemClickListener(onItemClickListener: Consumer<SelectLanguageChildItem?>) {
        this.itemClickListener = onItemClickListener
    }

    internal fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
        notifyDataSetChanged()
    }

    /**
     * Until setLoaded(true), zero rows are reported even if the view model already holds items.
     */
    override fun getItemCount(): Int = if (loaded) viewModel.getItemCount(this.group) else 0

    override fun onBindViewHolder(holder: LanguageItemViewHolder, position: Int) {
        val childItem: SelectLanguageChildItem = this.viewModel.getItems(this.group).get(position) as SelectLanguageChildItem
        // The last bound row whose item is selected sets this. Until such a row is bound it stays
        // 0, so a first click clears the flag on item 0.
        if (childItem.isSelected) {
            this.selectedPosition = position
        }
        holder.bindName(childItem)
        holder.bindSelected(childItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageItemViewHolder {
        return LanguageItemViewHolder(RadioOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class LanguageItemViewHolder(val binding: RadioOptionBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            // Rows get the item background only outside the multi-language step; in that step the
            // root has none.
            binding.getRoot().background = if (viewModel.currentStep === LanguageSetupStep.STEP_SELECT_MULTI_LANGUAGE) null else ContextCompat.getDrawable(
                AppContext.getContext(),
                ColorRes.itemBackground
            )

            // 在初始化代码块中将当前 ViewHolder 实例显式地"捕获"进 lambda
            val self = this
            binding.root.setOnClickListener { view ->
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return@setOnClickListener
                self.clearPreviousSelection()
                self.selectItem()
                itemClickListener.accept(viewModel.getItems(this@LanguageListAdapter.group)[getBindingAdapterPosition()] as SelectLanguageChildItem?)
            }
            DisplayMetricsUtils.limitTextScale(AppContext.getContext(), binding.label)
        }

        internal fun bindName(item: SelectLanguageChildItem) {
            binding.label.setText(item.languageName)
            binding.label.isSelected = item.isSelected
        }

        internal fun bindSelected(item: SelectLanguageChildItem) {
            // 0 and 8 are View.VISIBLE and View.GONE: the check icon shows only for selected items
            // during multi-language selection.
            binding.icon.visibility = if (item.isSelected && viewModel.currentStep === LanguageSetupStep.STEP_SELECT_MULTI_LANGUAGE) 0 else 8
        }

        /**
         * Must run before selectItem, since it finds the old row through selectedPosition, which
         * selectItem then overwrites.
         */
        fun clearPreviousSelection() {
            (this@LanguageListAdapter.viewModel.getItems(this@LanguageListAdapter.group)[selectedPosition] as SelectLanguageChildItem).isSelected = false
            notifyItemChanged(selectedPosition)
        }

        fun selectItem() {
            selectedPosition = getBindingAdapterPosition()
            (this@LanguageListAdapter.viewModel.getItems(this@LanguageListAdapter.group)[getBindingAdapterPosition()] as SelectLanguageChildItem).isSelected = true
            notifyItemChanged(getBindingAdapterPosition())
        }

    }

    companion object
}
