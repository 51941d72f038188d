/*
 * Draws a text string as line-segment glyphs supplied by a Font, placed at the entity's 16.16
 * fixed-point position. Each character is mapped to a glyph index, and the matrix moves right by
 * spacing after every character, including blanks. The size helpers and the mouse check turn the
 * same spacing and scalar values back into fixed point so that they compare directly with
 * position.
 */
package com.alvario.font;

import com.zenretra.jglib.AbsMouse;
import com.zenretra.jglib.util.FPMath;
import com.alvario.game.Entity;

import static org.lwjgl.opengl.GL11.*;

public class VectorText extends Entity {

	String text;
	public int spacing = 80;
	public int vSpacing = 100;
	private float scalar = 1f;
	private float lineWidth = 1f;
	
	private float r = 255f;
	private float g = 255f;
	private float b = 255f;
	private float a = 255f;
	
	/**
	 * Must be set with setVectorFont before render, which calls it for every supported character.
	 */
	private Font font;


	
	public VectorText(String text) {
		this.text = text.toUpperCase();
	}
	
	@Override
	public void render() {

		// Drops the 16 fraction bits, so a position of 100<<16 draws at pixel 100.
		int x = position.getX()>>16;
		int y = position.getY()>>16;

		
		glDisable(GL_TEXTURE_2D);
		glEnable(GL_BLEND);

		glPushMatrix();
		{

			glTranslatef(x, y,0);
			
			glLineWidth(1f);
			glColor4f(r/255f, g/255f, b/255f, a/255f);
			glScalef(scalar,scalar,scalar);
			glLineWidth(lineWidth);
			for (int i = 0; i < text.length(); i++) {
				
				char c = text.charAt(i);
				int offset = 0;
				if (Character.isLetter(c)) {
					// Letters follow the ten digits, so 'A' is 10 and 'C' is 12; upper-casing the
					// text keeps ASCII letters in this range.
					offset = c - 'A' + 10;
				} else if (Character.isDigit(c)) {
					offset = c - '0';
				} else if (c == '\u00a9') {
					offset = 36;
				} else if (c == '.') {
					offset = 37;
				} else {
					// unsupported character: leave a blank
					glTranslatef(spacing, 0,0);
					continue;
				}	
				
				glBegin(GL_LINES);
					{
						font.render(offset);
					}
					glEnd();			
					
					glTranslatef(spacing, 0,0);
			}
		}
		glPopMatrix();
		
	}

	@Override
	public void tick() {
	}

	@Override
	public void doReset() {
	}
	
	public int textLength() {
		// Width of the whole string. With spacing 80 and scalar 1, three characters give 240
		// before conversion.
		return FPMath.fpValue(text.length()*spacing*scalar);
	}
	
	public int letterLength() {
		return FPMath.fpValue(spacing*scalar);
	}
	
	public int height() {
		return FPMath.fpValue(vSpacing*scalar);
	}

	public float getScalar() {
		return scalar;
	}

	public void setScalar(float scalar) {
		this.scalar = scalar;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text.toUpperCase();
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	public boolean isMouseOver() {
		int cX = FPMath.fpValue(AbsMouse.getX());
		int cY = FPMath.fpValue(AbsMouse.getY());
		// The bounds are strict, so a cursor exactly on an edge counts as outside; the box runs
		// from position toward larger x and y.
		return (cX > position.getX() && cX < position.getX()+textLength() && cY > position.getY() && cY < position.getY()+height());
	}

	public Font getVectorFont() {
		return font;
	}

	public void setVectorFont(Font font) {
		this.font = font;
	}
}
