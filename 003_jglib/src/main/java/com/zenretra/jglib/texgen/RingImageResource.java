package com.zenretra.jglib.texgen;

import com.zenretra.jglib.Image;
import com.zenretra.jglib.Resource;
import com.zenretra.jglib.interpolators.Interpolator;
import com.zenretra.jglib.interpolators.InterpolatorBase;
import com.zenretra.jglib.resources.ImageWrapper;
import com.zenretra.jglib.util.XMLUtil;

import org.w3c.dom.Element;

/**
 * An ImageResource generated according to an algorithm on load.
 */
public class RingImageResource extends Resource implements ImageWrapper {

	public static final long serialVersionUID = 1;

	private int type;
	private int size;
	// One pixel for a ring built in code
	private float thickness = 1;
	private String interpolator;

	private Image image;
	private Interpolator interpolatorInstance;
	
	/**
	 * Constructor
	 * @param name
	 */
	public RingImageResource(String name) {
		super(name);
	}
	
	/**
	 * Constructor
	 * @param name
	 * @param size
	 * @param type
	 * @param interpolatorInstance
	 */
	public RingImageResource(String name, int size, int type, Interpolator interpolatorInstance) {
		super(name);
		
		this.size = size;
		this.type = type;
		this.interpolatorInstance = interpolatorInstance;
	}
	
	/*
	 * @see com.zenretra.jglib.Resource#doCreate()
	 */
	protected void doCreate() throws Exception {
		image = new Image(size, size, type);
		// One built in code keeps the interpolator it was given
		if (interpolatorInstance == null) {
			interpolatorInstance = InterpolatorBase.decode(interpolator);
		}
		
		// Pixel-centre coordinate of the image middle: size 8 gives 3.5, so even sizes centre
		// between pixels.
		float midX = (size-1)/2.0f; 
		// Radius of the ring's centre line: size 8 with thickness 1 gives 2.5.
		float ringRadius = midX - thickness;
		
		for (int y = 0; y < size; y++) {
			float dy = y - midX;
			float dy2 = dy * dy;
			for (int x = 0; x < size; x++) {
				float dx = x - midX;
				float pointRadius = (float) Math.sqrt(dx * dx + dy2);
				
				// Distance from the ring centre line in units of thickness: 0 on the line, 1 at
				// one thickness away.
				byte alpha = (byte) interpolatorInstance.interpolate(255f, 0f, Math.abs(pointRadius - ringRadius) / thickness);
				
				image.getData().put(alpha);
				// Two-channel images get the value twice
				if (type == 3) {
					image.getData().put(alpha);
				}
			}
		}
		
		// Flipped so readers start at the first pixel rather than past the last one.
		image.getData().flip();
	}
	
	/*
	 * @see com.zenretra.jglib.Resource#load(org.w3c.dom.Element, com.zenretra.jglib.Resource.Loader)
	 */
	public void load(Element element, Loader loader) throws Exception {
		super.load(element, loader);
		size = XMLUtil.getInt(element, "size");
		interpolator = XMLUtil.getString(element, "interpolator");
		// Luminance and alpha both map to the one-byte type 2. An unmatched or missing attribute
		// leaves type unchanged.
		String stype = element.getAttribute("type");
		if (stype.equalsIgnoreCase("luminance")) {
			type = 2;
		} else if (stype.equalsIgnoreCase("alpha")) {
			type = 2;
		} else if (stype.equalsIgnoreCase("luminance_alpha")) {
			type = 3;
		}
		thickness = XMLUtil.getFloat(element, "thickness");
	}
	
	/*
	 * @see com.zenretra.jglib.resources.ImageWrapper#getImage()
	 */
	public final Image getImage() {
		assert isCreated();
		return image;
	}

}
