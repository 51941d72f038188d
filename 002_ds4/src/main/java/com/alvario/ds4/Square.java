/*
 * Implements a pooled, spinning square enemy: a fixed pool of 512 instances is built when the
 * class loads, and the static helpers hand out a free one and tick, draw, clear or explode the
 * pool. Each tick moves a square, grows it from zero to full size, rotates its four corners about
 * a pivot and tests the mouse against the two triangles they form. It may then fire an alien
 * bullet aimed near the player. Hits shrink it until it dies, and its death scatters shards and
 * adds to the score. The pivot must be set through doReset or updateRotationPoint before the first
 * tick.
 */
package com.alvario.ds4;

import com.zenretra.jglib.AbsMouse;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import java.util.Random;

import static org.lwjgl.opengl.GL11.*;
import org.lwjgl.util.vector.Matrix3f;
import org.lwjgl.util.vector.Vector3f;

public class Square extends Entity implements Targetable
{
	int offset = 0;
	int defaultOffset = 50;
	private final int SCORE = 50;
	int ticksOffset = 0;

	static int wMax = 60;
	int hMax = 60;
	/**
	 * Half of full width; once spawning is over, a bullet hit that leaves the width below this
	 * kills the square.
	 */
	int wMin = wMax/2;
	float wf = 0, hf = 0;
	/**
	 * Spawn growth per tick is 60/16 = 3.75, so a new square reaches full width in 16 ticks.
	 */
	float wDelta = wMax/16.0f;
	float hDelta = wDelta;
	/**
	 * wMax/10 is integer division and gives 6, so growDelta is 6/30 = 0.2 of regrowth per tick
	 * after spawning.
	 */
	float hitDelta = wMax/10;
	float growDelta = hitDelta/30;
	int distanceFromPlayer = 0;

	boolean isLockedOnTo = false;
	boolean isTargeted = false;

	/*
	 *  trigTick input vars
	 */
	// center of rotation (pivot point) in world coords

	private Vector3f rotationPoint;

	// scratch vectors
	private Vector3f scratchF = new Vector3f();
	private Vector3f scratchF2 = new Vector3f();
	private Vector3f scratchFcollide = new Vector3f();

	// transform matrix
	private Matrix3f matrix = new Matrix3f();

	// corner points to be transformed, and their transformed results
	private Vector3f aPoint = new Vector3f();
	private Vector3f bPoint = new Vector3f();
	private Vector3f cPoint = new Vector3f();
	private Vector3f dPoint = new Vector3f();
	private Vector3f aTransform = new Vector3f();
	private Vector3f bTransform = new Vector3f();
	private Vector3f cTransform = new Vector3f();
	private Vector3f dTransform = new Vector3f();

	private Vector3f mousePoint = new Vector3f();
	private int rP, gP, bP;
	private boolean mouseOver = false;
	private Game game;
	/**
	 * Set when the width first reaches wMax; it switches growth from wDelta to growDelta and lets
	 * bullet hits kill.
	 */
	private boolean spawnOver = false;
	
	private int bulletCount = 0;
	/**
	 * Base number of ticks between shots, and also the odds (1 in 400) of a random extra shot on
	 * each tick.
	 */
	private int bulletCountDefault = 400;
	private int bulletCountMinimum = 90;
	
	static Random rand = new Random();
	static int SQUARE_MAX = 512;
	/**
	 * Squares are never created during play; getNextSquare hands out slots from this array.
	 */
	static Square squares[] = new Square[SQUARE_MAX];

	float x, y, z;

	static
	{
		for(int i = 0; i < SQUARE_MAX; i++) {
			// Built at class load, so each square keeps whatever DS4.getGameInstance() returns at
			// that moment.
			squares[i] = new Square(DS4.getGameInstance());
		}
	}

	public Square(Game game)
	{
		this.game = game;
		r = 0x7e;
		g = 0xff;
		b = 0xbb;
		rP = 0xff;
		gP = 0xb9;
		bP = 0xef;
		a = 0x3f;
		w = h = 0;

		velocity.set(0,0,0);
	}

