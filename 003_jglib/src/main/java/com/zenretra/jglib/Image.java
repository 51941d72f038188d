package com.zenretra.jglib;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Pixels in a direct buffer, top row first. Types: 0 RGB, 1 RGBA, 2 one byte (luminance or
 * alpha), 3 luminance-alpha, 4 ARGB, 5 ABGR, 6 BGR, 7 BGRA.
 */
public class Image {

	private static final int[] BYTES_PER_PIXEL = {3, 4, 1, 2, 4, 4, 3, 4};

	private final int width, height, type;

	private ByteBuffer data;

	public Image(int width, int height, int type) {
		this.width = width;
		this.height = height;
		this.type = type;
		data = ByteBuffer.allocateDirect(width * height * BYTES_PER_PIXEL[type]).order(ByteOrder.nativeOrder());
	}

	/**
	 * Reads a .jgimage: width, height and type as big-endian ints, then the pixel bytes.
	 */
	public static Image read(InputStream in) throws IOException {
		DataInputStream dis = new DataInputStream(in);
		try {
			Image image = new Image(dis.readInt(), dis.readInt(), dis.readInt());
			byte[] pixels = new byte[image.data.capacity()];
			dis.readFully(pixels);
			image.data.put(pixels).flip();
			return image;
		} finally {
			dis.close();
		}
	}

	public ByteBuffer getData() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getType() {
		return type;
	}

	/**
	 * Lets go of the pixels.
	 */
	public void dispose() {
		data = null;
	}
}
