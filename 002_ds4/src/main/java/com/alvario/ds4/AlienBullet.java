/*
 * Pools enemy projectiles that fly in a straight line in 16.16 fixed-point coordinates, hurt the
 * player on contact and burst into shards when their parent dies. The static methods are driven
 * once per frame: tickBullets moves and tests each active bullet, renderBullets draws them, and
 * getNextAlienBullet hands out a free slot, which a caller arms with setParent and init.
 * Bullet.tick reads the shared array through getAlienBullets and collidesWith to shoot these down.
 */
package com.alvario.ds4;

import com.zenretra.jglib.Resources;
import com.zenretra.jglib.algorithms.Bresenham;
import com.zenretra.jglib.openal.ALBuffer;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import static com.zenretra.jglib.util.FPMath.floatValue;
import static org.lwjgl.opengl.GL11.*;

public class AlienBullet extends Entity {
    
    Game game;
    private Entity parent;
    private Bresenham bresenham = new Bresenham();
    /**
     * Fixed pool size; when all slots are active, getNextAlienBullet returns null and no new shot
     * can be fired.
     */
    static int BULLET_MAX = 1024;
    static AlienBullet[] bullets = new AlienBullet[BULLET_MAX];
    int pX, pY;
    public static ALBuffer bulletSoundEffect;
    private static final String BULLET_SOUND = "alien_bullet.buffer";

    static {
        for (int i = 0; i < BULLET_MAX; i++) {
            bullets[i] = new AlienBullet(DS4.getGameInstance());
        }
    }
    
    public AlienBullet(Game game) {
        this.game = game;
        // Side length in pixels; the hit tests use w>>1 (7) as the half-width of the box around
        // the centre.
        w = 14;
        h = w;
        // -98304 in 16.16 is -1.5 pixels per tick; init replaces it with the firing velocity.
        velocity.setY(-98304);
        r = 255;
        g = 255;
        b = 127;
        a = 63;
        state = INACTIVE;
    }

    /**
     * Must run before bulletSoundEffect is played, because the field stays null until the resource
     * is loaded.
     */
    public static void initSound() throws Exception {
        bulletSoundEffect = (ALBuffer)Resources.get(BULLET_SOUND);
    }

    public void tick() {
        
        // Destroys the shot in shards once the entity that fired it is no longer active, so its
        // bullets vanish with it.
        if (parent != null && parent.state != ACTIVE) {
            disintegrate();
            return;
        }

        // Shifting right by 16 drops the fraction; pX and pY are kept in fields because
        // collidesWith reads them between ticks.
        pX = position.getX() >> 16;
        pY = position.getY() >> 16;
        
        int cX = ((DS4)DS4.getGameInstance()).player.position.getX() >> 16;
        int cY = ((DS4)DS4.getGameInstance()).player.position.getY() >> 16;
        
        // Strict inequalities, so with pX=100 a player at x=93 or x=107 misses and 94 through 106
        // hits.
        if (pX - (w>>1) < cX && cX < pX + (w>>1) && pY - (h>>1) < cY && cY < pY + (h>>1)) {
            // The player is only hit, and the bullet only spent, while the player's state is 0;
            // otherwise the bullet flies through.
            if (((DS4)game).player.state == 0) {
                state = INACTIVE;
                ((DS4)DS4.getGameInstance()).player.doHit();
            }
        }
                
        if (state == INACTIVE) {
            // Do nothing
        } else {
            Vector3i.add(position, velocity, position);
        }

        // Tests the position from before this tick's move, so a shot is switched off one tick
        // after it leaves the screen.
        if (pX > game.getWidth() || pX < 0 || pY > game.getHeight() || pY < 0) {
            state = INACTIVE;
        }
            
    }
    
    /**
     * Draws a 14-pixel point at the given alpha, then a 12-pixel point at half alpha on the same
     * spot.
     */
    public void render() {
        float x = floatValue(position.getX());
        float y = floatValue(position.getY());

        glPolygonMode( GL_FRONT_AND_BACK, GL_FILL );
        glMatrixMode(GL_MODELVIEW);
        glPushMatrix();

        glColor4f(r/255f, g/255f, b/255f, a/255f);

        glPointSize(w);

        // Render dot
        glBegin(GL_POINTS);
        glVertex2f(x, y);
        glEnd();

        glPolygonMode( GL_FRONT_AND_BACK, GL_LINE );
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
        parent = null;
    }

    /**
     * Spawns up to 16 shards at the bullet's position in its colour; when Shard.getNextShard runs
     * out it returns null and fewer appear.
     */
    public void disintegrate() {
        state = INACTIVE;
        for (int i=0; i<16; i++) {
            Shard s = Shard.getNextShard();
            if (s != null) {
                s.position.set(position.getX(), position.getY(), position.getZ());
                s.setColor(r,g,b,a);
                s.doBulletReset();
                s.state = ACTIVE;
            }
        }
    }
    
    public void init() {
        state = ACTIVE;
        // 983040 is 15 << 16, so the shot moves 15 pixels per tick along positive Y.
        velocity.set(0, 983040, 0); // 15.0f
    }
    
    /**
     * Expects the point in whole pixels and compares it against pX/pY cached by the last tick,
     * using w for both axes.
     */
    @Override
    public boolean collidesWith(Vector3i point) {
        
        int cX = point.getX();
        int cY = point.getY();
        
        if (pX - (w>>1) < cX && cX < pX + (w>>1) && pY - (w>>1) < cY && cY < pY + (w>>1)) {
            return true;
        }
        return false;
    }

    /**
     * Only finds a free slot; the caller must call init to make it active.
     */
    public static AlienBullet getNextAlienBullet() {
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

    public static void deactivateBullets() {
        for (int i=0; i<BULLET_MAX; i++) {
            bullets[i].state = INACTIVE;
        }    
    }
    
	public static void disentegrateBullets() {
		for (int i = 0; i < BULLET_MAX; i++) {
			if (bullets[i].state == ACTIVE) {
				bullets[i].disintegrate();
			}
		}
	}
	
	public static AlienBullet[] getAlienBullets() {
		return bullets;
	}

	public void setParent(Entity parent) {
		this.parent = parent;
	}
}
