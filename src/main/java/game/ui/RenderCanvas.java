/*
 * Abstract game canvas that boot attaches to the scene as its UpdateListener. Change notifications
 * trigger a repaint, and score notifications go to GameMidlet.recordScore, which shows the high
 * scores and ends the game. Key presses go through KeyCanvas.dispatchKey, so the soft keys return
 * to the main menu.
 */
package game.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that repaints automatically when the game scene changes.
 */
public abstract class RenderCanvas extends KeyCanvas implements UpdateListener
{
	private boolean dirty = false;
	private int frame = 0;
	
	/**
	 * Game event listener
	 * @param game Reference to the main MIDlet
	 */
	public RenderCanvas(GameMidlet game) {
		super(game);
	}
	
	/**
	 * Paints the game
	 * @param g Graphics object
	 */
	public abstract void paint(Graphics g);
	
	/**
	 * Prepares the canvas for a new game
	 */
	public abstract void update();
	
	/**
	 * Only schedules a repaint, and the argument is ignored.
	 */
	public void onChanged(Object o) {
		repaint();
	}
	
	public final void onScore(long score, String message) {
		// Hands the score to the MIDlet, which ends the game and switches to the high scores
		// table.
		game.recordScore(score, message);
	}
	
	/**
	 * <code>KEY_1</code> <code>KEY_3</code> <code>KEY_7</code> <code>KEY_9</code>
	 * <code>KEY_4</code> <code>KEY_6</code> <code>KEY_2</code> <code>KEY_8</code>
	 */
	private static final int[] numpadKeyCodes = {
			Canvas.KEY_NUM1,
			Canvas.KEY_NUM3,
			Canvas.KEY_NUM7,
			Canvas.KEY_NUM9,
			Canvas.KEY_NUM4,
			Canvas.KEY_NUM6,
			Canvas.KEY_NUM2,
			Canvas.KEY_NUM8,
	};
	
	/**
	 * Key states, one entry per numpad key
	 */
	private int[] keyHistory = new int[RenderCanvas.numpadKeyCodes.length];
	
	/**
	 * Denotes that the specified key is being pressed
	 * @param n Key code of the key pressed
	 */
	public void keyPressed(int n)
	{
		//	Dispatch to the default handler
		if (super.dispatchKey(n)) return;
	}
	
}
