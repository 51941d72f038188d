/*
 * Runs a shooter game on LWJGL. main opens the display, loads the resource bundle and sound, then
 * loops through input polling, tick, render, screen update and sound until the finished flag is
 * set, and then cleans up. One static integer game state chooses which objects tick and render
 * each frame, and checkInput moves between states on Escape, S and P. Enemy, projectile and
 * particle classes are driven through their static per-class tick, render and deactivate calls in
 * a fixed order. Background music is restarted through playMusic, cross-fading from the previous
 * track, once a per-frame counter passes a limit.
 */
package com.alvario.ds4;

import com.zenretra.jglib.AbsMouse;
import com.zenretra.jglib.Color;
import com.zenretra.jglib.Rectangle;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.openal.ALBuffer;
import com.zenretra.jglib.opengl.GLFont;
import com.zenretra.jglib.opengl.GLString;
import com.zenretra.jglib.sound.SoundEffect;
import com.zenretra.jglib.sound.SoundPlayer;
import com.zenretra.jglib.util.FPMath;
import com.zenretra.jglib.vector.Vector3i;
import com.alvario.game.Game;
import com.alvario.game.SplashScreen;

import java.io.BufferedInputStream;
import java.util.Random;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.OpenALException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

public class DS4 implements Game  {

    /**
     * startTime and endTime bracket the main loop for the FPS report. ticks counts tick calls and
     * is reset to 0 by onTitleStart.
     */
    public static long startTime;
    public static long endTime;
    public static int ticks = 0;

	/**
	 * pausePressed and escPressed latch a key until it is released. finished ends the main loop
	 * and is set by Escape on the title screen or by onExitGame.
	 */
	private static boolean pausePressed = false,
					    	debugPressed = false,
						    escPressed = false,
						    finished;

	private static boolean rightButtonPressed = false,
							velocityPressed = false;

    /**
     * Starts at SPLASH_SCREEN. Shown: TITLE_SCREEN, IN_GAME, PAUSED, GAME_OVER and CREDITS.
     * LEVEL_START, LEVEL_COMPLETE, WAITING and DEBUG are handled only by Escape, and tick and
     * render do nothing in them.
     */
    public static int CURRENT_GAME_STATE = SPLASH_SCREEN;

    /**
     * Classpath path of the resource bundle that init loads before any Resources.get call.
     */
    private static String RESOURCES_FILE = "/ds4.dat";

    static Vector3i scratch = new Vector3i();

    public static Random rand = new Random();

    /**
     * These objects stay null until init creates them, so tick and render must not run before
     * init.
     */
    SplashScreen splashScreen = null;
    Title title = null;
    Denver player = null;

	GameManager gameManager = null;
	HUD hud = null;
    Credits credits = null;

    public static int currentLevel = 0;

    public static int displayLevel = 0;

    /**
     * Cleared only when the first program argument is exactly "fullscreen".
     */
    private static boolean windowed = true;

    /**
     * When true, main calls Display.sync(vSyncFPS) each frame to cap the frame rate.
     */
    public static boolean vSynced = true;
    public static int vSyncFPS = 60;
    public static int vSyncMin = 60;

    /**
     * Set once, after the main loop ends.
     */
    public static int currentFPS = 0;

    public static boolean ready = true;

	static int x, xOld, y, yOld;

    static Game gameInstance;

	/**
	 * Mid-gray tint for the Game Over text. With GL_MODULATE the texture colors are multiplied by
	 * it, so the text is drawn at about half brightness.
	 */
	private Color normalColor = new Color(127,127,127,255);
    GLString gameOverString;
    /**
     * Filled by getSize in init and used to center the Game Over text.
     */
    Rectangle gameOverRec = new Rectangle();
    GLFont gameOverFont;

    public static SoundPlayer soundPlayer;

