/*
 * Short-lived spinning line fragments used as explosion debris, drawn from a fixed pool of 3072.
 * getNextShard hands out an INACTIVE shard, searching onward from just past the last one it handed
 * out. The caller positions the shard, picks one of the three reset variants to set lifetime,
 * spin, length, drift and alpha, and marks it ACTIVE. tickShards moves and ages active shards
 * until their lifetime runs out, and renderShards draws each as a rotated line centred on its
 * 16.16 position.
 */
package com.alvario.ds4;

import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import org.lwjgl.opengl.GL11;

public class Shard extends Entity {

    private int ticksToLive     = 0;
    private int angleDelta      = 0;
    private int length          = 0;
    /**
     * Degrees about z. No reset sets it, so a reused shard starts at the angle its previous use
     * ended on.
     */
    private float angle         = 90.0f;

    static int SHARD_MAX        = 3072;
    /**
     * Index where the next search starts, kept one past the last shard handed out.
     */
    static int CURRENT_SHARD    = 0;
    static Shard[] shards       = new Shard[SHARD_MAX];

    Game game;

    static {
        for (int i = 0; i < SHARD_MAX; i++) {
            shards[i] = new Shard(DS4.getGameInstance());
        }
    }

    public Shard(Game game) {

        this.game   = game;

        // Default colour
        r = 255;
        g = 255;
        b = 255;
        a = 127;
    }

    public void tick() {

        ticks++;
        angle += angleDelta;

        // The shard still moves on the tick it expires.
        if (ticks >= ticksToLive) {
            state = INACTIVE;
        }

        Vector3i.add(position, velocity, position);
    }

    public void render() {
    
        float x         = FPMath.floatValue(position.getX());
        float y         = FPMath.floatValue(position.getY());

        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
        GL11.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        GL11.glRotatef(angle, 0, 0, 1);
        GL11.glPointSize(1);
        GL11.glBegin(GL11.GL_LINES);
            // Line centred on the origin before rotation. For odd lengths the shift rounds down,
            // so length 15 spans -8 to 7.
            GL11.glVertex2f((0 - length) >> 1, 0);
            GL11.glVertex2f((0 + length) >> 1, 0);
        GL11.glEnd();
        GL11.glPopMatrix();
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
    }

    @Override
    public void doReset() {

        this.ticks = 0;

        // Lives 50..79 ticks, spins -5..4 degrees per tick, and drifts by ±ONE (up to 1.0) per
        // tick on each axis.
        this.ticksToLive = DS4.rand.nextInt(30) + 50;
        this.angleDelta = DS4.rand.nextInt(10) - 5;
        this.length  = DS4.rand.nextInt(10) + 10;
        int dx = DS4.rand.nextInt(TWO) - ONE;
        int dy = DS4.rand.nextInt(TWO) - ONE;
        velocity.set(dx, dy, 0);
        this.a = DS4.rand.nextInt(80) + 100;
    }

    public void doSquareReset() {

        this.ticks = 0;

        this.ticksToLive = DS4.rand.nextInt(30) + 50;
        this.angleDelta = DS4.rand.nextInt(10) - 5;
        this.length  = DS4.rand.nextInt(20) + 10;
        int dx = DS4.rand.nextInt(TWO) - ONE;
        int dy = DS4.rand.nextInt(TWO) - ONE;
        velocity.set(dx, dy, 0);
        this.a = DS4.rand.nextInt(80) + 100;
    }

    /**
     * Shorter-lived pieces (15..29 ticks) of length 3..8. The x drift runs from -HALF to just
     * under HALF, and the y drift is only zero or negative.
     */
    public void doBulletReset() {

        this.ticks = 0;

        this.ticksToLive = DS4.rand.nextInt(15) + 15;
        this.angleDelta = DS4.rand.nextInt(10) - 5;
        this.length  = DS4.rand.nextInt(6) + 3;
        int dx = DS4.rand.nextInt(ONE) - HALF;
        int dy = -DS4.rand.nextInt(HALF);
        velocity.set(dx, dy, 0);
        this.a = DS4.rand.nextInt(80) + 100;
    }

    
    /**
     * Two-pass circular scan: from CURRENT_SHARD to the end, then from 0. Returning the last slot
     * wraps CURRENT_SHARD to 0, and null means all 3072 shards are active.
     */
    public static Shard getNextShard() {
        
        for (int i = CURRENT_SHARD; i < Shard.SHARD_MAX; i++) {
            if (shards[i].state == INACTIVE) {
                CURRENT_SHARD = i + 1;
                CURRENT_SHARD %= Shard.SHARD_MAX;
                return shards[i];
            }
        }
        for (int i = 0; i < CURRENT_SHARD; i++) {
            if (shards[i].state == INACTIVE) {
                CURRENT_SHARD = i + 1;
                CURRENT_SHARD %= Shard.SHARD_MAX;
                return shards[i];
            }
        }
        return null;
    }

    public static void tickShards() {

        for (int i = 0; i < Shard.SHARD_MAX; i++) {
            if (shards[i].state == ACTIVE) {
                shards[i].tick();
            }
        }
    }

    public static void renderShards() {

        GL11.glLineWidth(1.0f);
        for (int i = 0; i < Shard.SHARD_MAX; i++) {
            if (shards[i].state == ACTIVE) {
                shards[i].render();
            }
        }
    }

    /**
     * Also rewinds the search start so the next scan begins at slot 0.
     */
    public static void deactivateShards() {

        for (int i = 0; i < Shard.SHARD_MAX; i++) {
            shards[i].state = INACTIVE;
        }
        CURRENT_SHARD = 0;
    }

    public static boolean hasActiveShards() {

        for (int i = 0; i < Shard.SHARD_MAX; i++) {
            if (shards[i].state == ACTIVE) {
                return true;
            }
        }
        return false;
    }
}
