/*
 * Options the level reads: whether to restart, and how to clear that request.
 */
package brarelor.game;

import game.ui.SceneSpec;

public interface MenuScreen extends SceneSpec {

    void reset();

    boolean isRestart();
}
