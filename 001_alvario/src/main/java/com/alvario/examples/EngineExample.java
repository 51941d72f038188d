/*
 * Opens an 800x600 window and runs a short demo of the engine for at most 300 frames. It draws a
 * line of VectorText and prints its measured sizes. Two boxes joined by a Spring are ticked, then
 * drawn with a white line between them. The distance between the boxes is printed so the spring's
 * pull toward its rest length can be followed. The spring is ticked before the boxes on every
 * frame, and the boxes move only by their own velocity.
 */
package com.alvario.examples;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import com.alvario.font.VectorFont;
import com.alvario.font.VectorText;
import com.alvario.game.Entity;
import com.alvario.physics.connector.Spring;
import com.alvario.util.Color4;
import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;

import static org.lwjgl.opengl.GL11.*;

/**
 * One short run of the engine: a line of VectorText drawn with a VectorFont, and two entities
 * joined by a Spring, for 300 frames at 60 fps in an 800x600 window.
 */
public class EngineExample {

	/**
	 * A small box that moves by its velocity.
	 */
	static class Box extends Entity {

		/**
		 * fpValue turns whole pixels into the fixed-point units that position holds, and z stays
		 * 0.
		 */
		Box(int x, int y) {
			position.set(FPMath.fpValue(x), FPMath.fpValue(y), 0);
			w = 12;
			h = 12;
		}

		@Override
		public void tick() {
			// The third argument receives the sum, so position moves in place by one velocity step
			// per tick.
			Vector3i.add(position, velocity, position);
			ticks++;
		}

		@Override
		public void render() {
			Color4 c = getColor();
			// Color4 components run 0..255, while glColor4f expects 0..1, so each is divided by
			// 255.
			glColor4f(c.r / 255f, c.g / 255f, c.b / 255f, c.a / 255f);
			// glRecti takes whole numbers, so the fixed-point bounds are converted back to pixels
			// before drawing.
			glRecti(FPMath.intValue(getMinX()), FPMath.intValue(getMinY()), FPMath.intValue(getMaxX()), FPMath.intValue(getMaxY()));
		}

		@Override
		public void doReset() {
		}
	}

	public static void main(String[] args) throws LWJGLException {
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.setTitle("alvario engine example");
		Display.create();
		// One unit is one pixel, with the origin at the bottom left and y up, so the text at y 420
		// sits above the boxes at y 200.
		glMatrixMode(GL_PROJECTION);
		glLoadIdentity();
		glOrtho(0, 800, 0, 600, -1, 1);
		glMatrixMode(GL_MODELVIEW);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

		VectorText text = new VectorText("DS4 1.0 \u00a9");
		text.setVectorFont(new VectorFont());
		text.setScalar(0.5f);
		text.setLineWidth(2f);
		text.setColor(255f, 200f, 0f, 255f);
		text.position.set(FPMath.fpValue(220), FPMath.fpValue(420), 0);
		System.out.println("text \"" + text.getText() + "\": textLength " + FPMath.floatValue(text.textLength())
				+ " px, letterLength " + FPMath.floatValue(text.letterLength()) + " px, height "
				+ FPMath.floatValue(text.height()) + " px");

		// the spring moves its first end point only: the bob, stretched 250 px from the anchor, rest length 100 px
		Box anchor = new Box(500, 200);
		anchor.setColor(80, 160, 255, 255);
		Box bob = new Box(250, 200);
		bob.setColor(255, 80, 80, 255);
		// The rest length is in the same fixed-point units as positions: 100 px.
		int L = FPMath.fpValue(100);
		// bob is the first end point, so it is the box the spring moves, while anchor stays put.
		Spring spring = new Spring(bob, anchor, L);
		// One vector is reused for every distance printout instead of allocating a new one each
		// time.
		Vector3i distance = new Vector3i();

		// Ends after 300 frames, or sooner if the window is asked to close.
		for (int frame = 0; frame < 300 && !Display.isCloseRequested(); frame++) {
			// Keep this order: the spring acts before the boxes add their velocity, as SpringTest
			// also does.
			spring.tick();
			bob.tick();
			anchor.tick();

			glClear(GL_COLOR_BUFFER_BIT);
			text.render();
			// GL colour is persistent state, so white is set here instead of keeping whatever
			// colour was last used.
			glColor4f(1f, 1f, 1f, 1f);
			glBegin(GL_LINES);
			glVertex2i(FPMath.intValue(bob.position.getX()), FPMath.intValue(bob.position.getY()));
			glVertex2i(FPMath.intValue(anchor.position.getX()), FPMath.intValue(anchor.position.getY()));
			glEnd();
			// The boxes are drawn after the line so they cover its ends.
			anchor.render();
			bob.render();
			Display.update();
			Display.sync(60);

			// Prints frames 0, 20, …, 280, plus the last frame 299.
			if (frame % 20 == 0 || frame == 299) {
				// Subtracting anchor from bob gives the spring's current extent: 250 px at the
				// start, from x 250 to x 500.
				Vector3i.sub(bob.position, anchor.position, distance);
				System.out.printf("frame %3d: distance %7.2f px (L = %.0f px)%n", frame,
						FPMath.floatValue(distance.length()), FPMath.floatValue(L));
			}
		}
		Display.destroy();
	}
}
