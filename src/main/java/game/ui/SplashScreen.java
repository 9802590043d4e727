/*
 * Full-screen canvas that runs on its own thread. It shows up to three logos named by application
 * properties, each for about three seconds or until a key is pressed, and then calls
 * GameMidlet.boot. During boot, setProgress repaints it with a progress bar; the logo is released
 * beforehand, so only the bar and the optional notice are drawn.
 */
package game.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the splash screen in the MIDlet.
 * Graphics : copyright notice, logo, background color
 */
public class SplashScreen extends KeyCanvas implements Runnable
{
	/**
	 * Keys for the logos to display
	 */
	public static final String[]
		logoKeys = {
			"pub.logo",
			"dev.logo",
			"splash.screen"};
	
	/**
	 * Show a generic copyright notice?
	 */
	public static boolean showCopyright = false;
	
	/**
	 * Font to use for the copyright notice at the bottom of the screen
	 */
	public static Font copyrightFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * Background color of the splash screen
	 */
	public static int backgroundColor = 0xFFFFFF;
	
	/**
	 * Image to draw on the center of the screen
	 */
	private Image logo = null;
	
	/**
	 * Caption text
	 */
	private String caption = "";
	
	int progress;
	int total;
	
	/**
	 * Should the current logo be skipped?
	 */
	private boolean skipRequested = false;
	
	/**
	 * Constructs a new splash screen
	 * @param game MIDlet
	 */
	public SplashScreen(GameMidlet game)
	{
		super(game);
	}
	
	/**
	 * Paints the splash screen
	 * @param g Graphics object
	 */
	public final void paint(Graphics g)
	{
		//	Constants
		int
			w = getWidth (),
			h = getHeight();
		
		//	Prepare the screen
		if (logo != null) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			//	Paint the logo
			g.drawImage(logo, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		
		//	Copyright notice
		if (SplashScreen.showCopyright) {
			g.setFont( copyrightFont );
			// XOR with white inverts the background color so the notice stays readable; for
			// example, a white background gives black text.
			g.setColor( backgroundColor ^ 0xFFFFFF );
			g.drawString("Example Studio Ltd.", getWidth() / 2, getHeight() - 1, Graphics.BOTTOM | Graphics.HCENTER);
		}
		
		//	Progress bar
		if (total > 0) {
			//	Constants
			int b = 8, x = w / 4, y = 3 * h / 4, width = w - 2 * x;
			
			//	Determine the size of the completed area
			int completed = width * progress / total;
			
			//	Draw an outline for the bar
			g.setColor( 0x000000 );
			g.drawRect(x - 1, y - 1, width + 1, b + 1);
			
			//	Progress bar, completed
			g.setColor( 0x0000FF );
			// On a 176-pixel-wide screen the bar spans 88 pixels from x = 44. At phase 4 of 11 the
			// blue part is 88 * 4 / 11 = 32 pixels; multiplying before dividing keeps integer
			// division from rounding the width to zero.
			g.fillRect(x, y, completed, b);
			
			//	Progress bar, left
			g.setColor( 0xFFFFFF );
			g.fillRect(x + completed, y, width - completed, b);
		}
	}
	
	public final void setProgress(int progress, int total) {
		// Called from the boot thread; repaint only queues a paint.
		this.progress = progress;
		this.total = total;
		this.repaint();
	}
	
	public final void keyPressed(int n) {
		skipRequested = true;
	}
	
	/**
	 * Shows each screen in the chain of splash screens, then boots the game
	 */
	public final void run()
	{
		//	Go through each screen
		String key;
		for (int i = 0; i < logoKeys.length; i++) {
			//	Get image key
			key = logoKeys[i];
			
			//	Assign the new logo
			logo = game.loadImageKey( key );
			
			//	Immediately show the logo
			if (logo != null) {
				// A key whose image cannot be loaded gives null and is passed over without any
				// wait.
				this.repaint();
				
				//	Pause for up to 3 seconds, skippable by a key press
				int ticks = 0;
				// Waits in 100 ms steps, up to 30 of them, so a key press ends the wait within
				// about a tenth of a second.
				while (ticks < 30 && !skipRequested) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					ticks++;
				}
				// Cleared so that one key press skips only the current logo. A press made while no
				// logo is shown still skips the next one.
				skipRequested = false;
			}
		}
		
		//	Release the logo
		logo = null;
		System.gc();
		
		//	Boot the game
		game.boot();
	}
	
}
