/*
 * Runs one timed cross of marks on the level grid. start writes 't' at the centre and arms the
 * countdown, and tick counts it down. When the count reaches ticksToExpand, update writes '+' at
 * the centre and '-' or '|' along the four directions, then ends the turn. Once the count drops
 * below zero, clearMarks walks the same lines and hands each mark to markCell.
 */
package brarelor;

import brarelor.game.Sprite;

/**
 * A timed marker that writes a cross of marks around its cell and clears them when it expires.
 */
public class PathMarker {
	
	private int x;
	private int y;
	/**
	 * -1 means idle; the marker stays active down to zero.
	 */
	private int ticksLeft = -1;
	private int ticksToExpand = -1;
	
	private String markChars = "+--||t";
	
	public final boolean isActive() {
		return ticksLeft >= 0;
	}
	
	private boolean setMark(BrarelorLevel level, int mark, int destX, int destY) {
		int[][] tiles = level.tiles;
		// Returns true only when the line may go on; any other tile takes no mark.
		switch (tiles[destY][destX]) {
		/* 'H' and 't' take the mark and let the line go on; 'M' takes it but stops the line */
		case 'H':
		case 't':
			tiles[destY][destX] = mark;
			return true;
		case 'M':
			tiles[destY][destX] = mark;
		}
		return false;
	}
	
	private boolean visit(BrarelorLevel level, int destX, int destY, boolean initial) {
		int tile = level.tiles[destY][destX];
		// A '+' away from the centre is passed over without being marked.
		if (!initial && tile == '+') {
			return true;
		} else if (markChars.indexOf(tile) >= 0) {
			level.markCell(destX, destY);
			return true;
		}
		return false;
	}
	
	public final void start(BrarelorLevel level, int startX, int startY, int ticksLeft, int ticksToExpand) {
		x = startX;
		y = startY;
		this.ticksLeft = ticksLeft;
		this.ticksToExpand = ticksToExpand;
		setMark(level, markChars.charAt(5), x, y);
	}
	
	public final void update(BrarelorLevel level, int reach) {
		if (ticksLeft < ticksToExpand) {
			return;
		}
		
		ticksLeft = ticksToExpand;
		
		setMark(level, markChars.charAt(0), x, y);
		for (int i = 1; i < 5; ++i) {
			int[] direction = Sprite.DIRECTIONS[i];
			char sign = markChars.charAt(i);
			
			/* mark up to reach cells */
			for (int j = 0, xx = x, yy = y; j < reach; ++j) {
				xx += direction[0];
				yy += direction[1];
				// Each arm stops at the first cell that does not continue, so with reach 2
				// and an 'M' next to the centre, that arm holds one mark.
				if (!setMark(level, sign, xx, yy)) {
					break;
				}
			}
		}
		
		level.endTurn();
	}
	
	private void clearMarks(BrarelorLevel level) {
		/* clear the centre mark */
		visit(level, x, y, true);
		
		/* clear the marks along each direction */
		for (int i = 1; i < 5; ++i) {
			int[] direction = Sprite.DIRECTIONS[i];
			int xx = x;
			int yy = y;
			while (true) {
				xx += direction[0];
				yy += direction[1];
				if (!visit(level, xx, yy, false)) {
					break;
				}
			}
		}
	}
	
	public final void tick(BrarelorLevel level, int reach) {
		if (isActive()) {
			ticksLeft--;
			// With ticksLeft 18 and ticksToExpand 3, the fifteenth tick places the cross; the
			// nineteenth reaches -1, runs clearMarks and leaves the marker idle.
			if (ticksLeft == ticksToExpand) {
				update(level, reach);
			} else if (ticksLeft < 0) {
				clearMarks(level);
			}
		}
	}
	
}
