/*
 * Holds three integer resource identifiers as named constants.
 */
package app.simcard;

public final class ResIdHolderThree {

    public static final int firstId = 2131623951;

    public static final int secondId = 2131623953;

    public static final int thirdId = 2131623958;
}