    private static ALBuffer bgmSoundEffect;
    /**
     * Resource key of the music buffer that init stores in bgmSoundEffect.
     */
    private static final String BGM = "VZZC2.buffer";
    private static SoundEffect bgmMusic;
    public static boolean playSound = true;
    private static float musicVolume = 1f;
    /**
     * main adds 1 per frame, and playMusic resets it to 0 on a successful allocation. Once it
     * passes 10000 the track restarts with a fade of 50. At a 60 FPS cap that is about 167
     * seconds.
     */
    private static int bgmMusicTicks = 0;
    private static int bgmMusicTicksTotal = 10000;
    private static int bgmFadeValue = 50;

    /**
     * Parses the argument, builds the single instance, initializes OpenGL before the rest, runs
     * the frame loop and prints the average FPS.
     */
    public static void main(String[] args) {

        // Only the first argument is read, and any value other than "fullscreen" keeps the game
        // windowed.
        if (args.length > 0) {
            if (args[0].equals("fullscreen")) {
                windowed = false;
            }
        }

		DS4 ds4 = new DS4();
        // Stored before any initialization so getGameInstance returns the running game.
        gameInstance = ds4;

        // Init OpenGL
		try {
			ds4.initOpenGL();
            ds4.init();

            // Frame counter for the FPS report, separate from the game tick counter
            int frames = 0;
            startTime = System.currentTimeMillis();
			// Each pass polls input, ticks, renders, drains keyboard events, swaps buffers and
			// then updates sound, in that order.
			while ( !finished ) {
                frames++;
                bgmMusicTicks++;
                if (vSynced) Display.sync(vSyncFPS);  // cap fps
                // A hidden window sleeps 200 ms per frame but still ticks and renders. A close
                // request exits the process at once.
                if (!Display.isVisible())
                    Thread.sleep(200);
                else if (Display.isCloseRequested())
                    System.exit(0);
                // Polled before tick, so checkInput reads this frame's key state.
                AbsMouse.poll();
                Keyboard.poll();

				// Do a single loop
                ds4.tick();
				ds4.render();

                while (Keyboard.next()) ;

				// Update the screen
                Display.update();

                // An OpenAL failure turns sound off for the rest of the run and does not stop the
                // loop.
                if (playSound) {
                    try {
                        soundPlayer.play();

                        if (bgmMusicTicks > bgmMusicTicksTotal) {
                            playMusic(bgmSoundEffect, bgmFadeValue);
                        }
                    } catch (OpenALException oae) {
                        System.out.println("OpenAL Exception.  Turning Sound Off");
                        playSound = false;
                        oae.printStackTrace();
                    }
                }
			}

            // Time used for the FPS average runs from before the first frame to after the last.
            endTime = System.currentTimeMillis();
            // Frames per millisecond times 1000, so a run shorter than a second reports too. For
            // example, 3000 frames over 50500 ms gives 59 FPS.
            currentFPS = (int)(frames * 1000L / Math.max(1, endTime - startTime));
            System.out.println("FPS = "+ currentFPS);

		} catch ( Throwable t ) {
			t.printStackTrace();
		} finally {
			cleanup();
        }
		System.exit(0);
    }

    /**
     * Resets the tick counter, switches to the title screen and, if sound is on, starts the music,
     * cross-fading from any track already playing.
     */
    public void onTitleStart() {

        ticks = 0;

        CURRENT_GAME_STATE = TITLE_SCREEN;

        if (playSound) {
            playMusic(bgmSoundEffect, bgmFadeValue);
        }
    }

    /**
     * Input is checked first, so a state change made this frame decides which branch runs.
     * GAME_OVER runs the IN_GAME updates without the player. PAUSED only clamps the mouse, so the
     * world stays frozen while render still draws it.
     */
    private void tick() {
        ticks++;

        checkInput();

        switch (CURRENT_GAME_STATE) {
            case TITLE_SCREEN:
                title.tick();
                tickMouse();
                break;
            case IN_GAME:
                player.tick();
				gameManager.tick();
                tickEnemies();
                tickParticles();
                tickProjectiles();
				hud.tick();
                break;
            case PAUSED:
                tickMouse();
                break;
            case GAME_OVER:
				gameManager.tick();
                tickEnemies();
                tickParticles();
                tickProjectiles();
		        hud.tick();
                break;
            case SPLASH_SCREEN:
                splashScreen.tick();
                break;
            case CREDITS:
                tickMouse();
                credits.tick();
                break;
        }
    }

