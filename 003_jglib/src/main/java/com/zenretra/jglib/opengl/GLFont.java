package com.zenretra.jglib.opengl;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.Resource;
import com.zenretra.jglib.util.XMLUtil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.lwjgl.opengl.GL11;
import org.w3c.dom.Element;

/**
 * A font drawn by java.awt into one alpha texture, declared by family, style ("plain" or "bold")
 * and point size. A family this machine lacks gets AWT's fallback face.
 */
public class GLFont extends Resource {

	public static final long serialVersionUID = 1;

	/** The characters drawn: printable ASCII and the copyright sign */
	static final String CHARACTERS;
	static {
		StringBuilder sb = new StringBuilder();
		for (char c = 32; c < 127; c++) {
			sb.append(c);
		}
		CHARACTERS = sb.append('\u00a9').toString();
	}

	private static final int TEXTURE_WIDTH = 512;
	/** Room left on each side of a glyph for what it draws past its advance */
	static final int PAD = 2;

	private String family;
	private String style;
	private int size;

	private transient int texture, height, textureHeight;
	/** Per character: its cell's x and y in the texture, and its advance */
	private transient int[] cellX, cellY, advance;

	public GLFont(String name) {
		super(name);
	}

	public void load(Element element, Loader loader) throws Exception {
		super.load(element, loader);
		family = XMLUtil.getString(element, "family");
		style = XMLUtil.getString(element, "style");
		size = XMLUtil.getInt(element, "size");
	}

	protected void doCreate() throws Exception {
		int awtStyle = style.contains("bold") ? Font.BOLD : Font.PLAIN;
		Font font = new Font(family, awtStyle, size);
		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
		FontMetrics metrics = scratch.createGraphics().getFontMetrics(font);
		height = metrics.getHeight();

		// Lay the cells out in rows
		int n = CHARACTERS.length();
		cellX = new int[n];
		cellY = new int[n];
		advance = new int[n];
		int x = 0, y = 0;
		for (int i = 0; i < n; i++) {
			advance[i] = metrics.charWidth(CHARACTERS.charAt(i));
			if (x + advance[i] + 2 * PAD > TEXTURE_WIDTH) {
				x = 0;
				y += height;
			}
			cellX[i] = x;
			cellY[i] = y;
			x += advance[i] + 2 * PAD;
		}
		textureHeight = Integer.highestOneBit(y + height - 1) << 1;

		BufferedImage glyphs = new BufferedImage(TEXTURE_WIDTH, textureHeight, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = glyphs.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(java.awt.Color.WHITE);
		for (int i = 0; i < n; i++) {
			g.drawString(CHARACTERS.substring(i, i + 1), cellX[i] + PAD, cellY[i] + metrics.getAscent());
		}
		g.dispose();

		Image image = new Image(TEXTURE_WIDTH, textureHeight, 2);
		image.getData().put(((DataBufferByte) glyphs.getRaster().getDataBuffer()).getData()).flip();
		texture = GLTexture.load(image, GL11.GL_TEXTURE_2D, GL11.GL_ALPHA, GL11.GL_LINEAR, GL11.GL_LINEAR, false);
		image.dispose();
	}

	protected void doDestroy() {
		GL11.glDeleteTextures(texture);
	}

	/**
	 * @return the line height in pixels
	 */
	public int getHeight() {
		return height;
	}

	int getTexture() {
		return texture;
	}

	int getTextureWidth() {
		return TEXTURE_WIDTH;
	}

	int getTextureHeight() {
		return textureHeight;
	}

	/**
	 * @return the index of a character's glyph; a character the font lacks gets the space
	 */
	int indexOf(char c) {
		return Math.max(0, CHARACTERS.indexOf(c));
	}

	int getAdvance(int index) {
		return advance[index];
	}

	int getCellX(int index) {
		return cellX[index];
	}

	int getCellY(int index) {
		return cellY[index];
	}
}
