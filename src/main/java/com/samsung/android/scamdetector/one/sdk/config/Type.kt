/*
 * Analysis logic choices; each type string is what init passes to the detector.
 */
package com.samsung.android.scamdetector.one.sdk.config

class Type {
    enum class Logic(val type: String) {
        BLOCK_FIXED("blockFixed"),
        SLIDING_WINDOW("slidingWindow"),
        STREAMING("streaming")
    }
}
