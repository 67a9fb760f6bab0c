/*
 * Holds one literal resource id as a compile-time int constant.
 */
package app.res;

public final class DimenIds {
	public static final int resId = 2131689472;
}
