/*
 * Builds a two-channel shadow image at half the width and height of a source image named by the
 * url attribute, which may be a classpath path, another resource, or a plain URL. doCreate loads
 * the source, picks a converter by the source's type code, and each converter writes a constant
 * 0xff byte followed by one byte sampled from every second pixel of every second source row. The
 * filled buffer is then flipped so it can be read from the start.
 */
package com.zenretra.jglib.texgen;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.Resource;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.resources.ImageWrapper;
import com.zenretra.jglib.util.XMLUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * An image resource that loads an image and then
 * generates itself as a shadow.
 *
 */
public class ShadowResource extends Resource implements ImageWrapper {
	
	public static final long serialVersionUID = 1;
	
	private String url;
	
	private transient Image shadow;
	
	/**
	 * Constructor
	 * @param name
	 */
	public ShadowResource(String name) {
		super(name);
	}
	
	/*
	 * @see com.zenretra.jglib.Resource#load(org.w3c.dom.Element, com.zenretra.jglib.Resource.Loader)
	 */
	public void load(Element element, Loader loader) throws Exception {
		super.load(element, loader);
		url = XMLUtil.getString(element, "url");
	}
	
	/*
	 * @see com.zenretra.jglib.Resource#doCreate()
	 */
	protected void doCreate() throws Exception {
		Image image = null;

		ImageWrapper imageResource = null;
		if (url != null) {
			if (url.startsWith("classpath:")) {
				try {
					System.out.println("Load " + url.substring("classpath:".length()));
					// The "classpath:" prefix is stripped and the remainder is loaded through this
					// class's class loader.
					image = Image.read(new BufferedInputStream(getClass().getClassLoader().getResourceAsStream(url.substring("classpath:".length()))));
				} catch (IOException e) {
					System.out.println("Failed to load system resource: " + url.substring("classpath:".length()));
					throw e;
				}
			} else if (url.startsWith("resource:")) {
				imageResource = (ImageWrapper) Resources.get(url.substring("resource:".length()));
			} else {
				image = Image.read(new BufferedInputStream(new URL(url).openStream()));
			}
		}
		
		// A "resource:" source is taken from the other resource's getImage, so that resource must
		// already be created.
		if (imageResource != null) {
			image = imageResource.getImage();
		}
		
		if (image == null) {
			throw new Exception("No image specified for shadow "+this);
		}
		
		// Halving by shift drops a trailing odd row or column, so a 65-pixel-wide source gives a
		// 32-pixel-wide shadow.
		shadow = new Image(image.getWidth()>>1, image.getHeight()>>1, 3);

		// Now we need to read the image, and generate a luminance_alpha thing
		switch (image.getType()) {
			case 0:
			case 6:
				createFromRGB(image);
				break;
			case 1:
			case 7:
				createFromAlpha(image, 3);
				break;
			case 2:
				createFromLuminance(image);
				break;
			case 3:
				createFromAlpha(image, 1);
				break;
			case 4:
			case 5:
				createFromAlpha(image, 0);
				break;
			default:
				throw new Exception("Unsupported source image format.");
		}
		// An image borrowed from another resource stays with it
		if (imageResource == null) {
			// Only an image read here is disposed.
			image.dispose();
		}

		shadow.getData().flip();

	}//doCreate

	private void createFromLuminance(Image image) {
		for (int y=0; y<shadow.getHeight(); y++) {
			// With one byte per source pixel, y*width*2 is the start of source row 2y, and each
			// inner pass reads one byte and skips the next.
			image.getData().position(y*image.getWidth()*2);
			for (int x=0; x<shadow.getWidth(); x++) {
				shadow.getData().put((byte)0xff);
				shadow.getData().put(image.getData().get());
				image.getData().get(); 
				
			}
		}
	}

	private void createFromAlpha(Image image, int offset) {
		int shift;
		
		switch (image.getType()) {
			case 3:
				shift = 2;
				break;
			default:
				shift = 3;
				break;
		}
		
		for (int y=0; y<shadow.getHeight(); y++) {
			// For a source of width 64 at two bytes per pixel with offset 1, shadow pixel (1,1)
			// reads byte 4*64+1+4 = 261, the second byte of source pixel (2,2).
			int pos = (y<<shift)*image.getWidth()+offset;
			for (int x=0; x<shadow.getWidth(); x++) {
				shadow.getData().put((byte) 0xff);
				shadow.getData().put(image.getData().get(pos+(x<<shift)));
			}
		}
	}

	private void createFromRGB(Image image) {
		for (int y=0; y<shadow.getHeight(); y++) {
			int pos = y * image.getWidth() * 6;
			for (int x=0; x<shadow.getWidth(); x++) {
				// Six bytes is two three-byte pixels, so every second pixel is averaged.
				image.getData().position(pos+x*6);
				int r = image.getData().get()&0xff;
				int g = image.getData().get()&0xff;
				int b = image.getData().get()&0xff;

				shadow.getData().put((byte) 0xff);
				shadow.getData().put((byte)((r + g + b) * 0.333333f));
			}
		}
	}

	/*
	 * @see com.zenretra.jglib.Resource#doDestroy()
	 */
	protected void doDestroy() {
		super.doDestroy();
		// The shadow is only dereferenced.
		shadow = null;
	}
	
	/*
	 * @see com.zenretra.jglib.resources.ImageWrapper#getImage()
	 */
	public Image getImage() {
		assert isCreated();
		return shadow;
	}

}
