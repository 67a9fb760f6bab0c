/*
 * Two-value flag for whether a connection runs in the foreground or the background.
 */
package com.samsung.oda.lib.message.data;

public enum ConnectPriority {
	FOREGROUND,
	BACKGROUND
}
