/*
 * Shows a header row for one match mode that appears only when the current country is Korea.
 * setItemCount decides how many rows there are, and each row's title comes from the view model's
 * group count for mMatchMode. That value is passed on as a string resource id.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SimpleRowBinding
import app.carrier2.SalesCodeFeature
import app.viewmodel.BlockNumberListViewModel

class CountBindingAdapter(private val mViewModel: BlockNumberListViewModel, private val mMatchMode: Int) :
    RecyclerView.Adapter<CountBindingAdapter.CountViewHolder>() {
    private var itemCount = 0

    inner class CountViewHolder(private val binding: SimpleRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindCount(countStringId: Int) {
            // setText(Int) treats the argument as a string resource id, so the value must name an
            // existing string resource or Resources.NotFoundException is thrown.
            binding.titleView.setText(countStringId)
        }
    }

    override fun onBindViewHolder(holder: CountViewHolder, position: Int) {
        holder.bindCount(mViewModel.getGroupItemCount(mMatchMode))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountViewHolder {
        val binding =
            SimpleRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CountViewHolder(binding)
    }

    fun setItemCount(count: Int) {
        // For example, setItemCount(1) gives one row in Korea and zero elsewhere. No notify call
        // is made here, so the caller must refresh the view.
        this.itemCount =
            if (SalesCodeFeature.CountryCode.KOREA
                    .isCurrentCountry
            ) count else 0
    }

    override fun getItemCount(): Int {
        return itemCount
    }
}
