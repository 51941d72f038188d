package com.alvario.util;

/**
 * An entity's colour: red, green, blue and alpha, each 0..255.
 */
public class Color4 {

	public final int r, g, b, a;

	public Color4(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
