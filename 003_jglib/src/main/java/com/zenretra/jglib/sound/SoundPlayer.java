package com.zenretra.jglib.sound;

import com.zenretra.jglib.openal.ALBuffer;

import org.lwjgl.openal.AL10;

/**
 * Plays buffers on a fixed number of OpenAL sources, the voices.
 */
public class SoundPlayer {

	private final SoundEffect[] effects;

	public SoundPlayer(int voices) {
		effects = new SoundEffect[voices];
	}

	/**
	 * Makes the sources.
	 */
	public void create() {
		for (int i = 0; i < effects.length; i++) {
			effects[i] = new SoundEffect(AL10.alGenSources());
		}
	}

	/**
	 * Starts a buffer on a source that is not playing.
	 * @return that source's effect, now the owner's, or null when every source is busy
	 */
	public SoundEffect allocate(ALBuffer buffer, Object owner) {
		for (int i = 0; i < effects.length; i++) {
			if (!effects[i].isPlaying()) {
				effects[i].start(buffer, owner);
				return effects[i];
			}
		}
		return null;
	}

	/**
	 * Steps each fade; called once a frame.
	 */
	public void play() {
		for (int i = 0; i < effects.length; i++) {
			effects[i].tick();
		}
	}

	/**
	 * Stops and frees the sources.
	 */
	public void destroy() {
		for (int i = 0; i < effects.length; i++) {
			AL10.alSourceStop(effects[i].source);
			AL10.alDeleteSources(effects[i].source);
		}
	}
}
