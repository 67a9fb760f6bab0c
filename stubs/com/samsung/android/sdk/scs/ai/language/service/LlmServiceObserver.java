// Stand-in for the SCS SDK's LlmServiceObserver (outside code: the vendor's AI SDK, which the tree holds
// in part): the callback a language task hands the AI service; each task answers onNext, onError and
// onComplete itself.
package com.samsung.android.sdk.scs.ai.language.service;

import com.samsung.android.sivs.ai.sdkcommon.language.ILlmServiceObserver;

public abstract class LlmServiceObserver extends ILlmServiceObserver.Stub {
}
