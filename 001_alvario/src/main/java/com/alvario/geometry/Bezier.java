package com.alvario.geometry;

import org.lwjgl.util.vector.Vector3f;

/**
 * Object that parameterises Bezier curves.
 */
public class Bezier {
	Vector3f controlPoints[] = null;
	Vector3f scratch = new Vector3f();
	Vector3f st = new Vector3f();
	
	/**
	 * @param positionVecs the control points of the curve
	 */
	public Bezier(Vector3f[] positionVecs) {
		controlPoints = positionVecs;
	}
	
	/**
	 * Default constructor.
	 */
	public Bezier() { }
	
	public void setControlPoints(Vector3f[] positionVecs) {
		controlPoints = positionVecs;
	}
	
	/**
	 * Get the position at a uv tick between 0f and 1f.
	 * 
	 * @param tick the curve parameter
	 * @param out the vector to write the position into
	 * @return the Vector3f passed in as out.
	 */
	public Vector3f getPoint(float tick, Vector3f out) {
		// Outside the open range the curve is clamped to its end points.
	    if(tick < 0) {
	    	out.set(controlPoints[ 0 ]);
	    	return out;
	    } else if (tick >= 1) {
	    	out.set(controlPoints[ controlPoints.length - 1 ]);
	    	return out;
	    }
	    
	    float muk = 1.0f;
	    float munk = (float) Math.pow(1.0f-tick, controlPoints.length - 1);
	    
	    out.set(0, 0, 0);
	    
	    for(int i = 0; i < controlPoints.length; i++) {
	    	int numerator = controlPoints.length - 1;
	    	int denominator = i;
	    	int difference = numerator - denominator;
	    	
	    	float coefficient = muk * munk;
	    	
	    	muk *= tick;
	    	munk /= (1.0f-tick);
	    	
	        // multiply in the binomial coefficient n! / (i! * (n-i)!)
	    	while(numerator >= 1) {
	    		coefficient *= numerator;
	    		
	    		numerator--;
	    		
	    		if (denominator > 1) {
	    			coefficient /= denominator;
	    	        denominator--;
	    	    }
	    	    if (difference > 1) {
	    	    	coefficient /= difference;
	    	        difference--;
	    	    }
	    	}
	    	
	    	// accumulate the weighted control point.
	    	out.setX(out.getX() + (controlPoints[i].getX() * coefficient));
	    	out.setY(out.getY() + (controlPoints[i].getY() * coefficient));
	    	out.setZ(out.getZ() + (controlPoints[i].getZ() * coefficient));
	    }
	    
	    return out;
	}
	
	/**
	 * Get the position at a uv tick between 0f and 1f.
	 * 
	 * @param tick the curve parameter
	 * @return a new Vector3f holding the position.
	 */
	public Vector3f getPoint(float tick) {
		return getPoint(tick, new Vector3f());
    }
}
