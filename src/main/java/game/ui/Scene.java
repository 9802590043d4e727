/*
 * Base for a game model that is saved as record 2 and reports to a single UpdateListener, which
 * boot sets to the game canvas after building the menu. Subclasses call notifyChanged after a
 * state change to get a repaint, and notifyScore to record a score, which also ends the game in
 * GameMidlet. Before a listener is set, both calls do nothing.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Abstract game scene, to be extended by the game.
 * Simply derive a new class from this one and create a GameMidlet
 * with a matching scene.
 */
public abstract class Scene implements Saveable
{
	//	Related objects
	private UpdateListener listener;
	
	/**
	 * Sets the listener of this scene
	 * @param listener New listener
	 */
	public final void setListener(UpdateListener listener) {
		// Replaces any earlier listener, since only one is kept.
		this.listener = listener;
	}
	
	/**
	 * Notifies listeners that the model has changed
	 * @param model Reference to this object
	 */
	protected final void notifyChanged(Object model) {
		if (this.listener != null)
			this.listener.onChanged( model );
	}
	
	/**
	 * Notifies the listener about the new score,
	 * if such a listener is attached
	 */
	protected final void notifyScore(long score, String playerName) {
		if (this.listener != null) {
			listener.onScore(score, playerName);
		}
	}
	
	/**
	 * Reads the state of the scene from a data source
	 * @param in Source data stream
	 */
	public abstract void readState(DataInputStream in) throws IOException;
	
	/**
	 * Writes the state of the scene to a data target
	 * @param out Target data stream
	 */
	public abstract void writeState(DataOutputStream out) throws IOException;
}