	public void tick() {

		ticks++;
		Vector3i.add(position, velocity, position);
		// A square more than twice its width below y = 0 leaves play as INACTIVE, and the rest of
		// the tick is skipped.
		if(position.getY() < 0-(int)(2*wf)) {
			state = INACTIVE;
			return;
		}
		scratch.set(position);
		// The position is shifted left 16 bits to match the scale used for player, bullet and
		// shard positions, so the distance is in those scaled units.
		scratch.set(scratch.getX()<<16, scratch.getY()<<16, scratch.getZ()<<16);
		Vector3i.sub(scratch, ((DS4)game).player.position, scratch);
		distanceFromPlayer = scratch.length();

		offset = 0;
		// Two degrees per tick plus the random phase from doReset, wrapped into 0..359.
		angle = (ticks*2 + ticksOffset) % 360;

		if(!spawnOver) {
			wf += wDelta;
			hf += hDelta;
		} else {
			wf += growDelta;
			hf += growDelta;
		}

		if(wf > wMax) {
			wf = wMax;
			spawnOver = true;
		}
		if(hf > hMax) {
			hf = hMax;
		}
	
		// Corners are rebuilt after the size update, so render and collision use this tick's
		// shape.
		trigTick();

		// The post-decrement counts down on every tick and fires at zero or below, and a random
		// 1-in-400 roll can fire early. If no bullet is free, the count is not reset, so the next
		// tick tries again.
		if(bulletCount-- <= 0 || rand.nextInt(bulletCountDefault) == 1) {
			AlienBullet b = AlienBullet.getNextAlienBullet();
			if(b != null) {
				b.position.set(position.getX()<<16, position.getY()<<16, position.getZ()<<16);
				b.doReset();
				b.setParent(this);
				Vector3i.sub(((DS4)game).player.position, b.position, b.velocity);
				// Aim at the player, then add the right perpendicular scaled by a random factor in
				// -1927..1927 so shots spread to either side, then normalize to length ONE.
				b.velocity.rightPerpendicular(scratch);
				scratch.scale(DS4.rand.nextInt(3855) - 1927);
				Vector3i.add(b.velocity, scratch, b.velocity);
				b.velocity.normalize();
				b.velocity.scale(ONE);
				b.state = ACTIVE;
				if(DS4.playSound) {
					DS4.allocateSound(AlienBullet.bulletSoundEffect, b.position, null, this);
				}
				// The interval shrinks by 5 ticks per level with a floor of 90: level 1 gives 400,
				// level 10 gives 355, and level 63 and above give 90.
				bulletCount = bulletCountDefault - (GameManager.currentLevel-1)*5;
				if(bulletCount < bulletCountMinimum) bulletCount = bulletCountMinimum;
			}
		}
	}

	/**
	 * Corners a (left, low y), b (left, high y), c (right, high y) and d (right, low y) are
	 * homogeneous points with z = 1, so the matrix translation applies. The triangles a-c-b and
	 * a-d-c both wind counterclockwise, as pointInsideTriangle requires.
	 */
	private void trigTick()
	{
		x = position.getX();
		y = position.getY();
		z = position.getZ();

		aPoint.set(x - (wf/2.0f), y + offset - (hf/2.0f), 1);
		aTransform = transform(angle, aPoint);
		bPoint.set(x - (wf / 2.0f), y + offset + (hf / 2.0f), 1);
		bTransform = transform(angle, bPoint);
		cPoint.set(x + (wf / 2.0f), y + offset + (hf / 2.0f), 1);
		cTransform = transform(angle, cPoint);
		dPoint.set(x + (wf / 2.0f), y + offset - (hf / 2.0f), 1);
		dTransform = transform(angle, dPoint);
		
		mousePoint.set(AbsMouse.getX(), AbsMouse.getY(), 0);
		if(pointInsideTriangle(aTransform,cTransform,bTransform,mousePoint) ||
				pointInsideTriangle(aTransform,dTransform,cTransform,mousePoint)) {
			mouseOver = true;
		} else {
			mouseOver = false;
		}
	}

