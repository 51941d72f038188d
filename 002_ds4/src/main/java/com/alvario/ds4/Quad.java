/*
 * Pooled enemy made of four small boxes that pulse in and out. It sits in a gallery state until a
 * random roll or a countdown makes it strafe along a five-point Bezier loop toward the player and
 * back, firing two aimed bullets partway along. A static pool of 512 instances is filled once:
 * getNextSquare hands out an INACTIVE one, and tickSquares and renderSquares act only on ACTIVE
 * ones each frame. render caches x, y and z from position, and collidesWith reads those cached
 * values. Hits go through doDeath, which scores, bursts the quad into Shard pieces and marks it
 * DEAD.
 */
package com.alvario.ds4;

import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;
import com.alvario.geometry.Bezier;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector3f;

public class Quad extends Entity implements Targetable {

    /**
     * Values of currentState: in GALLERY, tick leaves position alone apart from the off-screen
     * check; in STRAFING, tick moves the quad along the Bezier loop.
     */
    private static int GALLERY                  = 0;
    private static int STRAFING                 = 1;
    
    /**
     * Base points per kill; doDeath multiplies this by the hit's multiplier and doubles it while
     * strafing.
     */
    private final int SCORE                     = 100;
    private int currentState                    = GALLERY;
    Game game;

    int defaultSize                             = 50;
    int defaultShieldCount                      = 1;
    /**
     * doReset overwrites this with defaultShieldCount, so after a reset a quad survives one bullet
     * and dies on the second.
     */
    int shieldCount                             = 3;
    /**
     * Extra spread added to each box's distance from the centre. It moves one step per tick
     * between 4 and -defaultSize/4 (-12 for size 50), and boxesMoveOut holds the direction.
     */
    int ticksOffset                             = 0;
    boolean boxesMoveOut                        = true;
    /**
     * Copied from position in render and read by collidesWith, so collision uses the position from
     * the last render, in whole units rather than 16.16.
     */
    int x, y, z, size;
    /**
     * Length of the 16.16 vector between the player and this quad, refreshed each tick and
     * returned by distanceFromTargeter.
     */
    int distanceFromPlayer                      = 0;
    boolean isLockedOnTo                        = false;
    boolean isTargeted                          = false;
    /**
     * size is still 0 when this initializer runs, so this value is 0 until doReset recomputes it
     * from defaultSize.
     */
    int defaultShieldSize               = (size << 8)/defaultShieldCount;
    Vector3i eyePosition                        = new Vector3i();
    Bezier bezier                               = new Bezier();
    /**
     * Five points of the strafe curve. The first and last are both the quad's position, so the
     * path loops back; the constructor allocates the vectors once and they are reused.
     */
    Vector3f[] controlPoints                    = new Vector3f[5];
    Vector3f scratchf                           = new Vector3f();
    private int bezierTicks                     = 0;
    private int bezierTicksDefault              = 240;
    /**
     * Curve parameter step of 1/240, so bezierTicks 0..240 maps to t from 0 to 1.
     */
    private float bezierTickInterval            = 1.0f / bezierTicksDefault;
    private int strafeCount                     = 0;
    /**
     * strafeCount counts ticks down to a forced strafe. It is recomputed as 900 minus 5 per level
     * above the first, never below 90; level 11 gives 850, and from level 163 on it stays at 90.
     */
    private int strafeCountDefault              = 900;
    private int strafeCountMinimum              = 90;

    
    static int QUADS_MAX        = 512;
    /**
     * Fixed pool shared by all quads; entries are reused and never replaced.
     */
    static Quad[] quads         = new Quad[QUADS_MAX];

    static {
        for (int i = 0; i < QUADS_MAX; i++) {
            quads[i] = new Quad(DS4.getGameInstance());
        }
    }

    /**
     * Sets the default colour and allocates the control-point vectors; game is later cast to DS4
     * to reach the player and the HUD.
     */
    public Quad(Game game) {
        super();

        this.game           = game;
        
        // Default colour
        r = 255;
        g = 231;
        b = 185;
        a = 63;

        for (int i = 0; i < controlPoints.length; i++) {
            controlPoints[i] = new Vector3f();
        }
    }