    /**
     * The translation moves the point (400, 300, 0) onto the view axis at depth 256, which is the
     * near clip distance set in initOpenGL. PAUSED draws the same scene as IN_GAME.
     */
    private void render() {

        GL11.glClearColor(0f, 0f, 0f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        GL11.glPushMatrix();
        GL11.glTranslatef(-400f, -300f, -256f);

        switch (CURRENT_GAME_STATE) {
            case TITLE_SCREEN:
                title.render();
                renderMouse();
                break;
            case IN_GAME:
				player.render();
                renderEnemies();
                renderParticles();
                renderProjectiles();
				gameManager.render();
				hud.render();
                break;
            case PAUSED:
                player.render();
                renderEnemies();
                renderParticles();
                renderProjectiles();
                gameManager.render();
				hud.render();
                break;
            case GAME_OVER:
                renderEnemies();
				renderParticles();
                renderProjectiles();
                gameManager.render();
				hud.render();
                renderGameOver();
                break;
            case SPLASH_SCREEN:
                splashScreen.render();
                break;
            case CREDITS:
                renderMouse();
                credits.render();
                break;
        }

        GL11.glPopMatrix();
    }

    /**
     * Clamps the cursor to 1..width and 1..height and writes the result back. For example, x = -5
     * becomes 1, and x = width + 10 becomes width.
     */
    private void tickMouse() {

        int mX = AbsMouse.getX();
        int mY = AbsMouse.getY();

        if (mX > width) {
            mX = width;
        } else if (mX <= 0) {
            mX = 1;
        }

        if (mY > height) {
            mY = height;
        } else if (mY <= 0) {
            mY = 1;
        }

        AbsMouse.setPosition(mX, mY);
    }

    /**
     * Draws the cursor as a white 5-pixel point at the mouse position, in the same translated
     * space as the scene.
     */
    private void renderMouse() {

        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glColor4f(1f, 1f, 1f, 1f);
        int mX = AbsMouse.getX();
        int mY = AbsMouse.getY();
        GL11.glPointSize(5f);
        GL11.glBegin(GL11.GL_POINTS);
        GL11.glVertex3f(mX, mY, 0);
        GL11.glEnd();
        GL11.glPopMatrix();
    }


    /**
     * Process enemies
     */
    public void tickEnemies() {
        Square.tickSquares();
        Noiz.tickSquares();
        Cyclops.tickSquares();
        Quad.tickSquares();
    }


    /**
     * Render Enemies
     */
    public void renderEnemies() {
        Square.renderSquares();
        Noiz.renderSquares();
        Cyclops.renderSquares();
        Quad.renderSquares();
    }


    /**
     * Process Projectiles
     */
    public void tickProjectiles() {
        Bullet.tickBullets();
        AlienBullet.tickBullets();
        Missile.tickMissiles();
    }


    /**
     * Render projectiles
     */
    public void renderProjectiles() {
        Bullet.renderBullets();
        AlienBullet.renderBullets();
        Missile.renderMissiles();
    }

	/**
	* Tick particles
	*/
	public void tickParticles() {
		Shard.tickShards();
		Smoke.tickSmokes();
	}


	/**
	* Render particles
	*/
	public void renderParticles() {
		Shard.renderShards();
		Smoke.renderSmokes();
	}

    /**
     * Turns on texturing, alpha blending and modulation so the font texture is drawn tinted by
     * normalColor. Texturing is switched off again afterwards.
     */
    private void renderGameOver() {

        GL11.glPushMatrix();
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4ub(normalColor.getRedByte(), normalColor.getGreenByte(),
                normalColor.getBlueByte(),
                normalColor.getAlphaByte());
        gameOverString.render();
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glPopMatrix();

    }

    /**
     * In full screen, picks 800 by 600 at 60 Hz with the current bit depth from the filtered mode
     * list. Any exception falls back to a width by height mode, which is also the windowed mode.
     */
    private void initOpenGL() throws Exception {

        Display.setTitle("DS4: Experimental Shooter");

        if (!windowed) {
            Display.setFullscreen(true);

            try {

                DisplayMode[] dm = org.lwjgl.util.Display.getAvailableDisplayModes(320,
                                                                            240,
                                                                            -1, -1, -1, -1, 60, 85);
                org.lwjgl.util.Display.setDisplayMode(dm, new String[] { "width=800",
                                                              "height=600",
                                                              "freq=60",
                                                              "bpp="+Display.getDisplayMode().getBitsPerPixel()});
            } catch (Exception e) {
                Display.setDisplayMode(new DisplayMode(width,
                                                                        height));
            }
        } else {
            Display.setDisplayMode(new DisplayMode(width,
                                                                        height));
        }


        // The display must be created after the mode is set and before any GL11 call.
        Display.create();

        // Disable blending
        GL11.glDisable(GL11.GL_BLEND);
        // Disable texturing
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        // Switch to the projection matrix so we can muck with the perspective
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        // Clear it, and set up our perspective
        GL11.glLoadIdentity();
        // With a near plane of 256, a far plane of 512 and the -256 z shift in render, world z
        // from 0 down to -256 is visible. Anything outside that range is clipped.
        GLU.gluPerspective(99f, (float) width / height, 256f, 512f);

        // Switch back to the ModelView matrix so we can get on with... modeling
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        // Clear that too
        GL11.glLoadIdentity();

        // Set our viewport to the screen dimensions
        GL11.glViewport(0, 0, width, height);

        // Set the blending parameters we'll use for our fancy blended stuff, later on
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Set the screen to black
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        // Enable z buffering
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // With LESS_THAN_OR_EQUAL depth testing
        GL11.glDepthFunc(GL11.GL_LEQUAL);

        // Make the game look nice
        GL11.glHint(GL11.GL_POINT_SMOOTH_HINT, GL11.GL_NICEST);
        // Only hints; the GL implementation may ignore them.
        GL11.glHint(GL11.GL_POLYGON_SMOOTH_HINT, GL11.GL_NICEST);
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);

        // Smooth polygons and lines
        GL11.glEnable(GL11.GL_POLYGON_SMOOTH);
        // Polygon and line smoothing only blend edges where blending is enabled at draw time.
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
    }


