package app.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executors the gallery picker shares: one thread for disk and media-store reads, and the main
 * thread for results.
 */
class AppExecutors private constructor() {
    val diskIOExecutor: Executor = Executors.newSingleThreadExecutor()

    val mainThreadExecutor: Executor = object : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    companion object {
        @Volatile
        private var instance: AppExecutors? = null

        @JvmStatic
        fun getInstance(): AppExecutors =
            instance ?: synchronized(this) { instance ?: AppExecutors().also { instance = it } }
    }
}
