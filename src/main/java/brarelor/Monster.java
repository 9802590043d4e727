/*
 * Steers a grid sprite and tracks whether it has run into marks. beforeStep picks the heading by
 * type symbol: 'N' heads toward sprites[0], 'Z' keeps its course, and any other symbol turns at
 * random. checkBlocked, run once per turn by the level, latches blocked when the current or next cell
 * holds a mark.
 */
package brarelor;

import brarelor.game.Sprite;

import java.util.Random;

public class Monster extends Sprite {

	/**
	 * Indexed by direction; for directions 1 to 4 the two tables undo each other, so turnLeft of 1
	 * is 4 and turnRight of 4 is 1.
	 */
	private final int[] turnLeft = new int[] { 1, 4, 3, 1, 2 };
	
	private final int[] turnRight = new int[] { 2, 3, 4, 2, 1 };
	
	/** Set once the sprite has touched a mark */
	private boolean blocked = false;
	
	/**
	 * Indicates what movement takes precedence: horizontal or vertical.
	 */
	private boolean horizontalAlways;
	
	private Random random = new Random();
	
	/** When set, marks never block this sprite */
	protected boolean immune = false;
	
	private final boolean hasMarkAt(int col, int row) {
		return "+-|".indexOf(level.tiles[row][col]) >= 0;
	}
	
	public final boolean isBlocked() {
		return blocked;
	}
	
	/**
	 * Checks the current and next cells for marks; once blocked, the sprite stays blocked.
	 */
	public final boolean checkBlocked() {
		if (immune) {
			return false;
		}
		
		// The or keeps blocked true once set; the tested characters are the '+', '-' and '|' that
		// PathMarker writes.
		blocked = blocked || hasMarkAt(cellX, cellY) || hasMarkAt(nextCellX, nextCellY);
		return isBlocked();
	}
	
	public final void turnWith(int[] left, int[] right) {
		// Tries right[direction] first, then keeps the current direction, and only then steps
		// through left up to four times, stopping where valueAt is nonzero. From 1 that visits 4,
		// 2, 3 and 1.
		int turned = right[direction];
		if (valueAt(turned) != 0) {
			direction = turned;
			return;
		} else if (valueAt(direction) != 0) {
			return;
		}
		
		for (int i = 0; i < 4; ++i) {
			direction = left[direction];
			if (valueAt(direction) != 0) {
				break;
			}
		}
	}
	
	public final void turnLeft() {
		turnWith(turnLeft, turnRight);
	}
	
	public final void turnRight() {
		turnWith(turnRight, turnLeft);
	}
	
	private boolean tryHorizontal(int destCellX, int destCellY) {
		if (cellX == destCellX) {
			return false;
		}
		
		// Direction 1 when the target column is smaller, 2 when larger; tryVertical uses 3 and 4
		// the same way for rows. Direction is unchanged when valueAt gives zero.
		if (cellX > destCellX) {
			if (valueAt(1) != 0) {
				direction = 1;
				return true;
			}
		} else if (valueAt(2) != 0) {
			direction = 2;
			return true;
		}
		return false;
	}
	
	private boolean tryVertical(int destCellX, int destCellY) {
		if (cellY == destCellY) {
			return false;
		}
		
		if (cellY - destCellY > 0) {
			if (valueAt(3) != 0) {
				direction = 3;
				return true;
			}
		} else if (valueAt(4) != 0) {
			direction = 4;
			return true;
		}
		return false;
	}
	
	public final void chooseMove(int destCellX, int destCellY) {
		if (horizontalAlways) {
			if (!tryHorizontal(destCellX, destCellY)) {
				tryVertical(destCellX, destCellY);
			}
		} else {
			if (!tryVertical(destCellX, destCellY)) {
				tryHorizontal(destCellX, destCellY);
			}
		}
	}
	
	public final void wander() {
		// The remainder runs from -1999 to 1999, so about a quarter of calls turn each way and the
		// rest keep course.
		int value = random.nextInt() % 2000;
		if (value < -1000) {
			turnLeft();
		} else if (value > 1000) {
			turnRight();
		}
	}
	
	public final void beforeStep() {
		switch (type.symbol) {
		case 'N':
			/* chase the player */
			Sprite player = level.sprites[0];
			chooseMove(player.cellX, player.cellY);
			break;
			
		case 'Z':
			break;
		default:
			wander();
		}
	}
	
}
