package com.alvario.geometry;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.util.vector.Vector3f;

public class BezierTest {

	private static void assertPoint(float x, float y, Vector3f p) {
		assertEquals(x, p.getX(), 1e-4f);
		assertEquals(y, p.getY(), 1e-4f);
		assertEquals(0f, p.getZ(), 1e-4f);
	}

	/**
	 * A curve of five control points, as Quad's path has: at t 0.5 the weights are 1, 4, 6, 4, 1 sixteenths.
	 */
	@Test
	public void givesTheEndsAndTheMiddleOfAKnownCurve() {
		Bezier bezier = new Bezier(new Vector3f[] { new Vector3f(0, 0, 0), new Vector3f(0, 8, 0),
				new Vector3f(8, 16, 0), new Vector3f(16, 8, 0), new Vector3f(16, 0, 0) });
		assertPoint(0, 0, bezier.getPoint(0f));
		assertPoint(16, 0, bezier.getPoint(1f));
		assertPoint(8, 10, bezier.getPoint(0.5f));
		assertPoint(0, 0, bezier.getPoint(-0.5f));
	}
}
