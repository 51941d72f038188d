/*
 * Plays the DS4 game by ticking its managers and pools directly rather than through a window loop.
 * Each test takes the shared instance from TestGame and starts a fresh game with onGameStart. It
 * then checks entity states, positions, score, the multiplier, lives and the game state. The last
 * startup test runs the game in a separate JVM instead.
 */
package com.alvario.ds4;

import static org.junit.Assert.*;

import com.alvario.game.Entity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class DS4Test {

	private DS4 ds4;

	@Before
	public void startGame() throws Exception {
		ds4 = TestGame.start();
		// The sounds are SoundTest's
		DS4.playSound = false;
		ds4.onGameStart();
	}

	/**
	 * The pools are fixed arrays that keep idle slots, so only entries in state 0 are counted.
	 */
	private static int active(Entity[] pool) {
		int n = 0;
		for (Entity e : pool) {
			if (e.state == 0) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void waveEntersAtTheTopRowAndOlderWavesMoveDown() {
		// One manager tick brings the first wave: 8 squares on the top row at y 540.
		ds4.gameManager.tick();
		assertEquals(8, active(Square.getSquares()));
		for (Square s : Square.getSquares()) {
			if (s.state == 0) {
				assertEquals(540, s.position.getY());
			}
		}
		// After 360 more ticks a Noiz wave takes row 540 and the earlier squares sit one 60 px row
		// lower, at 480.
		for (int i = 0; i < 360; i++) {
			ds4.gameManager.tick();
		}
		assertEquals(8, active(Noiz.getSquares()));
		for (int i = 0; i < Square.SQUARE_MAX; i++) {
			if (Square.squares[i].state == 0) {
				assertEquals(480, Square.squares[i].position.getY());
			}
			if (Noiz.squares[i].state == 0) {
				assertEquals(540, Noiz.squares[i].position.getY());
			}
		}
	}

	@Test
	public void bulletsReachAnEnemyShrinkItAndTheKillScores() {
		ds4.gameManager.tick();
		Square target = Square.getSquares()[0];
		for (int t = 0; t < 600 && target.state == 0; t++) {
			if (t % 4 == 0) {
				Bullet b = Bullet.getNextBullet();
				// Square positions read as plain pixels while bullets take values shifted left by
				// 16, so both coordinates are shifted. A bullet starts every 4th tick from y 300
				// under the target.
				b.position.set(target.position.getX() << 16, 300 << 16, 0);
				b.init();
			}
			Square.tickSquares();
			Bullet.tickBullets();
		}
		// A kill leaves the target in state 2 and scores 50 with no multiplier.
		assertEquals(2, target.state);
		assertEquals(50, ds4.hud.score);
	}

	@Test
	public void shieldsAbsorbBulletHits() {
		// The Noiz is taken from the pool and made live by hand, so no wave is needed.
		Noiz noiz = Noiz.getNextSquare();
		noiz.doReset();
		noiz.state = 0;
		Bullet bullet = Bullet.getNextBullet();
		// Three hits leave it alive and score nothing; the fourth kills it for 100.
		for (int i = 0; i < 3; i++) {
			noiz.doHit(bullet);
		}
		assertEquals(0, noiz.state);
		assertEquals(0, ds4.hud.score);
		noiz.doHit(bullet);
		assertEquals(2, noiz.state);
		assertEquals(100, ds4.hud.score);
	}

	@Test
	public void missilesHomeInAndScoreTimesTheMultiplier() {
		ds4.gameManager.tick();
		Square target = Square.getSquares()[7];
		// Three increments from the fresh game's 0 make a square kill worth 3 × 50 = 150.
		for (int i = 0; i < 3; i++) {
			ds4.hud.incrementMultiplier();
		}
		Missile m = Missile.getNextMissile();
		m.doReset();
		m.position.set(ds4.player.position);
		m.setTarget(target);
		m.state = 0;
		for (int t = 0; t < 600 && target.state == 0; t++) {
			Square.tickSquares();
			Missile.tickMissiles();
		}
		assertEquals(2, target.state);
		assertEquals(3 * 50, ds4.hud.score);
	}

	@Test
	public void eachHitCostsALifeAndTheThirdEndsTheGame() {
		// In each of the three rounds, a hit on the new, invincible ship costs nothing. Once its
		// shield is gone, a second hit takes a life. The game state becomes 4 after the last life
		// and 2 otherwise, and the loop then ticks until the player leaves state 1.
		for (int life = 3; life > 0; life--) {
			// A new ship is invincible until its shield goes
			ds4.player.doHit();
			assertEquals(life, ds4.hud.lives);
			for (int t = 0; t < 600 && ds4.player.isInvincible(); t++) {
				ds4.player.tick();
			}
			assertFalse(ds4.player.isInvincible());
			ds4.player.doHit();
			assertEquals(life - 1, ds4.hud.lives);
			assertEquals(life == 1 ? 4 : 2, DS4.CURRENT_GAME_STATE);
			for (int t = 0; t < 600 && ds4.player.state == 1; t++) {
				Shard.tickShards();
				ds4.player.tick();
			}
			assertNotEquals(1, ds4.player.state);
		}
	}

	@Test
	public void startWithoutASoundDeviceEndsInsteadOfWaiting() throws Exception {
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-cp", System.getProperty("java.class.path"), DS4.class.getName());
		// No OpenAL Soft output of that name, so AL.create fails
		builder.environment().put("ALSOFT_DRIVERS", "none");
		// Output is discarded so a full pipe cannot stall the child before it exits.
		builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		Process game = builder.start();
		try {
			assertTrue(game.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, game.exitValue());
		} finally {
			// Kills the child if it is still running, for example after the 60-second wait runs
			// out.
			game.destroyForcibly();
		}
	}

	@Test
	public void gameStartClearsTheLastGame() {
		// Scores, arms the multiplier, drops to one life, fires a bullet and sets state 4, all so
		// onGameStart has everything to reset.
		ds4.gameManager.tick();
		ds4.hud.addToScore(500);
		ds4.hud.incrementMultiplier();
		ds4.hud.lives = 1;
		Bullet.getNextBullet().init();
		DS4.CURRENT_GAME_STATE = 4;
		ds4.onGameStart();
		assertEquals(2, DS4.CURRENT_GAME_STATE);
		assertEquals(0, active(Square.getSquares()));
		assertEquals(0, active(Bullet.bullets));
		assertEquals(0, ds4.hud.score);
		assertEquals(0, Missile.missileMultiplier);
		assertEquals(3, ds4.hud.lives);
	}
}
