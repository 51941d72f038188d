/*
 * Shows a credits screen of text lines stacked downward from a fixed origin, with a clickable
 * "back" entry that returns to the title screen. The constructor loads the font once and places
 * each GLString directly below the previous one using the measured height of that line. Each
 * frame, tick updates the hover flag and handles the click from mouse state, and render draws the
 * text, highlighting "back" while it is hovered.
 */
package com.alvario.ds4;

import com.zenretra.jglib.AbsMouse;
import com.zenretra.jglib.Color;
import com.zenretra.jglib.Rectangle;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.opengl.GLFont;
import com.zenretra.jglib.opengl.GLString;
import com.alvario.game.Game;

import org.lwjgl.input.Mouse;

import static org.lwjgl.opengl.GL11.*;

public class Credits {

    GLFont menuFont = null;
    GLString thanksString = null;
    GLString vzzc2String = null;
    GLString groovyString = null;
    GLString pritchardString = null;
    GLString visitString = null;
    GLString backString = null;
    Rectangle thanksRec = new Rectangle();
    Rectangle vzzc2Rec = new Rectangle();
    Rectangle groovyRec = new Rectangle();
    Rectangle pritchardRec = new Rectangle();
    Rectangle visitRec = new Rectangle();
    Rectangle backRec = new Rectangle();

    /**
     * Top-left anchor of the list; every later line sits at a smaller y than the one before it.
     */
    int creditsX = 100;
    int creditsY = 200;

    int thanksX, thanksY;
    int vzzc2X, vzzc2Y;
    int groovyX, groovyY;
    int pritchardX, pritchardY;
    int visitX, visitY;
    int backX, backY;

    boolean onThanks = false;
    boolean onBack = false;

    /**
     * Hover colour for "back"; every other line is always drawn in normalColor.
     */
    Color highlightColor = new Color(255,255,255,255);
    Color normalColor = new Color(127,127,127,255);

    /**
     * Holds the button state from the previous tick, so a press is acted on only in the tick it
     * starts.
     */
    boolean mouse0down = false;

    public Credits() {
        // If the font fails to load the error is printed and the strings are built with a null
        // font.
        try {
            menuFont = (GLFont) Resources.get("Zekton Free-plain-18.glfont");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        thanksString = new GLString(64);
        thanksString.setFont(menuFont);
        thanksString.setText("DS4: Experimental Shooter v0.3 uses, with thanks:");
        thanksX = creditsX;
        thanksY = creditsY;
        thanksString.setLocation(thanksX, thanksY);
        // Fills thanksRec with the text size; the heights measured here set the spacing of the
        // next line.
        thanksString.getSize(thanksRec);

        vzzc2String = new GLString(128);
        vzzc2String.setFont(menuFont);
        vzzc2String.setText("Background music © 2006-2007 Marlo Venn");
        vzzc2X = creditsX;
        // Leaves a blank line after the heading: with a height of 20, the heading at y=200 puts
        // this line at y=160.
        vzzc2Y = thanksY - 2*thanksRec.getHeight();
        vzzc2String.setLocation(vzzc2X, vzzc2Y);
        vzzc2String.getSize(vzzc2Rec);

        groovyString = new GLString(128);
        groovyString.setFont(menuFont);
        groovyString.setText("Some sound effects © 2006-2007 GroovyAudio, http://www.groovyaudio.com");
        groovyX = creditsX;
        groovyY = vzzc2Y - vzzc2Rec.getHeight();
        groovyString.setLocation(groovyX, groovyY);
        groovyString.getSize(groovyRec);

        pritchardString = new GLString(128);
        pritchardString.setFont(menuFont);
        pritchardString.setText("Some sound effects © 2006-2007 Dace Holloway, hosted at http://www.shmup-dev.com");
        pritchardX = creditsX;
        pritchardY = groovyY - groovyRec.getHeight();
        pritchardString.setLocation(pritchardX, pritchardY);
        pritchardString.getSize(pritchardRec);

        visitString = new GLString(128);
        visitString.setFont(menuFont);
        visitString.setText("More free games at http://www.freegames.example");
        visitX = creditsX;
        visitY = pritchardY - pritchardRec.getHeight();
        visitString.setLocation(visitX, visitY);
        visitString.getSize(visitRec);

        backString = new GLString(32);
        backString.setFont(menuFont);
        backString.setText("back");
        backX = creditsX;
        // Another double-height gap sets "back" apart from the list above it.
        backY = visitY - 2*visitRec.getHeight();
        backString.setLocation(backX, backY);
        backString.getSize(backRec);
    }

    public void tick() {
        // Cursor position in the same coordinates as the text locations, which the hover box below
        // compares against.
        int x = AbsMouse.getX();
        int y = AbsMouse.getY();

        // A button already held since the previous tick turns off hover, so dragging onto "back"
        // with the button down does not trigger it.
        if (!mouse0down && x > backX && x < backX + backRec.getWidth() && y > backY && y < backY + backRec.getHeight()) {
            onBack = true;
        } else {
            onBack = false;
        }

        // Acts on the tick the press begins: onBack was only set while the button was up, so the
        // switch to the title screen happens once per click.
        if (Mouse.isButtonDown(0)) {
            mouse0down = true;
            if (onBack) {
                DS4.CURRENT_GAME_STATE = Game.TITLE_SCREEN;
            }
        } else {
            mouse0down = false;
        }
    }

    public void render() {
        glPushMatrix();
        glEnable(GL_TEXTURE_2D);
        // Modulate mode multiplies the glyph texture by the current colour, which is how
        // normalColor and highlightColor tint the text.
        glTexEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
        glEnable(GL_BLEND);
        // Standard alpha blending so the transparent parts of the glyph textures let the
        // background show through.
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        glColor4ub(normalColor.getRedByte(), normalColor.getGreenByte(), normalColor.getBlueByte(), normalColor.getAlphaByte());
        thanksString.render();
        vzzc2String.render();
        groovyString.render();
        pritchardString.render();
        visitString.render();
        // Picks the colour for "back" from the hover flag set by the last tick.
        if (onBack) {
            glColor4ub(highlightColor.getRedByte(), highlightColor.getGreenByte(), highlightColor.getBlueByte(), highlightColor.getAlphaByte());
        } else {
            glColor4ub(normalColor.getRedByte(), normalColor.getGreenByte(), normalColor.getBlueByte(), normalColor.getAlphaByte());
        }
        backString.render();
        glDisable(GL_TEXTURE_2D);
        glLineWidth(1.0f);
        glPopMatrix();
    }
    
}
