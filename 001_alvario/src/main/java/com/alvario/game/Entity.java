/*
 * Base class for game objects. It holds 16.16 fixed-point position, velocity and acceleration
 * vectors, along with a state code, size, RGBA color, angle and tick count. Subclasses supply
 * tick, render and doReset. reset clears the shared fields and then calls doReset so the subclass
 * can clear its own state.
 */
package com.alvario.game;

import com.zenretra.jglib.vector.Vector3i;
import com.alvario.util.Color4;

public abstract class Entity {
	
	/**
	 * 16.16 fixed-point constants: ONE is 65536 and HALF is 32768.
	 */
	public static final int ONE = 1<<16;
	public static final int TWO = 2<<16;
	public static final int THREE = 3<<16;
	public static final int FOUR = 4<<16;
	public static final int FIVE = 5<<16;
	public static final int SIX = 6<<16;
	public static final int HALF = 1<<15;
	public static final int TWELVE_2_3 = 12<<16;
	public static final int TEN = 10<<16;
	public static final int TWENTY = 20<<16;

	/**
	 * State codes stored in state; a new entity starts as INACTIVE.
	 */
	public static final int ACTIVE = 0;
	public static final int INACTIVE = 1;
	public static final int DEAD = 2;
	public static final int BULLSEYE = 3;
	public static final int SPAWNING = 4;
	public static final int INVINCIBLE = 5;
	
	public static final int UP = 0;
	public static final int RIGHT = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	
	
	/** state */
	public int state = INACTIVE;
	
	/** position */
	public Vector3i position;
	public Vector3i scratch;
	
	/** velocity */
	public Vector3i velocity;
	public Vector3i acceleration; 
	
	/** dimensions */
	protected int h, w;

	/** colors, colors! */
	protected int r = 255;
	protected int g = 255;
	protected int b = 255;
	protected int a = 255;
	
	/** rotation angle */
	protected int angle = 0;
	
	/** tick count */
	protected int ticks = 0;

	
	public Entity() {
		position = new Vector3i(0,0,0);
		velocity = new Vector3i(0,0,0);
		acceleration = new Vector3i(0,0,0);
    	scratch = new Vector3i(0,0,0);	
    	
		state = INACTIVE;
	}
	
	public abstract void tick(); 

	public abstract void render();

	public boolean collidesWith(Vector3i point) {
		return false;
	}
	
	/**
	 * Zeroes position, velocity and ticks and sets INACTIVE before calling the doReset hook, so
	 * the hook sees the cleared base fields.
	 */
	public void reset() {
		position.set(0,0,0);
		velocity.set(0,0,0);
		ticks = 0;
		state = INACTIVE;
		doReset();
	}
	
	public abstract void doReset();
	
	public int getMaxX() {
		// w and h are whole units, shifted into fixed point and halved about the centre. For
		// example, w = 10 at x = 100<<16 gives 105<<16.
		return position.getX() + ((w << 16) / 2);
	}
	public int getMaxY() {
		return position.getY() + ((h << 16) / 2);
	}
	
	public int getMinX() {
		return position.getX() - ((w << 16) / 2);
	}
	public int getMinY() {
		return position.getY() - ((h << 16) / 2);
	}

	
	public Vector3i getPosition() {
		return position;
	}
	
	public Vector3i getVelocity() {
		return velocity;
	}
	
	public void setColor(int r, int g, int b, int a) {
		this.r = r; 
		this.g = g;
		this.b = b;
		this.a = a;
		
	}
	
	public Color4 getColor() {
		// Builds a new Color4 on every call from the integer channels.
		return new Color4(r, g, b, a);
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

}
