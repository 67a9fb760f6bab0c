/*
 * A ViewModel that also observes a lifecycle, exposing live data for device-to-device transfer
 * state, network availability, SIM slot 0 state and completion of an ODA info thread. Between
 * onResume and onPause it holds three listeners: a content observer on the transfer-state URI, a
 * connectivity callback for internet over cellular or Wi-Fi, and a SIM state receiver. Each
 * listener pushes new values with postValue. startOdaThread and stopOdaThread manage the
 * OdaInfoThread, which reports completion through the shared odaCompleteLiveData.
 * connectivityManager is assigned only in onResume, so onPause must come after it.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.context.AppContext
import app.log.LogUtils
import app.oda.event2.OdaInfoThread
import app.oda.event2.OdaPrefUtil
import app.oda.event2.OdaUtils
import app.sim2.D2dTransferState
import app.sim2.SuwEsimActivationType
import app.telephony.NetworkProxy
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dOldDialogInfo

/**
 * Oda D2D Transfer ViewModel
 */
class OdaD2dTransferModel : ViewModel(), DefaultLifecycleObserver {
    private val tag = "ODA.OdaD2dTransferModel"
    /**
     * refreshState writes this with setValue, which LiveData allows only on the main thread. The
     * listeners use postValue instead.
     */
    private val stateLiveData: MutableLiveData<D2dTransferState> = MutableLiveData()
    private val networkStateLiveData = MutableLiveData<NetworkState>()
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Null when no thread has been started or after stopOdaThread; isThreadIdle reports exactly
     * this.
     */
    var odaThread: OdaInfoThread? = null
    /**
     * Keeps the flag from the last start, which is also handed to the thread as its skip-download
     * setting.
     */
    var transferUpdate = false
    private val bundleLiveData = MutableLiveData<Bundle>()
    /**
     * Shared with OdaInfoThread through its constructor. setOdaComplete posts, so it may be called
     * off the main thread.
     */
    val odaCompleteLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the slot 0 SIM state posted by simStateReceiver.
     */
    private val sim1StateLiveData = MutableLiveData<Int>()
    var oldDialogInfo: D2dOldDialogInfo? = null

    fun getNetworkStateLive() = networkStateLiveData

    enum class NetworkState { LOST, AVAILABLE }

    fun refreshState() : MutableLiveData<D2dTransferState> {
        stateLiveData.value = D2dTransferState.getCurrent()
        return stateLiveData
    }

    /**
     * The result depends only on the live data value. A value that was never set counts as not
     * complete.
     */
    fun isOdaComplete() : Boolean {
        OdaUtils.isOdaD2dTransferSupported()
        return odaCompleteLiveData.value == true
    }

    fun isThreadIdle() = odaThread == null

    fun setOdaComplete(isOdaComplete: Boolean) {
        LogUtils.i(tag, "setOdaComplete() isOdaComplete = $isOdaComplete")
        odaCompleteLiveData.postValue(isOdaComplete)
    }

    /**
     * When the feature is unsupported nothing happens and odaThread keeps its current value.
     * Otherwise completion is reset to false by a post after the thread starts.
     */
    fun startOdaThread(transferUpdate: Boolean) {
        LogUtils.i(tag, "startOdaThread() transferUpdate: $transferUpdate")
        if (OdaUtils.isOdaD2dTransferSupported()) {
            OdaPrefUtil.getInstance(AppContext.getApplication().applicationContext).initNetworkLockChecked()
            odaThread = OdaInfoThread(odaCompleteLiveData)
            this.transferUpdate = transferUpdate
            odaThread?.apply {
                this.setSkipDownload(transferUpdate)
                this.start()
            }
            setOdaComplete(false)
        }
    }

    fun stopOdaThread() {
        LogUtils.i(tag, "stopOdaThread()")
        // Because of the null check, repeated calls after the first are no-ops.
        if (OdaUtils.isOdaD2dTransferSupported() && odaThread != null) {
            odaThread?.cancel()
            odaThread = null
        }
    }

    private val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                LogUtils.i(tag, "onAvailable")
                // Each matching network reports on its own. LOST for one network can therefore
                // arrive while another matching network is still up.
                networkStateLiveData.postValue(NetworkState.AVAILABLE)
            }
            override fun onLost(network: Network) {
                super.onLost(network)
                LogUtils.i(tag, "onLost")
                networkStateLiveData.postValue(NetworkState.LOST)
            }
        }

    /**
     * The main-looper handler means onChange runs on the main thread.
     */
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            val current = D2dTransferState.getCurrent()
            LogUtils.i(tag, "onChange to $current")
            stateLiveData.postValue(current)
        }
    }

    private val simStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra gives -1 and a null intent gives null; neither equals 0. So only
            // slot 0 changes pass, and only while some eSIM activation type is active.
            val phoneId = intent?.getIntExtra("phone", -1)
            if (phoneId == 0 && SuwEsimActivationType.isAnyActive()) {
                LogUtils.i(tag, "mSim1State - onChange")
                sim1StateLiveData.postValue(NetworkProxy.getSimStateForSlot(0))
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        LogUtils.i(tag, "onResume")
        stateLiveData.postValue(D2dTransferState.getCurrent())

        // notifyForDescendants is true, so changes to child URIs of the state URI also trigger
        // onChange.
        AppContext.getApplication().contentResolver.registerContentObserver(D2dTransferState.getContentUri(), true, contentObserver)

        // The manager is looked up on each resume. The !! throws if the system service is
        // unavailable.
        connectivityManager = AppContext.getApplication().applicationContext
            .getSystemService(ConnectivityManager::class.java)!!
        // The request needs the internet capability, and the two transport types are alternatives,
        // so either cellular or Wi-Fi matches.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        // listen for SIM state changes
        AppContext.getApplication().applicationContext.registerReceiver(
            simStateReceiver,
            IntentFilter("android.intent.action.SIM_STATE_CHANGED"), null, null, Context.RECEIVER_EXPORTED
        )
    }

    override fun onPause(owner: LifecycleOwner) {
        LogUtils.i(tag, "onPause")
        AppContext.getApplication().contentResolver.unregisterContentObserver(contentObserver)

        // A failed unregister is only logged, for example when the callback was never registered.
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(tag, "mNetworkCallback - IllegalArgumentException : $e")
        } catch (e: NullPointerException) {
            LogUtils.e(tag, "mNetworkCallback - NullPointerException : $e")
        }
        try {
            AppContext.getApplication().applicationContext.unregisterReceiver(simStateReceiver)
        } catch (e: IllegalArgumentException) {
            LogUtils.e(tag, "mBroadcastReceiver - IllegalArgumentException : $e")
        } catch (e: NullPointerException) {
            LogUtils.e(tag, "mBroadcastReceiver - NullPointerException : $e")
        }
    }
}