    public void tick() {

        ticks++;

        // Scale up from centre
        if (ticks < 16) {
            // Grows over the first 16 ticks in sixteenths of full size; for example, tick 8 gives
            // (50*8)>>4 = 25.
            size = (defaultSize * ticks) >> 4;
        }
        else {
            size = defaultSize;
        }
       
        // Calculate distance away from player for prioritised tracking and other things
        scratch.set(position);
        // Position is in whole units while the player's is 16.16, so it is shifted up by 16 before
        // subtracting.
        scratch.set(scratch.getX() << 16, scratch.getY() << 16, scratch.getZ() << 16);
        Vector3i.sub(scratch, ((DS4) game).player.position, scratch);
        distanceFromPlayer = scratch.length();

        // Deactivate if you gone off the Screen
        if (position.getY() < (0 - defaultSize)) {
            // Only dropping below -defaultSize on y deactivates the quad here.
            state = INACTIVE;
        }

        // Oscillate the box offset back and forth
        if (boxesMoveOut) {
            ticksOffset++;
            if (ticksOffset >= (4)) {
                boxesMoveOut = false;
            }
        }
        else {
            ticksOffset--;
            if (ticksOffset <= (-defaultSize/4)) {
                boxesMoveOut = true;
            }
        }
        
        // Random strafing, or strafe once the countdown runs out
        if (currentState == GALLERY) {
             // 1/strafeCountDefault chance per tick to strafe
            if ((DS4.rand.nextInt(strafeCountDefault) == 1) || strafeCount-- == 0) {
                currentState = STRAFING;
                // The loop runs from the quad to the player's y, then to the player, then to the
                // quad's y at the player's x, then back to the start. Player coordinates are
                // shifted down out of 16.16.
                controlPoints[0].set(position.getX(), position.getY(), position.getZ());
                controlPoints[1].set(position.getX(), ((DS4) game).player.position.getY() >> 16, position.getZ());
                controlPoints[2].set(((DS4) game).player.position.getX() >> 16, ((DS4) game).player.position.getY() >> 16, ((DS4) game).player.position.getZ());
                controlPoints[3].set(((DS4) game).player.position.getX() >> 16, position.getY(), position.getZ());
                controlPoints[4].set(position.getX(), position.getY(), position.getZ());
                bezier.setControlPoints(controlPoints);
                strafeCount = strafeCountDefault - (GameManager.currentLevel - 1) * 5;
                if (strafeCount < strafeCountMinimum) {
                    strafeCount = strafeCountMinimum;
                }
            }
        }
        
        if (currentState == STRAFING) {
            bezier.getPoint((bezierTicks * bezierTickInterval), scratchf);
            // z is forced to 0 while strafing.
            position.set((int) scratchf.getX(), (int) scratchf.getY(), 0);
            bezierTicks++;
            // The reset happens only after bezierTicks passes 240, so t = 1 is evaluated once
            // before the quad returns to GALLERY.
            if (bezierTicks > bezierTicksDefault) {
                bezierTicks = 0;
                currentState = GALLERY;
            }
            // Checked after the increment, so shots fire at bezierTicks 90 and 120: halfway along
            // the curve and 30 ticks before. When the bullet pool is full the shot is skipped.
            if (bezierTicks == (bezierTicksDefault / 2) || bezierTicks == ((bezierTicksDefault / 2) - 30)) {
                AlienBullet b = AlienBullet.getNextAlienBullet();
                if (b != null) {
                    // Bullet coordinates are 16.16, so the quad's whole-unit position is shifted
                    // up.
                    b.position.set(position.getX() << 16, position.getY() << 16, position.getZ() << 16);
                    b.doReset();
                    b.setParent(this);
                    // Aim vector from the bullet to the player, before the sideways offset below.
                    Vector3i.sub(((DS4) game).player.position, b.position, b.velocity);
                    b.velocity.rightPerpendicular(scratch);
                    // Pushes the aim sideways along the perpendicular by a factor from -1927 to
                    // 1927, to either side.
                    scratch.scale(DS4.rand.nextInt(3855) - 1927);
                    Vector3i.add(b.velocity, scratch, b.velocity);
                    b.velocity.normalize();
                    // Sets the length to ONE, which is 1.0 in the 16.16 format.
                    b.velocity.scale(ONE);
                    b.state = ACTIVE;
                    if (DS4.playSound) {
                        DS4.allocateSound(AlienBullet.bulletSoundEffect, b.position, null, this);
                    }
                }
            }            
        }
    }

