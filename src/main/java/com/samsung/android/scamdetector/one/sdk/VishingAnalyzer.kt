/*
 * Connects to a separate scam-detection service and passes text to it for analysis. isAvailable
 * checks that the service package is installed and that its metadata version is compatible with
 * getVersion(). init then binds, and the connection listener creates a detector through the
 * service, initializes it with the logic, sequence length and wrapped callback, and marks the
 * state CONNECTED. predict sends text to that detector, and close releases it and unbinds. The
 * detector reference and connectionState are shared between the listener callbacks and the public
 * methods.
 */
package com.samsung.android.scamdetector.one.sdk

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import com.samsung.android.scamdetector.one.IScamDetectService
import com.samsung.android.scamdetector.one.IScamDetector
import com.samsung.android.scamdetector.one.sdk.config.Const
import com.samsung.android.scamdetector.one.sdk.config.Type
import com.samsung.android.scamdetector.one.sdk.exception.InitializationException
import com.samsung.android.scamdetector.one.sdk.exception.ModuleNotLoadException
import com.samsung.android.scamdetector.one.sdk.exception.ScamDetectorServiceNotAvailableException
import com.samsung.android.scamdetector.one.sdk.service.ScamDetectorCallback
import com.samsung.android.scamdetector.one.sdk.service.ScamDetectorConnectionManager
import com.samsung.android.scamdetector.one.sdk.service.ScamDetectorResponse
import com.samsung.android.scamdetector.one.sdk.service.ServiceConnectionListener
import com.samsung.android.scamdetector.one.sdk.utils.SecVer
import timber.log.Timber
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class VishingAnalyzer(private val context: Context) {
    /**
     * Set only in onConnected; until then predict throws ModuleNotLoadException, and close() and
     * clear() skip the detector call.
     */
    private var scamDetector: IScamDetector? = null

    private lateinit var scamDetectService: IScamDetectService
    /**
     * An empty Bundle handed to create(); nothing here puts values into it.
     */
    private val param = Bundle()

    private val connectionLock = ReentrantLock()
    private val scamDetectorConnectionManager = ScamDetectorConnectionManager(context)

    /**
     * Moves from IDLE to CONNECTING in bindService, then to CONNECTED when init succeeds or
     * DISCONNECTED when the service is lost, and close() returns it to IDLE.
     */
    private var connectionState = ConnectionState.IDLE
    enum class ConnectionState {
        IDLE, CONNECTING, CONNECTED, DISCONNECTED
    }

    private val logTree = Timber.DebugTree()
    /**
     * Plants the debug tree only when no tree exists, so a host app's own logging setup is left as
     * it is.
     */
    init {
        if(Timber.forest().isEmpty()) {
            Timber.plant(logTree)
        }
    }

    /**
     * The listener is set before the bind request so the connection callback finds it; each call
     * replaces the previous listener with one that captures the new logic, length and callback.
     */
    private fun bindService(logic : Type.Logic, maxSeqLen: Int, callback: ScamDetectorResponse) {

        scamDetectorConnectionManager.setListener(object : ServiceConnectionListener {
            override fun onConnected(name: ComponentName, service: IBinder) {
                Timber.i("onConnected")

                // Call this after connection
                scamDetectService = IScamDetectService.Stub.asInterface(service)

                // Create data holder object
                Timber.i("scamDetectService.create")
                scamDetector = scamDetectService.create(param)

                // logic.type sends the string id, so the default SLIDING_WINDOW sends
                // "slidingWindow" with maxSeqLen 256.
                val initResult = scamDetector!!.init(logic.type, maxSeqLen, ScamDetectorCallback(callback))

                // A failure is logged on the connection callback, not reported to the init()
                // caller, and connectionState stays CONNECTING.
                if (!initResult) {
                    Timber.i("Initializing VishingAnalyzer failed")
                    Timber.e(InitializationException("Initializing VishingAnalyzer failed"))
                    return
                } else {
                    Timber.i("Initializing VishingAnalyzer complete")
                }

                Timber.i("Binding VishingAnalyzer complete : ${logic.name}")
                connectionState = ConnectionState.CONNECTED
            }

            override fun onDisconnected(name: ComponentName) {
                Timber.e("Scam Detect service disconnected unexpectedly!!")
                // The binding stays registered, so close() still unbinds in this state.
                connectionState = ConnectionState.DISCONNECTED
            }
        })

        Timber.i("Service bind start!!")
        // CONNECTING is written together with the bind request, so the state already shows a
        // pending bind when onConnected later sets CONNECTED.
        connectionLock.withLock {
            connectionState = ConnectionState.CONNECTING
            scamDetectorConnectionManager.bindService()
        }
        Timber.i("Service bind complete!!")
    }

    private fun checkCompatibility(sdkVersion: String, moduleVersion: String): Boolean {
        val currentVersion = SecVer(sdkVersion)
        val requiredVersion = SecVer(moduleVersion)

        // Accepts the pair when the difference ranks above MINOR in VersionDiff's order or is
        // NONE; any other difference makes isAvailable return false.
        return (currentVersion.diff(requiredVersion) > SecVer.VersionDiff.MINOR
        || currentVersion.diff(requiredVersion) == SecVer.VersionDiff.NONE)
    }

    /**
     * Clears the detector but leaves the binding and connectionState untouched, unlike close().
     */
    @Throws(RemoteException::class)
    fun clear() {
        if(Timber.forest().size > 1 && Timber.forest().contains(logTree)){
            Timber.uproot(logTree)
        }
        scamDetector?.clear()
    }

    /**
     * Closes the ScamDetector sdk completely and unbinds all resources associated to it
     */
    @Throws(RemoteException::class)
    fun close() {
        Timber.i("close vishingAnalyzer")

        if(Timber.forest().size > 1 && Timber.forest().contains(logTree))
            // Removes only logTree, when more than one tree is planted.
            Timber.uproot(logTree)

        // The detector is closed before the unbind, while the binding still exists.
        scamDetector?.close()

        Timber.i("Current connectionState : ${connectionState}")
        // Setting IDLE afterwards makes a repeated close() skip unbinding.
        if (connectionState != ConnectionState.IDLE) {
            scamDetectorConnectionManager.unbindService()
            connectionState = ConnectionState.IDLE
        }
    }

    @Throws(RemoteException::class)
    fun getServiceVersion(): String {
        return scamDetector?.version ?: "0.0.0.0"
    }

    fun getVersion(): String {
        return "1.1.02"
    }

    /**
     * Throws when isAvailable() fails and does nothing when already CONNECTED; otherwise it
     * returns after the bind request, and the detector exists only once onConnected has run.
     */
    @Throws(ModuleNotLoadException::class, ScamDetectorServiceNotAvailableException::class)
    fun init(callback: ScamDetectorResponse, logic : Type.Logic = Type.Logic.SLIDING_WINDOW, maxSeqLen: Int = 256) {
        if (!isAvailable()) {
            throw ScamDetectorServiceNotAvailableException()
        }

        if (connectionState == ConnectionState.CONNECTED) return

        bindService(logic, maxSeqLen, callback)
    }

    fun isAvailable(): Boolean {
        try {
            // getApplicationInfo throws when the package is not installed, and the catch below
            // turns that into false.
            val applicationInfo = context.packageManager.getApplicationInfo(Const.SCAM_DETECTOR_PACKAGE, PackageManager.GET_META_DATA)
            val scamVersion = applicationInfo.metaData?.getString("com.samsung.android.scamdetector.one.VERSION")

            Timber.i("ScamVersion : ${scamVersion}")

            // Missing metadata or a blank version string counts as unavailable.
            if (scamVersion.isNullOrBlank()) {
                return false
            }

            // Version check
            Timber.i("ScamDetector SDK version : ${getVersion()}, Service version : $scamVersion")
            return if (checkCompatibility(getVersion(), scamVersion)) {
                true
            } else {
                Timber.w("ScamDetector SDK is not compatible with installed version of On-Device Langpack")
                false
            }
        } catch (e: Exception) {
            // Any exception, from the package lookup or from version parsing, ends as false.
            Timber.w("ScamDetector is not available. The On-Device Langpack which support ScamDetector is not installed!")
            return false
        }
    }

    /**
     * Needs the detector created by onConnected; this method returns nothing to the caller.
     */
    @Throws(ModuleNotLoadException::class, RemoteException::class)
    fun predict(input: String) {
        if (scamDetector == null) {
            throw ModuleNotLoadException()
        }

        scamDetector!!.predict(input)
    }
}
