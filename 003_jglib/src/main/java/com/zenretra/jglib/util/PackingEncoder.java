package com.zenretra.jglib.util;

/**
 * A PackingEncoder takes an array of bytes, and maps every 5 bits of them to a character [0-9a-v]
 */
public abstract class PackingEncoder {
	
	/**
	 * Constructor for PackingEncoder.
	 */
	private PackingEncoder() {
		super();
	}

	/**
	 * Encodes a bunch of bytes into a string, using the permitted character set
	 * above.
	 * @param in a byte array to encode
	 * @return a String
	 */
	public static String encode(byte[] in) {
		int bitPos = 0, charPos;
		// Output length is ceil(totalBits/5): two bytes give 16 bits and 4 characters.
		int totalBits = in.length << 3;
		int[] firstBitsMask = new int[] {0xf8,0x7c,0x3e,0x1f,0x0f,0x07,0x03,0x01};
		int[] nextBitsMask = new int[9];
		nextBitsMask[4] = 0x80;
		nextBitsMask[5] = 0xc0;
		nextBitsMask[6] = 0xe0;
		nextBitsMask[7] = 0xf0;
		nextBitsMask[8] = 0xf8;

		int[] leftBitsShift = new int[8];
		leftBitsShift[0] = 3;
		leftBitsShift[1] = 2;
		leftBitsShift[2] = 1;
		
		int[] leftBitsShiftLeft = new int[8];
		leftBitsShiftLeft[4] = 1;
		leftBitsShiftLeft[5] = 2;
		leftBitsShiftLeft[6] = 3;
		leftBitsShiftLeft[7] = 4;

		int[] rightBitsShift = new int[8];
		rightBitsShift[4] = 7;
		rightBitsShift[5] = 6;
		rightBitsShift[6] = 5;
		rightBitsShift[7] = 4;

		StringBuffer buf = new StringBuffer(in.length * 5 / 8 + 1);
		int count = 0;

		int firstBits, secondBits;
		while (bitPos < totalBits) {
			// Get a character
			charPos = bitPos >> 3;
			// Masks the bits from bitPos to the end of the current byte; bit 0 is the byte's most
			// significant bit.
			firstBits = (in[charPos]&firstBitsMask[bitPos&7]);
			// From offset 4 on, a 5-bit group crosses into the next byte. Past the last byte, the
			// missing bits are zero.
			if ((bitPos&7) > 3) {
				// Overlap
				if (charPos == in.length-1) { // last character?
					secondBits = 0x00;
				} else {
					secondBits = in[charPos+1]&nextBitsMask[bitPos&7];
				}				
			} else {
				secondBits = 0x00;
			}
			// At offset 6, two low bits shift left 3, and the top three bits of the next byte
			// shift right 5 to fill bits 2 to 0.
			firstBits >>= leftBitsShift[bitPos&7];
			firstBits <<= leftBitsShiftLeft[bitPos&7];
			secondBits >>= rightBitsShift[bitPos&7];
			// The 0..31 value prints as one base-32 digit.
			buf.append(Character.toLowerCase(Integer.toString((firstBits|secondBits),32).charAt(0)));
			bitPos += 5;
			count ++;
		}
		return buf.toString();
	}

	
}
