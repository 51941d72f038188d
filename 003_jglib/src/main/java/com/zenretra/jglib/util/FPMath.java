/*
 * Converts ints and floats to and from 16.16 fixed point, where ONE is 65536; intValue floors, so
 * intValue(-ONE / 2) is -1.
 */
package com.zenretra.jglib.util;

/**
 * 16.16 fixed-point arithmetic.
 */
public final class FPMath {

	public static final int ONE = 1 << 16;

	private FPMath() {
	}

	public static int fpValue(int i) {
		return i << 16;
	}

	public static int fpValue(float f) {
		return (int) (f * ONE);
	}

	public static float floatValue(int fp) {
		return (float) fp / ONE;
	}

	public static int intValue(int fp) {
		return fp >> 16;
	}

	public static int div(int a, int b) {
		// Shifting in long keeps the high bits: div(ONE, 2 * ONE) is 32768, a half.
		return (int) (((long) a << 16) / b);
	}
}
