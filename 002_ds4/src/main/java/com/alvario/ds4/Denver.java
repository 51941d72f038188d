/*
 * Drives the player ship. Each tick it reads the arrow, X and Z keys, then integrates
 * acceleration, velocity and position as fixed-point vectors with 16 fraction bits. It clamps the
 * ship to the play area, fires from the Bullet pool and tests contact against the Square, Noiz,
 * Cyclops and Quad pools. A hit outside the shield sets state to 1 and bursts into shards; tick
 * then idles until no shard is active and respawns through doReset with a timed shield. render
 * draws from the float copies that tick stores last.
 */
package com.alvario.ds4;

import com.zenretra.jglib.Resources;
import com.zenretra.jglib.openal.ALBuffer;
import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class Denver {
    /**
     * Ticks since the last doReset; collision tests wait until it passes 2.
     */
    private int ticks = 0;
    
    // Physics
    Vector3i position = new Vector3i(0, 0, 0);
    /**
     * position, velocity and acceleration hold fixed-point values with 16 fraction bits, as the
     * <<16 shifts and FPMath conversions in tick show.
     */
    Vector3i velocity = new Vector3i(0, 0, 0);
    Vector3i acceleration = new Vector3i(0, 0, 0);
    
    /**
     * moveWithInertia reuses it, and checkCollisions overwrites it with the whole-pixel position
     * before each test.
     */
    Vector3i scratch = new Vector3i(0,0,0); // A scratch buffer for calcs (so we don't gc)
    
    // Shape, rep
    int w;
    /**
     * Ship size in pixels: w gives the horizontal clamp margin (15 pixels for w = 30), and both
     * size the triangle drawn by renderShip.
     */
    int h;
    
    /**
     * Float copies of w and h, passed to renderShip and scaled by 2.5 for the shield.
     */
    float wf;
    float hf;
    
    /**
     * Float position written at the end of tick and used by render for glTranslatef.
     */
    float x;
    float y;
    float z;
    
    // Game
    Game game;
    
    /**
     * Cap on velocity magnitude, applied in tick after the position step.
     */
    int MAX_SPEED = Entity.THREE;
    /**
     * Step length used by moveAtFixedSpeed; velocity is zeroed there each tick, so while X is held
     * the ship moves this far per tick.
     */
    int LOCKON_SPEED = 52428;
    
    int MAX_ACCELERATION = 21845; // 0.333 in fp
    /**
     * Per-tick step for a held arrow: 21845 / 3 = 7281 after integer division.
     * DECELERATION_DELTA/3 gives the same 7281 for the release ramp.
     */
    int ACCELERATION_DELTA = MAX_ACCELERATION / 3;
    /**
     * Speed lost per tick while no arrow is held, equal to the acceleration cap.
     */
    int DECELERATION_DELTA = MAX_ACCELERATION;
    
    // Keys...
    boolean moveKeyPressed = false;
    
    // Shooting
    private int shotRefresh = 4;
    /**
     * Counts down once per tick. A shot needs it at 0 and reloads it with shotRefresh, so holding
     * Z fires on every fourth tick.
     */
    private int shotCounter = shotRefresh;
    
    // State
    int state = 0;
    /**
     * state 1 means exploding: tick waits on shards and render draws nothing, and doReset returns
     * it to 0. invincibleCount falls by one per tick and clears invincible when it reaches 0.
     */
    private boolean invincible = false;
    private int invincibleCount = 0;
    private int invincibleCountDefault = 240;
    
    // Rep
    private int r;
    /**
     * Ship colour on a 0–255 scale; renderShip uses r, g and b with a fixed alpha of 0.5, and
     * blowUp passes all four to the shards.
     */
    private int g;
    private int b;
    private int a;
    
    /**
     * Shared by all instances and filled by init; they stay null until init has run.
     */
    private static ALBuffer explosionSoundEffect;
    private static ALBuffer bulletSoundEffect;
    
    private static final String EXPLOSION_SOUND = "denver_explosion.buffer";
    private static final String BULLET_SOUND = "denver_bullet.buffer";
    
    public Denver(Game game) {
        this.game = game;
        this.w = 30;
        this.h = 40;
        this.wf = w;
        this.hf = h;
        
        this.r = 255;
        this.g = 255;
        this.b = 255;
        this.a = 127;
    }
    
    /**
     * Loads the buffers that tick and blowUp hand to DS4.allocateSound; the casts throw
     * ClassCastException if a resource is not an ALBuffer.
     */
    public void init() throws Exception {
        explosionSoundEffect = (ALBuffer) Resources.get(EXPLOSION_SOUND);
        bulletSoundEffect = (ALBuffer) Resources.get(BULLET_SOUND);
    }
    
    public void tick() {
        // While exploding, the whole tick is skipped until the shards from blowUp are gone. Then
        // the ship respawns and this same tick carries on.
        if ( state == 1 ) {
            if ( Shard.hasActiveShards() ) {
                return;
            } else {
                doReset();
            }
        }
        
        if ( invincible ) {
            invincibleCount--;
            if ( invincibleCount <= 0 ) {
                invincible = false;
            }
        }
        ticks++;
        
        // Read first, because moveWithInertia chooses between coasting and steering on it.
        moveKeyPressed = Keyboard.isKeyDown(Keyboard.KEY_UP) || Keyboard.isKeyDown(Keyboard.KEY_DOWN) || Keyboard.isKeyDown(Keyboard.KEY_LEFT) || Keyboard.isKeyDown(Keyboard.KEY_RIGHT);
        // 1: Pick the movement mode (fixed-speed while locking on)
        if ( !Keyboard.isKeyDown(Keyboard.KEY_X) ) {
            moveWithInertia();
        } else {
            moveAtFixedSpeed();
        }
        
        // 2: Add acceleration to velocity  
        Vector3i.add(velocity, acceleration, velocity);
        
        // 3: Clamp magnitude to max_acceleration of acceleration
        if ( acceleration.length() > MAX_ACCELERATION ) {
            // This clamp runs after acceleration has already been added to velocity, so it bounds
            // only the value carried into the next tick.
            acceleration.normalize();
            acceleration.scale(MAX_ACCELERATION);
        }
        
        // 4: Add velocity to position
        Vector3i.add(position, velocity, position);
          
        // 5: Clamp magnitude to max_velocity of velocity
        if ( velocity.length() > MAX_SPEED ) {
            // Position has already moved by the unclamped velocity; this clamp bounds what the
            // next tick adds.
            velocity.normalize();
            velocity.scale(MAX_SPEED);
        }       
        
        // 6: Clamp to bounds...
        if ( position.getX() <= (w / 2) << 16 ) {
            // The ship's centre stays half its width from either edge. With w = 30 the range is 15
            // to width − 15 pixels, shifted left by 16. Touching an edge also zeroes the
            // horizontal motion, so the ship does not keep pushing into it.
            position.setX((w / 2) << 16);
            
            // Zero some stuff
            velocity.setX(0);
            acceleration.setX(0);
                    
        } else if ( position.getX() >= (game.getWidth() << 16) - ((w / 2) << 16) ) {
            position.setX((game.getWidth() << 16) - ((w / 2) << 16));
            
            // Zero some stuff
            velocity.setX(0);
            acceleration.setX(0);    
        }
        
        // Vertical range runs from 0 to the game height. The upper test compares whole pixels
        // through FPMath.intValue and snaps back with FPMath.fpValue.
        if ( position.getY() < 0 ) {
            position.setY(0);
            
            // Zero some stuff
            velocity.setY(0);
            acceleration.setY(0);
            
        } else if ( FPMath.intValue(position.getY()) > game.getHeight() ) {
            position.setY(FPMath.fpValue(game.getHeight()));
            
            // Zero some stuff
            velocity.setY(0);
            acceleration.setY(0);    
        }
        
        if ( shotCounter > 0 ) {
            shotCounter--;
        }
        
        // 7: Can we shoot?
        if ( !Keyboard.isKeyDown(Keyboard.KEY_X) && Keyboard.isKeyDown(Keyboard.KEY_Z) && shotCounter == 0 ) {
            // Fires only with Z held and X released, so gunfire and lock-on never overlap.
            shotCounter = shotRefresh;
            Bullet b = Bullet.getNextBullet();
            if ( b != null ) {
                b.position.set(position);
                b.init();
                if ( DS4.playSound ) {
                    DS4.allocateSound(bulletSoundEffect, position, null, this);
                }
            } else {
                // No bullet was free, but shotCounter was already reloaded, so the next attempt
                // still waits shotRefresh ticks.
                System.out.println("Bullet null");
            }
            
            
        }
        
        // 8: Collide?
        if ( ticks > 2 ) {
            // ticks is raised earlier in this method, so after doReset sets it to 0, collisions
            // are tested from the third tick on.
            checkCollisions();
        }
        
        // 9: Display p.
        x = FPMath.floatValue(this.position.getX());
        y = FPMath.floatValue(this.position.getY());
        z = FPMath.floatValue(this.position.getZ());
    }
    
    public void render() {
        if ( state == 1 ) { // Exploding, do nothing.
            return;
        }
        // The push/pop pair keeps this translation from leaking into later drawing.
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK,GL11.GL_FILL);
        
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, z);
        this.renderShip(wf, hf);
        if ( this.invincible ) {
            this.renderShield(wf*2.5f, hf*2.5f);
        }
        GL11.glPopMatrix();        
    }
    
    /**
     * Draws a triangle with its base at −h/3 and its apex at 2h/3, so its centroid sits on the
     * translated origin. It draws a half-transparent fill in the ship colour, then a white
     * outline, then a 3-pixel point at the centre. It leaves polygon mode at GL_LINE.
     */
    public void renderShip(float w, float h) {
        GL11.glColor4f(r/255f, g/255f, b/255f, 0.5f);
        GL11.glBegin(GL11.GL_POLYGON);
            GL11.glVertex3f(-w/2, -h/3, z);
            GL11.glVertex3f(w/2, -h/3, z);
            GL11.glVertex3f(0, (2*h/3), z);
            GL11.glVertex3f(-w/2, -h/3, z);
        GL11.glEnd();
        
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK,GL11.GL_LINE);
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glBegin(GL11.GL_POLYGON);
        GL11.glVertex3f(-w/2, -h/3, z);
            GL11.glVertex3f(w/2, -h/3, z);
            GL11.glVertex3f(0, (2*h/3), z);
            GL11.glVertex3f(-w/2, -h/3, z);
        GL11.glEnd();
        
        GL11.glPointSize(3);
        GL11.glBegin(GL11.GL_POINTS);
            GL11.glVertex3f(0,0,0);
        GL11.glEnd();
    }
    
    /**
     * Same triangle at the caller's size (2.5× gives 75 × 100 for the default ship), filled pale
     * and mostly transparent. It sets GL_FILL first because renderShip leaves GL_LINE.
     */
    public void renderShield(float w, float h) {
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK,GL11.GL_FILL);
        GL11.glColor4f(185/255f, 255/255f, 238/255f, 0.2f);
        GL11.glBegin(GL11.GL_POLYGON);
        GL11.glVertex3f(-w/2, -h/3, z);
            GL11.glVertex3f(w/2, -h/3, z);
            GL11.glVertex3f(0, (2*h/3), z);
            GL11.glVertex3f(-w/2, -h/3, z);
        GL11.glEnd();
    }
    
    /**
     * Respawns at the horizontal centre and a quarter of the height, in fixed point, with motion
     * cleared and the shield loaded for invincibleCountDefault ticks.
     */
    public void doReset() {
        state = 0;
        ticks = 0;
        position.set((game.getWidth()/2)<<16, (game.getHeight()/4)<<16, 0);
        velocity.set(0, 0, 0);
        acceleration.set(0, 0, 0);
        
        // Make us briefly invincible
        invincible = true;
        invincibleCount = invincibleCountDefault; 
    }    
    
    /**
     * Fixed-speed movement while locking on
     */
    private void moveAtFixedSpeed() {
        // Velocity is cleared so that tick's velocity += acceleration makes this tick's step
        // exactly the vector set here, with no inertia.
        velocity.set(0, 0, 0);
        acceleration.set(0, 0, 0);
        
        // Up wins over down, and left over right, when both of a pair are held.
        if ( Keyboard.isKeyDown(Keyboard.KEY_UP) ) {
            acceleration.translate(0, LOCKON_SPEED, 0);
        } else if ( Keyboard.isKeyDown(Keyboard.KEY_DOWN) ) {
            acceleration.translate(0, -LOCKON_SPEED, 0);
        }
        
        if ( Keyboard.isKeyDown(Keyboard.KEY_LEFT) ) {
            acceleration.translate(-LOCKON_SPEED, 0, 0);
        } else if  ( Keyboard.isKeyDown(Keyboard.KEY_RIGHT) ) {
            acceleration.translate(LOCKON_SPEED, 0, 0);
        }
        
        // Normalize accel
        acceleration.normalize();
        // Normalising before scaling keeps diagonals the same length as straight moves: UP+LEFT
        // starts at (−LOCKON_SPEED, LOCKON_SPEED) and ends with magnitude LOCKON_SPEED.
        acceleration.scale(LOCKON_SPEED);
    }
    
    // Movement with inertia
    private void moveWithInertia() {
        int currentSpeed = velocity.length();
        
        if ( !moveKeyPressed ) {
            acceleration.set(0, 0, 0);
            // With no arrow held, speed drops by DECELERATION_DELTA per tick and keeps its
            // direction, and a speed below one step snaps to zero. For example, speed 65536
            // becomes 43691, and velocity is scaled by FPMath.div(43691, 65536).
            if ( currentSpeed < DECELERATION_DELTA ) {
                velocity.set(0, 0, 0);
            } else {
                int newSpeed = Math.max(0, currentSpeed - DECELERATION_DELTA);
                if ( newSpeed == currentSpeed ) {
                    System.out.println("New Speed == Current Speed");
                }
                int scale = FPMath.div(newSpeed, currentSpeed);
                velocity.scale(scale);
            }
            return;
        }
        scratch.set(acceleration);
        scratch.normalize();
        scratch.scale(DECELERATION_DELTA);
        // Accelerate up and down
        if ( Keyboard.isKeyDown(Keyboard.KEY_UP) ) {
            // Each held key adds 7281 per tick on its axis, and holding both keys of a pair
            // cancels out. The total is capped at MAX_ACCELERATION back in tick.
            acceleration.translate(0, ACCELERATION_DELTA, 0);
        }
        if ( Keyboard.isKeyDown(Keyboard.KEY_DOWN) ) {
            acceleration.translate(0, -ACCELERATION_DELTA, 0);
        }
        // Deccelerate back to 0
        if ( !Keyboard.isKeyDown(Keyboard.KEY_UP) && !Keyboard.isKeyDown(Keyboard.KEY_DOWN) ) {
            // With neither vertical key held, vertical acceleration steps 7281 toward zero each
            // tick. The horizontal block below does the same for left and right.
            if ( acceleration.getY() > 0 ) {
                acceleration.translate(0, -DECELERATION_DELTA/3, 0);
            } else if ( acceleration.getY() < 0 ) {
                acceleration.translate(0, DECELERATION_DELTA/3, 0);
            }
        }
        
        // Accelerate left and right
        if ( Keyboard.isKeyDown(Keyboard.KEY_LEFT) ) {
            acceleration.translate(-ACCELERATION_DELTA, 0, 0);
        }
        if ( Keyboard.isKeyDown(Keyboard.KEY_RIGHT) ) {
            acceleration.translate(ACCELERATION_DELTA, 0, 0);
        }
        // Deccelerate back to 0
        if ( !Keyboard.isKeyDown(Keyboard.KEY_RIGHT) && !Keyboard.isKeyDown(Keyboard.KEY_LEFT) ) {
            if ( acceleration.getX() > 0 ) {
                acceleration.translate(-DECELERATION_DELTA/3, 0, 0);
            } else if ( acceleration.getX() < 0 ) {
                acceleration.translate(DECELERATION_DELTA/3, 0, 0);
            }
        }
    }
    
    /**
     * The hitting entity is ignored; the outcome is the same as doHit().
     */
    public void doHit(Entity e) {
        doHit();
    }
    
    public void doHit() {
        // Under the shield the hit is dropped, though checkCollisions has already called the
        // enemy's doHit.
        if ( invincible ) {
            return;
        }
        // Oh noes, we got hit
        this.state = 1;
        
        // Explode!
        blowUp();
        ((DS4)game).hud.onNewLife();
    }
    
    /**
     * Tests the ship's whole-pixel position against each active enemy in the Square, Noiz, Cyclops
     * and Quad pools, in that order. The first contact hits both sides and ends the search, so at
     * most one collision is handled per tick.
     */
    public void checkCollisions() {
        scratch.set(position.getX()>>16, position.getY()>>16, position.getZ()>>16);
        Square[] squares = Square.getSquares();
        for (int i = 0; i<squares.length;i++) {
            if ( squares[i].state == Entity.ACTIVE ) {
                if ( squares[i].collidesWith(scratch) ) {
                    squares[i].doHit(this);
                    doHit(squares[i]);
                    return;
                }
            }
        }
        
        Noiz[] noiz = Noiz.getSquares();
        for (int i = 0; i<noiz.length;i++) {
            if ( noiz[i].state == Entity.ACTIVE ) {
                if ( noiz[i].collidesWith(scratch) ) {
                    noiz[i].doHit(this);
                    doHit(noiz[i]);
                    return;
                }
            }
        }
        Cyclops[] cyclops = Cyclops.getSquares();
        for (int i = 0; i<cyclops.length;i++) {
            if ( cyclops[i].state == Entity.ACTIVE ) {
                if ( cyclops[i].collidesWith(scratch) ) {
                    cyclops[i].doHit(this);
                    doHit(cyclops[i]);
                    return;
                }
            }
        }
        Quad[] quads = Quad.getSquares();
        for (int i = 0; i<quads.length;i++) {
            if ( quads[i].state == Entity.ACTIVE ) {
                if ( quads[i].collidesWith(scratch) ) {
                    quads[i].doHit(this);
                    doHit(quads[i]);
                    return;
                }
            }
        }
    }
    
    /**
     * Requests 24 shards from the pool and places each at the ship's position in its colour. If
     * the pool runs dry fewer spawn, and tick waits only on those that did.
     */
    private void blowUp() {
        if ( DS4.playSound ) {
            DS4.allocateSound(explosionSoundEffect, position, null, this);
        }
        for (int i = 0; i < 24; i++) {
            Shard s = Shard.getNextShard();
            if ( s != null ) {
                s.position.set(position);
                s.setColor(r,g,b,a);
                s.doReset();
                s.state = Entity.ACTIVE;
            }
        }
    }
    
    public boolean isInvincible() {
        return invincible;
    }
    
    /**
     * Raises the shield for the given tick count, replacing what remained; a count of 0 or less
     * ends it on the next tick.
     */
    public void setInvincible(int invincibleCount) {
        this.invincible = true;
        this.invincibleCount = invincibleCount;
    }
}
