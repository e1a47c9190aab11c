/*
 * Static integer helpers that return absolute value and sign through plain comparisons.
 */
package com.seltezo.falcon.math;

public final class MathUtils
{
	private MathUtils() {
	}
	
	public static final int abs(int i) {
		return i < 0 ? -i : i;
	}
	
	public static final int signum(int i) {
		return i < 0 ? -1 : (i > 0 ? 1 : 0);
	}
}
