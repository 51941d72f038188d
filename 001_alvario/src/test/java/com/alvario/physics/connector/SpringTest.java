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

	@Test
	public void stretchedSpringPullsTheFirstEndPointTowardTheSecond() {
		// Rest length 50 px, k 0.15 and damping 0.9: one tick of a spring 50 px too long moves the
		// first end point 50 * 0.15 * 0.9 px toward the second, which stays
		Point first = new Point(0);
		Point second = new Point(100);
		Spring spring = new Spring(first, second, FPMath.fpValue(50));
		spring.tick();
		first.tick();
		second.tick();
		assertEquals(FPMath.fpValue(100), second.position.getX());
		assertEquals(0, first.position.getY());
		assertEquals(6.75f, FPMath.floatValue(first.position.getX()), 0.01f);
	}
}
