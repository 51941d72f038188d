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

public class Title {
	
	GLFont titleFont = null;
	GLFont copyrightFont = null;
	GLFont menuFont = null;
	GLString titleString = null;
	GLString copyrightString = null;
	GLString startString = null;
	GLString hiscoresString = null;
	GLString creditsString = null;
	GLString exitString = null;
	Rectangle titleRec = new Rectangle();
	Rectangle startRec = new Rectangle();
	Rectangle hiscoresRec = new Rectangle();
	Rectangle creditsRec = new Rectangle();
	Rectangle exitRec = new Rectangle();
	int titleX = 100;
	int titleY = 120;
	int crX, crY;
	int ssX, ssY;
	int hsX, hsY;
	int creditsX, creditsY;
	int esX, esY;
	
	boolean onStart = false;
	boolean onHiscores = false;
	boolean onCredits = false;
	boolean onExit = false;
	
	Color highlightColor = new Color(255,255,255,255);
	Color normalColor = new Color(127,127,127,255);
	
	boolean mouse0down = false;
	int ticks = 0;
	int idleTicks = 0;
	boolean hintOneShown = false;
	boolean hintTwoShown = false;
	
	Game game;
	
	public Title(Game game) {
		
		this.game = game;
		
		// Any loading failure is printed and swallowed; the font fields then stay null and the
		// layout code below still runs.
		try {

	        titleFont = (GLFont) Resources.get("Zekton Free-bold-36.glfont");
	        copyrightFont = (GLFont) Resources.get("Zekton Free-plain-12.glfont");
	        menuFont = (GLFont) Resources.get("Zekton Free-plain-28.glfont");
		} catch (Exception ex) 	{
	        ex.printStackTrace();
	    }
		
		titleString = new GLString(32);
		titleString.setFont(titleFont);
		titleString.setText("DS4: Experimental Shooter");
		titleString.setLocation(titleX, titleY);
		titleString.getSize(titleRec);
				
		crX = titleX;
		crY = titleY-copyrightFont.getHeight();
		copyrightString = new GLString(128);
		copyrightString.setFont(copyrightFont);
		copyrightString.setText("\u00a9 Copyright 2007 Jordan Q. Sample.  This work is licensed under a Creative Commons License.");
		copyrightString.setLocation(crX, crY);
		
		startString = new GLString(10);
		startString.setFont(menuFont);
		startString.setText("start");
		startString.getSize(startRec);
		ssX = titleX;
		// Menu labels stack from four fifths of the height: on a 600-high window start is at y
		// 480, credits one label height lower and exit one lower again. Each rectangle is filled
		// by getSize first, because the next position and the hover boxes in tick come from it.
		ssY = 4*game.getHeight()/5;
		startString.setLocation(ssX, ssY);
		
		creditsString = new GLString(10);
		creditsString.setFont(menuFont);
		creditsString.setText("credits");
		creditsString.getSize(creditsRec);
		creditsX = titleX;
		creditsY = ssY - creditsRec.getHeight();
		creditsString.setLocation(creditsX, creditsY);
		
		exitString = new GLString(10);
		exitString.setFont(menuFont);
		exitString.setText("exit");
		exitString.getSize(exitRec);
		esX = titleX;
		esY = creditsY - exitRec.getHeight();
		exitString.setLocation(esX, esY);
	}
	
	public void tick() {
		

		ticks++;
		
		int x = AbsMouse.getX();
		int y = AbsMouse.getY();
		
		// Hover boxes use strict bounds, so edge pixels don't count, and the tests are skipped
		// while the button was held on the previous tick.
		if(!mouse0down && x > ssX && x < ssX + startRec.getWidth() && y > ssY && y < ssY + startRec.getHeight()) {
			onStart = true;
		} else {
			startString.setFont(menuFont);
			onStart = false;
		}

		if(!mouse0down && x > creditsX && x < creditsX + creditsRec.getWidth() && y > creditsY && y < creditsY + creditsRec.getHeight()) {
			onCredits = true;
		} else {
			creditsString.setFont(menuFont);
			onCredits = false;
		}

		if(!mouse0down && x > esX && x < esX + exitRec.getWidth() && y > esY && y < esY + exitRec.getHeight()) {
			onExit = true;
		} else {
			exitString.setFont(menuFont);
			onExit = false;
		}

		// A click acts only on its first tick: the hover flags were computed with mouse0down false
		// from the previous tick, and they stay cleared while the button is held. So pressing
		// elsewhere and dragging onto a label does nothing. Exit is checked before start, and
		// start before credits.
		if(Mouse.isButtonDown(0))
		{
			mouse0down  = true;
			if(onExit)
			{
				game.onExitGame();
			} else if(onStart) {
				game.onGameStart();
			} else if(onCredits) {
				game.setCurrentGameState(Game.CREDITS);
			}
		} else
		{
			mouse0down = false;
		}
		
	}
	
	public void render() {
		
		glPushMatrix();
		glEnable(GL_TEXTURE_2D);
		// GL_MODULATE multiplies the glyph texture by the colour set with glColor4ub, and alpha
		// blending mixes glyph edges with the background.
		glTexEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_MODULATE);
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA,GL_ONE_MINUS_SRC_ALPHA);
		
		glColor4ub( highlightColor.getRedByte(), highlightColor.getGreenByte(), highlightColor.getBlueByte(), highlightColor.getAlphaByte() );
		titleString.render();
		glColor4ub( normalColor.getRedByte(), normalColor.getGreenByte(), normalColor.getBlueByte(), normalColor.getAlphaByte() );
		copyrightString.render();
		if(onStart) {
			glColor4ub( highlightColor.getRedByte(), highlightColor.getGreenByte(), highlightColor.getBlueByte(), highlightColor.getAlphaByte() );
		} else {
			glColor4ub( normalColor.getRedByte(), normalColor.getGreenByte(), normalColor.getBlueByte(), normalColor.getAlphaByte() );
		}
		startString.render();
		if(onCredits) {
			glColor4ub( highlightColor.getRedByte(), highlightColor.getGreenByte(), highlightColor.getBlueByte(), highlightColor.getAlphaByte() );
		} else {
			glColor4ub( normalColor.getRedByte(), normalColor.getGreenByte(), normalColor.getBlueByte(), normalColor.getAlphaByte() );
		}
		creditsString.render();
		if(onExit) {
			glColor4ub( highlightColor.getRedByte(), highlightColor.getGreenByte(), highlightColor.getBlueByte(), highlightColor.getAlphaByte() );
		} else {
			glColor4ub( normalColor.getRedByte(), normalColor.getGreenByte(), normalColor.getBlueByte(), normalColor.getAlphaByte() );
		}
		exitString.render();
		// Texturing is switched off again, while blending stays enabled after this method.
		glDisable(GL_TEXTURE_2D);
		glLineWidth(1.0f);
		glPopMatrix();
	}
	
	/**
	 * Clears the tick counters and hint flags so a later visit to the title starts fresh.
	 */
	public void doReset() {
		
		ticks = 0;
		idleTicks = 0;
		hintOneShown = false;
		hintTwoShown = false;
	}
}
