/*
 * Receives each service result as an integer state plus optional detail text.
 */
package com.samsung.android.scamdetector.one.sdk.service

interface ScamDetectorResponse {
    fun onResponse(state: Int, detail: String?)
}
