/*
 * Defines the game's fixed 800x600 screen size, its state codes, and the lifecycle callbacks that
 * other classes call to move between screens.
 */
package com.alvario.game;

public interface Game {

	public static final int width = 800;
	public static final int height = 600;

	/**
	 * Screen size in 16.16 fixed point, so 800<<16 = 52428800, for comparison with entity
	 * positions.
	 */
	public static final int FPWIDTH = width<<16;
	public static final int FPHEIGHT = height<<16;

	
	/**
	 * Values returned by getCurrentGameState and accepted by setCurrentGameState.
	 */
	public static final int LOADING = 0;
	public static final int TITLE_SCREEN = 1;
	public static final int IN_GAME = 2;
	public static final int PAUSED = 3;
	public static final int GAME_OVER = 4;
	public static final int LEVEL_START = 5;
	public static final int LEVEL_COMPLETE = 6;
	public static final int WAITING = 7;
	public static final int SPLASH_SCREEN = 8;
	public static final int CREDITS = 9;
	
	public static final int DEBUG = 99;
	
	public abstract void onTitleStart();

	public abstract void onGameStart();

	public abstract void onGameOver();

	public abstract void onExitGame();

	public abstract int getWidth();

	public abstract int getHeight();
	
	public abstract int getCurrentGameState();
	
	public abstract void setCurrentGameState(int state);
}
