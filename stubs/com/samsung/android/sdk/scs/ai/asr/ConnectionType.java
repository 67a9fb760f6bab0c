// Stand-in for the SCS SDK's recognition connection type (outside code: the on-device AI service is
// another app): whether speech is recognised on the device or through the server.
package com.samsung.android.sdk.scs.ai.asr;

public enum ConnectionType {
    LOCAL,
    SERVER
}
