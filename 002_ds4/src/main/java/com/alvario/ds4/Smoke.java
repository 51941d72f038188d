/*
 * Pooled grey smoke puffs, 2048 in all, that drift by their velocity, fade one alpha step per tick
 * and grow as they age. getNextSmoke returns the first INACTIVE entry for the caller to set up,
 * reset and activate. tickSmokes and renderSmokes act only on ACTIVE puffs.
 */
package com.alvario.ds4;

import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Entity;

import org.lwjgl.opengl.GL11;

public class Smoke extends Entity {

    float fW     = 10f;
    float fH     = fW;
    float fDelta = 1;

    static int SMOKE_MAX    = 2048;
    static Smoke[] smoke    = new Smoke[SMOKE_MAX];


    static {
        for (int i = 0; i < SMOKE_MAX; i++) {
            smoke[i] = new Smoke();
        }
    }

    public Smoke() {
        super();
        
        r = 192;
        g = 192;
        b = 192;
        a = 64;
    }

    public void tick() {
        ticks++;

        // Alpha doubles as the lifetime. The check uses the value before the decrement, so a puff
        // reset to alpha 40 lasts 41 ticks.
        if (a-- <= 0) {
            state = INACTIVE;
        }
        
        Vector3i.add(position, velocity, position);
    }

    public void render() {
        float fX = FPMath.floatValue(position.getX());
        float fY = FPMath.floatValue(position.getY());
        // The side grows by 0.5 times fDelta per tick from 10; tick 20 with fDelta 1.5 gives 25.
        // The square extends back from the position by tempW on both axes, so the position is one
        // corner, not the centre.
        float tempW = fW + ticks * fDelta * 0.5f;

        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);

        GL11.glColor4f(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
        GL11.glBegin(GL11.GL_QUADS);
            GL11.glVertex3f(fX - tempW, fY - tempW, 0);
            GL11.glVertex3f(fX - tempW, fY, 0);
            GL11.glVertex3f(fX, fY, 0);
            GL11.glVertex3f(fX, fY - tempW, 0);
        GL11.glEnd();
    }

    @Override
    public void doReset() {

        this.ticks = 0;
        // Alpha 32..63 sets both the starting opacity and the lifetime; fDelta, from 1 up to just
        // under 2, sets the growth rate.
        this.a = DS4.rand.nextInt(32) + 32;
        this.fDelta = DS4.rand.nextFloat() + 1;
    }

    /**
     * First-fit scan that returns null when every puff is active.
     */
    public static Smoke getNextSmoke() {

        for (int i = 0; i < SMOKE_MAX; i++) {
            if (smoke[i].state == INACTIVE) {
                return smoke[i];
            }
        }
        return null;
    }

    public static void tickSmokes() {

        for (int i = 0; i < SMOKE_MAX; i++) {
            if (smoke[i].state == ACTIVE) {
                smoke[i].tick();
            }
        }
    }

    public static void renderSmokes() {
     
        for (int i = 0; i < SMOKE_MAX; i++) {
            if (smoke[i].state == ACTIVE) {
                smoke[i].render();
            }
        }
    }

    public static void deactivateSmoke() {
        for (int i = 0; i < SMOKE_MAX; i++) {
            smoke[i].state = INACTIVE;
        }
    }
}
