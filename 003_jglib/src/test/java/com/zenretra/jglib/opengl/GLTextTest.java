/*
 * Checks that a GLString's measured width matches AWT metrics for the same font. It then draws the
 * string and reads the framebuffer back to see the glyphs land inside that box. It also checks
 * that text past the capacity is cut, and that a GLTexture loads a classpath image at its size.
 * setUp opens the test window and loads the font once, before any test; every string is placed at
 * (10, 20).
 */
package com.zenretra.jglib.opengl;

import static org.junit.Assert.*;

import com.zenretra.jglib.Rectangle;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.TestDisplay;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class GLTextTest {

	private static GLFont font;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDisplay.clear();
		InputStream in = GLTextTest.class.getResourceAsStream("/gltext-test.xml");
		Resources.load(in);
		in.close();
		font = (GLFont) Resources.get("Zekton Free-plain-28.glfont");
	}

	private static GLString string(int capacity, String text) {
		GLString s = new GLString(capacity);
		s.setFont(font);
		s.setText(text);
		s.setLocation(10, 20);
		return s;
	}

	private static Rectangle size(GLString s) {
		Rectangle rect = new Rectangle();
		s.getSize(rect);
		return rect;
	}

	@Test
	public void stringSizeFollowsTheFontsAdvancesAndItDrawsWithinIt() throws Exception {
		// Measures the same font and size through AWT, so its height and string width in pixels
		// must equal the GLFont's height and its summed advances.
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).createGraphics().getFontMetrics(new Font("Zekton Free", Font.PLAIN, 28));
		assertEquals(metrics.getHeight(), font.getHeight());
		String text = "Missile Multiplier x 0";
		GLString s = string(40, text);
		Rectangle rect = size(s);
		assertEquals(10, rect.getX());
		assertEquals(metrics.stringWidth(text), rect.getWidth());
		assertEquals(font.getHeight(), rect.getHeight());
		// One more character must widen the box, showing that the width sums the advances.
		assertTrue(size(string(40, text + "0")).getWidth() > rect.getWidth());

		// Drawn in white: lit inside its size, dark right of it
		TestDisplay.clear();
		// GLString.render neither enables texturing nor sets blending, so the test sets both;
		// white modulated by glyph alpha lights only the glyph shapes.
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1, 1, 1, 1);
		s.render();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		assertTrue(lit(10, 20, rect.getWidth(), rect.getHeight()) > 100);
		// Each glyph quad reaches PAD pixels past its advance (x0 = pen - PAD, width advance + 2 *
		// PAD), so the dark box starts PAD beyond the measured right edge.
		assertEquals(0, lit(10 + rect.getWidth() + GLFont.PAD, 20, 20, rect.getHeight()));
	}

	/** @return how many pixels of an area are lit */
	private static int lit(int x, int y, int width, int height) {
		ByteBuffer red = BufferUtils.createByteBuffer(width * height);
		// Alignment 1 lets rows of any width pack with no padding into the width * height buffer.
		GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
		// Only red is read; white text lights it, and the black clear leaves it zero.
		GL11.glReadPixels(x, y, width, height, GL11.GL_RED, GL11.GL_UNSIGNED_BYTE, red);
		int n = 0;
		for (int i = 0; i < width * height; i++) {
			n += red.get(i) != 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void textPastTheCapacityIsCut() {
		// Capacity 5 cuts "Missile" to "Missi", so both measure alike.
		assertEquals(size(string(5, "Missi")).getWidth(), size(string(5, "Missile")).getWidth());
	}

	@Test
	public void textureOfAClasspathImageHasItsSize() throws Exception {
		GLTexture texture = new GLTexture("t", "classpath:gltexture-test.jgimage", GL11.GL_TEXTURE_2D, GL11.GL_RGB, GL11.GL_NEAREST, GL11.GL_NEAREST, false);
		texture.create();
		assertEquals(3, texture.getWidth());
		assertEquals(2, texture.getHeight());
		// render binds the texture, so the level-0 queries below read this texture.
		texture.render();
		assertEquals(3, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH));
		assertEquals(2, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT));
		texture.destroy();
		try {
			// A classpath url with no such resource fails create with FileNotFoundException.
			new GLTexture("missing", "classpath:missing.jgimage", GL11.GL_TEXTURE_2D, GL11.GL_RGB, GL11.GL_NEAREST, GL11.GL_NEAREST, false).create();
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}
