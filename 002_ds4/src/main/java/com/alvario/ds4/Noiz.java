/*
 * An enemy that grows in over its first 16 ticks, circles shield boxes around its body and fires
 * fans of eight bullets. Instances are kept in a fixed pool of 512, created when the class loads.
 * Its position is in whole pixels and is shifted left by 16 wherever it meets 16.16 values: the
 * player's position, bullets and shards. The static helpers tick and render only ACTIVE entries,
 * and getNextSquare hands out INACTIVE ones, which the caller must doReset and set ACTIVE. render
 * saves the position into x and y, and collidesWith reads those saved values. Bullets strip
 * shields one at a time, and a missile kill scores by the shared missile multiplier. A death sets
 * DEAD, and getNextSquare does not reuse that slot until something such as deactivateSquares sets
 * it INACTIVE.
 */
package com.alvario.ds4;

import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import org.lwjgl.opengl.GL11;

/**
 * An enemy with orbiting shields that fires fans of eight shots
 */
public class Noiz extends Entity implements Targetable {

    /**
     * State codes that are only compared with each other.
     */
    private final int NOT_SHOOTING = 1;
    private final int SHOOTING = 3;
    
    /**
     * Base points per kill, multiplied in doDeath.
     */
    private final int SCORE = 100; 
    
    private int currentShootingState = NOT_SHOOTING;
    
    Game game;
    static int SQUARE_MAX = 512;
    int defaultSize = 50;
    
    /**
     * Shields at spawn; each bullet removes one, and the hit after the last one kills.
     */
    int defaultShieldCount = 3;
    int shieldCount = defaultShieldCount;
    
    /**
     * Random phase from doReset, added to ticks to give the shield orbit angle.
     */
    int ticksOffset = 0;

    /**
     * Position saved by render; collidesWith tests against these, so hits use the last rendered
     * spot.
     */
    int x;
    int y;
    int z;
    int size;
    
    /**
     * Length of the 16.16 offset to the player, refreshed each tick.
     */
    int distanceFromPlayer = 0;
    
    boolean isLockedOnTo = false;
    boolean isTargeted = false;

    /**
     * Uses 8 fraction bits. size is still 0 when this initialiser runs, so the field starts at 0
     * until doReset recomputes it from defaultSize.
     */
    int defaultShieldSize = (size << 8) / defaultShieldCount;
    
    // Bullets
    private int bulletCount = 0;
    private int bulletCountDefault = 8;
    
    private int bulletRefresh = 0;
    /**
     * One shot every three ticks, because the refresh is set to 3 and decremented in the same
     * tick.
     */
    private int bulletRefreshDefault = 3;
    
    private int bulletAngle = 0;
    private int bulletAngleDelta = 5;
    
    /**
     * Fan limits: 270 - 4*5 = 250 and 270 + 4*5 = 290 degrees.
     */
    private int bulletAngleDefault = 270 - ((bulletCountDefault / 2) * bulletAngleDelta);
    private int bulletAngleDefault2 = 270 + ((bulletCountDefault / 2) * bulletAngleDelta);
    
    private int bulletBarrageCount = 0;
    private boolean barrageRight = false;
    
    private int barrageCount = 0;
    private int barrageCountDefault = 900; // Number of ticks between bullet fire commands 
    /**
     * The floor is reached at level 145, where 900 - 144*5 = 180.
     */
    private int barrageCountMinimum = 180;
    
    static Noiz[] squares = new Noiz[SQUARE_MAX];
    static {
        for(int i = 0; i < SQUARE_MAX; i++) {
            squares[i] = new Noiz(DS4.getGameInstance()); 
        }
    }
    
    /**
     * Construct the enemy
     * @param game
     */
    public Noiz(Game game) {
        this.game = game;
        
        r = 255;
        g = 185;
        b = 185;
        a = 63;
    }
    
