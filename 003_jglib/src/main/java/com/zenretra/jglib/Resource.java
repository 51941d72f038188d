package com.zenretra.jglib;

import com.zenretra.jglib.util.XMLUtil;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Something a game loads by name from a resources file and creates once before use.
 */
public abstract class Resource implements Serializable {

	public static final long serialVersionUID = 1;

	/**
	 * Builds resources from the elements of a resources file: the element's class attribute names
	 * the Resource class, which is constructed with the name attribute and then loads the rest.
	 */
	public static class Loader {

		public Resource load(Element element) throws Exception {
			Class<?> resourceClass = Class.forName(XMLUtil.getString(element, "class"));
			Resource resource = (Resource) resourceClass.getConstructor(String.class).newInstance(XMLUtil.getString(element, "name"));
			resource.load(element, this);
			return resource;
		}
	}

	private String name;

	private transient boolean created;

	public Resource() {
	}

	public Resource(String name) {
		this.name = name;
	}

	/**
	 * Reads what every resource's element holds: its name.
	 */
	public void load(Element element, Loader loader) throws Exception {
		name = XMLUtil.getString(element, "name");
	}

	public final String getName() {
		return name;
	}

	public final boolean isCreated() {
		return created;
	}

	public final void create() throws Exception {
		if (!created) {
			doCreate();
			created = true;
		}
	}

	public final void destroy() {
		if (created) {
			doDestroy();
			created = false;
		}
	}

	protected abstract void doCreate() throws Exception;

	protected void doDestroy() {
	}

	/**
	 * Opens a url: "classpath:" from the class path, anything else as a URL.
	 */
	protected static InputStream open(String url) throws Exception {
		if (url.startsWith("classpath:")) {
			String path = url.substring("classpath:".length());
			InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
			if (in == null) {
				throw new FileNotFoundException(path);
			}
			return new BufferedInputStream(in);
		}
		return new BufferedInputStream(new URL(url).openStream());
	}

	public String toString() {
		return getClass().getName() + "[" + name + "]";
	}
}
