/*
 * Holds a single literal string resource id as a compile-time constant.
 */
package app.res;

public final class StringIds {
	public static final int resId = 2131755008;
}
