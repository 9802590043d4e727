/*
 * Keeps a table of scores and player names, sorted in descending order and sized to fit the
 * screen, and draws it as a full-screen canvas under an optional title and either an image or a
 * horizontal rule. addScore inserts a new entry in order and marks its row for highlighting.
 * GameMidlet restores and saves the table through readState and writeState on record 3, and any
 * key returns to the main menu.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for the high scores in the MIDlet.
 * Graphics : font, background and foreground color
 */
public class HighScoresScreen extends KeyCanvas implements Saveable
{
	/**
	 * Base font for displaying the high scores in the MIDlet
	 */
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/**
	 * Main background color of the high scores screen
	 */
	public static int backgroundColor = 0xFFFFFF;
	
	/**
	 * Foreground color for high scores text
	 */
	public static int foregroundColor = 0x000000;
	
	/**
	 * Current number of entries in the high scores
	 */
	private int count = 0;
	
	/**
	 * Index of the user's high scores entry
	 */
	public int highlightIndex = -1;
	
	/**
	 * Scores obtained by the players
	 */
	private long[] scores = null;
	
	/**
	 * Names of the players
	 */
	private String[] names = null;
	
	/**
	 * Current width of the high scores screen
	 */
	private int screenWidth = 0;
	
	/**
	 * Current height of the high scores screen
	 */
	private int screenHeight = 0;
	
	/**
	 * Current height of a line of text in the canvas
	 */
	private int lineHeight = 0;
	
	/**
	 * Maximum number entries in the high scores
	 */
	private int maxEntries = 0;
	
	/**
	 * Constructs a new high scores screen
	 * @param game MIDlet
	 */
	public HighScoresScreen(GameMidlet game)
	{
		super(game);
		
		//	Get graphics
		String title = game.getText("high_scores.title");
		Image  img   = game.loadImageKey("high_scores.img");
		
		//	Set screen properties
		screenWidth  = getWidth();
		screenHeight = getHeight();
		lineHeight   = font.getHeight();
		
		//	Determine how much high scores to store
		int headerHeight = 0;
		if (title != null)	headerHeight = lineHeight;
		// The header height mirrors paint: one line for the title, then the image plus one pixel,
		// or a two-pixel rule.
		if (img   != null)	headerHeight += 1 + img.getHeight();
		else							headerHeight += 2;
		// Capacity is the number of text lines left under the header. For example, a 208-pixel
		// screen with 16-pixel lines, a title and no image gives (208 - 18) / 16 = 11 entries.
		maxEntries = (screenHeight - headerHeight) / lineHeight;
		
		//	Allocate space for the maximum number of records
		scores = new long  [maxEntries];
		  names=new String [maxEntries];
	}
	
	/**
	 * Writes the high scores to a data stream
	 */
	public final void writeState(DataOutputStream out) throws IOException
	{
		// Format: the entry count as an int, then each entry as a long score followed by a UTF
		// name.
		out.writeInt( this.count );
		for (int i = 0; i < count; i++) {
			out.writeLong( scores[i] );
			out.writeUTF( names [i] );
		}
	}
	
	/**
	 * Restores the high scores from a data stream
	 */
	public final void readState(DataInputStream in) throws IOException
	{
		// Clamping to maxEntries keeps a table saved on a taller screen from overflowing the
		// arrays; the extra entries are simply not read.
		this.count = Math.min(in.readInt(), maxEntries);
		for (int i = 0; i < count; i++) {
			scores[i] = in.readLong();
			names [i] = in.readUTF();
		}
	}
	
	/**
	 * Paints the high scores screen
	 * @param g Graphics object
	 */
	protected final void paint(Graphics g)
	{
		//	Get graphics
		String title = game.getText("high_scores.title");
		// The title and image are looked up again on each paint, so the image is reloaded on every
		// repaint.
		Image  img   = game.loadImageKey("high_scores.img");
		
		//	Base graphics
		g.setFont(font);
		g.setColor(backgroundColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(foregroundColor);
		
		//	Draw header
		int y = 0;
		if (title != null) {
			g.drawString(title, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
			y += lineHeight;
		}
		if (img == null)	{	g.drawLine(5, y, screenWidth - 5, y);	y += 2;	} else {	g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);	y += 1 + img  .getHeight();	}
		
		//	Draw table
		for (int i = 0; i < this.count; i++) {
			//	Paint background for highlight
			g.setColor(foregroundColor);
			// The highlighted row is drawn as a filled bar in the foreground color with its text
			// in the background color, which inverts it.
			if (i == this.highlightIndex) {
				g.fillRect(5, y, screenWidth - 10, lineHeight);
				g.setColor(backgroundColor);
			}
			
			//	Draw text
			g.drawString(""+(i+1)+".",5,y,Graphics.TOP|Graphics.LEFT);
			g.drawString( names [i], screenWidth - 5,y,Graphics.TOP|Graphics.RIGHT );
			y += lineHeight;
		}
	}
	
	protected final void keyPressed(int n)
	{
		//	Go back to main menu
		game.showMainMenu();
	}
	
	/**
	 * Adds a score to the high scores
	 * @param score Score obtained
	 * @param playerName Name of the player
	 */
	public final void addScore(long score, String playerName) {
		//	If the high scores don't have any space left,
		//	and this high score doesn't beat anything in
		//	the Top-N, then don't bother
		if (this.count < this.maxEntries)
			this.count++;
		else
		if (score < this.scores[this.maxEntries - 1]) {
			//	Don't draw borders around anything
			this.highlightIndex = -1;
			// A full table rejects a score below its last entry and clears the highlight. A score
			// equal to the last entry still goes in and replaces it.
			this.repaint();
			return;
		}
		
		//	Record a new entry in the database
		int index = count - 1;
		// Starting at the free slot or the last slot, lower entries shift down one place while the
		// entry above is strictly smaller, so on a tie the older entry stays first. For example,
		// [50, 30, 10] plus 20 gives count 4, shifts 10 to slot 3 and writes 20 into slot 2.
		for (int i = index; i > 0 && scores[i - 1] < score; i--) {
			index = i - 1;
			scores[i] = scores[index];
			names [i] = names [index];
		}
		scores[index] = score;
		names [index] = playerName;
		
		//	Highlight score
		this.highlightIndex = index;
		this.repaint();
	}
}
