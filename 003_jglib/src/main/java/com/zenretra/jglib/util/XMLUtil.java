package com.zenretra.jglib.util;

import org.w3c.dom.Element;

/**
 * Reads attributes of resource elements. A missing or malformed attribute is an exception naming it.
 */
public final class XMLUtil {

	private XMLUtil() {
	}

	public static String getString(Element element, String attribute) throws Exception {
		if (!element.hasAttribute(attribute)) {
			throw new Exception("Missing attribute '" + attribute + "' in <" + element.getTagName() + ">");
		}
		return element.getAttribute(attribute);
	}

	public static int getInt(Element element, String attribute) throws Exception {
		try {
			return Integer.parseInt(getString(element, attribute).trim());
		} catch (NumberFormatException e) {
			throw new Exception("Malformed attribute '" + attribute + "' in <" + element.getTagName() + ">", e);
		}
	}

	public static float getFloat(Element element, String attribute) throws Exception {
		try {
			return Float.parseFloat(getString(element, attribute).trim());
		} catch (NumberFormatException e) {
			throw new Exception("Malformed attribute '" + attribute + "' in <" + element.getTagName() + ">", e);
		}
	}
}
