package com.zenretra.jglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenretra.jglib.interpolators.InterpolatorBase;
import com.zenretra.jglib.resources.ImageWrapper;
import com.zenretra.jglib.texgen.RingImageResource;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcesTest {

	/**
	 * Writes the 4x4 .jgimage sources beside the resources file (byte c of pixel p is 10p + c),
	 * then loads the file.
	 */
	@BeforeClass
	public static void load() throws Exception {
		File dir = new File(ResourcesTest.class.getResource("/jglibtest.xml").toURI()).getParentFile();
		String[] names = {"rgb", "rgba", "la"};
		int[] types = {0, 1, 3}, bytes = {3, 4, 2};
		for (int i = 0; i < 3; i++) {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, names[i] + ".jgimage")));
			out.writeInt(4);
			out.writeInt(4);
			out.writeInt(types[i]);
			for (int p = 0; p < 16; p++) {
				for (int c = 0; c < bytes[i]; c++) {
					out.write(10 * p + c);
				}
			}
			out.close();
		}
		Resources.load(ResourcesTest.class.getResourceAsStream("/jglibtest.xml"));
	}

	private static Image image(String name, int size, int type) throws Exception {
		Image image = ((ImageWrapper) Resources.get(name)).getImage();
		assertEquals(name, size, image.getWidth());
		assertEquals(name, size, image.getHeight());
		assertEquals(name, type, image.getType());
		return image;
	}

	/**
	 * @return the last byte of pixel (x, y) of an image of n bytes per pixel
	 */
	private static int alpha(Image image, int x, int y, int n) {
		return image.getData().get((y * image.getWidth() + x) * n + n - 1) & 0xff;
	}

	@Test
	public void shadowAlphaComesFromEveryOtherPixelOfEveryOtherRow() throws Exception {
		// RGB's channels average to 10p (truncated), RGBA's alpha is 10p + 3, LA's 10p + 1
		String[] names = {"rgb.shadow", "rgba.shadow", "la.shadow"};
		int[] add = {0, 3, 1};
		for (int i = 0; i < 3; i++) {
			Image shadow = image(names[i], 2, 3);
			for (int y = 0; y < 2; y++) {
				for (int x = 0; x < 2; x++) {
					assertEquals(names[i], 10 * (8 * y + 2 * x) + add[i], alpha(shadow, x, y, 2));
				}
			}
		}
		// The ring is created by the shadow's first get
		Image shadow = image("ring.shadow", 4, 3), ring = image("ring", 9, 2);
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				assertEquals(alpha(ring, 2 * x, 2 * y, 1), alpha(shadow, x, y, 2));
			}
		}
	}

	@Test
	public void ringAlphaIsFullOnItsCentreLineAndZeroOneThicknessAwayAndBeyond() throws Exception {
		// Size 9, thickness 2: the centre is pixel (4, 4), the centre line's radius 2
		Image ring = image("ring", 9, 2);
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				if (Math.abs(Math.hypot(x - 4, y - 4) - 2) >= 2) {
					assertEquals(x + "," + y, 0, alpha(ring, x, y, 1));
				}
			}
		}
		assertEquals(255, alpha(ring, 6, 4, 1));
		assertEquals(255, alpha(ring, 4, 2, 1));
	}

	@Test
	public void ringBuiltInCodeKeepsItsInterpolator() throws Exception {
		// Size 9, thickness 1: the centre line's radius is 3
		RingImageResource built = new RingImageResource("built", 9, 2, InterpolatorBase.LINEAR);
		built.create();
		assertEquals(255, alpha(built.getImage(), 7, 4, 1));
		assertEquals(0, alpha(built.getImage(), 4, 4, 1));
	}

	@Test
	public void errorsNameWhatIsWrong() throws Exception {
		String message = assertThrows(Exception.class, () -> Resources.get("no.such.ring")).getMessage();
		assertTrue(message, message.contains("no.such.ring"));
		Resources.load(new ByteArrayInputStream("<resources><shadow class='com.zenretra.jglib.texgen.ShadowResource' name='blank.shadow'/></resources>".getBytes()));
		message = assertThrows(Exception.class, () -> Resources.get("blank.shadow")).getMessage();
		assertTrue(message, message.contains("No image specified for shadow") && message.contains("blank.shadow"));
	}
}
