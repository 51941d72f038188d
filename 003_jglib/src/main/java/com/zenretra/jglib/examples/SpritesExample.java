package com.zenretra.jglib.examples;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.resources.ImageWrapper;
import com.zenretra.jglib.sprites.ResizingSpriteEngine;
import com.zenretra.jglib.sprites.Sprite;

import java.io.InputStream;
import java.util.Random;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * Shows the jglib library at work: loads a resources file with a generated ring and its shadow,
 * allocates more sprites than a ResizingSpriteEngine starts with so that it grows, moves and draws
 * them for a few seconds, then prints what it did.
 */
public class SpritesExample {

	private static final int WIDTH = 800, HEIGHT = 600;

	/** Sprites the engine starts with */
	private static final int INITIAL_SPRITES = 8;

	/** Rings shown, each with its shadow */
	private static final int RINGS = 24;

	/** Where a shadow lies from its ring */
	private static final int SHADOW_DX = 14, SHADOW_DY = -14;

	private static final int FRAMES = 240, FPS = 60;

	public static void main(String[] args) throws Exception {
		Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
		Display.setTitle("jglib sprites");
		Display.create();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, WIDTH, 0, HEIGHT, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
		GL11.glClearColor(0.1f, 0.2f, 0.4f, 1f);

		InputStream in = SpritesExample.class.getResourceAsStream("/sprites-example.xml");
		try {
			Resources.load(in);
		} finally {
			in.close();
		}
		Image ring = ((ImageWrapper) Resources.get("ring.image")).getImage();
		Image shadow = ((ImageWrapper) Resources.get("ring.shadow")).getImage();

		ResizingSpriteEngine engine = new ResizingSpriteEngine(false, INITIAL_SPRITES, FPS);
		engine.create();

		// Shadows first, so that every ring is drawn over them
		Random random = new Random(1);
		Sprite[] shadows = new Sprite[RINGS], rings = new Sprite[RINGS];
		for (int i = 0; i < RINGS; i++) {
			shadows[i] = engine.allocate(SpritesExample.class);
		}
		for (int i = 0; i < RINGS; i++) {
			rings[i] = engine.allocate(SpritesExample.class);
			float x = random.nextInt(WIDTH), y = random.nextInt(HEIGHT);
			float dx = random.nextFloat() * 4 - 2, dy = random.nextFloat() * 4 - 2;
			rings[i].setImage(ring);
			rings[i].setLocation(x, y);
			rings[i].setVelocity(dx, dy);
			shadows[i].setImage(shadow);
			shadows[i].setLocation(x + SHADOW_DX, y + SHADOW_DY);
			shadows[i].setVelocity(dx, dy);
		}

		int frames = 0;
		while (frames < FRAMES && !Display.isCloseRequested()) {
			engine.tick();
			// A ring leaving the window comes back on the other side, with its shadow
			for (int i = 0; i < RINGS; i++) {
				float x = (rings[i].getX() + WIDTH) % WIDTH, y = (rings[i].getY() + HEIGHT) % HEIGHT;
				if (x != rings[i].getX() || y != rings[i].getY()) {
					rings[i].setLocation(x, y);
					shadows[i].setLocation(x + SHADOW_DX, y + SHADOW_DY);
				}
			}
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			engine.render();
			Display.update();
			Display.sync(FPS);
			frames++;
		}

		int visible = 0;
		for (int i = 0; i < RINGS; i++) {
			visible += (rings[i].isVisible() ? 1 : 0) + (shadows[i].isVisible() ? 1 : 0);
		}
		System.out.println("Allocated " + 2 * RINGS + " sprites (" + RINGS + " rings, " + RINGS + " shadows) from an engine that started with " + INITIAL_SPRITES);
		System.out.println("Ticked and rendered " + frames + " frames, " + visible + " sprites visible");

		engine.clear();
		engine.destroy();
		Display.destroy();
	}
}
