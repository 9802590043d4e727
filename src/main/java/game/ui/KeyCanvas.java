/*
 * Full-screen canvas base that turns three key codes into actions: both soft keys return to the
 * main menu through the MIDlet, and the select key is left unhandled. Subclasses pass raw codes
 * from keyPressed to dispatchKey and use its boolean to tell whether the key was consumed.
 */
package game.ui;

import com.nokia.mid.ui.FullCanvas;

/**
 * FullCanvas that routes the soft keys to the MIDlet & main menu
 */
public abstract class KeyCanvas extends FullCanvas
{
	/**
	 * Reference to the main MIDlet
	 */
	protected GameMidlet game;
	
	/**
	 * Constructs a new canvas for the specified MIDlet
	 * @param game MIDlet
	 */
	public KeyCanvas(GameMidlet game) {
		this.game = game;
	}
	
	/**
	 * Returns to the main menu
	 * @return Key was handled?
	 */
	protected final boolean goBack() {
		game.showMainMenu();
		// Always reports the key as consumed, so callers of dispatchKey stop processing it.
		return true;
	}
	
	/**
	 * Receives key-code reserved for left menu key and handles it
	 * @return Key was handled?
	 */
	protected final boolean onLeftKey() {
		return this.goBack();
	}
	
	/**
	 * Receives key-code reserved for right menu key and handles it
	 * @return Key was handled?
	 */
	protected final boolean onRightKey() {
		return this.goBack();
	}
	
	/**
	 * Receives key-code reserved for fire key and handles it
	 * @return Key was handled?
	 */
	protected final boolean onFireKey() {
		return false;
	}
	
	/**
	 * Processes key-code from the other keyPressed events
	 * @param keyCode Key that was pressed
	 * @return Key was handled?
	 */
	protected final boolean dispatchKey(int keyCode) {
		     if (keyCode == -6) return this.onLeftKey();		//	Left soft key
		else if (keyCode == -7) return this.onRightKey();		//	Right soft key
		else if (keyCode == -5) return this.onFireKey();		//	Select key
		// Any other code, for example a number key, is reported as unhandled.
		return false;
	}
}
