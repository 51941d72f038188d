/*
 * Runs enemy waves and the lock-on missile attack. tick raises the level every 1200 ticks and
 * starts an idle WaveManager from a fixed pool of 32 when the wave countdown ends or none is
 * running. It advances the running managers, then gathers active enemies from the four enemy
 * pools, nearest first. Holding X targets the nearest enemy and locks it after 40 ticks, one at a
 * time; releasing X launches a missile at each locked enemy. onStartGame and onNewLife reset this
 * state between games and lives.
 */
package com.alvario.ds4;

import com.zenretra.jglib.Resources;
import com.zenretra.jglib.openal.ALBuffer;
import com.alvario.game.Entity;
import com.alvario.game.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class GameManager {
    /**
     * Ticks since onStartGame, used to time level-ups.
     */
    private int ticks = 0;
    /**
     * Number of waves started; count % 4 cycles the argument to WaveManager.init through 0, 1, 2,
     * 3.
     */
    private int count = 0;
    
    private Game game;
    private int WAVEMANAGER_MAX = 32;
    /**
     * Filled once in the constructor. CURRENT_STATE 1 marks a manager as free for
     * getNextWaveManager, and 0 marks it as running.
     */
    private WaveManager[] waves = new WaveManager[WAVEMANAGER_MAX];
    
    /**
     * Rebuilt every tick from the active enemies that are not both targeted and locked, sorted
     * nearest first.
     */
    private ArrayList<Targetable> enemies = new ArrayList<Targetable>(); 
    /**
     * Targeted enemies waiting for their lock countdown; fireAtLockedTargets and onNewLife clear
     * it.
     */
    private ArrayList<Targetable> targettedEnemies = new ArrayList<Targetable>();
    /**
     * Locked enemies, each of which gets a missile when X is released.
     */
    private ArrayList<Targetable> lockedEnemies = new ArrayList<Targetable>();
    private Comparator<Targetable> distanceComparator;
    
    /**
     * Ticks needed to lock one target. currentLockingCount counts down from it, and equality with
     * it marks the moment to pick a new target.
     */
    private int defaultLockingCount = 40;
    private int currentLockingCountTotal = defaultLockingCount;
    private int currentLockingCount = defaultLockingCount;
    private int lockingCountIteration = 1;
    
    /**
     * Ticks until a wave is forced; the reload falls by 10 per level from 360 to a floor of 30.
     */
    private int nextWaveCount = 0;
    private int nextWaveCountDefault = 360;
    private int nextWaveCountMinimum = 30;
    
    /**
     * Static, so it outlives instances; only onStartGame resets it.
     */
    static int currentLevel = 0;
    private static int levelUpTicks = 1200;
    
    /**
     * LOCKON is true while X is held and targets are being acquired. FIRING_MISSILES is true from
     * release until no missile is active and no lock remains.
     */
    private boolean LOCKON = false;
    private boolean FIRING_MISSILES = false;
    
    /**
     * Enemy whose lock is counting down; render frames it.
     */
    private Entity currentTarget = null;
    
    private static ALBuffer rocketsSoundEffect;
    /**
     * Public and static, filled by init.
     */
    public static ALBuffer alienExplosionSoundEffect;
    
    private static final String ROCKETS_SOUND = "denver_rockets.buffer";
    private static final String ALIEN_EXPLOSION_SOUND = "alien_explosion.buffer";
    
    public GameManager(Game game) {
        this.game = game;
        
        // Create all the wave managers upfront
        for (int i = 0; i < WAVEMANAGER_MAX; i++) {
            waves[i] = new WaveManager(game);
        }

        // Just a comparator for squares in enemies array
        this.distanceComparator = new Comparator<Targetable>() {
            public int compare(Targetable one, Targetable two) {
                if ( one.distanceFromTargeter() < two.distanceFromTargeter() ) {
                    return -1;
                } else if ( one.distanceFromTargeter() > two.distanceFromTargeter() ) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public boolean equals(Object one) {
                return false;
            }
        };
    }
   
    public void init() throws Exception {
        rocketsSoundEffect = (ALBuffer) Resources.get(ROCKETS_SOUND);
        alienExplosionSoundEffect = (ALBuffer) Resources.get(ALIEN_EXPLOSION_SOUND);
    }
    
    /**
     * Frees every wave manager and zeroes ticks, level and countdown. The first tick then raises
     * the level to 1, because ticks % 1200 is 0, and starts a wave at once.
     */
    public void onStartGame() {
        ticks = 0;
        count = 0;
        LOCKON = false;
        
        // Reset all the wave managers so they can be reused
        for (int i = 0; i < WAVEMANAGER_MAX; i++) {
            waves[i].CURRENT_STATE = 1;
        }
        currentLockingCountTotal = defaultLockingCount;
        currentLockingCount = currentLockingCountTotal;
        lockingCountIteration = 1;
        currentLevel = 0;
        
        nextWaveCount = 0;
    }
    
    /**
     * Cancels any lock-on or attack in progress and removes missiles, alien bullets and every
     * enemy in the four pools. The forced-wave countdown returns to the full 360 ticks, ignoring
     * the level reduction.
     */
    public void onNewLife() {
        currentLockingCountTotal = defaultLockingCount;
        currentLockingCount = currentLockingCountTotal;
        lockingCountIteration = 1;
        LOCKON = false;
        FIRING_MISSILES = false;
        
        nextWaveCount = nextWaveCountDefault;
        
        // Clear the target lists
        targettedEnemies.clear();
        lockedEnemies.clear();
        
        // Destroy all missiles
        Missile.deactivateMissiles();
        
        Square.deactivateLocks();
        Noiz.deactivateLocks();
        Cyclops.deactivateLocks();
        Quad.deactivateLocks();
        AlienBullet.disentegrateBullets();
        
        Square.disintegrateSquares();
        Noiz.disintegrateSquares();
        Cyclops.disintegrateSquares();
        Quad.disintegrateSquares();
    }
    
    public void tick() {      
        // Level up? Wah hah
        if ( (ticks%levelUpTicks) == 0 ) {
            currentLevel++;
        }
        
        // Check to see if we were in the middle of an attack, but it fizzled out
        if ( !Missile.missilesActive() && lockedEnemies.size()==0 && FIRING_MISSILES ) {
            FIRING_MISSILES = false;
            ((DS4)game).hud.clearMultiplier();
        }
        
        // Check for new wave...
        nextWaveCount--;
        // Before a new wave starts, every running wave is shifted with moveRow(-1).
        if ( nextWaveCount <= 0 || !anyWavesActive() ) {
            WaveManager waveManager = getNextWaveManager();
            if ( waveManager != null ) {
                // Bring down all the other waves
                for (int i = 0; i < WAVEMANAGER_MAX; i++) {
                    if ( waves[i].CURRENT_STATE == 0 ) {
                        waves[i].moveRow(-1);
                    }
                }
                waveManager.init(count%4); // Go to bigger battle every 4
                count++;
            }
            
            // Level 1 gives 360, level 10 gives 270, and from level 34 on the countdown stays at
            // the 30-tick floor. It reloads even when no free manager was found.
            nextWaveCount = nextWaveCountDefault - ((currentLevel - 1) * 10);
            if ( nextWaveCount < nextWaveCountMinimum ) {
                nextWaveCount = nextWaveCountMinimum;
            }
        }
        
        // Tick again...
        for (int i = 0; i < WAVEMANAGER_MAX; i++) {
            if ( waves[i].CURRENT_STATE == 0 ) {
                waves[i].tick();
            }
        }
        
        // Now, check locks, and see if we have any enemies to OMGSHOOTOMGOMGROFLROFLLOLZOMGBOOM at
        // Build up an ArrayList of enemies, sorted by distance
        enemies.clear();
        Square[] squares = Square.getSquares();
        for (int i=0; i<squares.length; i++) {
            // An enemy that is targeted but not yet locked stays in the list; one that is both
            // targeted and locked drops out, so it is not picked again.
            if ( squares[i].state == Entity.ACTIVE && !(squares[i].isTargeted() && squares[i].isLockedOnTo()) ) {
                // Add to list
                enemies.add(squares[i]);
            }
        }
        Noiz[] noiz = Noiz.getSquares();
        for (int i=0; i<noiz.length; i++) {
            if ( noiz[i].state == Entity.ACTIVE && !(noiz[i].isTargeted() && noiz[i].isLockedOnTo()) ) {
                // Add to list
                enemies.add(noiz[i]);
            }
        }
        Cyclops[] cyclops = Cyclops.getSquares();
        for (int i=0; i<cyclops.length; i++) {
            if ( cyclops[i].state == Entity.ACTIVE && !(cyclops[i].isTargeted() && cyclops[i].isLockedOnTo()) ) {
                // Add to list
                enemies.add(cyclops[i]);
            }
        }
        Quad[] quads = Quad.getSquares();
        for (int i=0; i<quads.length; i++) {
            if ( quads[i].state == Entity.ACTIVE && !(quads[i].isTargeted() && quads[i].isLockedOnTo()) ) {
                // Add to list
                enemies.add(quads[i]);
            }
        }
        Collections.sort(enemies, distanceComparator);
        
        // See if we need to lock on or fire!
        if ( Keyboard.isKeyDown(Keyboard.KEY_X) && !LOCKON && !FIRING_MISSILES && ((DS4)game).player.state != 1 ) {
            LOCKON = true;
            currentLockingCountTotal = defaultLockingCount;
            currentLockingCount = currentLockingCountTotal;
        } else if ( !Keyboard.isKeyDown(Keyboard.KEY_X) && LOCKON && !FIRING_MISSILES && ((DS4)game).player.state != 1 ) {
            LOCKON = false;
            FIRING_MISSILES = true;
            fireAtLockedTargets();
        }
        
        // Now, lock on if we should
        if ( LOCKON && enemies.size() > 0 && !FIRING_MISSILES ) {
            Targetable target;        
            
            // If we're at the beginning of the locking countdown,
            // designate a target! Make it the first element of the enemies array-list
            if ( currentLockingCount == defaultLockingCount && enemies.size() > 0 ) {
                target = enemies.get(0);
                currentTarget = (Entity)target;
                if ( target != null ) {
                    target.targetOnTo(true);
                    targettedEnemies.add(target);
                }
            }
            
            // Now locking count down
            currentLockingCount--;
            
            // Is it done yet?!
            if ( currentLockingCount <= 0 && targettedEnemies.size() > 0 ) {
                // remove(0) takes the oldest targeted entry, and each lock raises the HUD
                // multiplier.
                target = targettedEnemies.remove(0);
                if ( target != null ) {
                    target.lockOnTo(true);
                    lockedEnemies.add(target);
                    
                    // Increment multiplier
                    ((DS4)game).hud.incrementMultiplier();
                }
                currentLockingCountTotal = defaultLockingCount;
                currentLockingCount = currentLockingCountTotal;
            }
            
            // If we were locking on, but then our target was destroyed or left the screen...
            if ( currentLockingCount > 0 && currentTarget != null && currentTarget.state != Entity.ACTIVE ) {
                targettedEnemies.remove(currentTarget);
                currentLockingCountTotal = defaultLockingCount;
                currentLockingCount = currentLockingCountTotal;
                currentTarget = null;
            }
        }
        
        ticks++;
        
    }
    
    /**
     * Draws a translucent red frame that closes in from the screen edges to a Square.wMax box
     * around the target as the count runs down. With ratio = currentLockingCount / 40, the left
     * edge is dX1·(1 − ratio), and the right edge lies dX2·ratio beyond the box. At count 20 the
     * left edge is halfway between 0 and the box, and at 0 the frame is the box itself.
     */
    public void render() {
        // If locking on, draw a shrinking border around the currently targetted enemy
        if ( !LOCKON ) {
            return;
        }
        
        if ( currentTarget == null ) {
            return;
        }
        
        // Calculate top-left and bottom-right of the rect we're drawing
        int dX1 = currentTarget.position.getX()-Square.wMax/2;
        int dY1 = currentTarget.position.getY()-Square.wMax/2;
        
        int dX2 = game.getWidth() - currentTarget.position.getX()+Square.wMax/2;
        int dY2 = game.getHeight() - currentTarget.position.getY()+Square.wMax/2;
        
        float ratio = ((float)currentLockingCount/defaultLockingCount);
        float p1_X = dX1 - (dX1*ratio);
        float p1_Y = dY1 - (dY1*ratio);
        
        float p2_X = dX1 + Square.wMax + (dX2*ratio);
        float p2_Y = dY1 + Square.wMax + (dY2*ratio);
        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_LINE);
        GL11.glColor4f(1.0f, 0f, 0f, 0.2f);
        GL11.glLineWidth(10);
        
        GL11.glBegin(GL11.GL_POLYGON);
        
        GL11.glVertex2f(p1_X, p1_Y);
        GL11.glVertex2f(p2_X, p1_Y);
        GL11.glVertex2f(p2_X, p2_Y);
        GL11.glVertex2f(p1_X, p2_Y);
        GL11.glVertex2f(p1_X, p1_Y);
        
        GL11.glEnd();
        
        // Restores width 1 so later line drawing is unaffected.
        GL11.glLineWidth(1);
        
    }
    
    /**
     * Launches one missile per locked enemy from the player's position, with the angle alternating
     * 0 and 180 by list index. An enemy gets no missile when the pool is empty, yet the rocket
     * sound is still requested for it. Both target lists are then cleared, and tick keeps
     * FIRING_MISSILES set until the missiles are gone.
     */
    public void fireAtLockedTargets() {
        // Fire some missiles, Now!
        for (int i=0; i<lockedEnemies.size(); i++) {
            Targetable target = lockedEnemies.get(i);
            Missile m;
            if ( (m = Missile.getNextMissile()) != null ) {
                m.doReset();
                m.position.set(((DS4)game).player.position);
                m.angle = (i%2) * 180; // Missiles alternate which way they're angled, up and down
                m.setTarget((Entity)target);
                m.state = Entity.ACTIVE;
            }
            if ( DS4.playSound ) {
                DS4.allocateSound(rocketsSoundEffect, null, null, this);
            }
        }
        targettedEnemies.clear();
        lockedEnemies.clear();
    }
    
    /**
     * Returns the first free manager, or null when all 32 are running.
     */
    private WaveManager getNextWaveManager() {
        for (int i = 0; i < WAVEMANAGER_MAX; i++) {
            if ( waves[i].CURRENT_STATE == 1 ) {
                return waves[i];
            }
        }
        return null;
    }
    
    /**
     * True if any manager is running (state 0).
     */
    private boolean anyWavesActive() {
        for (int i = 0; i < WAVEMANAGER_MAX; i++) {
            if ( waves[i].CURRENT_STATE == 0 ) {
                return true;
            }
        }
        return false;
    }
}
