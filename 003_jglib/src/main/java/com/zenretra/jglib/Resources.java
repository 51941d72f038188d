package com.zenretra.jglib;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The resources a game has loaded, by name. A resources file is XML: a root element holding one
 * element per resource.
 */
public final class Resources {

	private static final Map<String, Resource> resources = new HashMap<String, Resource>();

	private static final Resource.Loader loader = new Resource.Loader();

	private Resources() {
	}

	/**
	 * Reads a resources file and registers every resource in it by name.
	 */
	public static void load(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Resource resource = loader.load((Element) node);
				resources.put(resource.getName(), resource);
			}
		}
	}

	/**
	 * @return the named resource, created first if it is not created yet
	 */
	public static Resource get(String name) throws Exception {
		Resource resource = resources.get(name);
		if (resource == null) {
			throw new Exception("No such resource: " + name);
		}
		resource.create();
		return resource;
	}
}
