/*
 * Holds the shared onboarding state: titles, messages and button labels as LiveData, plus next and
 * back clicks as Event-wrapped streams. DualSimOnBoardingFragment reads these after fetching this
 * model through its activity. Every setter uses postValue, so it may be called from any thread.
 * Delivery then happens later on the main thread, and if several values are posted before
 * delivery, only the last reaches observers.
 */
package app.belralia.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.awaiter.Event
import app.awaiter.postUnit

public class OnBoardingViewModel : ViewModel() {
    private val titleData: MutableLiveData<String> = MutableLiveData()
    private val messageData: MutableLiveData<String> = MutableLiveData()
    private val nextClickEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val backClickEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    private val nextLabelData: MutableLiveData<String> = MutableLiveData()
    private val previousLabelData: MutableLiveData<String> = MutableLiveData()

    public fun getTitleData(): LiveData<String> = titleData

    public fun getMessageData(): LiveData<String> = messageData

    public fun getNextLabelData(): LiveData<String> = nextLabelData

    public fun getPreviousLabelData(): LiveData<String> = previousLabelData

    public fun getNextClickEvent(): LiveData<Event<Unit>> = nextClickEvent

    public fun getBackClickEvent(): LiveData<Event<Unit>> = backClickEvent

    public fun setTitleData(title: String): Unit {
        titleData.postValue(title)
    }

    public fun setMessageData(message: String): Unit {
        messageData.postValue(message)
    }

    public fun setNextLabelData(nextLabel: String): Unit {
        nextLabelData.postValue(nextLabel)
    }

    public fun setPreviousLabelData(preLabel: String): Unit {
        previousLabelData.postValue(preLabel)
    }

    public fun fireNextClick(): Unit {
        nextClickEvent.postUnit()
    }

    public fun fireBackClick(): Unit {
        backClickEvent.postUnit()
    }
}
