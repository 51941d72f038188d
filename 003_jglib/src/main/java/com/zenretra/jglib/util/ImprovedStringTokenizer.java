package com.zenretra.jglib.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A String tokenizer that deals with quoted strings
 */
public class ImprovedStringTokenizer implements Iterator {
	
	/** The input string. */
	private final String input;
	/** The index position char position. */
	private int index;
	/** The current token. */
	private final StringBuffer token;
	
	/**
	 * Constructor.
	 * @param input the input string
	 */
	public ImprovedStringTokenizer(String input) {
		this.input = input;
		this.token = new StringBuffer(input.length());
		// Leading whitespace is skipped so that, between calls, index always rests on a non-space
		// or the end. Whitespace-only input yields no tokens.
		this.skipWhitespace();
	}
	
	/**
	 * Returns true if more tokens are available.
	 * @return <code>boolean</code>
	 */
	public boolean hasMoreTokens() {
	    return  index < input.length();
	}

	/**
	 * Returns true if more tokens are available.
	 * @return <code>boolean</code>
	 */
	public boolean hasNext() {
		return hasMoreTokens();
	}

	/**
	 * Returns the next element in the sequence. 
	 */
	public Object next() {
		return this.nextToken();
	}

	/**
	 * Returns the next token.
	 * @return a <code>String</code> for the next token in the input
	 * @throws NoSuchElementException if there are no more tokens
	 */
	public String nextToken() {
		if (!hasMoreTokens()) {
			throw new NoSuchElementException();
		}
		
		boolean inquotes = false;
		// The buffer is reused across calls; toString() returns an independent String.
		token.setLength(0);
		while (index < input.length()) {
			char c = input.charAt(index);
			if (inquotes) {
				// Quotes stay in the token and whitespace inside them is kept. A closing quote
				// ends the token at once, so "a"b yields "a" then b.
				token.append(c);
				if (c == '"') {
					inquotes = false;
					
					index ++;
					skipWhitespace();
					return token.toString();
				}
			} else {
				// A quote inside an unquoted word starts quoted mode, so ab"c d" is one token.
				if (c == '"') {
					token.append(c);
					inquotes = true;
				} else if (Character.isWhitespace(c)) {
					index ++;
					skipWhitespace();
					return token.toString();
				} else {
					token.append(c);
				}
			}
			index ++;
		}
		
		// Reached only at end of input, including an unterminated quote, which runs to the end.
		return token.toString();
	}
	
	/**
	 * Not supported
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	private void skipWhitespace() {
		while (index < input.length() && Character.isWhitespace(input.charAt(index))) {
			index ++;
		}
	}
	
	
}
