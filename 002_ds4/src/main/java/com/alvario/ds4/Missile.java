/*
 * Homing player missiles, kept in a fixed pool of 128 objects created when the class loads. The
 * static helpers tick, render, hand out and switch off pool entries; a missile is live only while
 * its state is ACTIVE. Its position and velocity are 16.16 fixed-point while target positions are
 * whole pixels, so each comparison shifts the missile's coordinates right by 16. Each tick turns
 * the heading a fixed step toward the target, moves eight units, leaves smoke every second tick
 * and tests for a hit. A hit calls the target's doHit before switching the missile off. The caller
 * must call doReset, then setTarget, then mark the missile ACTIVE. A missile that has no target
 * breaks into shards on its next tick.
 */
package com.alvario.ds4;

import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import org.lwjgl.opengl.GL11;

/**
 * A player missile
 */
public class Missile extends Entity {

    /**
     * Shared score factor: Noiz multiplies its kill points by this on a missile hit, so a missile
     * kill made while it is 0 scores nothing.
     */
    public static int missileMultiplier = 0;

    Game game;
    Vector3i targetPosition = new Vector3i();
    Entity target = null;

    int ticksToLive = 0;
    /**
     * doReset copies this into ticksToLive.
     */
    int defaultTicksToLive = 600;

    int dX = 0;
    int dY = 0;
    int tX = 0;
    int tY = 0;
    int cX = 0;
    int cY = 0;
    
    int noTargetX = 0;
    int noTargetY = 0;
    
    // Heading in degrees, turned by angleMod each tick
    public double angle = 0;
    public float angleMod = 15f;

    static int MISSILE_MAX = 128;
    static Missile[] missiles = new Missile[MISSILE_MAX];
    static {
        for(int i = 0; i < MISSILE_MAX; i++) {
            missiles[i] = new Missile(DS4.getGameInstance()); 
        }
    }
    /**
     * Construct the missile
     * @param game
     */
    public Missile(Game game) {
        this.game = game;
        w = 8; h = w;
        // Starting speed of 8 in 16.16 units; tick rescales every heading to this same speed.
        velocity.setY(8 << 16);
        r = 192;
        g = 192;
        b = 192;
        a = 255;
        // state 0 is active, 1 inactive
        state = INACTIVE;
    }
    
    public void setTarget(Entity target) {
        this.target = target;
    }
    
    public void tick() {
        
        ticks++;
        
        // Speed in whole units, 8 after each rescale.
        int vLength = velocity.length() >> 16;
        
        int tX = 0;
        int tY = 0;
        
        // The heading comes from the angle before this tick's turn, so a turn only shows in
        // movement on the next tick; y is negated.
        dX = (int) (vLength * Math.cos(Math.toRadians(angle)));
        dY = - (int) (vLength * Math.sin(Math.toRadians(angle)));
       
        if(target != null && target.state == ACTIVE) {
            tX = target.position.getX() - (position.getX() >> 16);
            tY = target.position.getY() - (position.getY() >> 16);
        } else {
            // With no live target, the missile steers toward a point at mid-width and twice the
            // screen height.
            tX = game.getWidth() / 2 - (position.getX() >> 16);
            tY = (game.getHeight() * 2) - (position.getY() >> 16);
        }
        
        // The sign of the cross product tells which way to turn towards the target
        int cross = dY*tX - dX*tY;
        
        // Example: heading (8,0) and target offset (0,10) give cross = 0*0 - 8*10 = -80, so angle
        // drops by 15. A cross of zero also turns by -15, so a target dead ahead makes the heading
        // swing by 15 degrees each tick.
        if(cross > 0) {
            angle += angleMod;
        } else {
            angle -= angleMod;
        }
        
        // Keeps angle in [0, 360): in Java, -15 % 360 is -15, which becomes 345.
        angle %= 360.0;
        if(angle < 0.0) {
            angle = 360 + angle;
        }
   
        // Normalising, then scaling, keeps the speed at 8 units despite rounding in dX and dY.
        velocity.set(dX << 16, dY << 16, 0);
        velocity.normalize();
        velocity.scale(8 << 16);
        
        // Smoke needs a free pool slot and is skipped otherwise. It drifts backward at 26214, far
        // below the missile's 8 << 16.
        if(ticks % 2 == 0) {
            Smoke s = Smoke.getNextSmoke();
            if(s != null) {
                s.position.set(position);
                s.velocity.set(-velocity.getX(), -velocity.getY(), -velocity.getZ());
                s.velocity.normalize();
                s.velocity.scale(26214);
                s.doReset();
                s.state = ACTIVE;
            }
        }
        
        Vector3i.add(position, velocity, position);
        
        // Only an exact count of 0 expires the missile, so the count must start positive, which
        // doReset ensures.
        ticksToLive--;
        if(ticksToLive == 0) {
            state = INACTIVE;
        }
        
        if(target != null) {
            
            // An expiring missile clears the lock flag on a target that is still active; the
            // target must implement Targetable.
            if(ticksToLive == 0 && target.state == ACTIVE) {
                ((Targetable) target).lockOnTo(false);
            }
            // Whole-pixel centre, in the same units as target.position.
            scratch.set(position.getX()>>16, position.getY()>>16, position.getZ()>>16);
  
            if(target.collidesWith(scratch)) {
                // Only these four types can be hit: each gets its own doHit(Missile) call, then
                // the missile switches off.
                if(target instanceof Square) {
                    ((Square) target).doHit(this);
                    doHit((Square) target);
                } else if(target instanceof Noiz) {
                    ((Noiz) target).doHit(this);
                    doHit((Noiz) target);
                } else if(target instanceof Cyclops) {
                    ((Cyclops) target).doHit(this);
                    doHit((Cyclops) target);
                } else if(target instanceof Quad) {
                    ((Quad) target).doHit(this);
                    doHit((Quad) target);
                }
                
            }
            
            // Determine if the target entity has died; release homing if so.
            if(target.state != ACTIVE) {
                // Dropping the target here makes the next tick break the missile into shards.
                target = null;
            }
        } else {
            disintegrate();
        }
    }
    
