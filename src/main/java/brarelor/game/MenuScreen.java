/*
 * Options the level reads: whether to restart, and how to clear that request.
 */
package brarelor.game;

import game.ui.Config;

public interface MenuScreen extends Config {

    void reset();

    boolean isRestart();
}
