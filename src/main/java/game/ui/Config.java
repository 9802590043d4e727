package game.ui;

/**
 * Marker for the settings that a scene is built from; the options form implements it
 */
public interface Config
{
}
