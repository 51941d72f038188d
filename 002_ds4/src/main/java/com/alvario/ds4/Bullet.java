/*
 * Pools the player's shots, which move in 16.16 fixed point and hit the first enemy or enemy
 * bullet on the pixel path they cross in a tick. Each tick walks a Bresenham line from the current
 * pixel to the next one and, at every pixel, tests the Square, Noiz, Cyclops and Quad pools in
 * turn and then the alien bullets. A hit calls doHit on both sides, parks the bullet at the struck
 * pixel and deactivates it. The static methods tick, draw and hand out slots over the shared
 * array.
 */
package com.alvario.ds4;

import com.zenretra.jglib.algorithms.Bresenham;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import static com.zenretra.jglib.util.FPMath.floatValue;
import static org.lwjgl.opengl.GL11.*;

public class Bullet extends Entity {
    
    Game game;
    private Bresenham bresenham = new Bresenham();
    private Vector3i intPosition = new Vector3i();
    /**
     * Fixed pool size; getNextBullet returns null once all slots are in flight.
     */
    static int BULLET_MAX = 512;
    static Bullet[] bullets = new Bullet[BULLET_MAX];
    
    static {
        // Builds every slot at class load, so the game instance must already exist.
        for (int i = 0; i < BULLET_MAX; i++) {
            bullets[i] = new Bullet(DS4.getGameInstance());
        }
    }
    
    public Bullet(Game game) {
        this.game = game;
        w = 4;
        h = w;
        // Placeholder speed until init sets the firing velocity.
        velocity.setY(FIVE);
        r = 192;
        g = 192;
        b = 192;
        a = 255;
        state = INACTIVE;
    }

    public void tick() {
        
        // Converts 16.16 fixed point to whole pixels so the line walk can step one pixel at a
        // time.
        int pX = position.getX() >> 16;
        int pY = position.getY() >> 16;
        
        intPosition.set(pX, pY, position.getZ() >> 16);
        
        // Next pixel from the integer part of the velocity; with pY=50 and a Y speed of 983040 (15
        // << 16), nY is 65 and the walk covers x=100 from y=50 towards 65.
        int nX = pX + (velocity.getX()>>16);
        int nY = pY + (velocity.getY()>>16);

        // Walk the path of this tick and stop at the first thing hit
        Squares: {

            bresenham.plot(pX, pY, nX, nY);
            while (bresenham.next()) {
                // The shared scratch vector holds the current pixel, which every collidesWith
                // below compares in pixel units.
                scratch.set(bresenham.getX(), bresenham.getY(), 0);
                Square[] squares = Square.getSquares();
                for (int i=0; i<squares.length; i++) {
                    // Tells the target first, then itself; the target's doHit may read the bullet
                    // before it is deactivated.
                    if (squares[i].state == ACTIVE && squares[i].collidesWith(scratch)) {
                        squares[i].doHit(this);                        
                        doHit(squares[i]);
                        // Parks the bullet on the struck pixel so later effects start where it hit
                        // rather than at the tick's end.
                        position.set(bresenham.getX() << 16, bresenham.getY() << 16, position.getZ());
                        state = INACTIVE;
                        break Squares;
                    } else {
                        // Leaves as soon as the state has dropped to inactive, so a bullet spent
                        // elsewhere tests nothing further.
                        if (state == INACTIVE) {
                            break Squares;
                        }
                    }
                }

                if (state == INACTIVE) {
                    break Squares;
                }

                // Same test as above against the next enemy pool; earlier pools are checked first,
                // so they win when two enemies share a pixel.
                Noiz[] noiz = Noiz.getSquares();
                for (int i=0; i<noiz.length; i++) {
                    if (noiz[i].state == ACTIVE && noiz[i].collidesWith(scratch)) {
                        noiz[i].doHit(this);
                        doHit(noiz[i]);
                        position.set(bresenham.getX() << 16, bresenham.getY() << 16, position.getZ());
                        state = INACTIVE;
                        break Squares;
                    } else {
                        if (state == INACTIVE) {
                            break Squares;
                        }
                    }
                }

                if (state == INACTIVE) {
                    break Squares;
                }

                Cyclops[] cyclops = Cyclops.getSquares();
                for (int i=0; i<cyclops.length; i++) {
                    if (cyclops[i].state == ACTIVE && cyclops[i].collidesWith(scratch)) {
                        cyclops[i].doHit(this);
                        doHit(cyclops[i]);
                        position.set(bresenham.getX() << 16, bresenham.getY() << 16, position.getZ());
                        state = INACTIVE;
                        break Squares;
                    } else {
                        if (state == INACTIVE) {
                            break Squares;
                        }
                    }
                }

                if (state == INACTIVE) {
                    break Squares;
                }

                Quad[] quads = Quad.getSquares();
                for (int i=0; i<quads.length; i++) {
                    if (quads[i].state == ACTIVE && quads[i].collidesWith(scratch)) {
                        quads[i].doHit(this);
                        doHit(quads[i]);
                        position.set(bresenham.getX() << 16, bresenham.getY() << 16, position.getZ());
                        state = INACTIVE;
                        break Squares;
                    } else {
                        if (state == INACTIVE) {
                            break Squares;
                        }
                    }
                }

                if (state == INACTIVE) {
                    break Squares;
                }

            	AlienBullet[] alienBullets = AlienBullet.getAlienBullets();
                for (int i=0; i<alienBullets.length; i++) {
                    // An alien bullet on the path is shattered and this shot is spent too, but the
                    // shot's position is not moved to the hit pixel.
                    if (alienBullets[i].state == ACTIVE && alienBullets[i].collidesWith(scratch)) {
                        alienBullets[i].disintegrate();
                        state = INACTIVE;
                        break Squares;
                    } else {
                        if (state == INACTIVE) {
                            break Squares;
                        }
                    }
                }
                
                if (state == INACTIVE) {
                    break Squares;
                }
           }
        }
        
        if (state == INACTIVE) {
            // Do nothing
        } else {
            // Moves by the full velocity only if no hit occurred; a hit bullet stays at the parked
            // pixel.
            Vector3i.add(position, velocity, position);
        }

        // Uses the start-of-tick pixel, so a shot leaving the screen is deactivated on the
        // following tick.
        if (pX > game.getWidth() || pX < 0 || pY > game.getHeight() || pY < 0) {
            state = INACTIVE;
        }
            
    }
    
