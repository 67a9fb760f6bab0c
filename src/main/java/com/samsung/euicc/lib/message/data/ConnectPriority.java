package com.samsung.euicc.lib.message.data;

/**
 * 연결 우선순위를 설정
 * 0 - foreground priority
 * 1 - background priority
 */
public enum ConnectPriority {
    /**
     * Declaration order fixes the ordinals: 0 is foreground and 1 is background.
     */
    FOREGROUND,
    BACKGROUND
}
