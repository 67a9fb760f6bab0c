/*
 * Lets ScamDetectorConnectionManager report when the bound service's binder arrives or its
 * connection drops.
 */
package com.samsung.android.scamdetector.one.sdk.service

import android.content.ComponentName
import android.os.IBinder

internal interface ServiceConnectionListener {
    fun onConnected(name: ComponentName, service: IBinder)
    fun onDisconnected(name: ComponentName)
}