    /**
     * Draws four boxes around the cached position, each half the current size. When locked on, it
     * also draws a red translucent square Square.wMax across.
     */
    public void render() {
        
        x = position.getX();
        y = position.getY();
        z = position.getZ();
        
        // Box centres sit size/4 + ticksOffset from the middle on both axes. With size 50 and
        // ticksOffset -12 that distance is 0, so all four boxes overlap; at ticksOffset 4 it is
        // 16.
        drawBox(x - ((size / 4) + ticksOffset), y - ((size / 4) + ticksOffset), (size >> 1), (size >> 1));
        drawBox(x - ((size / 4) + ticksOffset), y + ((size / 4) + ticksOffset), (size >> 1), (size >> 1));
        drawBox(x + ((size / 4) + ticksOffset), y + ((size / 4) + ticksOffset), (size >> 1), (size >> 1));
        drawBox(x + ((size / 4) + ticksOffset), y - ((size / 4) + ticksOffset), (size >> 1), (size >> 1));
        
        if (isLockedOnTo) {
                GL11.glColor4f(1.0f, 0.0f, 0.0f, 0.2f);
                GL11.glLineWidth(10.0f);
                GL11.glBegin(GL11.GL_QUADS);
                GL11.glVertex3f(x - Square.wMax/2, y - Square.wMax/2, z);
                GL11.glVertex3f(x - Square.wMax/2, y + Square.wMax/2, z);
                GL11.glVertex3f(x + Square.wMax/2, y + Square.wMax/2, z);
                GL11.glVertex3f(x + Square.wMax/2, y - Square.wMax/2, z);
                GL11.glEnd();
            
        }
        
    }
    
