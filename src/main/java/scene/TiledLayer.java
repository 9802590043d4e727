/*
 * Draws a grid of tile numbers as a background, cutting each tile out of one image that holds
 * equally sized cells in rows. The constructor measures the image into per-cell offsets, and paint
 * draws only the grid cells that overlap the current clip. Each stored number goes through
 * tilesPicked first, and a result of zero leaves that cell blank.
 */
package scene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tiled layer for backgrounds
 */
public class TiledLayer extends Drawable {
	
	/** Tile indices */
	private int[][] cells;
	
	/** Column quantity */
	private int columns;
	
	/** Row quantity */
	private int rows;
	
	/** Tile cell image */
	private Image image;
	
	/** Cell width */
	private int cellWidth;
	
	/** Cell height */
	private int cellHeight;
	
	/** Cell count */
	private int cellCount;
	
	/** Offset of each cell in X. */
	private int[] offsetX;
	
	/** Offset of each cell in Y. */
	private int[] offsetY;
	
	/** Which tile indices in the image should be used to render. */
	private int[] tilesPicked;

	/**
	 * Associate a tilesPicked int array to this layer.
	 * 
	 * @param indices a value for each type of tile in the image.
	 */
	public final void setTilesPicked(int[] indices) {
		// Replaces the default identity mapping; entry n gives the one-based image cell drawn for
		// grid value n, so every value in the grid needs an entry.
		this.tilesPicked = indices;
	}
	
	/**
	 * Constructs a static tiled layer.
	 * 
	 * @param tiles element indices, using zero as an empty cell.
	 * @param image tile cell image
	 * @param cellWidth cell width
	 * @param cellHeight cell height
	 */
	public TiledLayer(int[][] tiles, Image image, int cellWidth, int cellHeight) {
		this.cells = tiles;
		// Column count comes from the first row, so the grid needs at least one row, and every row
		// as long as the first.
		this.columns = tiles[0].length;
		this.rows = tiles.length;
		this.image = image;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		computeCellOffsets();
	}
	
	/**
	 * Default tilesPicked to iterate all over the image cells.
	 */
	private final void initCellIndices() {
		tilesPicked = new int[cellCount + 1];
		for (int i = 0; i < cellCount + 1; ++i) {
			tilesPicked[i] = i;
		}
	}

	private void computeCellOffsets() {
		// Integer division drops partial cells: a 64 by 32 image with 16 by 16 cells gives 4 by 2,
		// so cellCount is 8, numbered row by row.
		int imageColumns = image.getWidth() / cellWidth;
		int imageRows = image.getHeight() / cellHeight;
		cellCount = imageColumns * imageRows;
		
		offsetX = new int[cellCount];
		offsetY = new int[cellCount];

		int y = 0;
		for (int i = 0, index = 0; i < imageRows; ++i, y += cellHeight) {
			for (int j = 0, x = 0; j < imageColumns; ++j, x += cellWidth, ++index) {
				offsetX[index] = x;
				offsetY[index] = y;
			}
		}
		
		setWidth(columns * cellWidth);
		setHeight(rows * cellHeight);
		// Must run after cellCount is set, because the default mapping needs cellCount plus one
		// entries, with entry zero meaning empty.
		initCellIndices();
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	private void drawCell(Graphics g, int destX, int destY, int cell) {
		// Grid values are one-based: with the default mapping a value of 3 becomes image cell 2,
		// and 0 becomes -1, so nothing is drawn.
		cell = tilesPicked[cell] - 1;
		// no cell to draw?
		if (cell < 0) {
			return;
		}
		g.clipRect(destX, destY, getCellWidth(), getCellHeight());
		// clipRect only shrinks the clip, so drawing the whole image shifted back by the cell's
		// offset shows just that cell at destX, destY.
		g.drawImage(image, destX - offsetX[cell], destY - offsetY[cell], Graphics.LEFT | Graphics.TOP);
	}

	public final void paint(Graphics g) {
		if (!isVisible()) {
			return;
		}
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		// compute first column and total columns
		int startColumn = 0;
		int currentX = getX();
		// Columns are skipped only when the layer starts more than a cell left of the clip: with x
		// 0, clip x 50 and 16-pixel cells, startColumn is 3 and drawing starts at 48.
		if (currentX < oldClipX - cellWidth) {
			startColumn = (oldClipX - currentX) / cellWidth;
			currentX += startColumn * cellWidth;
		}
		
		int totalColumns = 0;
		if (columns > startColumn) {
			// Rounds up to reach the clip's right edge: a clip 100 wide gives (2 + 100 + 15) / 16
			// = 7 columns, ending at 160, but never more than the columns left.
			totalColumns = Math.min((oldClipX - currentX + oldClipWidth + cellWidth - 1) / cellWidth, columns - startColumn);
		}
		
		// compute first row and total rows
		int startRow = 0;
		int currentY = getY();
		if (currentY < oldClipY - cellHeight) {
			startRow = (oldClipY - currentY) / cellHeight;
			currentY += startRow * cellHeight;
		}
		
		int totalRows = 0;
		if (rows > startRow) {
			totalRows = Math.min((oldClipY - currentY + oldClipHeight + cellHeight - 1) / cellHeight, rows - startRow);
		}
		
		for (int row = 0, y = currentY, cellRow = startRow; row < totalRows; ++row, ++cellRow, y += cellHeight) {
			for (int col = 0, x = currentX, cellCol = startColumn; col < totalColumns; ++col, ++cellCol, x += cellWidth) {
				drawCell(g, x, y, cells[cellRow][cellCol]);
				// Restores the full clip after each cell, because drawCell narrows it and a later
				// clipRect could only shrink it further.
				g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
			}
		}
	}

}
