package com.zenretra.jglib;

import org.lwjgl.input.Mouse;

/**
 * An absolute pointer kept from the movements that a grabbed Mouse reports. y is up.
 */
public final class AbsMouse {

	private static int x, y, width, height;

	private AbsMouse() {
	}

	/**
	 * Adds the movement since the last poll, held within the size.
	 */
	public static void poll() {
		setPosition(x + Mouse.getDX(), y + Mouse.getDY());
	}

	public static void setSize(int width, int height) {
		AbsMouse.width = width;
		AbsMouse.height = height;
	}

	public static void setPosition(int x, int y) {
		AbsMouse.x = Math.max(0, Math.min(width, x));
		AbsMouse.y = Math.max(0, Math.min(height, y));
	}

	public static int getX() {
		return x;
	}

	public static int getY() {
		return y;
	}
}
