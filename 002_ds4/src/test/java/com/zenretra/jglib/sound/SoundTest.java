/*
 * Tests the game's sound player against a real OpenAL device: music crossfading, the voice limit,
 * and owner checks on stopping. The game is started through TestGame. Private music state is read
 * by reflection, and gain is read straight from each AL source. Effects a test allocates are
 * tracked so they can be stopped afterwards.
 */
package com.zenretra.jglib.sound;

import static org.junit.Assert.*;

import com.alvario.ds4.DS4;
import com.alvario.ds4.TestGame;
import com.zenretra.jglib.Resources;
import com.zenretra.jglib.openal.ALBuffer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lwjgl.openal.AL10;

public class SoundTest {

	private ALBuffer music;
	private final List<SoundEffect> effects = new ArrayList<SoundEffect>();

	@Before
	public void startGame() throws Exception {
		TestGame.start();
		// Resources.get creates the buffer on first use.
		music = (ALBuffer) Resources.get("VZZC2.buffer");
	}

	/**
	 * Stops every effect the test allocated, with this test as owner, so no voice stays taken for
	 * the next test.
	 */
	@After
	public void stopEffects() {
		for (SoundEffect fx : effects) {
			fx.stop(this);
		}
	}

	private static SoundEffect currentMusic() throws Exception {
		Field field = DS4.class.getDeclaredField("bgmMusic");
		field.setAccessible(true);
		return (SoundEffect) field.get(null);
	}

	private static float gain(SoundEffect fx) {
		return AL10.alGetSourcef(fx.source, AL10.AL_GAIN);
	}

	@Test
	public void musicCrossfades() throws Exception {
		// Music left playing by an earlier test fades out, and this track is at full gain after it
		DS4.playMusic(music, 50);
		for (int i = 0; i < 50; i++) {
			DS4.soundPlayer.play();
		}
		SoundEffect old = currentMusic();
		DS4.playMusic(music, 50);
		SoundEffect current = currentMusic();
		assertNotSame(old, current);
		assertEquals(0f, gain(current), 0f);
		for (int i = 0; i < 25; i++) {
			DS4.soundPlayer.play();
		}
		assertTrue(old.isPlaying());
		assertEquals(0.5f, gain(old), 0.01f);
		assertEquals(0.5f, gain(current), 0.01f);
		for (int i = 0; i < 25; i++) {
			DS4.soundPlayer.play();
		}
		assertFalse(old.isPlaying());
		assertTrue(current.isPlaying());
		assertEquals(music.getGain(), gain(current), 0f);
		current.stop(DS4.class);
	}

	@Test
	public void aFullPlayerAnswersNull() {
		SoundEffect fx;
		// Allocates until the player answers null; there are 16 voices.
		while ((fx = DS4.allocateSound(music, null, null, this)) != null) {
			effects.add(fx);
			assertTrue("more effects than voices", effects.size() <= 16);
		}
		assertEquals(16, effects.size());
	}

	@Test
	public void aStaleOwnerCannotStopTheNewOwnersSound() {
		Object oldOwner = new Object();
		SoundEffect fx = DS4.allocateSound(music, null, null, oldOwner);
		// Stopping frees the voice, so the next allocation reuses the same object; the old owner's
		// second stop must then be ignored.
		fx.stop(oldOwner);
		SoundEffect reused = DS4.allocateSound(music, null, null, this);
		effects.add(reused);
		assertSame(fx, reused);
		fx.stop(oldOwner);
		assertTrue(reused.isPlaying());
	}
}