    public void tick() {
        
        ticks++;
        
        if(ticks < 16) {
            // Linear grow-in: at tick 8, size is 50*8 >> 4 = 25; from tick 16 it is the full 50.
            size = (defaultSize * ticks) >> 4;
        } else {
            size = defaultSize;
        }

        scratch.set(position);
        // Shifted to 16.16 so the subtraction matches the player's fixed-point position.
        scratch.set(scratch.getX() << 16, scratch.getY() << 16, scratch.getZ() << 16);
        Vector3i.sub(scratch, ((DS4) game).player.position, scratch);
        distanceFromPlayer = scratch.length();
        
        // Leaves play once it is more than a full size below y = 0.
        if(position.getY() < 0 - defaultSize) {
            state = INACTIVE;
        }

        // Shoot your shotgun
        if(DS4.rand.nextInt(barrageCountDefault) == 1 || barrageCount-- == 0) {
            // Even-numbered barrages sweep up from 250 degrees and odd ones sweep down from 290,
            // so the fans alternate direction.
            if(bulletBarrageCount % 2 == 0) {
                barrageRight = true;
            } else {
                barrageRight = false;
            }
            currentShootingState = SHOOTING;
            bulletCount = 0;
            bulletRefresh = 0;
            if(barrageRight) {
                bulletAngle = bulletAngleDefault;
            } else {
                bulletAngle = bulletAngleDefault2;
            }
            // The cooldown shortens by 5 ticks per level: level 1 gives 900 and level 11 gives
            // 850.
            barrageCount = barrageCountDefault - ((GameManager.currentLevel - 1) * 5) ;
            if(barrageCount < barrageCountMinimum) {
                barrageCount = barrageCountMinimum;
            }
        } 
        
        if(currentShootingState == SHOOTING) {
            // The first shot goes out in the trigger tick, because bulletRefresh was set to 0.
            if(bulletRefresh <= 0) {
                AlienBullet b = AlienBullet.getNextAlienBullet();
                double bRadians = Math.toRadians(bulletAngle);
                // Unit direction scaled by ONE; the normalise and scale below fix the bullet's
                // speed at ONE.
                double rX = Math.cos(bRadians) * ONE;
                double rY = Math.sin(bRadians) * ONE;
                if(b != null) {
                    b.position.set(position.getX() << 16, position.getY() << 16, position.getZ() << 16);
                    b.doReset();
                    b.setParent(this);
                    b.velocity.setY((int) rY);
                    b.velocity.setX((int) rX);
                    b.velocity.normalize();
                    b.velocity.scale(ONE);
                    b.state = ACTIVE;
                    if(DS4.playSound) { DS4.allocateSound(AlienBullet.bulletSoundEffect, b.position, null, this); }
                }
                // Counted even when the bullet pool is empty, so a fan always ends after eight
                // attempts.
                bulletCount++;
                if(barrageRight) {
                    bulletAngle += bulletAngleDelta;
                } else {
                    bulletAngle -= bulletAngleDelta;
                }
                bulletRefresh = bulletRefreshDefault;
            }
        
            // Trace: a shot sets 3 and this drops it to 2; the next two ticks bring it to 0 and
            // the fourth tick fires, so eight shots span 22 ticks.
            bulletRefresh--;
            
            if(bulletCount == bulletCountDefault) {
                currentShootingState = NOT_SHOOTING;
                bulletBarrageCount++;
            }
        }
    }
    
    public void render() {

        x = position.getX();
        y = position.getY();
        z = position.getZ();
        
        int shieldSize = size;

        drawBox(x, y, size, size);
        
        // Orbit angle in whole degrees, one step per tick; each shield sits md degrees further on.
        int d = (ticks + ticksOffset) % 360;
        int md = 0;
        
        if(shieldCount > 0) {
            md = 360 / shieldCount;
        }
        
        // shieldSize is in 1/256 pixels and follows the grow-in. For size 50 it is 12800 / 3 =
        // 4266: a box 4266 >> 8 = 16 pixels wide, placed 4266 >> 7 = 33 pixels from the centre.
        if(shieldCount == defaultShieldCount) {
            shieldSize = (size << 8) / shieldCount;
        }
        
        // Shields orbit the body, evenly spaced
        for(int j = 0; j < shieldCount; j++) {
            d += md;
            double dx = Math.sin(Math.toRadians(d));
            double dy = Math.cos(Math.toRadians(d));
            // After a shield is lost, the rest use the full-grown size from doReset and spread
            // wider: two shields sit 180 degrees apart. With 0 shields, md stays 0 and the loop
            // draws nothing.
            if(shieldCount < defaultShieldCount) {
                drawBox(
                        x + ((int)(dx * (defaultShieldSize)) >> 7),
                        y + ((int)(dy * (defaultShieldSize)) >> 7), 
                        defaultShieldSize >> 8, 
                        defaultShieldSize >> 8);

            } else {
                drawBox(
                        x + ((int)(dx * (shieldSize)) >> 7), 
                        y + ((int)(dy * (shieldSize)) >> 7), 
                        shieldSize >> 8, 
                        shieldSize >> 8);
            }
        }
        
        // Lock marker: a translucent red square, Square.wMax wide, around the centre.
        if(isLockedOnTo) {
            GL11.glColor4f(1f, 0f, 0f, 0.2f);
            GL11.glLineWidth(10.0f);
            GL11.glBegin(GL11.GL_QUADS);
                GL11.glVertex3f(x - (Square.wMax / 2), y - (Square.wMax / 2), z);
                GL11.glVertex3f(x - (Square.wMax / 2), y + (Square.wMax / 2), z);
                GL11.glVertex3f(x + (Square.wMax / 2), y + (Square.wMax / 2), z);
                GL11.glVertex3f(x + (Square.wMax / 2), y - (Square.wMax / 2), z);
            GL11.glEnd();
        }
    }
    
