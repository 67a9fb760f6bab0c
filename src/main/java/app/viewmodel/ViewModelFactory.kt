/*
 * Builds this package's view models for a ViewModelProvider by testing the requested class against
 * each one in turn; a class that matches none throws NameNotFoundException.
 */
package app.viewmodel

import android.content.pm.PackageManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: T
        // isAssignableFrom also holds when modelClass is a supertype, so a request for
        // BaseRepositoryViewModel gets the first match, BlockNumberListViewModel; the order of the
        // checks decides such cases.
        if (modelClass.isAssignableFrom(BlockNumberListViewModel::class.java)) {
            viewModel = BlockNumberListViewModel() as T
        } else if (modelClass.isAssignableFrom(VcidListViewModel::class.java)) {
            viewModel = VcidListViewModel() as T
        } else if (modelClass.isAssignableFrom(RecordNumbersViewModel::class.java)) {
            viewModel = RecordNumbersViewModel() as T
        } else if (modelClass.isAssignableFrom(DordeZaViewModel::class.java)) {
            viewModel = DordeZaViewModel() as T
        } else {
            throw PackageManager.NameNotFoundException("Unknown view model")
        }

        return viewModel
    }
}
