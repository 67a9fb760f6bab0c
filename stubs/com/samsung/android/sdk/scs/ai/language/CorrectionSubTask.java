// Stand-in for the SCS SDK's correction subtasks (outside code: the vendor's AI SDK, which the tree
// holds in part); Corrector sends the constant's name.
package com.samsung.android.sdk.scs.ai.language;

public enum CorrectionSubTask {
    TYPO
}
