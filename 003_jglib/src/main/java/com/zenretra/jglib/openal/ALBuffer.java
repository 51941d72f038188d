/*
 * Loads an audio file into an OpenAL buffer when the resource is created. load reads the url and
 * an optional gain from the resource element. doCreate decodes the stream with javax.sound, picks
 * the AL format from sample size and channel count, copies the samples into a direct native-order
 * buffer and uploads them. doDestroy deletes the buffer.
 */
package com.zenretra.jglib.openal;

import com.zenretra.jglib.Resource;
import com.zenretra.jglib.util.XMLUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.lwjgl.openal.AL10;
import org.w3c.dom.Element;

/**
 * An OpenAL buffer holding a WAV file read from a url ("classpath:" or a URL), with the gain it
 * is played at (1 when not given).
 */
public class ALBuffer extends Resource {

	public static final long serialVersionUID = 1;

	private String url;
	private float gain = 1f;

	private transient int buffer;

	public ALBuffer(String name) {
		super(name);
	}

	public void load(Element element, Loader loader) throws Exception {
		super.load(element, loader);
		url = XMLUtil.getString(element, "url");
		String gainValue = XMLUtil.getString(element, "gain");
		// With no gain in the element, the field keeps its default of 1.
		if (gainValue != null) {
			gain = Float.parseFloat(gainValue);
		}
	}

	protected void doCreate() throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(open(url));
		try {
			AudioFormat format = in.getFormat();
			byte[] samples = in.readAllBytes();
			int alFormat;
			// Any sample size other than 8 bits is sent as 16-bit, and any channel count other
			// than 1 is sent as stereo.
			if (format.getSampleSizeInBits() == 8) {
				alFormat = format.getChannels() == 1 ? AL10.AL_FORMAT_MONO8 : AL10.AL_FORMAT_STEREO8;
			} else {
				alFormat = format.getChannels() == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
			}
			// LWJGL reads from direct buffers, and flip sets the limit to the sample count so
			// exactly those bytes are uploaded.
			ByteBuffer data = ByteBuffer.allocateDirect(samples.length).order(ByteOrder.nativeOrder());
			data.put(samples).flip();
			buffer = AL10.alGenBuffers();
			// The float sample rate is cut to an int, for example 44100.0 to 44100.
			AL10.alBufferData(buffer, alFormat, data, (int) format.getSampleRate());
		} finally {
			// The stream is closed even when decoding or the upload fails.
			in.close();
		}
	}

	protected void doDestroy() {
		AL10.alDeleteBuffers(buffer);
	}

	public int getBuffer() {
		return buffer;
	}

	public float getGain() {
		return gain;
	}
}
