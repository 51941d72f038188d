package com.zenretra.jglib;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * The GL tests' window: created once, projected one unit a pixel, y up, and cleared to black.
 */
public class TestDisplay {

	public static void clear() throws Exception {
		if (!Display.isCreated()) {
			Display.create();
		}
		int w = Display.getDisplayMode().getWidth(), h = Display.getDisplayMode().getHeight();
		GL11.glViewport(0, 0, w, h);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, w, 0, h, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glClearColor(0, 0, 0, 1);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
	}
}
