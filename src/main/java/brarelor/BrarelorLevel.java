/*
 * Adds the marker rules to the base level. onAction steps through states: 0 drops a marker at
 * the player's cell, 1 loads the next level up to level 7 and then moves to 2, and 2 shows the
 * score. endTurn, run from a marker's update, retires sprites that hit marks, and pickups raise
 * the marker limit or reach.
 */
package brarelor;

import brarelor.game.GameLevel;
import brarelor.game.MenuScreen;
import brarelor.game.Sprite;

public class BrarelorLevel extends GameLevel {
	
	/** How many markers may be active at once */
	private int activeLimit = 1;
	
	/** How far the marks reach in each direction */
	private int reach = 1;

	/** Markers the player can place */
	private PathMarker[] markers = { new PathMarker(), new PathMarker(), new PathMarker() };
	
	public BrarelorLevel(MenuScreen options) {
		super(options);
	}
	
	public final void newGame() {
		activeLimit = 1;
		reach = 1;
		score = 0;
		for (int i = 0; i < markers.length; ++i) {
			markers[i] = new PathMarker();
		}
		loadLevel();
	}
	
	public final void setActiveLimit(int newValue) {
		// Capped at the three markers, so repeated 'T' pickups stop at 3.
		activeLimit = Math.min(markers.length, newValue);
	}
	
	public final PathMarker freeMarker() {
		// first idle marker within the limit
		for (int i = 0; i < activeLimit; ++i) {
			if (!markers[i].isActive()) {
				return markers[i];
			}
		}
		return null;
	}
	
	public final boolean[] updateSprites() {
		boolean[] ok = super.updateSprites();
		// Every marker ticks, even those beyond the current limit, and each uses the current
		// reach.
		for (int i = 0; i < markers.length; ++i) {
			markers[i].tick(this, reach);
		}
		return ok;
	}
	
	public final void onAction() {
		if (state == 0) {
			PathMarker marker = freeMarker();
			Sprite player = sprites[0];
			int fadeOut = player.type.frames.length;
			if (marker != null) {
				// With activeLimit 1 and six frame rows, the marker gets 6 * 6 = 36 ticks and
				// places its cross after 30.
				int duration = 4 + activeLimit * 2;
				marker.start(this, player.cellX, player.cellY, duration * fadeOut, fadeOut);
			}
		} else if (state == 1) {
			if (levelNumber < 7) {
				levelNumber++;
				// Markers left on the old grid are dropped, as New Game drops them in newGame.
				for (int i = 0; i < markers.length; ++i) {
					markers[i] = new PathMarker();
				}
				loadLevel();
			} else {
				state = 2;
			}
		} else if (state == 2) {
			notifyScore(score, "" + score);
		}
	}
	
	public final void endTurn() {
		final int requiredUnblocked = 2;
		int unblocked = 0;
		score++;
		
		for (int i = 0; i < sprites.length; ++i) {
			// Every sprite is cast to Monster, so the level must hold only Monster sprites. A
			// blocked sprite is deactivated and adds 10 to score, the value later passed to
			// notifyScore.
			Monster monster = (Monster) sprites[i];
			if (monster.active) {
				if (monster.checkBlocked()) {
					monster.active = false;
					score += 10;
				} else {
					unblocked++;
				}
			}
		}
		
		if (!sprites[0].active) {
			state = 2;
		}
		
		/* with fewer than two active sprites left, turn 'V' tiles into the exit 'v' */
		if (unblocked < requiredUnblocked) {
			// Runs when fewer than two active sprites, the player included, are still unblocked.
			replaceTile('V', 'v');
		}
	}
	
	/**
	 * Handles the player stepping onto a pickup or the exit.
	 * @return always true
	 */
	public final boolean canMove(Sprite sprite, int direction, int destTile, int value) {
		if (sprite != sprites[0]) {
			return true;
		}
		
		Monster monster = (Monster) sprite;
		switch (destTile) {
		case 'v':
			state = 1;
			break;
			
		case 'S':
			// With immune set, checkBlocked never blocks the player; the pickup cell becomes 'H'.
			monster.immune = true;
			monster.setCell(direction, 'H');
			break;
			
		case 'I':
			reach++;
			monster.setCell(direction, 'H');
			break;
			
		case 'T':
			setActiveLimit(activeLimit + 1); // will initially set it to 2
			monster.setCell(direction, 'H');
			break;
		}
		return true;
	}
	
}
