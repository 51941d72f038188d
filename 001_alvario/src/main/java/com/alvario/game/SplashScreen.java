/*
 * Shows a logo texture on a white background for 180 ticks, then passes control to the game's
 * title screen. The texture is loaded once in the constructor, and render draws it as a textured
 * quad.
 */
package com.alvario.game;

import com.zenretra.jglib.opengl.GLTexture;

import static org.lwjgl.opengl.GL11.*;

public class SplashScreen {

	// textures
	private GLTexture splashTexture = null;
	private String SPLASH_SCREEN_IMAGE = "classpath:t2b.logo.jgimage";
	
	int ticks = 0;
	
	Game game;
	
	public SplashScreen(Game game) {
		this.game = game;
		splashTexture = new GLTexture("splash", SPLASH_SCREEN_IMAGE, GL_TEXTURE_2D, GL_RGBA, GL_NEAREST, GL_LINEAR, false);
		// A failed texture load is only printed, so construction still finishes.
		try {
			splashTexture.create();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void tick() {
		ticks++;
		
		// Once ticks reaches 180, onTitleStart is called on this tick and on every later tick.
		if (ticks >= 180) {
			game.onTitleStart();
		}
	}
	
	public void render() {
		
		glClearColor(1f,1f,1f,1f);
		glClear(GL_COLOR_BUFFER_BIT);
		
		glPushMatrix();
		{
			// With width 800 and a 200-wide texture, x = 150; with height 600 and a 100-high
			// texture, y = 400.
			glTranslatef((game.getWidth() - splashTexture.getWidth())>>2, game.getHeight()-(splashTexture.getHeight()<<1),0);
			glEnable(GL_TEXTURE_2D);

			glEnable(GL_BLEND);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
			
			
			glTexEnvi(GL_TEXTURE_ENV, GL_TEXTURE_ENV_MODE, GL_REPLACE);
			glPolygonMode(GL_FRONT_AND_BACK, GL_FILL);
			splashTexture.render();
			

			// draw the logo at 1.5x its texture size
			glBegin(GL_QUADS);
			{
			// Texture v is flipped so that v = 1 sits at y = 0.
			glTexCoord2f(   0,    1);
            glVertex2f( 0, 0 );   
            glTexCoord2f(   1,    1);
            glVertex2f( (3*splashTexture.getWidth()/2), 0 );   
            glTexCoord2f(   1,  0);
            glVertex2f( (3*splashTexture.getWidth()/2), (3*splashTexture.getHeight()/2) );
            glTexCoord2f(   0,  0);
            glVertex2f( 0, (3*splashTexture.getHeight()/2) );
			}
            glEnd();  
            
		}
		glPopMatrix();
		
		glDisable(GL_TEXTURE_2D);
	}
}
