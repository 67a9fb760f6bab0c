/*
 * Tracks the progress of deleting recordings by watching MediaStore audio changes. startDelete
 * registers a content observer, records the URIs to delete and publishes Started. Each change for
 * a listed URI raises the deleted count and publishes Progress with a percentage. finishDelete
 * unregisters the observer and publishes Finished, and notifyIfPartial publishes Partial when the
 * counts differ. The caller owns the deletion Job and passes it in through setJob, so cancelJob
 * and reset can stop it.
 */
package app.viewmodel2

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.context.AppContext
import app.viewmodel.DeleteRecordingData
import kotlinx.coroutines.Job

class MediaDeleteViewModel: ViewModel() {
    companion object {
    }
    private val stateLiveData = MutableLiveState<DeleteState>()

    val state: LiveData<DeleteState>
        get() = stateLiveData

    private var loadJob: Job? = null
    private var progress = DeleteRecordingData()

    private val observer: ContentObserver =
        object :
            ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                if (uri !in progress.deleteList) return
                progress.deletedCount += 1
                // Example: 3 of 4 listed URIs changed gives 0.75 * 100 = 75 percent.
                val percent = ((progress.deletedCount.toFloat() / progress.deleteTotalCount) * 100).toInt()
                updateProgress(progress.deletedCount, percent)
            }
        }

    fun cancelJob() {
        loadJob?.let { if(it.isActive) it.cancel() }
    }

    fun getProgress() = progress

    fun setIdle() {
        stateLiveData.setState(DeleteState.Idle)
    }

    fun reset() {
        progress = DeleteRecordingData()
        cancelJob()
    }

    fun setJob(job: Job) {
        loadJob = job
    }

    fun notifyIfPartial() {
        if (progress.deleteTotalCount != progress.deletedCount) {
            stateLiveData.setState(DeleteState.Partial)
        }
    }
    fun startDelete(deleteUrlList: List<Uri>) {
        val state = DeleteState.Started
        registerObserver()
        progress.deleteList.apply {
            addAll(deleteUrlList)
        }
        // The total is the size of this call's list and serves as the percentage divisor.
        progress.deleteTotalCount = deleteUrlList.size

        stateLiveData.setState(state)
    }

    fun finishDelete() {
        unregisterObserver()
        stateLiveData.setState(DeleteState.Finished)
    }

    fun unregisterObserver() {
        AppContext.context.contentResolver.unregisterContentObserver(observer)
    }

    fun registerObserver() {
        val uri =  MediaStore.Audio.Media.getContentUri("external")

        AppContext.context.contentResolver.registerContentObserver(uri,
            true, observer
        )
    }

    fun updateProgress(deleteCount: Int, percentage: Int, ) {
        val state = DeleteState.Progress

        progress.deletedCount = deleteCount
        progress.percentage = percentage

        stateLiveData.setState(state)
    }

    override fun onCleared() {
        super.onCleared()
        // Cleanup runs only if a state was ever published and the deletion did not finish.
        if (state.value != null && state.value != DeleteState.Finished){
            unregisterObserver()
            finishDelete()
            cancelJob()
        }
    }
}