    /**
     * Draws a 4-pixel point at full alpha and then a 2-pixel point at half alpha on top of it.
     */
    public void render() {
        float x = floatValue(position.getX());
        float y = floatValue(position.getY());

        glPolygonMode( GL_FRONT_AND_BACK, GL_LINE );
        glMatrixMode(GL_MODELVIEW);
        glPushMatrix();

        glColor4f(r/255f, g/255f, b/255f, a/255f);

        glPointSize(w);

        // Render dot
        glBegin(GL_POINTS);
        glVertex2f(x, y);
        glEnd();

        glPolygonMode( GL_FRONT_AND_BACK, GL_FILL );
        glColor4f(r/255f, g/255f, b/255f, 0.5f);
        glPointSize(w - 2);

        glBegin(GL_POINTS);
        glVertex2f(x, y);
        glEnd();
        glPolygonMode( GL_FRONT_AND_BACK, GL_FILL );
        glPopMatrix();
    }

    @Override
    public void doReset() {
    }

    public void init() {
        state = ACTIVE;
        // 983040 is 15 << 16, a speed of 15 pixels per tick along positive Y.
        velocity.set(0, 983040, 0); // 15.0f
    }

    /**
     * Each overload only deactivates the shot; the struck enemy handles its own damage in its
     * doHit.
     */
    public void doHit(Square s) {
        state = INACTIVE;
    }

    public void doHit(Noiz n) {
        state = INACTIVE;
    }

    public void doHit(Cyclops c) {
        state = INACTIVE;
    }

    public void doHit(Quad q) {
        state = INACTIVE;
    }

    /**
     * Returns the first inactive slot without activating it; the caller must position the bullet
     * and call init.
     */
    public static Bullet getNextBullet() {
        for (int i=0; i<BULLET_MAX; i++) {
            if (bullets[i].state == INACTIVE) {
                return bullets[i];
            }
        }
        return null;
    }
    
    public static void tickBullets() {
        for (int i=0; i<BULLET_MAX; i++) {
            if (bullets[i].state == ACTIVE) {
                bullets[i].tick();
            }
        }
    }

    public static void renderBullets() {
        for (int i=0; i<BULLET_MAX; i++) {
            if (bullets[i].state == ACTIVE) {
                bullets[i].render();
            }
        }
    }

    /**
     * Switches off every slot at once, without shards or hit effects.
     */
    public static void deactivateBullets() {
        for (int i=0; i<BULLET_MAX; i++) {
            bullets[i].state = INACTIVE;
        }    
    }
    
}
