package game.ui;

/**
 * Interface for receiving a graphical update notification from a model
 */
public interface UpdateListener
{
	/**
	 * Receives a model update notification
	 * @param model Reference to the model that generated the event
	 */
	public void onChanged(Object model);
	
	/**
	 * Submits a score to the high scores
	 * and displays the score zone
	 * @param score Points (or time) obtained by the player
	 * @param name Name of the player
	 */
	public void onScore(long score, String name);
}
