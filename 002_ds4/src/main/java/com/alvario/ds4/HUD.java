/*
 * Keeps the player's score and remaining lives, and draws them beside the shared missile
 * multiplier. The constructor loads the font once and measures both strings to place the score,
 * the multiplier and the row of spare-ship icons. tick rebuilds the score text every frame.
 * onGameStart resets score, lives and Missile.missileMultiplier, and onNewLife spends a life and
 * ends the game once none are left. render draws each spare life with the DS4 player's own ship
 * shape.
 */
package com.alvario.ds4;

import com.zenretra.jglib.Color;
import com.zenretra.jglib.Rectangle;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.opengl.GLFont;
import com.zenretra.jglib.opengl.GLString;
import com.alvario.game.Game;

import org.lwjgl.opengl.GL11;

public class HUD {
    /**
     * Cast to DS4 in render and onNewLife to reach the player and the game manager, so it must be
     * a DS4 instance.
     */
    Game game;
    
    public String scoreString = "0";
    
    /**
     * Raw score; it reaches the screen only when tick or onGameStart copies it into scoreString.
     */
    int score = 0;
    
    /**
     * Counts the life in play: render draws lives - 1 icons, and onNewLife ends the game when this
     * reaches zero.
     */
    int lives = 3;
    int livesDefault = 3;
    
    // Score HUD
    private GLFont scoreFont;
    private GLString scoreGLString = new GLString(32);
    private Rectangle scoreRec = new Rectangle();
    
    // Missile Multiplier HUD
    private GLString multiplierString = new GLString(32);
    private Rectangle multiplierRec = new Rectangle();
    
    private int shipX;
    private int shipY;
    private float shipW;
    private float shipH;
    
    private Color toggleOffColor = new Color(0, 0, 0, 63);
    private Color toggleOnColor = new Color(31, 31, 31, 127);
    
    private Color normalColor = new Color(127, 127, 127, 255);
    
    public Color fireScaleColor = new Color();

    public Color outlineColor = new Color();

    private int ticks;
    
    public static int currentLevel = 1;
    private static int levelUpTicks = 1200;
    
    public HUD(Game game) {
        this.game = game;

        try {
            scoreFont = (GLFont) Resources.get("Zekton Free-plain-28.glfont");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // If loading failed, the exception is only printed and scoreFont stays null here.
        scoreGLString.setFont(scoreFont);
        scoreGLString.setText(scoreString);
        scoreGLString.getSize(scoreRec);
        // Right-aligns the score: its measured size is taken from the screen size, leaving a
        // 10-pixel margin from both edges.
        scoreGLString.setLocation(game.getWidth() - scoreRec.getWidth() - 10, game.getHeight() - scoreRec.getHeight() - 10);
        
        multiplierString.setFont(scoreFont);
        multiplierString.setText("Missile Multiplier x " + Missile.missileMultiplier);
        multiplierString.getSize(multiplierRec);
        // Uses the score's height, not its own, so both texts sit at the same vertical position.
        multiplierString.setLocation(10, game.getHeight() - scoreRec.getHeight() - 10);
        
        // Icons start 50 pixels past the multiplier text as measured here; later multiplier
        // changes do not move them.
        shipX = multiplierRec.getX() + multiplierRec.getWidth() + 50;
        shipY = game.getHeight() - scoreRec.getHeight();
        shipH = 0.55f * multiplierRec.getHeight();
        // Icon size follows the text height: a 40-pixel text gives shipH 22 and shipW 16.5.
        shipW = 0.75f * shipH;
    }
    
    /**
     * Render the score, the missile multiplier and the remaining lives.
     */
    public void render() {
        
        GL11.glPushMatrix();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
          
        GL11.glColor4ub(
                normalColor.getRedByte(), 
                normalColor.getGreenByte(), 
                normalColor.getBlueByte(), 
                normalColor.getAlphaByte());
  
        scoreGLString.render();
        multiplierString.render();
        
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        
        GL11.glLineWidth(1.0f);
        // The current life has no icon: with lives 3, two ships are drawn, at shipX and shipX +
        // 1.5 * shipW.
        for(int i = 0; i < lives-1; i++) {
            GL11.glPushMatrix();
                GL11.glTranslatef(shipX + (i*1.5f*shipW), shipY, 0.0f);
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
                ((DS4) game).player.renderShip(shipW, shipH);
            GL11.glPopMatrix();
        }
        GL11.glPopMatrix();
    }
    
    public void tick() {
        ticks++;
        // Re-measured every tick because the score's width grows with its digit count, and the
        // right alignment must be redone.
        scoreString = Integer.toString(score);
        scoreGLString.setText(scoreString);
        scoreGLString.getSize(scoreRec);
        scoreGLString.setLocation(game.getWidth() - scoreRec.getWidth() - 10, game.getHeight() - scoreRec.getHeight() - 10);

        multiplierString.setText("Missile Multiplier x " + Missile.missileMultiplier);
    }
    
    public void onGameStart() {
        ticks = 0;
        score = 0;
        Missile.missileMultiplier = 0;
        scoreString = Integer.toString(score);
        scoreGLString.setText(scoreString);
        scoreGLString.getSize(scoreRec);
        scoreGLString.setLocation(game.getWidth() - scoreRec.getWidth() - 10, game.getHeight() - scoreRec.getHeight() - 10);
        currentLevel = 1;
        lives = livesDefault;
    }

    /**
     * Clears the multiplier and notifies the game manager before testing for game over, so with
     * the default 3 lives the third call ends the game.
     */
    public void onNewLife() {
        Missile.missileMultiplier = 0;
        lives--;
        ((DS4) game).gameManager.onNewLife();
        if(lives <= 0) {
            game.onGameOver();
        }
    }

    public void addToScore(int scoreAddition) {
        // The new value shows only after the next tick rebuilds scoreString.
        score += scoreAddition;
    }

    /**
     * Raises the shared multiplier that scales points from missile kills; the text changes on the
     * next tick.
     */
    public void incrementMultiplier() {
        Missile.missileMultiplier++;
        multiplierString.getSize(multiplierRec);
    }

    public void clearMultiplier() {
        Missile.missileMultiplier = 0;
    }
}
