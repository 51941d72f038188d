/*
 * Contract for drawing one glyph by index; VectorText calls it inside a GL_LINES block.
 */
package com.alvario.font;

public interface Font {
	public void render(int character);
}
