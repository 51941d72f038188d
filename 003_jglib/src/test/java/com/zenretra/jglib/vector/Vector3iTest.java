/*
 * Checks that Vector3i's length, normalize and scale work on an 800 by 600 fixed-point vector
 * whose squares overflow int, and that normalize leaves a zero vector zero.
 */
package com.zenretra.jglib.vector;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector3iTest {

	@Test
	public void lengthNormalizeAndScaleOfScreenSizedVectorDoNotOverflow() {
		Vector3i v = new Vector3i(800 << 16, 600 << 16, 0);
		// sqrt(800² + 600²) is 1000, a 3-4-5 triangle.
		assertEquals(1000 << 16, v.length());
		v.normalize();
		// Division truncation leaves the unit length within 2 of 65536.
		assertEquals(1 << 16, v.length(), 2);
		v.scale(8 << 16);
		assertEquals(8 << 16, v.length(), 64);
	}

	@Test
	public void zeroVectorStaysZeroAfterNormalize() {
		Vector3i v = new Vector3i();
		v.normalize();
		assertEquals(0, v.getX());
		assertEquals(0, v.getY());
		assertEquals(0, v.getZ());
	}
}
