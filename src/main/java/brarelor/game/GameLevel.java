/*
 * Holds one level's tile map, a display copy with sprite symbols overlaid, and the sprites, and
 * drives them on its own thread. The constructor turns tile codes and sprite symbols into lookup
 * tables that Sprite uses to decide which cells each type may enter. loadLevel or readState fill
 * the grids and sprites from a stream; after start, run calls updateSprites about every 250 ms and
 * passes the change mask, or a scene name once play has stopped, on through notifyChanged.
 */
package brarelor.game;

import game.ui.Scene;
import game.ui.Serializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameLevel extends Scene implements Runnable {

    public static final String[] SCENE_NAMES = {"scene.playing", "scene.level_done", "scene.game_over"};
    protected int[] tileOrder;
    int[] tileCodes;
    protected int[][] allowedSymbols; //spriteTypeIndex -> symbolIndex -> 1=Allowed
    protected int[] symbolPosition;
    public Sprite[] sprites;
    public int[][] tiles;
    protected int[][] display; //cellY -> cellX -> symbol
    protected boolean[] changed; //spriteIndex -> changed
    public int levelNumber = 1;
    protected MenuScreen options;
    /**
     * 0 plays, 1 and 2 index the level-done and game-over names in SCENE_NAMES, and -1 follows a
     * failed load.
     */
    protected int state = -1;
    protected long score;

    public GameLevel(MenuScreen options) {
        this.options = options;
        int j = 0;
        tileOrder = new int[128];
        SpriteType[] spriteTypes = SpriteType.TYPES;
        int spriteCount = spriteTypes.length;
        final String[] tileCodeSrc = SpriteType.TILE_CODES;
        final int codeRows = tileCodeSrc.length;
        int codeColumns = tileCodeSrc[0].length();
        tileCodes = new int[codeColumns * codeRows + spriteCount];
        int i;
        for (j = 0; j < codeRows; j++) {
            for (i = 0; i < codeColumns; i++) {
                char symbol = tileCodeSrc[j].charAt(i);
                // tileOrder and symbolPosition are indexed by character, so every symbol must be
                // below 128; both store 1-based positions, leaving 0 for unknown symbols.
                tileOrder[symbol] = i + 1;
                tileCodes[j * codeColumns + i] = symbol;
            }
        }
        for (j = 0; j < spriteCount; j++) {
            // Sprite symbols follow the tile codes, so the first type's 'Z' gets position 13.
            tileOrder[spriteTypes[j].symbol] = codeColumns + j + 1;
            tileCodes[codeRows * codeColumns + j] = spriteTypes[j].symbol;
        }
        symbolPosition = new int[128];
        for (i = 0; i < tileCodes.length; i++) {
            symbolPosition[tileCodes[i]] = i + 1;
        }
        allowedSymbols = new int[spriteCount][tileCodes.length];
        for (j = 0; j < allowedSymbols.length; j++) {
            for (i = 0; i < tileCodes.length; i++) {
                // A 1 marks a code listed in that type's tileSymbols; Sprite.valueFor returns this
                // flag.
                if (spriteTypes[j].tileSymbols.indexOf(tileCodes[i]) >= 0) {
                    allowedSymbols[j][i] = 1;
                }
            }
        }
    }

    public final void loadLevel() {
        try {
            // A ticked restart request sends play back to level 1 and clears the box so it applies
            // once.
            if (options.isRestart()) {
                levelNumber = 1;
                options.reset();
            }
            String resourcePath = "/" + levelNumber + ".sc";
            // A missing resource gives a null stream, so readUTF fails and the catch sets state -1
            // like any other load error.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(resourcePath));
            try {
                readState(in);
            } finally {
                in.close();
            }
            state = 0;
        } catch (Throwable t) {
            t.printStackTrace();
            state = -1;
            System.gc();
        }
    }

    public final void setDisplay(int cellX, int cellY, int value) {
        display[cellY][cellX] = value;
    }

    public final void resetCell(int cellX, int cellY) {
        display[cellY][cellX] = tiles[cellY][cellX];
    }

    public final void markCell(int cellX, int cellY) {
        tiles[cellY][cellX] = 'H';
        display[cellY][cellX] = 'H';
    }

    public final void replaceTile(int oldCode, int newCode) {
        for (int cellY = 0; cellY < tiles.length; cellY++) {
            for (int cellX = 0; cellX < tiles[cellY].length; cellX++) {
                if (tiles[cellY][cellX] == oldCode) {
                    display[cellY][cellX] = tiles[cellY][cellX] = newCode;
                }
            }
        }
    }

    public final void writeState(DataOutputStream out) throws IOException {
        // The version string, level number, tile matrix and sprite records must stay in the order
        // readState expects.
        out.writeUTF("brarelor v1.0c");
        out.writeInt(levelNumber);
        Serializer.writeIntMatrix(out, tiles, true);
        out.writeInt(sprites.length);
        for (int spriteIndex = 0; spriteIndex < sprites.length; spriteIndex++) {
            sprites[spriteIndex].save(out);
        }
    }

    public final void readState(DataInputStream in) throws IOException {
        String version = in.readUTF();
        if (!version.equals("brarelor v1.0c")) {
            throw new IOException("Incorrect version");
        }
        tiles = null;
        display = null;
        sprites = null;
        System.gc();
        levelNumber = in.readInt();
        tiles = Serializer.readIntMatrix(in, true);
        display = new int[tiles.length][];
        for (int cellY = 0; cellY < tiles.length; cellY++) {
            display[cellY] = new int[tiles[cellY].length];
            // display gets its own row copies so sprite symbols written into it leave tiles
            // intact.
            System.arraycopy(tiles[cellY], 0, display[cellY], 0, tiles[cellY].length);
        }
        sprites = new Sprite[in.readInt()];
        for (int spriteIndex = 0; spriteIndex < sprites.length; spriteIndex++) {
            sprites[spriteIndex] = Sprite.fromStream(this, in);
        }
        // The change mask is sized to the new sprite count, and any direction held before the load
        // is dropped.
        changed = new boolean[sprites.length];
        defaultDirection = 0;
        state = 0;
    }

    public final void onCollision(Sprite actor, Sprite enemy) {
        state = 2;
    }

    /**
     * Only sprite 0 is tested, against every other active sprite; any overlap ends play through
     * onCollision.
     */
    public final void checkCollisions() {
        Sprite actor = sprites[0];
        int actorX = actor.pixelX;
        int actorY = actor.pixelY;
        int actorWidth = actor.type.width;
        int actorHeight = actor.type.height;
        for (int i = 0; i < sprites.length; i++) {
            Sprite enemy = sprites[i];
            if (enemy.active && enemy != actor) {
                if (enemy.overlaps(actorX, actorY, actorWidth, actorHeight)) {
                    onCollision(actor, enemy);
                }
            }
        }
    }
    protected int defaultDirection;

    public final void applyDefaultDirection(Sprite actor) {
        actor.direction = defaultDirection;
    }

    public boolean canMove(Sprite sprite, int direction, int tile, int value) {
        return true;
    }

    public boolean[] updateSprites() {
        if (state != 0) {
            return null;
        }
        for (int i = 0; i < sprites.length; i++) {
            Sprite sprite = sprites[i];
            if (!sprite.active) {
                // An inactive sprite clears its two cells once; cellX -1 records that this is
                // done, and the flag lets the canvas hide its view.
                if (sprite.cellX >= 0) {
                    resetCell(sprite.cellX, sprite.cellY);
                    resetCell(sprite.nextCellX, sprite.nextCellY);
                    sprite.cellX = -1;
                    sprite.cellY = -1;
                    changed[i] = true;
                }
                continue;
            }
            // Sprite 0 takes the key direction only between moves, so a key change never reverses
            // a move halfway.
            if (i == 0 && sprite.step == 0) {
                applyDefaultDirection(sprite);
            }
            int tile = sprite.tick();
            // An allowed cell sets the flag, idle or blocked ticks clear it, and mid-move (-2) and
            // finished (-3) ticks keep the earlier value, so a sprite stays flagged for the whole
            // move.
            if (tile > 0) {
                changed[i] = true;
            } else if (tile == -1 || tile == 0) {
                changed[i] = false;
            }
        }
        checkCollisions();
        return changed;
    }

    public final void run() {
        while (thread == Thread.currentThread()) {
            try {
                long timestamp = System.currentTimeMillis();
                boolean[] changed = updateSprites();
                if (changed != null) {
                    notifyChanged(changed);
                } else if (state > 0) {
                    notifyChanged(SCENE_NAMES[state]);
                }
                // Aims for one pass every 250 ms but sleeps at least 20 ms; a 40 ms pass sleeps
                // 210 ms. Every Throwable, interruption included, is swallowed and the loop
                // continues.
                Thread.sleep(Math.max(20, 250 - (System.currentTimeMillis() - timestamp)));
            } catch (Throwable t) {
            }
        }
    }
    private volatile Thread thread;

    public final void start() {
        // A thread is made only when none is set; after stopThread a later start creates a fresh
        // one.
        if (thread == null) {
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    public final Thread stopThread() {
        Thread t = thread;
        thread = null;
        return t;
    }

    public void newGame() {
    }

    public final void setDefaultDirection(int defaultDirection) {
        this.defaultDirection = defaultDirection;
    }

    public void onAction() {
    }
}