    /**
     * Escape and P act once per press. Their flags clear only after the key is released. S is not
     * latched, but it acts only in TITLE_SCREEN and WAITING, and onGameStart leaves TITLE_SCREEN at
     * once.
     */
    private void checkInput() {

        // Escape backs out of the current state
        if (!escPressed && Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            // Escape on the title screen sets finished, so the loop ends after the current frame
            // has finished.
            if (CURRENT_GAME_STATE == TITLE_SCREEN) {
                finished = true;
                escPressed = true;
            } else if (CURRENT_GAME_STATE == LEVEL_START) {
                CURRENT_GAME_STATE = GAME_OVER;
                escPressed = true;
            } else if (CURRENT_GAME_STATE == LEVEL_COMPLETE) {
                CURRENT_GAME_STATE = GAME_OVER;
                escPressed = true;
            } else if (CURRENT_GAME_STATE == IN_GAME) {
                CURRENT_GAME_STATE = TITLE_SCREEN;
                escPressed = true;
            } else if (CURRENT_GAME_STATE == GAME_OVER) {
                // Escape from game over goes through onTitleStart, so the tick counter is reset
                // and the music restarts. Escape from play sets TITLE_SCREEN directly and does neither.
                onTitleStart();
                escPressed = true;
            } else if (CURRENT_GAME_STATE == PAUSED) {
                CURRENT_GAME_STATE = GAME_OVER;
                escPressed = true;
            } else if (CURRENT_GAME_STATE == WAITING) {
                CURRENT_GAME_STATE = GAME_OVER;
                escPressed = true;
			} else if (CURRENT_GAME_STATE == DEBUG) {
				CURRENT_GAME_STATE = TITLE_SCREEN;
				escPressed = true;
            } else if (CURRENT_GAME_STATE == CREDITS) {
                CURRENT_GAME_STATE = TITLE_SCREEN;
                escPressed = true;
            } else if (CURRENT_GAME_STATE == SPLASH_SCREEN) {
                onTitleStart();
                escPressed = true;
            }

        } else if (!Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
            escPressed = false;
        }

        // S has no latch, so while it is held every tick repeats the call for the current state.
        if (Keyboard.isKeyDown(Keyboard.KEY_S)) {
            if (CURRENT_GAME_STATE == TITLE_SCREEN) {
                onGameStart();
            } else if (CURRENT_GAME_STATE == WAITING) {
                doNewLevel();
            }
        }

        // Pause and unpause
        if (!pausePressed && Keyboard.isKeyDown(Keyboard.KEY_P)) {
            // P toggles between IN_GAME and PAUSED and does nothing in any other state.
            if (CURRENT_GAME_STATE == IN_GAME) {
                CURRENT_GAME_STATE = PAUSED;
                pausePressed = true;
            } else if (CURRENT_GAME_STATE == PAUSED) {
                CURRENT_GAME_STATE = IN_GAME;
                pausePressed = true;
            }
        } else if (!Keyboard.isKeyDown(Keyboard.KEY_P)) {
            pausePressed = false;
        }


    }

