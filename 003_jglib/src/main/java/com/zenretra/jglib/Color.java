/*
 * Mutable RGBA colour. Alpha starts at 255, so only the four-argument constructor or setAlpha
 * makes a colour that is not opaque. Values are stored unchecked.
 */
package com.zenretra.jglib;

import java.io.Serializable;

/**
 * An RGBA colour, each component 0..255.
 */
public class Color implements Serializable {

	public static final long serialVersionUID = 1;

	private int red, green, blue, alpha = 255;

	public Color() {
	}

	public Color(int red, int green, int blue) {
		set(red, green, blue);
	}

	public Color(int red, int green, int blue, int alpha) {
		set(red, green, blue);
		setAlpha(alpha);
	}

	public void set(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	public int getAlpha() {
		return alpha;
	}

	/**
	 * The cast keeps the low 8 bits: 200 reads as -56 in Java, which has the same bits as unsigned
	 * 200.
	 */
	public byte getRedByte() {
		return (byte) red;
	}

	public byte getGreenByte() {
		return (byte) green;
	}

	public byte getBlueByte() {
		return (byte) blue;
	}

	public byte getAlphaByte() {
		return (byte) alpha;
	}
}
