/*
 * Shows the main menu as an implicit LCDUI list titled with the MIDlet name and filled by
 * GameMidlet.buildMenu through clear and addItem. Any command on the list, including a selection,
 * reads the selected entry's index and caption and passes both to GameMidlet.onMenuCommand, which
 * matches on the caption.
 */
package game.ui;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu shown as an implicit LCDUI list.
 * Selected entries are passed to GameMidlet.onMenuCommand().
 */
public class MenuScreen extends List implements CommandListener {
	private GameMidlet midlet;
	public MenuScreen(GameMidlet midlet) {
		super(midlet.getAppName(), Choice.IMPLICIT);
		this.midlet = midlet;
		setCommandListener(this);
	}
	
	/**
	 * Deletes all items from the menu
	 */
	public final void clear() {
		// Deletes from the last index down, so removing an item never shifts the positions of the
		// items still to be deleted.
		int index = this.size() - 1;
		while (index >= 0)
			this.delete(index--);
	}
	
	/**
	 * Appends a menu entry to the menu
	 * @param name Menu entry to be added to the menu
	 */
	public final void addItem(String name) {
		this.append(name, null);
	}
	
	public final void commandAction(Command cmd, Displayable d) {
		//	Find the selected item
		int index = this.getSelectedIndex();
		String text = this.getString(index);
		
		//	Let the MIDlet respond to the menu command
		midlet.onMenuCommand(index, text);
	}
}
