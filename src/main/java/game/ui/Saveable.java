package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Objects with state that can be read from- and written to data streams
 */
public interface Saveable
{
	/**
	 * Reads the state of the screen from the specified input stream
	 * @param in RMS input stream
	 */
	public void readState(DataInputStream in) throws IOException;
	
	/**
	 * Writes the state of the screen to the specified output stream
	 * @param out RMS output stream
	 */
	public void writeState(DataOutputStream out) throws IOException;
}
