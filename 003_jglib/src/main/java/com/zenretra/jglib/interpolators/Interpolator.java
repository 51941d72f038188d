package com.zenretra.jglib.interpolators;

/**
 * Blends between two values.
 */
public interface Interpolator {

	/**
	 * @return a at ratio 0, b at ratio 1; the ratio is held within 0..1
	 */
	public float interpolate(float a, float b, float ratio);
}
