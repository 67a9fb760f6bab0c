/*
 * Declares an empty final class with no members; it cannot be subclassed.
 */
package com.samsung.oda.lib.message.data;

public final class MessageBody {
}
