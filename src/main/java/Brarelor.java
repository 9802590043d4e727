/*
 * Wires the game into the midlet framework: the options screen is a restart menu, each scene is a
 * level built from that menu, and each level is drawn by a game canvas.
 */
import game.ui.GameMidlet;
import game.ui.OptionsForm;
import game.ui.RenderCanvas;
import game.ui.Scene;
import game.ui.Config;
import brarelor.game.GameCanvas;
import brarelor.game.GameLevel;
import brarelor.game.MenuScreen;
import brarelor.game.RestartMenu;
import brarelor.BrarelorLevel;

public class Brarelor extends GameMidlet {

    public final OptionsForm createOptionsScreen() {
        return new RestartMenu(this);
    }

    public final Scene createScene(Config options) {
        return new BrarelorLevel((MenuScreen) options);
    }

    public final RenderCanvas createCanvas(Scene scene) {
        return new GameCanvas(this, (GameLevel) scene);
    }
}
