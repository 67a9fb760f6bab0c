package app.carrier2;

import app.calls.VideoCallingUtils;

/**
 * What the inserted SIMs allow, as the call-settings menu features ask it.
 */
public enum SimFeature {
    INSTANCE;

    /** A dual-SIM model. */
    public boolean isDualSim() {
        return MultiSimFeature.INSTANCE.multiSimEnabled;
    }

    /** Video calling can be turned on for the SIM in this slot. */
    public boolean isVideoCallAvailable(int slot) {
        return VideoCallingUtils.isVideoCallAvailable(slot);
    }

    /** A video call can be turned into a voice call: video calling is available on a SIM. */
    public boolean isAutoDivertAvailable() {
        return isVideoCallAvailable(0) || isVideoCallAvailable(1);
    }

    /** HD voice (VoLTE) calls are available. */
    public boolean isHdVoiceAvailable() {
        return VolteFeature.isVerizonOrVolte();
    }
}
