package com.zenretra.jglib.opengl;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.Resource;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.util.glu.GLU;

/**
 * An OpenGL texture made from the Image at a url ("classpath:" or a URL).
 */
public class GLTexture extends Resource {

	public static final long serialVersionUID = 1;

	/** GL pixel format and type of each Image type */
	private static final int[] FORMATS = {GL11.GL_RGB, GL11.GL_RGBA, GL11.GL_LUMINANCE, GL11.GL_LUMINANCE_ALPHA, GL12.GL_BGRA, GL11.GL_RGBA, GL12.GL_BGR, GL12.GL_BGRA};
	private static final int[] TYPES = {GL11.GL_UNSIGNED_BYTE, GL11.GL_UNSIGNED_BYTE, GL11.GL_UNSIGNED_BYTE, GL11.GL_UNSIGNED_BYTE, GL12.GL_UNSIGNED_INT_8_8_8_8, GL12.GL_UNSIGNED_INT_8_8_8_8, GL11.GL_UNSIGNED_BYTE, GL11.GL_UNSIGNED_BYTE};

	private final String url;
	private final int target, format, minFilter, magFilter;
	private final boolean mipmap;

	private transient int texture, width, height;

	public GLTexture(String name, String url, int target, int format, int minFilter, int magFilter, boolean mipmap) {
		super(name);
		this.url = url;
		this.target = target;
		this.format = format;
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.mipmap = mipmap;
	}

	protected void doCreate() throws Exception {
		Image image = Image.read(open(url));
		width = image.getWidth();
		height = image.getHeight();
		texture = load(image, target, format, minFilter, magFilter, mipmap);
		image.dispose();
	}

	protected void doDestroy() {
		GL11.glDeleteTextures(texture);
	}

	/**
	 * Makes a texture of an Image, read from its first pixel.
	 * @return the texture name
	 */
	public static int load(Image image, int target, int format, int minFilter, int magFilter, boolean mipmap) {
		int texture = GL11.glGenTextures();
		GL11.glBindTexture(target, texture);
		GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
		GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
		GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
		// One-byte images hold alpha when an alpha texture is asked for, else luminance
		int pixelFormat = image.getType() == 2 && format == GL11.GL_ALPHA ? GL11.GL_ALPHA : FORMATS[image.getType()];
		image.getData().rewind();
		if (mipmap) {
			GLU.gluBuild2DMipmaps(target, format, image.getWidth(), image.getHeight(), pixelFormat, TYPES[image.getType()], image.getData());
		} else {
			GL11.glTexImage2D(target, 0, format, image.getWidth(), image.getHeight(), 0, pixelFormat, TYPES[image.getType()], image.getData());
		}
		return texture;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Binds the texture.
	 */
	public void render() {
		GL11.glBindTexture(target, texture);
	}
}
