package com.zenretra.jglib.vector;

import com.zenretra.jglib.util.FPMath;

import java.io.Serializable;

/**
 * A vector of three 16.16 fixed-point coordinates.
 */
public class Vector3i implements Serializable {

	public static final long serialVersionUID = 1;

	private int x, y, z;

	public Vector3i() {
	}

	public Vector3i(int x, int y, int z) {
		set(x, y, z);
	}

	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3i src) {
		set(src.x, src.y, src.z);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setZ(int z) {
		this.z = z;
	}

	/**
	 * dest = a + b
	 */
	public static Vector3i add(Vector3i a, Vector3i b, Vector3i dest) {
		dest.set(a.x + b.x, a.y + b.y, a.z + b.z);
		return dest;
	}

	/**
	 * dest = a - b
	 */
	public static Vector3i sub(Vector3i a, Vector3i b, Vector3i dest) {
		dest.set(a.x - b.x, a.y - b.y, a.z - b.z);
		return dest;
	}

	/**
	 * @return the length in fixed point; the squares are summed in long so that screen-sized
	 * vectors don't overflow
	 */
	public int length() {
		long sum = (long) x * x + (long) y * y + (long) z * z;
		return (int) Math.sqrt(sum);
	}

	/**
	 * Scales the vector to length 1 (1 << 16). A zero vector stays zero.
	 */
	public void normalize() {
		int length = length();
		if (length == 0) {
			return;
		}
		set(FPMath.div(x, length), FPMath.div(y, length), FPMath.div(z, length));
	}

	/**
	 * Multiplies each coordinate by a fixed-point factor.
	 */
	public void scale(int fp) {
		set((int) (((long) x * fp) >> 16), (int) (((long) y * fp) >> 16), (int) (((long) z * fp) >> 16));
	}

	public void translate(int dx, int dy, int dz) {
		set(x + dx, y + dy, z + dz);
	}

	/**
	 * dest = this turned a quarter clockwise in the x-y plane
	 */
	public Vector3i rightPerpendicular(Vector3i dest) {
		dest.set(y, -x, z);
		return dest;
	}
}