    public void drawBox(int tX, int tY, int width, int height) {
        
        // Turns the centre point into the box's corner with the smallest coordinates.
        tX = tX - (width >> 1);
        tY = tY - (height >> 1);
        
        // Skips boxes of one pixel or less, such as the body at tick 0, when size is 0.
        if(width <= 1) {
            return;
        }
        
        if(height <= 1) {
            return;
        }

        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
                
        GL11.glColor4f(r/255f, g/255f, b/255f, a/255f);
        GL11.glLineWidth(1.0f);
        GL11.glBegin(GL11.GL_POLYGON);
            GL11.glVertex2i(tX, tY);
            GL11.glVertex2i(tX + width, tY);
            GL11.glVertex2i(tX + width, tY + height);
            GL11.glVertex2i(tX, tY + height);
            GL11.glVertex2i(tX, tY);
        GL11.glEnd();
        
        // This second pass outlines the box at half alpha and leaves the polygon mode at LINE on
        // return.
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
       
        GL11.glColor4f(r/255f, g/255f, b/255f, 0.5f);
        GL11.glLineWidth(1.0f);
        GL11.glBegin(GL11.GL_POLYGON);
            GL11.glVertex2i(tX, tY);
            GL11.glVertex2i(tX + width, tY);
            GL11.glVertex2i(tX + width, tY + height);
            GL11.glVertex2i(tX, tY + height);
            GL11.glVertex2i(tX, tY);
        GL11.glEnd();
    }
    
    @Override
    public void doReset() {
        ticks = 0;
        
        // Orbit phase of 0 to 359 degrees.
        ticksOffset = DS4.rand.nextInt(360);
        
        shieldCount = defaultShieldCount;
        
        // With defaultSize 50 this is 4266, the value the field initialiser could not compute.
        defaultShieldSize = (defaultSize << 8) / defaultShieldCount;
        
        isLockedOnTo = false;
        isTargeted = false;
        
        currentShootingState = NOT_SHOOTING;
        
        bulletBarrageCount = 0;
        
        // The same level-scaled cooldown as after each barrage, so a fresh enemy waits a full
        // cooldown unless the random roll fires first.
        barrageCount = barrageCountDefault - ((GameManager.currentLevel - 1) * 5) ;
        if(barrageCount < barrageCountMinimum) {
            barrageCount = barrageCountMinimum;
        }
    }

    @Override
    public boolean collidesWith(Vector3i point) {
        int cX = point.getX();
        int cY = point.getY();
        // The bounds are strict, so edge points miss: at x 100 with size 50, only 76 to 124 count.
        if(x - (size >> 1) < cX && cX < x + (size >> 1)) {
            if(y - (size >> 1) < cY && cY < y + (size >> 1)) {
                return true;
            }
        }
        return false;
    }
    
    private void doDeath(int multiplier) {
        // DEAD rather than INACTIVE keeps the slot out of getNextSquare.
        state = DEAD;
        blowUp();
        ((DS4) game).hud.addToScore(SCORE * multiplier);
    }
    
    private void blowUp() {
        // Up to 32 shards, fewer if the shard pool runs out; positions are shifted to 16.16.
        for(int i = 0; i < 32; i++) {
            Shard s = Shard.getNextShard();
            if(DS4.playSound) { DS4.allocateSound(GameManager.alienExplosionSoundEffect, position, null, this); }
            if(s != null) {
                s.position.set(position.getX() << 16, position.getY() << 16, position.getZ() << 16);
                s.setColor(r, g, b, a);
                s.doSquareReset();
                s.state = ACTIVE;
            }
        }
    }
    
    public void doHit(Bullet b) {
        // With 3 shields, the fourth bullet kills: 3, 2, 1, 0, then -1.
        shieldCount--;
        if(shieldCount < 0) {
            doDeath(1);
        }
    }
    
    public void doHit(Missile m) {
        // Scores 100 times the shared missile multiplier, so 0 points while it is 0.
        doDeath(Missile.missileMultiplier);
    }
    
    public void doHit(Denver d) {
        // A kill by Denver scores nothing.
        doDeath(0);
    }
    
    /**
     * Returns the first INACTIVE slot, or null when all 512 are taken.
     */
    public static Noiz getNextSquare() {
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
    
    /**
     * Clears the lock flag on every entry, whatever its state.
     */
    public static void deactivateLocks() {
        for(int i = 0; i < SQUARE_MAX; i++) {
            squares[i].lockOnTo(false);
        }
    }
    
    /**
     * Explodes each live enemy without scoring and frees its slot straight away as INACTIVE.
     */
    public static void disintegrateSquares() {
        for(int i = 0; i < SQUARE_MAX; i++) {
            if(squares[i].state == ACTIVE) {
                squares[i].blowUp();
                squares[i].state = INACTIVE;
            }
        }
    }
    
    public static Noiz[] getSquares() {
        return squares;
    }

    public int distanceFromTargeter() {
        // Returns the value from the last tick, not a fresh measurement.
        return distanceFromPlayer;
    }

    public boolean isLockedOnTo() {
        return isLockedOnTo;
    }
    
    public void lockOnTo(boolean lock) {
        isLockedOnTo = lock;
    }

    /**
     * Separate from the lock flag; only a lock draws the red marker in render.
     */
    public boolean isTargeted() {
        return isTargeted;
    }

    public void targetOnTo(boolean target) {
        isTargeted = target;
    }
}