    private static void doNewLevel() {
        throw new UnsupportedOperationException("Not yet implemented");

    }

    /**
     * Sets the state first, then clears every entity pool left from the previous game, and then
     * resets the manager, the HUD and the player.
     */
    public void onGameStart() {

        CURRENT_GAME_STATE = IN_GAME;
        deactivateEntities();
        gameManager.onStartGame();
        hud.onGameStart();
        player.doReset();
     }


    /**
     * The resource bundle must load first, because the font, the music and the object constructors
     * below read from it. A load failure prints the error, cleans up and exits.
     */
    private void init() throws Exception {

        try {
            // Locate our resources file
            BufferedInputStream bis = new BufferedInputStream(DS4.class.getResourceAsStream(RESOURCES_FILE));
            // And load it into memory
            Resources.load(bis);

        } catch (Exception e) {
            System.out.println("Can't load the resources file! Your installation is corrupted.");
            e.printStackTrace();
            System.out.println("Error: " + e.toString());
            cleanup();
            System.exit(0);
        }

        Keyboard.create();
        Mouse.create();

        // Lock the mouse to the window
        Mouse.setGrabbed(true);
        // tickMouse clamps the cursor to the same width and height.
        AbsMouse.setSize(width, height);
        // Start the sound engine

        if (!AL.isCreated()) {
		    // An exception from AL.create is rethrown to main, which prints it and runs cleanup.
		    try {
			    AL.create();
                soundPlayer = new SoundPlayer(16);
		    } catch (Exception exc) {
			// Without OpenAL the wait below would never end, so main reports it and cleans up
			throw exc;
		    }
        }

		// Blocks until OpenAL reports that it has been created.
		while (!AL.isCreated()) {
			try {
				Thread.sleep(100);
			} catch (Exception exc) {
			}
		}

		if (AL.isCreated()) {
                soundPlayer.create();
		}

		// Loaded before the title screen starts, because onTitleStart plays this buffer.
		bgmSoundEffect = (ALBuffer) Resources.get(BGM);
        // The player is reset once here, and again by onGameStart at each new game.
        splashScreen = new SplashScreen(this);
        title = new Title(this);
        player = new Denver(this);
        player.init();
        player.doReset();
		gameManager = new GameManager(this);
		gameManager.init();
        AlienBullet.initSound();
		Cyclops.initSounds();
		hud = new HUD(this);
        credits = new Credits();

        gameOverFont = (GLFont) Resources.get("Zekton Free-bold-72.glfont");
        gameOverString = new GLString(32);
        gameOverString.setFont(gameOverFont);
        gameOverString.setText("Game Over");
        gameOverString.getSize(gameOverRec);
        // Centers the text. For example, with width 800 and text 400 wide, x is (800 - 400) / 2 =
        // 200.
        gameOverString.setLocation((width - gameOverRec.getWidth()) / 2, (height - gameOverRec.getHeight()) / 2);
    }


