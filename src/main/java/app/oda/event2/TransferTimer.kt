/*
 * Runs a single timeout. start replaces any earlier timer with a new Timer whose one task, after
 * the delay, ends its own Timer thread and posts the listener call to the main looper. isIdle
 * stays false from scheduling until cancel runs or the posted timeout callback executes on the
 * main thread.
 */
package app.oda.event2

import android.os.Handler
import android.os.Looper
import app.log.LogUtils
import java.util.Timer
import java.util.TimerTask

class TransferTimer {
    val tag = "ODA.OdaD2dTransferTimer"

    private var timer: Timer? = null
    private var isIdle = true

    fun cancel() {
        try {
            if (timer != null) {
                LogUtils.logInfo(tag, "cancel Timer")
                isIdle = true
                timer?.cancel()
                timer = null
            }
        } catch (e: IllegalStateException) {
            LogUtils.logError(tag, "IllegalStateException: $e")
        }
    }

    /**
     * Captures the current timer, so the new Timer must already be assigned when this runs. start
     * does this, because the receiver is read before the argument is evaluated.
     */
    fun createTask(timeOutListener: TimeOutListener): TimerTask? {
        isIdle = false
        val ownerTimer = timer
        return object : TimerTask() {
            override fun run() {
                // The task runs once, so the Timer thread that ran it is ended here.
                ownerTimer?.cancel()
                Handler(Looper.getMainLooper()).post(Runnable {
                    LogUtils.logError(tag, "Time out")
                    isIdle = true
                    timeOutListener.onTimeOut()
                })
            }
        }
    }

    fun isIdle(): Boolean {
        return isIdle
    }

    /**
     * @param timeOutListener it will let you know when timeout occurs
     * @param secondsToDelay second to delay from now
     */
    fun start(timeOutListener: TimeOutListener, secondsToDelay: Long) {
        LogUtils.logInfo(tag, "start timer, wait for $secondsToDelay second from now")
        try {
            cancel()
            timer = Timer()
            // Seconds become milliseconds, so a delay of 5 waits 5000 ms.
            timer?.schedule(createTask(timeOutListener), secondsToDelay * 1000)
        } catch (e: IllegalStateException) {
            LogUtils.logError(tag, "IllegalStateException: $e")
        }
    }

    interface TimeOutListener {
        fun onTimeOut()
    }
}
