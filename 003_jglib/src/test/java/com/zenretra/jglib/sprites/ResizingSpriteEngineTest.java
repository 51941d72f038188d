/*
 * Exercises ResizingSpriteEngine's pool: growth past its first size, index bookkeeping on
 * deallocate and clear, ticking only active sprites, and drawing at the engine's alpha and in y
 * order. Drawing is checked by reading pixels back from the test window, which is cleared before
 * each test. TestDisplay projects one unit per pixel with y up, so sprite positions are pixel
 * coordinates. Each test builds its own engine and sets the field so tearDown destroys it, and the
 * test itself is every sprite's owner.
 */
package com.zenretra.jglib.sprites;

import static org.junit.Assert.*;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.TestDisplay;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class ResizingSpriteEngineTest {

	private ResizingSpriteEngine engine;

	@Before
	public void setUp() throws Exception {
		TestDisplay.clear();
	}

	@After
	public void tearDown() {
		engine.destroy();
	}

	/** An opaque 8x8 RGBA image of one colour */
	private static Image image(int r, int g, int b) {
		// Type 1 is uploaded as RGBA, so each of the 64 pixels is written as four bytes.
		Image image = new Image(8, 8, 1);
		for (int i = 0; i < 64; i++) {
			image.getData().put((byte) r).put((byte) g).put((byte) b).put((byte) 255);
		}
		// flip sets the limit to the 256 bytes written and the position back to zero.
		image.getData().flip();
		return image;
	}

	/** @return the red, green and blue of the pixel at x, y */
	private static int[] pixel(int x, int y) {
		ByteBuffer rgb = BufferUtils.createByteBuffer(3);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, rgb);
		return new int[] {rgb.get(0) & 0xff, rgb.get(1) & 0xff, rgb.get(2) & 0xff};
	}

	private Sprite allocate(Image image, float x, float y) {
		Sprite s = engine.allocate(this);
		s.setImage(image);
		s.setLocation(x, y);
		return s;
	}

	@Test
	public void allocatingPastThePoolGrowsItAndDrawsOnlyActiveSprites() throws Exception {
		// A pool of 2 must grow to take five sprites, keeping indices 0 to 4.
		engine = new ResizingSpriteEngine(false, 2, 60);
		engine.create();
		Image white = image(255, 255, 255);
		Sprite[] s = new Sprite[5];
		for (int i = 0; i < s.length; i++) {
			s[i] = allocate(white, 20 + 20 * i, 20);
			assertEquals(i, s[i].index);
		}
		s[4].deallocate();
		engine.render();
		for (int i = 0; i < s.length; i++) {
			// The 8x8 images, centred 20 pixels apart, don't overlap, so each probe sees one
			// sprite; only the deallocated fifth stays black.
			assertEquals("sprite " + i, i < 4 ? 255 : 0, pixel(20 + 20 * i, 20)[0]);
		}
	}

	@Test
	public void spritesAreDrawnAtTheEnginesAlpha() throws Exception {
		engine = new ResizingSpriteEngine(false, 1, 60);
		engine.create();
		allocate(image(255, 255, 255), 20, 20);
		engine.setAlpha(0.5f);
		engine.render();
		// Half alpha over the black clear gives 255 * 0.5, about 128; the delta of 1 allows for
		// rounding.
		assertEquals(128, pixel(20, 20)[0], 1);
	}

	@Test
	public void deallocateAndClearFreeSpritesForReuse() throws Exception {
		engine = new ResizingSpriteEngine(false, 4, 60);
		Sprite[] s = new Sprite[4];
		for (int i = 0; i < s.length; i++) {
			s[i] = engine.allocate(this);
		}
		// The last sprite takes the freed one's place, and the freed one is handed out next
		s[1].deallocate();
		assertFalse(s[1].isActive());
		// The last active sprite fills the freed slot and the freed one moves past the active
		// ones, so indices 0 to 2 stay active.
		assertEquals(1, s[3].index);
		assertEquals(3, s[1].index);
		assertSame(s[1], engine.allocate(this));
		assertTrue(s[1].isActive());

		engine.clear();
		for (Sprite sprite : s) {
			assertFalse(sprite.isActive());
			// A freed sprite's own deallocate does nothing
			sprite.deallocate();
		}
		HashSet<Sprite> again = new HashSet<Sprite>();
		for (int i = 0; i < s.length; i++) {
			Sprite sprite = engine.allocate(this);
			// After clear, sprites come out again from index 0 in order, and the set check shows
			// the same four objects are reused.
			assertEquals(i, sprite.index);
			again.add(sprite);
		}
		assertEquals(new HashSet<Sprite>(Arrays.asList(s)), again);
	}

	@Test
	public void onlyActiveSpritesTick() throws Exception {
		engine = new ResizingSpriteEngine(false, 2, 60);
		Sprite moving = engine.allocate(this), freed = engine.allocate(this);
		moving.setVelocity(1, -2);
		freed.setVelocity(1, -2);
		freed.deallocate();
		engine.tick();
		engine.tick();
		// Two ticks at (1, -2) move the active sprite from (0, 0) to (2, -4); the freed one
		// doesn't move.
		assertEquals(2f, moving.getX(), 0f);
		assertEquals(-4f, moving.getY(), 0f);
		assertEquals(0f, freed.getX(), 0f);
		assertEquals(0f, freed.getY(), 0f);
	}

	@Test
	public void drawsLowerSpritesOverHigherOnesOnlyWhenSortedByY() throws Exception {
		for (boolean sortY : new boolean[] {false, true}) {
			engine = new ResizingSpriteEngine(sortY, 2, 60);
			engine.create();
			// The lower, green sprite is queued first: unsorted, the red one covers it
			allocate(image(0, 255, 0), 50, 50);
			allocate(image(255, 0, 0), 50, 54);
			// Clears the previous pass's drawing, which would otherwise show at the probe.
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			engine.render();
			// Pixel (50, 52) is inside both: green spans y 46 to 54, red 50 to 58. BY_Y sorts by
			// falling y, so red (54) is drawn first and green ends on top.
			assertArrayEquals("sortY " + sortY, sortY ? new int[] {0, 255, 0} : new int[] {255, 0, 0}, pixel(50, 52));
			// Destroyed here because tearDown only sees the last engine built.
			engine.destroy();
		}
	}
}
