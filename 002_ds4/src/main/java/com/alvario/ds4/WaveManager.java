/*
 * Tracks a wave of eight enemies. init fills the slots from one enemy type's pool and lines them
 * up at nine tenths of the screen height, and moveRow shifts that row by tenths of the height.
 * tick sets CURRENT_STATE to 1 once no slot is ACTIVE, then marks every slot INACTIVE so DEAD
 * enemies can return to their pools.
 */
package com.alvario.ds4;

import com.alvario.game.Entity;
import com.alvario.game.Game;

public class WaveManager {

	public int CURRENT_STATE = 1;

	private int ticks = 0;
	private Game game;

	Entity[] squares = new Entity[8];
	private int rowNumber = 9;
	private int enemyDelta = 0;
	private int enemySpace = 0;

	public WaveManager(Game game) {

		this.game = game;
		// The division runs first, then the 1 is added: a 640-wide screen gives a spacing of 81,
		// and enemySpace puts the first enemy at x 40 and the last at 607.
		enemyDelta = game.getWidth()/squares.length+1;
		enemySpace = enemyDelta/2;
	}

	public void tick() {	
		
		for(int i = 0; i < squares.length; i++) {
			
			CURRENT_STATE = 1;
			if(squares[i].state == Entity.ACTIVE) {
				CURRENT_STATE = 0;
				break;
			}
		}
		
		if(CURRENT_STATE == 1) {
			for(int i = 0; i < squares.length; i++) {
				squares[i].state = Entity.INACTIVE;
			}
		}
	}
	
	public void init(int type) { // 0 square, 1 noiz, 2 cyclops, 3 quad, anything else cyclops
		
		rowNumber = 9;
		int startX = enemyDelta/2;
		
		for(int i = 0; i < squares.length; i++) {
			
			switch (type) {
				case 0:
					squares[i] = Square.getNextSquare();
					break;
				case 1:
					squares[i] = Noiz.getNextSquare();
					break;
				case 2:
					squares[i] = Cyclops.getNextSquare();
					break;
				case 3:
					squares[i] = Quad.getNextSquare();
					break;
				default:
					squares[i] = Cyclops.getNextSquare();
					break;
			}
			
			// A null slot means that type's pool was empty. The position is set before doReset
			// because a Square copies its pivot from the position there.
			if(squares[i] != null) {
				squares[i].position.set(enemySpace +(i*enemyDelta), (rowNumber*game.getHeight())/10, 0);
				squares[i].state = Entity.ACTIVE;
				squares[i].doReset();
			}
		}
		
		CURRENT_STATE = 0;
	}

	public void moveRow(int rowDelta) {

		rowNumber+=rowDelta;
		
		for(int i = 0; i < squares.length; i++) {

			// Only slots whose state is 0 move; Squares re-copy their rotation pivot and Quads
			// refresh their Bezier points so they follow the new spot.
			if(squares[i].state==0) {
				squares[i].position.set(enemySpace +(i*enemyDelta), (rowNumber*game.getHeight())/10, 0);
				
				if(squares[i] instanceof Square) {
					((Square)squares[i]).updateRotationPoint();
				} else if(squares[i] instanceof Quad) {
					((Quad)squares[i]).updateBezierPoints();
				}
			}
		}
	}
}
