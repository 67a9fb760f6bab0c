// Stand-in for the vendor framework's sem* members of AudioManager: semIsScreenCallAvailable does
// what the stock platform offers for it (call screening audio mode), or what the device's audio
// stack reports through its property audio.call_screening (true: supported). Java calls
// SemAudio.semIsScreenCallAvailable(audioManager).
@file:JvmName("SemAudio")

package sem

import android.media.AudioManager
import android.os.SemSystemProperties

/** Whether the audio stack can play and capture a call's audio while it is being screened. */
fun AudioManager.semIsScreenCallAvailable(): Boolean =
    isCallScreeningModeSupported || SemSystemProperties.getBoolean("audio.call_screening", false)
