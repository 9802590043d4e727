/*
 * Paints a list of drawables so that a chosen content origin lands at a given position, then puts
 * the Graphics translation and clip back as they were.
 */
package scene;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A group of drawables painted together within a clip rectangle.
 */
public class DrawableGroup {
	
	/** Displayed objects */
	private Vector drawables = new Vector();
	
	/** Bounds of drawable elements */
	private int width;
	private int height;
	
	/** Origin of the group's content */
	private int x;
	private int y;
	
	public final void add(Drawable drawable) {
		drawables.addElement(drawable);
	}
	
	public final Drawable get(int index) {
		return (Drawable) drawables.elementAt(index);
	}
	
	public final int size() {
		return drawables.size();
	}
	
	public final void paint(Graphics g, int newX, int newY) {
		// translate adds to the current translation, so subtracting the old one sets it outright:
		// old 5, newX 20 and x 10 give a step of 5, for a total of 10.
		int oldTranslateX = g.getTranslateX();
		int oldTranslateY = g.getTranslateY();
		/* translate so that the group's origin lands on the given position */
		g.translate(newX - x - oldTranslateX, newY - y - oldTranslateY);
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		// Clip values read here are already in the new translated coordinates.
		g.clipRect(oldClipX + newX, oldClipY + newY, width, height);
		
		for (int i = 0; i < size(); ++i) {
			get(i).paint(g);
		}
		
		// restore settings
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		// Translates by the difference, so the total returns to the saved values.
		g.translate(oldTranslateX - g.getTranslateX(), oldTranslateY - g.getTranslateY());
	}

	/**
	 * x and y pick the content point drawn at paint's position; width and height size the clip.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
}
