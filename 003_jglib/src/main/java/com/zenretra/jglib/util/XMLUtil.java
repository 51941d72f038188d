/*
 * Reads DOM element attributes as strings, ints or floats; the numeric getters parse getString's
 * result.
 */
package com.zenretra.jglib.util;

import org.w3c.dom.Element;

/**
 * Reads attributes of resource elements. A missing attribute is null.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	public static String getString(Element element, String attribute) {
		return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
	}

	public static int getInt(Element element, String attribute) {
		// A missing attribute hands parseInt a null, which throws NumberFormatException.
		return Integer.parseInt(getString(element, attribute));
	}

	public static float getFloat(Element element, String attribute) {
		// A missing attribute hands parseFloat a null, which throws NullPointerException.
		return Float.parseFloat(getString(element, attribute));
	}
}
