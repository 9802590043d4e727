/*
 * Draws one frame at a time from an image of equally sized frames laid out in rows. The
 * constructor records each frame's offset in the image. frame holds a position in the frameIndices
 * sequence, and paint maps that position to a strip frame and clips the image down to it.
 */
package scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A gaming object managed using a set of animated frames.
 */
public class AnimatedSprite extends Drawable {
	
	/** Sprite frames image */
	private Image image;
	
	/** Marks the displayed frame */
	private int frame;

	/** Which frames should be used to render itself on the screen. Default = all of them. */
	private int[] frameIndices;
	
	/** Frame quantity */
	private int frameCount;
	
	/** Offset of each frame in X within the image. */
	private int[] frameOffsetX;
	
	/** Offset of each frame in Y within the image. */
	private int[] frameOffsetY;
	
    /**
     * Constructs a sprite using the given frame image.
     *
     * @param image sprite frames image
     * @param frameWidth frame's width
     * @param frameHeight frame's height
     */
    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
    	initFrames(image, frameWidth, frameHeight);
    }

	/**
	 * Sets the frames using the given image, where each frame has the same width and height.
	 * 
	 * @param img a frames image in sequence
	 * @param frameWidth frame's width
	 * @param frameHeight frame's height
	 */
	private void initFrames(Image img, int frameWidth, int frameHeight) {
		image = img;
		setWidth(frameWidth);
		setHeight(frameHeight);
		
		// Partial frames are dropped: a 96 by 32 image of 32 by 32 frames gives 3 frames, numbered
		// row by row.
		int columns = img.getWidth() / frameWidth;
		int rows = img.getHeight() / frameHeight;
		frameCount = columns * rows;
		frameIndices = new int[frameCount];
		frameOffsetX = new int[frameCount];
		frameOffsetY = new int[frameCount];
		
		int y = 0;
		for (int i = 0, index = 0; i < rows; ++i, y += frameHeight) {
			for (int j = 0, x = 0; j < columns; ++j, x += frameWidth, ++index) {
				frameIndices[index] = index;
				frameOffsetX[index] = x;
				frameOffsetY[index] = y;
			}
		}
	}
	
	public final int getFrameCount() {
		// Counts the sequence, not the strip, so nextFrame loops over whatever setFrameIndices
		// installed.
		return frameIndices != null ? frameIndices.length : 0;
	}
	
	/**
	 * Change the displayed frame to the next one. The frame sequence will loop when it reaches the end.
	 */
	public final void nextFrame() {
		frame++;
		if (frame >= getFrameCount()) {
			frame = 0;
		}
	}

	public final int getFrame() {
		return frame;
	}

	/**
	 * Not checked here; paint indexes frameIndices with this value, so it must stay below
	 * getFrameCount.
	 */
	public final void setFrame(int frameNumber) {
		this.frame = frameNumber;
	}
	
	/**
	 * Associate a frameIndices int array to this sprite. Each element in the array represents a frame in
     * the sprite strip. Change this if the animation needs a special frame order.
	 * 
	 * @param indices an integer array with the frames in the sequence in which the animation should be
     * drawn. Each value in the array represents a frame in the sprite strip. The first frame in the strip is number zero.
	 */
	public final void setFrameIndices(int[] indices) {
		// Resets the position before switching, so a frame past the end of a shorter sequence is
		// not kept. The values in indices are not checked.
		if (getFrame() >= indices.length) {
			setFrame(0);
		}
		this.frameIndices = indices;
	}

	private void drawFrame(Graphics g, int x, int y, int frame) {
		g.clipRect(x, y, getWidth(), getHeight());
		// Shifting the whole image back by the frame's offset puts that frame at x, y, and the
		// narrowed clip hides the rest.
		g.drawImage(image, x - frameOffsetX[frame], y - frameOffsetY[frame], Graphics.LEFT | Graphics.TOP);
	}

	public final void paint(Graphics g) {
		if (!isVisible()) {
			return;
		}
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		// With frameIndices {2, 0} and frame 0, strip frame 2 is drawn.
		drawFrame(g, getX(), getY(), frameIndices[getFrame()]);
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}
}