	/**
	 * Draws the rotated quad filled at alpha a, then again as a half-alpha outline.
	 */
	public void render() {

		glMatrixMode(GL_MODELVIEW);
		glPolygonMode(GL_FRONT_AND_BACK, GL_FILL);
		glColor4f(r/255f, g/255f, b/255f, a/255f);
		glBegin(GL_QUADS);
			glVertex3f(aTransform.getX(), aTransform.getY(), 0);
			glVertex3f(bTransform.getX(), bTransform.getY(), 0);
			glVertex3f(cTransform.getX(), cTransform.getY(), 0);
			glVertex3f(dTransform.getX(), dTransform.getY(), 0);
		glEnd();

		glColor4f(r/255f, g/255f, b/255f, .5f);
		glLineWidth(1.0f);
		glPolygonMode(GL_FRONT_AND_BACK, GL_LINE);
		glBegin(GL_QUADS);
			glVertex3f(aTransform.getX(), aTransform.getY(), 0);
			glVertex3f(bTransform.getX(), bTransform.getY(), 0);
			glVertex3f(cTransform.getX(), cTransform.getY(), 0);
			glVertex3f(dTransform.getX(), dTransform.getY(), 0);
		glEnd();
		
		// Polygon mode is still GL_LINE here, so the unrotated full-size lock box shows as a
		// 10-wide red outline; the last line restores fill mode for later drawing.
		if(isLockedOnTo) {
			glColor4f(1f, 0f, 0f, .2f);
			glLineWidth(10.0f);
			glBegin(GL_QUADS);
				glVertex3f(x-wMax/2, y-hMax/2, z);
				glVertex3f(x-wMax/2, y+hMax/2, z);
				glVertex3f(x+wMax/2, y+hMax/2, z);
				glVertex3f(x+wMax/2, y-hMax/2, z);
			glEnd();
		}
		glPolygonMode(GL_FRONT_AND_BACK, GL_FILL);
	}

	/**
	 * The caller must set the position first, because the pivot is copied from it here. A random
	 * 0..89 degree phase keeps squares in a wave from spinning in step.
	 */
	public void doReset() {
		
		ticks = 0;
		ticksOffset = DS4.rand.nextInt(90);
		wf = hf = 0;
		spawnOver = false;
		isLockedOnTo = false;
		isTargeted = false;
		updateRotationPoint();
		bulletCount = bulletCountDefault - (GameManager.currentLevel-1)*5;
		if(bulletCount < bulletCountMinimum) bulletCount = bulletCountMinimum;
	}

	public void updateRotationPoint() {
		// The pivot is a copy taken now and does not follow later movement until this runs again.
		rotationPoint = new Vector3f(position.getX(), position.getY(), 0);
	}

	/**
	 * Rotates a point counterclockwise by angle degrees about the pivot in one matrix. LWJGL's
	 * Matrix3f is m(column)(row), giving x' = px + cos(x-px) - sin(y-py) and y' = py + sin(x-px) +
	 * cos(y-py); at 90 degrees with pivot (0,0), the point (1,0) maps to (0,1). A null destination
	 * gives a new vector on each call.
	 */
	private Vector3f transform(int angle, Vector3f point)
	{
		float cosTheta = (float)Math.cos(Math.toRadians(angle));
		float sinTheta = (float)Math.sin(Math.toRadians(angle));

		matrix.m00 = cosTheta;
		matrix.m10 = -1 * sinTheta;
		matrix.m20 = -1 * rotationPoint.getX() * cosTheta + rotationPoint.getY() * sinTheta + rotationPoint.getX();
		matrix.m01 = sinTheta;
		matrix.m11 = cosTheta;
		matrix.m21 = -1 * rotationPoint.getX() * sinTheta - rotationPoint.getY() * cosTheta + rotationPoint.getY();
		matrix.m02 = 0;
		matrix.m12 = 0;
		matrix.m22 = 1;
		return Matrix3f.transform(matrix, point, null);
	}

	public boolean collidesWith(Vector3f point) {

		// Uses the corners from the last trigTick; points exactly on an edge count, because the
		// area tests accept zero.
		if(pointInsideTriangle(aTransform,cTransform,bTransform,point) ||
				pointInsideTriangle(aTransform,dTransform,cTransform,point)) {
			return true;
		}
		return false;
	}

	public boolean collidesWith(Vector3i point) {
		// Reuses one scratch vector, so the float copy is overwritten on every call.
		scratchFcollide.set(point.getX(), point.getY(), point.getZ());
		return collidesWith(scratchFcollide);
	}

	private void doDeath(int multiplier)
	{
		// DEAD is not INACTIVE, so getNextSquare skips this slot until something resets its state.
		// The score is multiplier × 50, so a Denver kill (multiplier 0) adds nothing.
		state = DEAD;
		blowUp();
		((DS4)game).hud.addToScore(multiplier*SCORE);
	}

