package com.zenretra.jglib.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BresenhamTest {

	/**
	 * Walks a line and checks it goes from the first point to the last, in 8-adjacent steps, one
	 * point per step of the longer axis, never more than half a pixel off the true line.
	 */
	private static void walk(int x0, int y0, int x1, int y1) {
		Bresenham line = new Bresenham();
		line.plot(x0, y0, x1, y1);
		int dx = x1 - x0, dy = y1 - y0, steps = Math.max(Math.abs(dx), Math.abs(dy));
		assertTrue(line.next());
		assertEquals(x0, line.getX());
		assertEquals(y0, line.getY());
		for (int i = 0; i < steps; i++) {
			int px = line.getX(), py = line.getY();
			assertTrue(line.next());
			assertTrue(Math.abs(line.getX() - px) <= 1 && Math.abs(line.getY() - py) <= 1);
			assertTrue(2 * Math.abs((line.getX() - x0) * dy - (line.getY() - y0) * dx) <= steps);
		}
		assertEquals(x1, line.getX());
		assertEquals(y1, line.getY());
		assertFalse(line.next());
	}

	@Test
	public void walksEveryKindOfLineFromFirstToLastPoint() {
		walk(0, 0, 3, 10); // steep
		walk(0, 0, 10, 3); // shallow
		walk(10, 4, -2, -1); // backwards
		walk(5, 5, 5, 5); // single point
	}
}
