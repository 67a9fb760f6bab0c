/*
 * Shows each item of the view model as a card with a title, an optional number, a language
 * summary, a photo and a selection mark. onBindViewHolder fetches the item at the position and
 * runs five bind helpers on the holder, and each helper writes every view it touches so a recycled
 * holder keeps nothing from its last item. Taps look the item up again from the view model and
 * pass it to the listeners. The actionMode flag is shared by every row, but it is only read during
 * binding.
 */
package app.cyvadex

import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.StatusCardBinding
import app.contacts.ContactUtils
import app.res.DrawableRes
import app.res.StringRes
import app.viewmodel.SelectableListViewModel
import calls.settings.ScsSdkHelper
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaListItem
import com.samsung.android.contacts.presetimage.PresetImageUtil
import app.context.AppContext
import java.util.function.Consumer

/**
 * Binds DordeZaListItem rows from viewModel. Both click listeners are lateinit, so they must
 * be set before the first tap or it throws.
 */
class DordeZaAdapter(
    private val viewModel: SelectableListViewModel<DordeZaListItem>
) : RecyclerView.Adapter<DordeZaAdapter.ItemViewHolder>() {

    /**
     * setActionMode does not notify the adapter, so the caller must rebind rows before a change
     * shows up in the selection icons.
     */
    private var actionMode = false
    private lateinit var itemClickListener: Consumer<DordeZaListItem>
    private lateinit var itemLongClickListener: Consumer<DordeZaListItem>

    inner class ItemViewHolder(val binding: StatusCardBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The position is read when the tap happens rather than captured at bind time, so
                // the lookup follows rows that moved without being rebound.
                itemClickListener.accept(viewModel.getItem(bindingAdapterPosition))
            }
            binding.root.setOnLongClickListener {
                itemLongClickListener.accept(viewModel.getItem(bindingAdapterPosition))
                // Returning true consumes the long click, so the view does not also perform its
                // normal click afterwards.
                true
            }
        }

        // Returns "" when the global setting is unset, so buildSummary then treats it as different
        // from any non-empty item language.
        fun getMySelectedLanguage(): String {
            return Settings.Global.getString(
                AppContext.getContext().contentResolver,
                "translate_during_calls_my_language"
            ) ?: ""
        }

        // For example, with an other language shown as "A" and an item language shown as "B" that
        // differs from the global setting, the result is "A <-> B". If the item language matches
        // the setting, the result is just "A". Either result is replaced by the
        // not_selected_summary string when the download check holds for either language.
        fun buildSummary(item: DordeZaListItem): String {
            var summary = ScsSdkHelper.getLanguageDisplayName(item.otherSelectedLanguage)
            val selectedLanguageFirst = getMySelectedLanguage()

            // The item's own language appears only when it differs from the device-wide setting.
            val mySelectedLanguage =
                if (selectedLanguageFirst != item.mySelectedLanguage)
                    ScsSdkHelper.getLanguageDisplayName(item.mySelectedLanguage)
                else
                    ""

            // This also skips the separator if the display name for a differing language comes
            // back empty.
            if (mySelectedLanguage.isNotEmpty()) {
                summary += " <-> $mySelectedLanguage"
            }

            // This check comes last so that it overrides whichever summary was built above.
            if (ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(item.mySelectedLanguage) ||
                ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(item.otherSelectedLanguage)
            ) {
                summary = AppContext.getContext().getString(StringRes.not_selected_summary)
            }
            return summary
        }

        fun bindName(item: DordeZaListItem) {
            val name = item.contactName
            // A blank name, meaning empty or only whitespace, falls back to the number.
            binding.titleText.text = if (name.isBlank())
                item.number
            else
                name
        }

        fun bindPhoto(item: DordeZaListItem) {
            val bitmap = ContactUtils.getContactPhoto(item.contactId, item.contactName, item.contactPhoto)
            if (bitmap != null) {
                // This clears a preset circle left behind by an earlier item bound to this
                // recycled holder, so it cannot show behind the photo.
                binding.leadingIcon.setBackgroundResource(0)
                binding.leadingIcon.setImageBitmap(bitmap)
            } else {
                // This removes any bitmap left over from an earlier item so that the preset
                // background is visible.
                binding.leadingIcon.setImageDrawable(null)
                binding.leadingIcon.setBackgroundResource(
                    PresetImageUtil.getCirclePresetImage(item.contactId, item.contactName)
                )
            }
        }

        fun bindSelection(item: DordeZaListItem) {
            if (item.isSelected) {
                binding.trailingIcon.contentDescription = AppContext.getContext().getString(StringRes.selected_description)
                binding.trailingIcon.setImageResource(DrawableRes.selected_icon)
            } else {
                binding.trailingIcon.contentDescription = AppContext.getContext().getString(StringRes.not_selected_description)
                binding.trailingIcon.setImageResource(0)
            }
            // Visibility follows the adapter-wide flag and not the item, so the mark's state is
            // set above but only shows in action mode.
            binding.trailingIcon.visibility = if (actionMode) View.VISIBLE else View.GONE
        }

        fun bindNumber(item: DordeZaListItem) {
            // The text is set even when hidden. The subtitle only appears for contacts with more
            // than one number.
            binding.subtitleText.visibility = if (item.hasMultiNumber) View.VISIBLE else View.GONE
            binding.subtitleText.text = item.number
        }

        fun bindSummary(item: DordeZaListItem) {
            // Visibility is forced on at every bind, so nothing else needs to reset it.
            binding.detailText.visibility = View.VISIBLE
            binding.detailText.text = buildSummary(item)
        }
    }

    override fun getItemCount(): Int {
        return viewModel.itemCount
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = viewModel.getItem(position)
        holder.bindName(item)
        holder.bindNumber(item)
        holder.bindSummary(item)
        holder.bindPhoto(item)
        holder.bindSelection(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        return ItemViewHolder(StatusCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun setActionMode(isActionMode: Boolean) {
        actionMode = isActionMode
    }

    fun setItemClickListener(itemClickListener: Consumer<DordeZaListItem>) {
        this.itemClickListener = itemClickListener
    }

    fun setItemLongClickListener(itemLongClickListener: Consumer<DordeZaListItem>) {
        this.itemLongClickListener = itemLongClickListener
    }
}
