package com.zenretra.jglib.sprites;

import com.zenretra.jglib.Image;

/**
 * An image at a position, moved by its velocity each tick, allocated from a SpriteEngine.
 */
public class Sprite {

	/** Its place in the engine's list, kept by the engine */
	int index;

	private final SpriteEngine engine;
	private Object owner;
	private boolean active, visible;
	private Image image;
	private float x, y, dx, dy;

	public Sprite(SpriteEngine engine) {
		this.engine = engine;
	}

	/**
	 * Makes the sprite active and visible for an owner.
	 */
	public void init(Object owner) {
		this.owner = owner;
		active = true;
		visible = true;
	}

	/**
	 * Makes an active sprite inactive and hands it back to its engine.
	 */
	public void deallocate() {
		if (active) {
			active = false;
			owner = null;
			engine.deallocate(this);
		}
	}

	public void tick() {
		x += dx;
		y += dy;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isVisible() {
		return visible;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Sets the movement per tick.
	 */
	public void setVelocity(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
	}
}
