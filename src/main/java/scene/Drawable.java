/*
 * Holds the size, position and visibility that every drawable shares, and leaves the drawing to
 * subclasses. Subclasses set width and height themselves, and paint reads position and visibility
 * back through the final getters.
 */
package scene;

import javax.microedition.lcdui.Graphics;

/**
 * Base abstract class for the basic sprite types.
 */
public abstract class Drawable {

    /** Drawable width */
    private int width;

    /** Drawable height */
    private int height;

    /** x coordinate */
    private int x;

    /** y coordinate */
    private int y;

    /** Flag to know if the sprite should be drawn */
    boolean visible = true;

    /**
     * Draws at getX and getY; the implementations in this package return at once when invisible
     * and put back any clip they narrow.
     */
    public abstract void paint(Graphics g);

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }
}
