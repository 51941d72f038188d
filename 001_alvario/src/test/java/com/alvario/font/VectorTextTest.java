/*
 * Checks VectorText's size and its pointer hit test. "DS4" at scale 0.5 from (100, 200) covers x
 * 100..220 and y 200..250. AbsMouse positions one pixel inside or outside each edge must give the
 * matching answer.
 */
package com.alvario.font;

import static org.junit.Assert.*;

import org.junit.Test;

import com.zenretra.jglib.AbsMouse;
import com.zenretra.jglib.util.FPMath;

public class VectorTextTest {

	/**
	 * "DS4" at scale 0.5 from (100, 200): three letters of 40 px make 120 px, 50 px high.
	 */
	@Test
	public void measuresItsTextAndTellsWhetherThePointerIsOverIt() {
		VectorText text = new VectorText("DS4");
		text.setScalar(0.5f);
		text.position.set(FPMath.fpValue(100), FPMath.fpValue(200), 0);
		assertEquals(FPMath.fpValue(120), text.textLength());

		// AbsMouse clamps positions to its size, so the size is set first and is large enough that
		// no test point gets moved.
		AbsMouse.setSize(800, 600);
		AbsMouse.setPosition(150, 220);
		assertTrue(text.isMouseOver());
		AbsMouse.setPosition(219, 249);
		assertTrue(text.isMouseOver());
		AbsMouse.setPosition(221, 220);
		assertFalse("past the end of the text", text.isMouseOver());
		AbsMouse.setPosition(99, 220);
		assertFalse("before the text", text.isMouseOver());
		AbsMouse.setPosition(150, 251);
		assertFalse("above the text", text.isMouseOver());
		AbsMouse.setPosition(150, 199);
		assertFalse("below the text", text.isMouseOver());
	}
}