	private void blowUp() {

		// Shard count scales with width: 60 gives 32 shards and 30 gives 16. A sound is requested
		// on every pass, even when no shard is free.
		int j = (int)((wf/wMax) * 32);
		for(int i = 0; i < j; i++)
		{
			Shard s = Shard.getNextShard();
			if(DS4.playSound) {
				DS4.allocateSound(GameManager.alienExplosionSoundEffect, position, null, this);
			}
			if(s != null) {
				s.position.set(position.getX()<<16, position.getY()<<16, position.getZ()<<16);
				s.setColor(r, g, b, a);
				s.doSquareReset();
				s.state = ACTIVE;
			}
		}
	}

	public void doHit(Bullet b) {

		// From full width 60, the fifth hit leaves 30, which is not below wMin, and the sixth
		// leaves 24 and kills, ignoring the 0.2 regrowth per tick; during spawning, hits shrink
		// the square but cannot kill it.
		wf -= hitDelta;
		hf -= hitDelta;
		if(wf < wMin && spawnOver) {
			doDeath(1);
		}
	}

	public void doHit(Missile m) {

		doDeath(Missile.missileMultiplier);
	}
	
	public void doHit(Denver d) {
		
		doDeath(0);
	}

	// Returns twice the signed area of the polygon pgon;
	// positive when its vertices are in counterclockwise order.
	private float area(Vector3f pgon[]) {

		int i, j, n = pgon.length;
		float a = 0.0f;

		for (i = 0, j = n - 1; i < n; j = i++) {
			a += (pgon[j].getX() * pgon[i].getY()) - (pgon[j].getY() * pgon[i].getX());
		}
		return a;
	}

	/**
	 * True when p lies left of or on each edge a-b, b-c and c-a, which means inside only for
	 * counterclockwise vertex order.
	 */
	private boolean pointInsideTriangle(Vector3f a, Vector3f b, Vector3f c,
			Vector3f p) {

		return (area(new Vector3f[] { a, b, p }) >= 0) && (area(new Vector3f[] { b, c, p }) >= 0) && (area(new Vector3f[] { c, a, p }) >= 0);
	}

	public static Square getNextSquare() {

		// Returns the first INACTIVE slot, or null when every slot is ACTIVE or DEAD, so callers
		// must check for null.
		for(int i = 0; i < SQUARE_MAX; i++) {
			if(squares[i].state == INACTIVE) {
				return squares[i];
			}
		}
		return null;
	}

	public static void tickSquares() {

		for(int i = 0; i < SQUARE_MAX; i++) {
			if(squares[i].state == ACTIVE) {
				squares[i].tick();
			}
		}
	}

	public static void renderSquares() {

		for(int i = 0; i < SQUARE_MAX; i++) {
			if(squares[i].state == ACTIVE) {
				squares[i].render();
			}
		}
	}

	public static void deactivateSquares() {

		for(int i = 0; i < SQUARE_MAX; i++) {
			squares[i].state = INACTIVE;
		}
	}
	
	public static void deactivateLocks() {

		for(int i = 0; i < SQUARE_MAX; i++) {
			squares[i].lockOnTo(false);
		}
	}

	public static void disintegrateSquares() {
		
		// Explodes each live square without adding score and frees its slot at once.
		for(int i = 0; i < SQUARE_MAX; i++) {
			if(squares[i].state == ACTIVE) {
				squares[i].blowUp();
				squares[i].state = INACTIVE;
			}
		}
	}
	
	public static Square[] getSquares() {
		// Returns the pool array itself, so callers see and can change the live slots.
		return squares;
	}
	
	public static void checkCollisions(Vector3i point) {

		// This only ever sets mouseOver true; trigTick recomputes it on the next tick.
		for(int i = 0; i < SQUARE_MAX; i++) {
			if(squares[i].state == ACTIVE) {
				if(squares[i].collidesWith(point)) {
					squares[i].mouseOver = true;
				}
			}
		}
	}
	
	public int distanceFromTargeter() {
		return distanceFromPlayer;
	}
	
	public boolean isLockedOnTo() {
		
		return isLockedOnTo;
	}
	
	public void lockOnTo(boolean lock) {
		isLockedOnTo = lock;
	}
	
	public boolean isTargeted() {
		
		return isTargeted;
	}
	
	public void targetOnTo(boolean target) {
		isTargeted = target;
	}
}
