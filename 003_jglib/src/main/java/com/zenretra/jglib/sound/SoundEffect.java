package com.zenretra.jglib.sound;

import com.zenretra.jglib.openal.ALBuffer;

import org.lwjgl.openal.AL10;

/**
 * A buffer playing on one of a SoundPlayer's sources. Each call acts only while the effect still
 * belongs to the owner that asks: once the source is handed to another owner, the old one's calls
 * do nothing.
 */
public class SoundEffect {

	/** Distance within which an attenuated effect keeps its full gain: about a screen's width */
	private static final float REFERENCE_DISTANCE = 800f;

	final int source;
	private Object owner;

	private float gain;
	private float targetGain, fadeStep;
	private int fadeTicks;
	private boolean stopWhenDone;

	SoundEffect(int source) {
		this.source = source;
	}

	boolean isPlaying() {
		return AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}

	void start(ALBuffer buffer, Object owner) {
		this.owner = owner;
		AL10.alSourceStop(source);
		AL10.alSourcei(source, AL10.AL_BUFFER, buffer.getBuffer());
		AL10.alSource3f(source, AL10.AL_POSITION, 0f, 0f, 0f);
		AL10.alSource3f(source, AL10.AL_VELOCITY, 0f, 0f, 0f);
		AL10.alSourcef(source, AL10.AL_REFERENCE_DISTANCE, REFERENCE_DISTANCE);
		setAttenuated(true, owner);
		setGain(buffer.getGain(), owner);
		AL10.alSourcePlay(source);
	}

	void tick() {
		if (fadeTicks > 0) {
			fadeTicks--;
			gain = fadeTicks == 0 ? targetGain : gain + fadeStep;
			AL10.alSourcef(source, AL10.AL_GAIN, gain);
			if (fadeTicks == 0 && stopWhenDone) {
				stop(owner);
			}
		}
	}

	public void setPosition(float x, float y, float z, Object owner) {
		if (this.owner == owner) {
			AL10.alSource3f(source, AL10.AL_POSITION, x, y, z);
		}
	}

	public void setVelocity(float x, float y, float z, Object owner) {
		if (this.owner == owner) {
			AL10.alSource3f(source, AL10.AL_VELOCITY, x, y, z);
		}
	}

	/**
	 * Unattenuated, the effect has the same loudness wherever the listener is.
	 */
	public void setAttenuated(boolean attenuated, Object owner) {
		if (this.owner == owner) {
			AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, attenuated ? AL10.AL_FALSE : AL10.AL_TRUE);
			AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, attenuated ? 1f : 0f);
			if (!attenuated) {
				AL10.alSource3f(source, AL10.AL_POSITION, 0f, 0f, 0f);
			}
		}
	}

	public void setGain(float gain, Object owner) {
		if (this.owner == owner) {
			this.gain = gain;
			fadeTicks = 0;
			AL10.alSourcef(source, AL10.AL_GAIN, gain);
		}
	}

	/**
	 * Fades the gain to targetGain over ticks calls of SoundPlayer.play(), then stops the effect
	 * if asked.
	 */
	public void setFade(int ticks, float targetGain, boolean stopWhenDone, Object owner) {
		if (this.owner == owner) {
			this.targetGain = targetGain;
			this.stopWhenDone = stopWhenDone;
			fadeStep = (targetGain - gain) / ticks;
			fadeTicks = ticks;
		}
	}

	public void stop(Object owner) {
		if (this.owner == owner) {
			AL10.alSourceStop(source);
			fadeTicks = 0;
			this.owner = null;
		}
	}
}
