/*
 * Fixed data for each sprite kind, referenced by index into TYPES from saved sprites and from the
 * level's symbol tables. Each entry gives its map symbol, the class to instantiate, pixel size,
 * image, per-tick pixel steps, animation frames per direction and the symbols it may enter.
 */
package brarelor.game;

public class SpriteType {

    public char symbol;
    public String name;
    public int width;
    public int height;
    public String imagePath;
    public int[] dxSteps;
    public int[] dySteps;
    public int[][] frames;
    public String tileSymbols;
    public static final String TILE_CODES[] = {
        "MVT+Wvt|ISH-"
    };

    public SpriteType(char symbol, String name, int width, int height, String imagePath,
            int[] dxSteps, int[] dySteps, int[][] frames, String tileSymbols) {
        this.symbol = symbol;
        this.name = name;
        this.width = width;
        this.height = height;
        this.imagePath = imagePath;
        this.dxSteps = dxSteps;
        this.dySteps = dySteps;
        this.frames = frames;
        this.tileSymbols = tileSymbols;
    }
    
    /**
     * Each speed table sums to 15, one cell: 8+7, 5+5+5, 4+3+4+4 and five 3s, so its length is the
     * number of ticks a move takes.
     */
    private static final int[] SPEED_FAST = {8, 7};
    private static final int[] SPEED_MEDIUM = {5, 5, 5};
    private static final int[] SPEED_MIXED = {4, 3, 4, 4};
    private static final int[] SPEED_SLOW = {3, 3, 3, 3, 3};
    /**
     * Rows are indexed by direction 0 to 5, and each lists frame indexes into the sprite image.
     */
    private static final int[][] FRAMES_STILL = {{0}, {0}, {0}, {0}, {0}, {1}};
    private static final int[][] FRAMES_TURNS = {{0}, {3, 5}, {2, 4}, {0}, {0}, {1}};
    public static final SpriteType TYPES[] = {
        new SpriteType('Z', "brarelor.Monster", 15, 15, "/z.png", SPEED_FAST, SPEED_FAST, FRAMES_TURNS, "HtvITS"),
        new SpriteType('P', "brarelor.Monster", 15, 15, "/p.png", SPEED_SLOW, SPEED_SLOW, FRAMES_STILL, "HTtITSZ"),
        new SpriteType('N', "brarelor.Monster", 15, 15, "/n.png", SPEED_MIXED, SPEED_MIXED, FRAMES_STILL, "HTtITSZ"),
        new SpriteType('R', "brarelor.Monster", 15, 15, "/r.png", SPEED_MEDIUM, SPEED_MEDIUM, FRAMES_STILL, "HTtITSZ"),
        new SpriteType('C', "brarelor.Monster", 15, 15, "/c.png", SPEED_FAST, SPEED_FAST, FRAMES_STILL, "HTtITSZ"),
        new SpriteType('A', "brarelor.Monster", 15, 15, "/a.png", SPEED_MIXED, SPEED_MIXED, FRAMES_STILL, "HTtITSMZ")
    };
}
