/*
 * Binds to an on-device scam detection service through a fixed intent and forwards connect and
 * disconnect events to a listener. setListener must be called before bindService, or bindService
 * throws ModuleNotLoadException. The same ServiceConnection object is kept so unbindService can
 * release that binding.
 */
package com.samsung.android.scamdetector.one.sdk.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.samsung.android.scamdetector.one.sdk.exception.ModuleNotLoadException

internal class ScamDetectorConnectionManager(private val context: Context) {

    private val mServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The !! holds once bindService has run, since binding needs a listener and
            // setListener cannot reset it to null.
            serviceConnectionListener!!.onConnected(name, service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceConnectionListener!!.onDisconnected(name)
        }
    }

    private var serviceConnectionListener: ServiceConnectionListener? = null

    /**
     * A new intent is built on each access; setting the package makes it explicit, as bindService
     * requires for service intents.
     */
    private val serviceIntent: Intent
        get() = Intent("scamdetector.one.BIND_SCAMDETECTOR").apply {
            setPackage("com.samsung.android.bixby.ondevice.kokr")
        }

    fun setListener(serviceConnectionListener: ServiceConnectionListener) {
        this.serviceConnectionListener = serviceConnectionListener
    }

    fun bindService() {
        if (serviceConnectionListener != null) {
            context.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)
        } else {
            throw ModuleNotLoadException()
        }
    }

    fun unbindService() {
        context.unbindService(mServiceConnection)
    }

}
