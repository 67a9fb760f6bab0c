// Stand-in for the SCS SDK's extraction categories (outside code: the vendor's AI SDK, which the tree
// holds in part); Extractor sends the constant's name. No caller names a category, so none is listed.
package com.samsung.android.sdk.scs.ai.language;

public enum ExtractionCategory {
}
