/*
 * Adapts the AIDL callback stub to a plain ScamDetectorResponse, passing each state and detail
 * through unchanged.
 */
package com.samsung.android.scamdetector.one.sdk.service

import com.samsung.android.scamdetector.one.IScamDetectorCallback

internal class ScamDetectorCallback(
    private val response: ScamDetectorResponse
) : IScamDetectorCallback.Stub() {

    override fun onResponse(state: Int, detail: String) {
        response.onResponse(state, detail)
    }

}
