/*
 * Holds three literal int constants under the attr names.
 */
package app.resources;

public final class AttrIds {

    public static final int attrFirst = 2130903083;
    public static final int attrSecond = 2130903084;
    public static final int attrThird = 2130903085;
}
