/*
 * Options form with a single restart checkbox that the level reads when it loads; reset unticks
 * it, and the state methods read and write nothing, so the choice is not kept in saved data.
 */
package brarelor.game;

import game.ui.GameMidlet;
import game.ui.OptionsForm;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;

public class RestartMenu extends OptionsForm implements MenuScreen {

    private ChoiceGroup restartChoice;

    public RestartMenu(GameMidlet midlet) {
        super(midlet);
        restartChoice = new ChoiceGroup("", Choice.MULTIPLE);
        restartChoice.append(midlet.getText("options.restart"), null);
        append(restartChoice);
    }

    public final void reset() {
        restartChoice.setSelectedIndex(0, false);
    }

    public final boolean isRestart() {
        return restartChoice.isSelected(0);
    }

    public final void writeState(DataOutputStream out) {
    }

    public final void readState(DataInputStream in) {
    }
}
