// Stand-in for the SCS SDK's summary levels (outside code: the vendor's AI SDK, which the tree holds
// in part); Summarizer sends the constant's name.
package com.samsung.android.sdk.scs.ai.language;

public enum SummarizeLevel {
    BRIEFLY
}
