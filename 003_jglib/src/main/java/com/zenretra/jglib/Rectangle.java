/*
 * Mutable integer rectangle set in a single setBounds call. Every field starts at zero, and there
 * are getters for x, width and height but none for y.
 */
package com.zenretra.jglib;

import java.io.Serializable;

/**
 * An integer rectangle: its corner and size.
 */
public class Rectangle implements Serializable {

	public static final long serialVersionUID = 1;

	private int x, y, width, height;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
