package com.alvario.physics.connector;

import static org.junit.Assert.*;

import org.junit.Test;

import com.alvario.game.Entity;
import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;

public class SpringTest {

	/** An end point that moves by its velocity. */
	static class Point extends Entity {
		Point(int x) {
			position.set(FPMath.fpValue(x), 0, 0);
		}

		public void tick() {
			Vector3i.add(position, velocity, position);
		}

		public void render() {
		}

		public void doReset() {
		}
	}

	/**
	 * One tick of a spring of rest length 50 px, k 0.15 and damping 0.9, from the first point at x 0.
	 */
	private static float tickFrom(int secondX) {
		Point first = new Point(0);
		Point second = new Point(secondX);
		Spring spring = new Spring(first, second, FPMath.fpValue(50));
		spring.tick();
		first.tick();
		second.tick();
		assertEquals("the second end point stays", FPMath.fpValue(secondX), second.position.getX());
		assertEquals(0, first.position.getY());
		return FPMath.floatValue(first.position.getX());
	}

	@Test
	public void stretchedSpringPullsTheFirstEndPointTowardTheSecond() {
		// 50 px too long: 50 * 0.15 * 0.9
		assertEquals(6.75f, tickFrom(100), 0.01f);
	}

	@Test
	public void compressedSpringPushesTheFirstEndPointAway() {
		// 30 px too short: -30 * 0.15 * 0.9
		assertEquals(-4.05f, tickFrom(20), 0.01f);
	}
}
