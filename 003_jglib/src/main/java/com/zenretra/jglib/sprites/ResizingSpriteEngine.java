package com.zenretra.jglib.sprites;

import com.zenretra.jglib.Resource;

import java.util.ArrayList;

import org.lwjgl.LWJGLUtil;

/**
 * Manages sprites.
 * Has the ability to resize its buffer at runtime
 */
public class ResizingSpriteEngine extends Resource implements SpriteEngine {
	
	/** List of allocated sprites. */
	private ArrayList sprites;
	
	/** Number of sprites allocated. */
	private int numAllocated;
	
	/** Number of sprites visible. */
	private int numVisible;
	
	/** Renderer. */
	private SpriteRenderer renderer;
	
	/** Tick rate. */
	private int tickRate;
	
	/** Is the Y-axis sorted. */
	private boolean sortY;

	/**
	 * Constuctor
	 * @param sortY true if the engine should sort sprites along the Y axis
	 * @param initialSprites how many sprites it should start with
	 * @param tickRate set the tick rate
	 */
	public ResizingSpriteEngine(boolean sortY, int initialSprites, int tickRate) throws Exception {
		// Sprites are preallocated so that allocate() only hands out existing objects until the
		// pool runs out.
		assert tickRate > 0;
		assert initialSprites > 0;
		sprites = new ArrayList(initialSprites);
		this.tickRate = tickRate;
		this.sortY = sortY;
		for (int i=0; i<initialSprites; i++) {
			Sprite spr = new Sprite(this);
			spr.index = i;
			sprites.add(spr);
		}

		renderer = new SpriteRenderer(sortY, initialSprites);  
	}
	
	/* 
	 * @see com.zenretra.jglib.Resource#doCreate()
	 */
	protected void doCreate() throws Exception {
		renderer.create();
	}
	
	/* 
	 * @see com.zenretra.jglib.Resource#doDestroy()
	 */
	protected void doDestroy() {
		renderer.destroy();
	}
	
	/**
	 * Set the tick rate.
	 */
	public void setTickRate(int newTickRate) {
		this.tickRate = newTickRate;
	}
	
	/*
	 * @see com.zenretra.jglib.sprites.SpriteEngine#getTickRate()
	 */
	public int getTickRate() {
		return tickRate;
	}
	
	/**
	 * Allocate a sprite.
	 * @param owner The owner object of the sprite (must not be null)
	 * @return a sprite
	 */
	public Sprite allocate(Object owner) {
		if (numAllocated == sprites.size()) {
			LWJGLUtil.log("Resizing sprite engine");
			// Grows by roughly doubling, capped at 128 more: 10 sprites become 22, 200 become 328.
			int newSize = Math.min((sprites.size()+1)*2, sprites.size()+128);
			sprites.ensureCapacity(newSize);
			LWJGLUtil.log("\tNew size:" + newSize);
			// numAllocated equals sprites.size() here, so the new sprites continue the index
			// sequence.
			for (int i=numAllocated; i<newSize; i++) {
				Sprite spr = new Sprite(this);
				spr.index = i;
				sprites.add(spr);
			}
			
			// The renderer is sized for a fixed sprite count, so it is destroyed and rebuilt at
			// the new size.
			renderer.destroy();
			renderer = null;
			renderer = new SpriteRenderer(sortY, sprites.size());  
			try {
				renderer.create();
			} catch (Exception e) {
				// Wrapped unchecked because allocate() declares no checked exceptions.
				throw new RuntimeException("Failed to resize the sprite engine to " + newSize + " sprites", e);
			}
		}
		
		// Checked only after any resize, so a null owner still triggers growth first.
		assert owner != null;
		Sprite s = (Sprite)sprites.get(numAllocated++);
		s.init(owner);
		return s;
	}
	
	/**
	 * Deallocate a sprite
	 * @param deallocSpr the sprite to deallocate
	 */
	public void deallocate(Sprite deallocSpr) {
		// Swaps the freed sprite with the last allocated one. This keeps allocated sprites packed
		// in [0, numAllocated) and each sprite's index equal to its list position.
		sprites.set(deallocSpr.index, sprites.get(--numAllocated));
		((Sprite) sprites.get(deallocSpr.index)).index = deallocSpr.index;
		sprites.set(numAllocated, deallocSpr);
		deallocSpr.index = numAllocated;
	}
	
	/**
	 * Delete all sprites
	 */
	public void clear() {
		// From the end, as deallocate() moves the last allocated sprite into the freed place
		for (int i=sprites.size()-1; i>=0; i--) {
			((Sprite)sprites.get(i)).deallocate();
		}
		numAllocated = 0;
	}
		
	/*
	 * @see com.zenretra.jglib.sprites.SpriteEngine#tick()
	 */
	public void tick() {
		// Captured once, so sprites allocated during a tick are not ticked until the next call.
		int n = numAllocated;
		for (int i=0; i<n; i++) {
			Sprite s = (Sprite) sprites.get(i);
			if (s.isActive()) {
				s.tick();
			}
		}
	}
	
	/**
	 * Render all sprites
	 */
	public void render() {
		numVisible = 0;
		
		int n = numAllocated;
		renderer.setAlpha(alpha);
		renderer.preRender();
		for (int i=0; i<n; i++) {
			Sprite s = (Sprite) sprites.get(i);
			// Only sprites both visible and active are drawn and counted in numVisible.
			if (s.isVisible() && s.isActive()) {
				renderer.render(s);
				numVisible ++;
			}
		}
		renderer.postRender();
	}	
	
	private float alpha = 1.0f;

	/**
	 * @return the alpha
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Sets the alpha
	 * @param alpha the alpha to set
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

}
