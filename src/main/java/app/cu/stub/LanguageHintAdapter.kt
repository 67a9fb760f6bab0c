/*
 * Shows a list with exactly one row that holds a hint, built from a format string and the display
 * language name passed to the constructor. With the default empty name, that row's text is hidden.
 */
package app.cu.stub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ViewTextItemBinding
import app.context.AppContext
import app.res.StringRes

class LanguageHintAdapter(private val displayLanguageName: String = "") : RecyclerView.Adapter<LanguageHintAdapter.LanguageHintViewHolder>() {
    override fun onBindViewHolder(holder: LanguageHintViewHolder, position: Int) {
        holder.bindLanguageHint()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHintViewHolder {
        return LanguageHintViewHolder(ViewTextItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * The count never depends on the name, so the row is always created, even when its text ends
     * up hidden.
     */
    override fun getItemCount(): Int = 1

    inner class LanguageHintViewHolder(private val binding: ViewTextItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindLanguageHint() {
            // Only hiding happens here: the formatted string is still set below, and an empty name
            // never sets the text back to visible.
            if (this@LanguageHintAdapter.displayLanguageName.isEmpty()) {
                this.binding.text.visibility = View.GONE
            }
            this.binding.text.text = AppContext.getContext().getString(StringRes.languageHintFormat, this@LanguageHintAdapter.displayLanguageName)
        }
    }

    companion object
}