    public void render() {
          
        float x = FPMath.floatValue(position.getX());
        float y = FPMath.floatValue(position.getY());
        
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        
        GL11.glPushMatrix();
        GL11.glColor4f(r/255f, g/255f, b/255f, a/255f);
        // Two points are drawn: a full-alpha one of size w, then a smaller half-alpha one on top.
        GL11.glPointSize(w);
        GL11.glBegin(GL11.GL_POINTS);
            GL11.glVertex2f(x, y);
        GL11.glEnd();
        
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
       
        GL11.glColor4f(r/255f, g/255f, b/255f, 0.5f);
        GL11.glPointSize(w-2);
        GL11.glBegin(GL11.GL_POINTS);
            GL11.glVertex2f(x, y);
        GL11.glEnd();
        
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        
        GL11.glPopMatrix();
    }
    
    @Override
    public void doReset() {
        // Clears the target, so setTarget must come after this call.
        ticks = 0;
        target = null;
        ticksToLive = defaultTicksToLive;
    }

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
     * Up to 16 shards take the missile's colour; the position is passed unshifted because it is
     * already fixed-point.
     */
    public void disintegrate() {
        state = INACTIVE;
        for(int i = 0; i < 16; i++) {
            Shard s = Shard.getNextShard();
            if(s != null) {
                s.position.set(position.getX(), position.getY(), position.getZ());
                s.setColor(r, g, b, a);
                s.doBulletReset();
                s.state = ACTIVE;
            }
        }
    }
    
    public static boolean missilesActive() {
        for(int i = 0; i < MISSILE_MAX; i++) {
            if(missiles[i].state == ACTIVE) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first inactive missile, or null when all 128 are in use.
     */
    public static Missile getNextMissile() {
        for(int i = 0; i < MISSILE_MAX; i++) {
            if(missiles[i].state == INACTIVE) {
                return missiles[i];
            }
        }
        return null;
    }
    
    public static void tickMissiles() {
        for(int i = 0; i < MISSILE_MAX; i++) {
            if(missiles[i].state == ACTIVE) {
                missiles[i].tick();
            }
        }
    }
    
    public static void renderMissiles() {
        for(int i = 0; i < MISSILE_MAX; i++) {
            if(missiles[i].state == ACTIVE) {
                missiles[i].render();
            }
        }
    }
    
    /**
     * Switches every missile off at once, without shards or lock release.
     */
    public static void deactivateMissiles() {
        for(int i = 0; i < MISSILE_MAX; i++) {
            missiles[i].state = INACTIVE;
        }
    }
}
