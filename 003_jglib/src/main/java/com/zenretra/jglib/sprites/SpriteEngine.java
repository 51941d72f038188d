package com.zenretra.jglib.sprites;

/**
 * Hands out sprites, ticks them at its tick rate, and takes them back.
 */
public interface SpriteEngine {

	public void tick();

	public int getTickRate();

	public void deallocate(Sprite sprite);
}