    /**
     * Clean up the game
     */
    private static void cleanup() {

        // Destroy OpenGL
        Display.destroy();
        Keyboard.destroy();
        Mouse.destroy();
        if ( bgmMusic != null )
		   bgmMusic.stop(DS4.class);
		// soundPlayer is null when init fails before the sound starts.
		if ( soundPlayer != null )
		   soundPlayer.destroy();
    }


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }


    /**
     * The main loop sees the flag at the top of its next pass.
     */
    public void onExitGame() {
        finished = true;
    }


    public int getCurrentGameState() {
        return CURRENT_GAME_STATE;
    }

    public void setCurrentGameState(int gameState) {
        CURRENT_GAME_STATE = gameState;
    }

    public static Game getGameInstance() {
        return gameInstance;
    }

    /**
     * Deactivates every pool of enemies, projectiles and particles, so a new game starts empty.
     */
    private void deactivateEntities() {
		Square.deactivateSquares();
		Noiz.deactivateSquares();
		Cyclops.deactivateSquares();
		Quad.deactivateSquares();
        Bullet.deactivateBullets();
        AlienBullet.deactivateBullets();
        Missile.deactivateMissiles();
        Shard.deactivateShards();
        Smoke.deactivateSmoke();
    }

    public void onGameOver() {
        CURRENT_GAME_STATE = GAME_OVER;
    }

    /**
     * Static check of the shared state field, usable without an instance.
     */
    public static boolean gameOver() {
        return CURRENT_GAME_STATE == GAME_OVER;
    }



	/**
	 * Allocate a new sound effect
	 */
	public static SoundEffect allocateSound(ALBuffer buf, Vector3i position, Vector3i velocity, Object owner) {
		if (!AL.isCreated()) {
			return null;
		}
		SoundEffect fx = soundPlayer.allocate(buf, owner);
		if (fx != null) {
			if (position != null) {
                fx.setPosition(FPMath.floatValue(position.getX()), FPMath.floatValue(position.getY()), FPMath.floatValue(position.getZ()), owner);
			}
			if (velocity != null) {
                fx.setVelocity(FPMath.floatValue(velocity.getX()), FPMath.floatValue(velocity.getY()), FPMath.floatValue(velocity.getZ()), owner);
			}
		}
		return fx;
	}


	/**
	 * Allocate a new background, unattenuated sound effect
	 */
	public static SoundEffect allocateBackgroundSound(ALBuffer buf, Object owner) {
		if (!AL.isCreated()) {
			return null;
		}

		SoundEffect fx = soundPlayer.allocate(buf, owner);
		if (fx != null) {
			fx.setAttenuated(false, owner);
		}
		return fx;
	}


	/**
	 * Play music
	 */
	public static void playMusic(ALBuffer buf, int fade) {
		boolean xfade = bgmMusic != null;
		if (xfade) {
			bgmMusic.setFade(fade, 0f, true, DS4.class);
		}
		bgmMusic = allocateBackgroundSound(buf, DS4.class);
		if (bgmMusic != null) {
			bgmMusicTicks = 0;
			if (xfade) {
				bgmMusic.setGain(0f, DS4.class);
				bgmMusic.setFade(fade, buf.getGain() * musicVolume ,false, DS4.class);
			} else {
				bgmMusic.setGain(buf.getGain() * musicVolume, DS4.class);
			}
		}
	}



}
