/*
 * Holds the named interpolators. decode ignores case, so "Linear" also gives LINEAR, and any other
 * name, null included, throws.
 */
package com.zenretra.jglib.interpolators;

/**
 * Interpolators by name.
 */
public abstract class InterpolatorBase implements Interpolator {

	public static final Interpolator LINEAR = new InterpolatorBase() {
		public float interpolate(float a, float b, float ratio) {
			// Clamping first makes ratio 1.5 give b and -0.5 give a.
			float r = Math.max(0f, Math.min(1f, ratio));
			return a + (b - a) * r;
		}
	};

	/**
	 * @return the interpolator of that name: "linear"
	 */
	public static Interpolator decode(String name) throws Exception {
		if ("linear".equalsIgnoreCase(name)) {
			return LINEAR;
		}
		throw new Exception("Unknown interpolator: " + name);
	}
}
