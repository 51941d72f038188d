package com.zenretra.jglib.opengl;

import com.zenretra.jglib.Rectangle;

import org.lwjgl.opengl.GL11;

/**
 * A line of text drawn with a GLFont, as textured quads in the current colour. The caller enables
 * texturing.
 */
public class GLString {

	private final int capacity;
	private GLFont font;
	private String text = "";
	private int x, y;

	public GLString(int capacity) {
		this.capacity = capacity;
	}

	public void setFont(GLFont font) {
		this.font = font;
	}

	/**
	 * Sets the text; what is past the capacity is cut.
	 */
	public void setText(String text) {
		this.text = text.length() > capacity ? text.substring(0, capacity) : text;
	}

	/**
	 * Sets the bottom-left corner of the text.
	 */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Gives the text's place and its width and height in pixels.
	 */
	public void getSize(Rectangle rect) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += font.getAdvance(font.indexOf(text.charAt(i)));
		}
		rect.setBounds(x, y, width, font.getHeight());
	}

	public void render() {
		float tw = font.getTextureWidth(), th = font.getTextureHeight();
		int h = font.getHeight();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, font.getTexture());
		GL11.glBegin(GL11.GL_QUADS);
		int penX = x;
		for (int i = 0; i < text.length(); i++) {
			int index = font.indexOf(text.charAt(i));
			int cellWidth = font.getAdvance(index) + 2 * GLFont.PAD;
			float s0 = font.getCellX(index) / tw, s1 = (font.getCellX(index) + cellWidth) / tw;
			float t0 = font.getCellY(index) / th, t1 = (font.getCellY(index) + h) / th;
			int x0 = penX - GLFont.PAD;
			GL11.glTexCoord2f(s0, t1);
			GL11.glVertex2i(x0, y);
			GL11.glTexCoord2f(s1, t1);
			GL11.glVertex2i(x0 + cellWidth, y);
			GL11.glTexCoord2f(s1, t0);
			GL11.glVertex2i(x0 + cellWidth, y + h);
			GL11.glTexCoord2f(s0, t0);
			GL11.glVertex2i(x0, y + h);
			penX += font.getAdvance(index);
		}
		GL11.glEnd();
	}
}
