/*
 * Runs a pooled, laser-firing enemy: a static block fills an array of 512 instances up front,
 * getNextSquare hands out the first inactive one, and tickSquares and renderSquares drive every
 * active one each frame. Each tick grows the body, measures the distance to the player, sweeps the
 * eye sideways and steps a shooting cycle of warmup, beam and cooldown. During the beam a player
 * below the eye is hit. Hits use up shields or kill the enemy, which scatters shards and adds
 * score, and doReset restores per-use state when an instance is reused.
 */
package com.alvario.ds4;

import com.zenretra.jglib.Color;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.openal.ALBuffer;
import com.zenretra.jglib.sound.SoundEffect;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import org.lwjgl.opengl.GL11;

public class Cyclops extends Entity implements Targetable {
	
	// Define constants for shooting states
	private final int NOT_SHOOTING = 1;
	private final int SHOOTING_WARMUP = 2;
	private final int SHOOTING = 3;
	private final int SCORE = 100;
	
	Game game;
	
	int defaultSize = 50;							// Default size of this guy
	int defaultShieldCount = 1;						// Shields
	int shieldCount = 3;					
	int ticksOffset = 0;							
	boolean eyeMovesRight = true;					// Direction of eye (left or right)
	int x, y;										// for rendering
	int z;											// for rendering
	int size;										// This entity is a square, so only one size required.
	int distanceFromPlayer = 0;
	boolean isLockedOnTo = false;
	boolean isTargeted = false;
	/**
	 * Evaluated while size is still 0, so this starts at 0; doReset recomputes it from
	 * defaultSize, giving (50 << 8) / 1 = 12800.
	 */
	int defaultShieldSize = (size << 8) / defaultShieldCount;
	// Position of eyeball
	Vector3i eyePosition = new Vector3i();
	
	// Animation variables
	private int currentShootingState = NOT_SHOOTING;
	private int shootingWarmupDuration = 60;
	private int shootingWarmupDurationDefault = 60;
	private int shootingDuration = 60;
	private int shootingDurationDefault = 60;
	private int warmupBlinkDuration = 15;
	private int warmupBlinkDurationDefault = 15;
	
	// Colors for rendering
	private Color normal = new Color();
	private Color laserColor = new Color(255, 255, 127);
	private Color laserColorWarmup = new Color(255, 255, 127);
	private int laserColorAlpha = 63;
	
	private int laserCount = 0;
	/**
	 * laserCount counts down idle ticks until the next forced shot; doReset and the end of each
	 * beam reload it from laserCountDefault, never below laserCountMinimum.
	 */
	private int laserCountDefault = 500;
	private int laserCountMinimum = 100;
	
	// Sounds
	private static ALBuffer beamSoundEffectBuffer;
	private static final String BEAM_SOUND = "alien_beam.buffer";
	private SoundEffect beamSoundEffect;
	
