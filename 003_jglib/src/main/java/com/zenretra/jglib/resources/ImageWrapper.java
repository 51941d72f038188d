package com.zenretra.jglib.resources;

import com.zenretra.jglib.Image;

/**
 * A resource that holds an Image.
 */
public interface ImageWrapper {

	public Image getImage();
}
