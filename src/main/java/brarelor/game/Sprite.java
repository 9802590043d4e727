/*
 * Models one grid-bound sprite that crosses a 15-pixel cell in a few sub-steps, keeping pixel
 * position for drawing and cell position for the level's display grid. fromStream reads the type
 * byte, creates the class named by that type, loads the other fields, then init derives cells from
 * pixels. The level calls tick once per pass; tick either continues a move or asks the level
 * whether to start one. While it moves, the sprite's symbol occupies both its current and its next
 * cell.
 */
package brarelor.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Sprite {

    private static final int[] STAY = { 0, 0 };
    private static final int[] LEFT = { -1, 0 };
    private static final int[] RIGHT = { 1, 0 };
    private static final int[] UP = { 0, -1 };
    private static final int[] DOWN = { 0, 1 };
    /**
     * Indexed by direction code: 0 stays, 1 to 4 are left, right, up and down, and 5 and 6 also
     * stay; each entry is a {dx, dy} pair.
     */
    public static final int[][] DIRECTIONS = { STAY, LEFT, RIGHT, UP, DOWN, STAY, STAY };
    protected int typeIndex;
    public SpriteType type;
    public boolean active;
    protected int pixelX;
    protected int pixelY;
    protected int direction;
    protected int step;
    public int cellX;
    public int cellY;
    protected int nextCellX;
    protected int nextCellY;
    private int[] delta;
    protected GameLevel level;

    /**
     * Claims the target cell in the display grid and performs the first sub-step, so step is 1 on
     * return.
     */
    private void moveTowards(int dir) {
        direction = dir;
        delta = DIRECTIONS[dir];
        nextCellX = cellX + delta[0];
        nextCellY = cellY + delta[1];
        level.setDisplay(nextCellX, nextCellY, type.symbol);
        advance();
    }

    /**
     * Restores the display value of the cell being left from the tile grid, and clears step so the
     * next tick may choose a direction again.
     */
    private void arrive() {
        level.resetCell(cellX, cellY);
        cellX = nextCellX;
        cellY = nextCellY;
        step = 0;
    }

    private void advance() {
        pixelX += (delta[0]) * type.dxSteps[step];
        pixelY += (delta[1]) * type.dySteps[step];
        step++;
    }

    /**
     * Direction and step are written as single bytes, so each must stay within 0 to 255; load
     * reads the same order without the type byte, which fromStream consumes first.
     */
    public final void save(DataOutputStream out) throws IOException {
        out.write(typeIndex);
        out.writeBoolean(active);
        out.writeInt(pixelX);
        out.writeInt(pixelY);
        out.write(direction);
        out.write(step);
    }

    public final void load(DataInputStream in) throws IOException {
        active = in.readBoolean();
        pixelX = in.readInt();
        pixelY = in.readInt();
        direction = in.read();
        step = in.read();
    }

    /**
     * Cells come from flooring pixels by the 15-pixel cell size; a sprite saved mid-move (step
     * above 0) marks both the floored cell and the one after it on the move's axis, and for
     * leftward or upward moves, where the floored cell is the target, the two are swapped.
     */
    private void init(GameLevel level, int typeIndex) {
        this.typeIndex = typeIndex;
        this.type = SpriteType.TYPES[typeIndex];
        this.level = level;
        cellX = pixelX / 15;
        cellY = pixelY / 15;
        level.setDisplay(cellX, cellY, this.type.symbol);
        delta = DIRECTIONS[direction];
        if (step > 0) {
            nextCellX = cellX + Math.abs(delta[0]);
            nextCellY = cellY + Math.abs(delta[1]);
            level.setDisplay(nextCellX, nextCellY, this.type.symbol);
            if (delta[0] < 0) {
                int t = nextCellX;
                nextCellX = cellX;
                cellX = t;
            }
            if (delta[1] < 0) {
                int t = nextCellY;
                nextCellY = cellY;
                cellY = t;
            }
        } else {
            nextCellX = cellX;
            nextCellY = cellY;
        }
    }

    public static final Sprite fromStream(GameLevel level, DataInputStream in) {
        try {
            int typeIndex = in.read();
            // The class is created reflectively, so it needs a public no-argument constructor; any
            // failure is printed and yields null.
            Class cls = Class.forName(SpriteType.TYPES[typeIndex].name);
            Sprite sprite = (Sprite) cls.newInstance();
            sprite.load(in);
            sprite.init(level, typeIndex);
            return sprite;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final boolean overlaps(int pX, int pY, int width, int height) {
        return ((pixelX + type.width > pX) && (pixelY + type.height > pY) && (pixelX < pX + width) && (pixelY < pY + height));
    }

    /**
     * Reads the display grid, not the tiles, so a cell claimed by another sprite shows that
     * sprite's symbol.
     */
    public final int tileAt(int dir) {
        return level.display[cellY + DIRECTIONS[dir][1]][cellX + DIRECTIONS[dir][0]];
    }

    public final void setCell(int dir, int symbol) {
        int y = cellY + DIRECTIONS[dir][1];
        int x = cellX + DIRECTIONS[dir][0];
        level.display[y][x] = symbol;
        level.tiles[y][x] = symbol;
    }

    /**
     * Yields 1 if this sprite type may enter the symbol and 0 otherwise; the symbol must be one of
     * the level's known codes, because an unknown one has position 0 and would index -1.
     */
    public final int valueFor(int symbol) {
        return level.allowedSymbols[typeIndex][level.symbolPosition[symbol] - 1];
    }

    public final int valueAt(int dir) {
        return valueFor(tileAt(dir));
    }

    public void beforeStep() {
    }

    // Returns -3 when a move has just finished, -2 while moving, -1 when idle,
    // otherwise the value of the cell in the current direction.
    public final int tick() {
        if (step > 0) {
            advance();
            if (step >= type.dxSteps.length) {
                arrive();
                return -3;
            } else {
                return -2;
            }
        } else {
            beforeStep();
            if (direction == 0) {
                return -1;
            } else {
                int cell = tileAt(direction);
                int result = valueFor(cell);
                // A result of 0 means the cell is closed to this type; a 1 still needs the level's
                // canMove approval before the move begins.
                if (result != 0) {
                    if (level.canMove(this, direction, cell, result)) {
                        moveTowards(direction);
                    }
                    if (type.dxSteps.length == 1) {
                        arrive();
                    }
                }
                return result;
            }
        }
    }
}
