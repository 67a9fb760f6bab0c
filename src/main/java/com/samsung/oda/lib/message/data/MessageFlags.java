/*
 * Declares an empty, final class with no state or behavior defined here.
 */
package com.samsung.oda.lib.message.data;

public final class MessageFlags {
}
