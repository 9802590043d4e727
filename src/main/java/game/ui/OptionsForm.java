/*
 * Base form for the game settings, titled from the "options.title" property. It carries the
 * MIDlet's close command, and any command on it returns to the main menu. Boot creates it first,
 * reads record 1 into it and passes it to createScene as the Config; destroyApp writes it back to
 * record 1.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A form that contains configuration options for the MIDlet.
 * OptionsForm adds the MIDlet's Close command, which returns to the main menu.
 */
public abstract class OptionsForm extends Form implements CommandListener, Saveable, Config
{
	/**
	 * Reference to the MIDlet
	 */
	private GameMidlet midlet;
	
	/**
	 * Creates a new options form
	 * @param midlet MIDlet
	 */
	public OptionsForm(GameMidlet midlet) {
		super(midlet.getText("options.title"));
		this.midlet = midlet;
		// closeCommand is set in startApp, so this form must be constructed after startApp has
		// run.
		this.addCommand(midlet.closeCommand);
		this.setCommandListener(this);
	}
	
	public final void commandAction(Command cmd, Displayable d) {
		midlet.showMainMenu();
	}
	
	/**
	 * Reads the settings from a data input stream
	 * @param in Source data input stream
	 */
	public abstract void readState(DataInputStream in);
	
	/**
	 * Writes the settings to a data output stream
	 * @param out Target data output stream
	 */
	public abstract void writeState(DataOutputStream out);
}