	// Pre-allocation
	static int CYCLOPS_MAX = 512;
	/**
	 * Every instance receives whatever DS4.getGameInstance() returns when this class is first
	 * loaded.
	 */
	static Cyclops[] cyclops = new Cyclops[CYCLOPS_MAX];
	static {
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			cyclops[i] = new Cyclops(DS4.getGameInstance());
		}
	}
	
	public Cyclops(Game game) {
		super();
		this.game = game;
		r = 185;
		g = 220;
		b = 255;
		a = 63;
		normal.set(r, g, b); normal.setAlpha(a);
		laserColor.setAlpha(127);
		laserColorWarmup.setAlpha(31);
	}
	
	/**
	 * beamSoundEffectBuffer stays null until this runs, so it must be called before any beam sound
	 * is allocated.
	 */
	public static void initSounds() throws Exception {
		beamSoundEffectBuffer = (ALBuffer) Resources.get(BEAM_SOUND);
	}

	/**
	 * Tick method for cyclops animation.
	 */
	public void tick() {
		
		ticks++;
		
		/* Grow in size from 0 to defaultSize over the first 16 ticks */
		if (ticks < 16) size = (defaultSize * ticks) >> 4;
		else 
			size = defaultSize;
	
		// Distance
		scratch.set(position);
		// Scales the position by 65536 so it is in the same fixed-point units as the player
		// position, which the beam test shifts right by 16. The distance is therefore in those
		// scaled units.
		scratch.set(scratch.getX()<<16, scratch.getY()<<16, scratch.getZ()<<16);
		Vector3i.sub(scratch, ((DS4) game).player.position, scratch);
		this.distanceFromPlayer = scratch.length();
		
		// Delete Rule
		if (position.getY() < 0 - defaultSize) {
			state = INACTIVE;
		}
		
		// Update eye position
		if (eyeMovesRight) 
		{
			this.ticksOffset++;
			// With defaultSize 50 the bound is 25 + 10 = 35, so the offset swings between about
			// -36 and 36 before turning.
			if (ticksOffset > (defaultSize/2) + (defaultSize/5)) {
				this.eyeMovesRight = false;
			}
			
		} else
		{
			this.ticksOffset--;
			if (ticksOffset < -((defaultSize/2) + (defaultSize/5))) {
				this.eyeMovesRight = true;
			}
		}
		
		// State of shooting stuff
		if (currentShootingState == SHOOTING) {
			shootingDuration--;
			if (shootingDuration <= 0) {
				this.currentShootingState = NOT_SHOOTING;
				if (beamSoundEffect != null) {
					beamSoundEffect.stop(this);
				}
				// Example: at level 3 the reload is 500 - 2 * 5 = 490; from level 81 onward it
				// stays at the minimum of 100.
				laserCount = laserCountDefault - ((GameManager.currentLevel-1) * 5);
				if (laserCount < laserCountMinimum) laserCount = laserCountMinimum;
			}
			// Kill players standing in the beam
			int cX = ((DS4) game).player.position.getX() >> 16;
			int cY = ((DS4) game).player.position.getY() >> 16;
			int pX = this.position.getX() + this.ticksOffset;
			int pY = this.position.getY();
			if (pX-(this.size/6) < cX && cX < (pX+(this.size/6)) && cY < pY) {
				// Only a player whose state is 0 is hit.
				if (((DS4) game).player.state == 0) {
					((DS4) game).player.doHit();
				}
			}
		}
		if (currentShootingState == SHOOTING_WARMUP) {
			shootingWarmupDuration--;
			if (shootingWarmupDuration <= 0) {
				 currentShootingState = SHOOTING;
				 shootingDuration = shootingDurationDefault;
			     if (DS4.playSound) beamSoundEffect = DS4.allocateSound(beamSoundEffectBuffer, position, null, this);						
			}
		}
		// The countdown is decremented on every idle tick and goes negative after it expires.
		// While it is still positive, a random 1-in-500 roll can also start a warmup early, and
		// the short-circuit means the roll is made only then.
		if (currentShootingState == NOT_SHOOTING && (laserCount-- <= 0 || DS4.rand.nextInt(laserCountDefault) == 1)) {
				currentShootingState = SHOOTING_WARMUP; // Not shooting yet, but getting ready to
				shootingWarmupDuration = shootingWarmupDurationDefault;
		}
	}
	
	/**
	 * Render method for cyclops animation.
	 */
	public void render() {

		this.x = position.getX();
		this.y = position.getY();
		this.z = position.getZ();

		// Face
		drawBox(x, y, size, size, normal, true);
		
		// Eye
		drawBox(x+ticksOffset, y, size/3, size/3, normal, true);
		
		// Point laser down
		if (currentShootingState == SHOOTING) {
			// A box centred at y / 2 with height y spans from 0 up to the cyclops, drawing the
			// beam down to the bottom edge.
			drawBox(x+ticksOffset, y/2, size/3, y, this.laserColor, false);
		}
		
		// Point laser down
		if (currentShootingState == SHOOTING_WARMUP) {
			drawBox(x+ticksOffset, y/2, size/3, y, this.laserColorWarmup, false);
		}		
		
		// Lock-on indicator
		if (isLockedOnTo)  {
			// Leaves line mode set; drawBox switches back to fill mode before each fill, so later
			// boxes are unaffected.
			GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK,GL11.GL_LINE);	
			GL11.glColor4f(1f, 0f, 0f, 0.2f);
			GL11.glLineWidth(10);
			GL11.glBegin(GL11.GL_QUADS);
				GL11.glVertex3f(x-Square.wMax/2, y-Square.wMax/2, z);
				GL11.glVertex3f(x-Square.wMax/2, y+Square.wMax/2, z);
				GL11.glVertex3f(x+Square.wMax/2, y+Square.wMax/2, z);
				GL11.glVertex3f(x+Square.wMax/2, y-Square.wMax/2, z);
			GL11.glEnd();
		}
		
	}

	/**
	 * Draw a box centred on (tX, tY), optionally with an outline.
	 */
	public void drawBox(int tX, int tY, int width, int height, Color color, boolean outline) {
	
		// Turns the centre point into the lower-left corner. Example: centre 100 with width 50
		// gives 75.
		tX -= (width >> 1);
		tY -= (height >> 1);
	
		// Boxes one pixel or less in either direction are skipped, e.g. the eye at tick 1, where
		// size is 3 and size / 3 is 1.
		if (width > 1 && height > 1) {
	
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glMatrixMode(GL11.GL_MODELVIEW);
	
			// Fill in the rectangle with color first
			GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
			GL11.glColor4f(
					color.getRed() / 255f,
					color.getGreen() / 255f,
					color.getBlue() / 255f,
					color.getAlpha() / 255f);
			GL11.glLineWidth(1f);
			GL11.glBegin(GL11.GL_POLYGON);
				GL11.glVertex2i(tX, tY);
				GL11.glVertex2i(tX + width, tY);
				GL11.glVertex2i(tX + width, tY + height);
				GL11.glVertex2i(tX, tY + height);
				GL11.glVertex2i(tX, tY);
			GL11.glEnd();
			
			// Then draw outline
			if (outline) {
				// The outline reuses the fill color at fixed half alpha over the same vertices.
				GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
				GL11.glColor4f(
						color.getRed() / 255f,
						color.getGreen() / 255f,
						color.getBlue() / 255f, 
						0.5f);
				GL11.glLineWidth(1f);
				GL11.glBegin(GL11.GL_POLYGON);
					GL11.glVertex2i(tX, tY);
					GL11.glVertex2i(tX + width, tY);
					GL11.glVertex2i(tX + width, tY + height);
					GL11.glVertex2i(tX, tY + height);
					GL11.glVertex2i(tX, tY);
				GL11.glEnd();
			}
		}
	}

	@Override
	public void doReset() {
		this.ticks = 0;
		// Starts the eye at a random offset from 0 to 24.
		this.ticksOffset = DS4.rand.nextInt(defaultSize/2);
		this.shieldCount = defaultShieldCount;
		this.defaultShieldSize = (defaultSize << 8) / defaultShieldCount;
		this.isLockedOnTo = false;
		this.isTargeted = false;
		currentShootingState = NOT_SHOOTING;
		this.shootingDuration = shootingDurationDefault;
		this.shootingWarmupDuration = shootingWarmupDurationDefault;
		this.laserCount = laserCountDefault - ((GameManager.currentLevel-1) * 5);
		if (laserCount < laserCountMinimum) laserCount = laserCountMinimum;
	}

	@Override
	public boolean collidesWith(Vector3i point) {
		int cX = point.getX();
		int cY = point.getY();
		// Uses x and y cached by render, so the test follows the last rendered position; points
		// exactly on an edge do not count.
		if (((x-(size >> 1)) < cX && cX < (x+(size >> 1))) && ((y-(size >> 1)) < cY && cY < (y+(size >> 1)))) {
			return true;
		}
		return false;
	}
	
	/**
	 * A multiplier of 0, as passed for Denver hits, adds no score.
	 */
	private void doDeath(int multiplier) {
		// Blowdie
		this.state = DEAD;
		blowUp();
		((DS4) game).hud.addToScore(multiplier * SCORE);
	}
	
	private void blowUp() {
		// Each pass stops the beam sound and may allocate the explosion sound. Shards get the
		// cyclops position scaled to fixed point and its color; a null from getNextShard means no
		// shard is free and that pass places none.
		for (int i = 0; i < 32; i++) {
			Shard s = Shard.getNextShard();
			if (this.beamSoundEffect != null) {
				this.beamSoundEffect.stop(this);
			}
			if (DS4.playSound) DS4.allocateSound(GameManager.alienExplosionSoundEffect, position, null, this);
			if (s != null) {
				s.position.set(this.position.getX() << 16, this.position.getY() << 16, this.position.getZ() << 16);
				s.setColor(this.r, this.g, this.b, this.a);
				s.doSquareReset();
				s.state = ACTIVE;
			}
		}
	}
	
	/**
	 * Weapon collision events.
	 */
	public void doHit(Bullet b) {
		// After doReset shieldCount is 1, so the first bullet leaves it at 0 and the second brings
		// it to -1 and kills.
		shieldCount--;
		if (shieldCount < 0) {
			doDeath(1);
		}
	}

	public void doHit(Missile m) {
		doDeath(Missile.missileMultiplier);
	}

	public void doHit(Denver d) {
		doDeath(0);
	}
	
	/*
	 * STATIC METHODS 
	 */
	public static Cyclops getNextSquare() {
		// Linear scan for the first inactive slot; returns null when all 512 are active.
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			if (cyclops[i].state == INACTIVE) {
				return cyclops[i];
			}
		}
		return null;
	}

	public static void tickSquares() {
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			if (cyclops[i].state == ACTIVE) {
				cyclops[i].tick();
			}
		}
	}

	public static void renderSquares() {
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			if (cyclops[i].state == ACTIVE) {
				cyclops[i].render();
			}
		}
	}

	public static void deactivateSquares() {
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			cyclops[i].state = INACTIVE;
		}
	}
	
	public static void deactivateLocks() {
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			cyclops[i].lockOnTo(false);
		}
	}
	
	/**
	 * Unlike deactivateSquares, only active entries are touched, and each scatters shards before
	 * going inactive.
	 */
	public static void disintegrateSquares() {
		for (int i = 0; i < CYCLOPS_MAX; i++) {
			if (cyclops[i].state == ACTIVE) {
				cyclops[i].blowUp();
				cyclops[i].state = INACTIVE;
			}
		}
	}

	public static Cyclops[] getSquares() {
		// Returns the live pool array itself, so callers see and can change the shared instances.
		return cyclops;
	}

	public int distanceFromTargeter() {
		// Value computed during the last tick, in the scaled fixed-point units.
		return this.distanceFromPlayer;
	}

	public boolean isLockedOnTo() {
		return this.isLockedOnTo;
	}
	
	public void lockOnTo(boolean lock) {
		this.isLockedOnTo = lock;
	}

	public boolean isTargeted() {
		return this.isTargeted;
	}
	
	public void targetOnTo(boolean target) {
		this.isTargeted = target;
	}

}
