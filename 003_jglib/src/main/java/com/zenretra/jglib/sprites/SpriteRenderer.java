package com.zenretra.jglib.sprites;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.Resource;
import com.zenretra.jglib.opengl.GLTexture;

import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/**
 * Draws the sprites queued in a frame, each sprite's image centred at its position, in
 * queue order or, when sortY, from the top of the screen down so that lower sprites are drawn over
 * higher ones.
 */
public class SpriteRenderer extends Resource {

	public static final long serialVersionUID = 1;

	private static final Comparator<Sprite> BY_Y = new Comparator<Sprite>() {
		public int compare(Sprite a, Sprite b) {
			return Float.compare(b.getY(), a.getY());
		}
	};

	private final boolean sortY;
	private final Sprite[] queue;
	private int queued;
	private float alpha = 1f;

	/** A texture for each image drawn */
	private transient Map<Image, Integer> textures;

	public SpriteRenderer(boolean sortY, int capacity) {
		this.sortY = sortY;
		queue = new Sprite[capacity];
	}

	protected void doCreate() {
		textures = new IdentityHashMap<Image, Integer>();
	}

	protected void doDestroy() {
		for (Integer texture : textures.values()) {
			GL11.glDeleteTextures(texture);
		}
		textures = null;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/**
	 * Starts a frame.
	 */
	public void preRender() {
		queued = 0;
	}

	/**
	 * Queues a sprite; the capacity holds all the engine's sprites.
	 */
	public void render(Sprite sprite) {
		queue[queued++] = sprite;
	}

	/**
	 * Draws the queue.
	 */
	public void postRender() {
		if (sortY) {
			Arrays.sort(queue, 0, queued, BY_Y);
		}
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
		GL11.glColor4f(1f, 1f, 1f, alpha);
		for (int i = 0; i < queued; i++) {
			Image image = queue[i].getImage();
			Integer texture = textures.get(image);
			if (texture == null) {
				// One-byte images are alpha: the sprite is white where they are opaque
				texture = GLTexture.load(image, GL11.GL_TEXTURE_2D, image.getType() == 2 ? GL11.GL_ALPHA : GL11.GL_RGBA, GL11.GL_LINEAR, GL11.GL_LINEAR, false);
				textures.put(image, texture);
			}
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
			float x = queue[i].getX() - image.getWidth() / 2f, y = queue[i].getY() - image.getHeight() / 2f;
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(x, y);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(x + image.getWidth(), y);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(x + image.getWidth(), y + image.getHeight());
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(x, y + image.getHeight());
			GL11.glEnd();
		}
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
