/*
 * Holds one literal int constant exposed as itemId.
 */
package app.resources;

public final class ItemIdHolder {

    public static final int itemId = 2131231400;
}
