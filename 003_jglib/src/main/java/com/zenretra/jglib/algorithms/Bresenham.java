package com.zenretra.jglib.algorithms;

/**
 * Steps along the points of a line with Bresenham's algorithm. Call plot(), then next() once per
 * point, first to last inclusive, until it returns false.
 */
public class Bresenham {

	private int x, y, x1, y1, dx, dy, sx, sy, err;
	private boolean started;

	public void plot(int x0, int y0, int x1, int y1) {
		this.x = x0;
		this.y = y0;
		this.x1 = x1;
		this.y1 = y1;
		dx = Math.abs(x1 - x0);
		dy = -Math.abs(y1 - y0);
		sx = x0 < x1 ? 1 : -1;
		sy = y0 < y1 ? 1 : -1;
		err = dx + dy;
		started = false;
	}

	/**
	 * @return true if there is another point, now given by getX() and getY()
	 */
	public boolean next() {
		if (!started) {
			started = true;
			return true;
		}
		if (x == x1 && y == y1) {
			return false;
		}
		int e2 = 2 * err;
		if (e2 >= dy) {
			err += dy;
			x += sx;
		}
		if (e2 <= dx) {
			err += dx;
			y += sy;
		}
		return true;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