    /**
     * Takes a box centre and converts it to the minimum corner. Boxes 1 unit or smaller are
     * skipped, as on tick 1 when size is 3 and width is 1. Draws a filled quad at the entity
     * alpha, then its outline at alpha 0.5, and returns with polygon mode left at GL_LINE.
     */
    public void drawBox(int tX, int tY, int width, int height)  {
        tX -= width >> 1;
        tY -= height >> 1;

        if (width <= 1) {
            return;
        }
        if (height <= 1) {
            return;
        }

        GL11.glDisable( GL11.GL_TEXTURE_2D );

        GL11.glEnable(GL11.GL_BLEND);

        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        GL11.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
        GL11.glLineWidth(1.0f);
        GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex2i(tX, tY);
            GL11.glVertex2i(tX + width, tY);
            GL11.glVertex2i(tX + width, tY + height);
            GL11.glVertex2i(tX, tY + height);
        GL11.glEnd();

        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
        GL11.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, 0.5f);    // Use line colour
        GL11.glLineWidth(1.0f);
        GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex2i(tX, tY);
            GL11.glVertex2i(tX + width, tY);
            GL11.glVertex2i(tX + width, tY + height);
            GL11.glVertex2i(tX, tY + height);
        GL11.glEnd();

    }

    @Override
    public void doReset() {
        ticks                   = 0;
        ticksOffset             = DS4.rand.nextInt(defaultSize/4);
        shieldCount             = defaultShieldCount;
        defaultShieldSize       = (defaultSize << 8)/defaultShieldCount;
        isLockedOnTo            = false;
        isTargeted              = false;
        bezierTicks             = 0;
        currentState            = GALLERY;
        strafeCount             = strafeCountDefault - (GameManager.currentLevel - 1) * 5;
        if (strafeCount < strafeCountMinimum) {
            strafeCount = strafeCountMinimum;
        }
    }

    @Override
    public boolean collidesWith(Vector3i point) {

        int cX = point.getX();
        int cY = point.getY();

        if (x - (size >> 1) < cX && cX < x + (size >> 1) && y - (size >> 1) < cY && cY < y + (size >> 1)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Bullets pass multiplier 1, missiles pass Missile.missileMultiplier, and Denver passes 0,
     * which scores nothing. Strafing doubles the award, so a bullet kill mid-strafe adds 200.
     */
    private void doDeath(int multiplier) {

        state = DEAD;
        blowUp();
        if (currentState == STRAFING) {
            ((DS4) game).hud.addToScore(multiplier * 2 * SCORE);
        }
        else {
            ((DS4) game).hud.addToScore(multiplier * SCORE);
        }
    }

    /**
     * Spawns up to 32 shards at the quad's position in its colour. A sound is requested on every
     * pass, and once the shard pool is full the remaining passes spawn nothing.
     */
    private void blowUp() {

        Shard s;

        for (int i = 0; i < 32; i++) {
            s = Shard.getNextShard();
            if (DS4.playSound) {
                DS4.allocateSound(GameManager.alienExplosionSoundEffect, position, null, this);
            }
            if (s != null) {
                s.position.set(position.getX() << 16, position.getY() << 16, position.getZ() << 16);
                s.setColor(r, g, b, a);
                s.doSquareReset();
                s.state = ACTIVE;
            }
        }
    }

    /**
     * Each bullet removes one shield; death comes only when the count drops below zero.
     */
    public void doHit(Bullet b) {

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


    /**
     * Linear scan that returns the first INACTIVE quad, or null when all 512 are in use. The quad
     * stays INACTIVE until the caller changes its state.
     */
    public static Quad getNextSquare() {

        for (int i = 0; i < QUADS_MAX; i++) {
            if (quads[i].state == INACTIVE) {
                return quads[i];
            }
        }
        return null;
    }

    public static void tickSquares() {
        
        for (int i = 0; i < QUADS_MAX; i++) {
            if (quads[i].state == ACTIVE) {
                quads[i].tick();
            }
        }
    }

    public static void renderSquares() {
     
        for (int i = 0; i < QUADS_MAX; i++) {
            if (quads[i].state == ACTIVE) {
                quads[i].render();
            }
        }
    }

    /**
     * Switches every quad off with no explosion and no score, unlike disintegrateSquares.
     */
    public static void deactivateSquares() {
        
        for (int i = 0; i < QUADS_MAX; i++) {
            quads[i].state = INACTIVE;
        }
    }
    
    public static void deactivateLocks() {
        for (int i = 0; i < QUADS_MAX; i++) {
            quads[i].lockOnTo(false);
        }
    }
    /**
     * Explodes every active quad and switches it off without awarding score.
     */
    public static void disintegrateSquares() {
        for (int i = 0; i < QUADS_MAX; i++) {
            if (quads[i].state == ACTIVE) {
                quads[i].blowUp();
                quads[i].state = INACTIVE;
            }
        }
    }

    /**
     * Returns the live pool array itself, inactive entries included.
     */
    public static Quad[] getSquares() {
        return quads;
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
 
    /**
     * While strafing, moves the first and last control points to the current position; in GALLERY
     * it does nothing.
     */
    public void updateBezierPoints() {
        if (currentState == STRAFING) {
            controlPoints[0].set(position.getX(), position.getY(), position.getZ());
            controlPoints[4].set(position.getX(), position.getY(), position.getZ());
        }
    }
    
    public boolean isTargeted() {
        return isTargeted;
    }
    
    public void targetOnTo(boolean target) {
        isTargeted = target;
    }

}
