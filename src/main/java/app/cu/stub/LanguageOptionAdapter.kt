/*
 * Shows one expandable card for a single language group held in the view model. The title shows
 * the group's category and the caption its selected language name. The image is hidden while the
 * group is expanded. A click flips the group's expand flag, hands the group item to the listener
 * and redraws. updateSelectedLanguage writes a new choice into the same group item.
 */
package app.cu.stub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.GuidedCardBinding
import app.callsettings2.LanguageType
import app.viewmodel.SelectLanguageGroupItem
import app.viewmodel2.LanguageViewModel
import java.util.function.Consumer

class LanguageOptionAdapter(private val viewModel: LanguageViewModel, private val group: LanguageType) : RecyclerView.Adapter<LanguageOptionAdapter.LanguageOptionViewHolder>() {
    /**
     * Must be set through setOnItemClickListener before the card is clicked, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemClickListener: Consumer<SelectLanguageGroupItem?>

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: LanguageOptionViewHolder, position: Int) {
        holder.bindSubtitle()
        holder.bindName()
        holder.bindVisibility()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageOptionViewHolder = LayoutInflater.from(parent.context).let { layoutInflater ->
        LanguageOptionViewHolder(GuidedCardBinding.inflate(layoutInflater, parent, false))
    }

    internal fun setOnItemClickListener(onItemClickListener: Consumer<SelectLanguageGroupItem?>) {
        this.itemClickListener = onItemClickListener
    }

    /**
     * Both values go onto the shared group item in the view model; on the next bind, bindSubtitle
     * shows the new name.
     */
    internal fun updateSelectedLanguage(selectedLanguageName: String, selectedLanguage: String) {
        this.viewModel.getGroupItem(this.group).selectedLanguageName = selectedLanguageName
        this.viewModel.getGroupItem(this.group).selectedLanguage = selectedLanguage
        notifyDataSetChanged()
    }

    inner class LanguageOptionViewHolder(val binding: GuidedCardBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            this.binding.root.setOnClickListener { view ->
                val group = this@LanguageOptionAdapter.viewModel.getGroupItem(this@LanguageOptionAdapter.group)
                // Flips the flag on the view model's own item, so the listener sees the new state:
                // a collapsed group, false, reaches accept already set to true.
                group.isExpand = !this@LanguageOptionAdapter.viewModel.getGroupItem(this@LanguageOptionAdapter.group).isExpand
                itemClickListener.accept(this@LanguageOptionAdapter.viewModel.getGroupItem(this@LanguageOptionAdapter.group))
                notifyDataSetChanged()
            }
        }

        internal fun bindName() {
            this.binding.title.setText(viewModel.getGroupItem(this@LanguageOptionAdapter.group).category)
        }

        internal fun bindVisibility() {
            // The image is visible only while the group is collapsed.
            this.binding.image.visibility = if (viewModel.getGroupItem(this@LanguageOptionAdapter.group).isExpand) View.GONE else View.VISIBLE
        }

        internal fun bindSubtitle() {
            this.binding.caption.setText(viewModel.getGroupItem(this@LanguageOptionAdapter.group).selectedLanguageName)
        }
    }

    companion object
}
