/*
 * Boots the game once in a headless emulator, then plays it the way a player would. Menu commands
 * go through onMenuCommand, and keys go straight to the canvas's keyPressed and keyReleased. The
 * level's own thread is stopped, so each test advances play by calling updateSprites itself.
 * Private GameMidlet fields are read by reflection, and screen changes are awaited by polling,
 * since a screen may not yet be current when the call that asked for it returns. All tests share
 * one MIDlet, one level and one high-score table, so whatever a test leaves behind carries into
 * the tests after it in name order.
 */
package brarelor.game;

import static org.junit.Assert.*;

import brarelor.BrarelorLevel;
import game.ui.GameMidlet;
import game.ui.HighScoresScreen;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.junit.runners.MethodSorters;

/**
 * The jobs of ../shared/JOBS.md, run on Brarelor as it boots inside MicroEmulator's headless
 * device. The two tests that exit the MIDlet are named to run last: once destroyed, it shows no
 * more screens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * Set by start and shared by every test. The helpers read fields off it, so it must be
     * non-null before any of them runs.
     */
    static GameMidlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        // Runs the emulator in this JVM with record stores kept in memory and JadAttributes
        // installed, so stored games and scores last only as long as the test run.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--impl", "host.JadAttributes", "Brarelor"});
        // Polls up to 200 × 100 ms, about 20 s, until the MIDlet exists and has built its menu.
        // Checking midlet first keeps get from reading a field of a null instance. If booting
        // takes longer, the loop ends quietly and the tests fail later.
        for (int i = 0; i < 200 && (midlet == null || get("menuScreen") == null); i++) {
            Thread.sleep(100);
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        }
    }

    static Object get(String name) throws Exception {
        // getDeclaredField sees only fields declared in GameMidlet itself; a wrong name throws
        // NoSuchFieldException.
        java.lang.reflect.Field field = GameMidlet.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(midlet);
    }

    /** The screen shown, once MicroEmulator has shown the expected one or a second has passed. */
    static Object shown(Object expected) throws Exception {
        // Waits at most 20 × 50 ms and returns whatever is current either way, so the caller's
        // assertSame reports a wrong screen. With null expected it waits the full second unless
        // nothing is shown.
        for (int i = 0; i < 20 && midlet.getCurrentDisplayable() != expected; i++) Thread.sleep(50);
        return midlet.getCurrentDisplayable();
    }

    static GameCanvas canvas() throws Exception { return (GameCanvas) get("canvas"); }

    static BrarelorLevel level() throws Exception { return (BrarelorLevel) get("scene"); }

    static String menuItems() throws Exception {
        List menu = (List) get("menuScreen");
        String items = "";
        // Every label is followed by a semicolon, so startsWith("Continue;") matches that exact
        // first item.
        for (int i = 0; i < menu.size(); i++) items += menu.getString(i) + ";";
        return items;
    }

    /** New Game from the menu at level 1, with the level thread stopped so the test ticks it. */
    static BrarelorLevel newGame() throws Exception {
        // Forces level 1 on the shared scene, which earlier tests leave at other numbers such as
        // 5.
        level().levelNumber = 1;
        midlet.onMenuCommand(1, "New Game");
        // Waits up to 50 × 50 ms for the canvas. Once the thread is stopped and 300 ms have
        // passed, the test alone drives updates, so the tick counts below are exact.
        for (int i = 0; i < 50 && !canvas().isShown(); i++) Thread.sleep(50);
        level().stopThread();
        Thread.sleep(300);
        level().setDefaultDirection(0);
        return level();
    }

    /**
     * Calls the canvas handler on the test thread, using the canvas's own mapping from game action
     * to key code, so keys and ticks never interleave.
     */
    static void press(int gameAction) throws Exception { canvas().keyPressed(canvas().getKeyCode(gameAction)); }

    static void tick(int ticks) throws Exception { for (int i = 0; i < ticks; i++) level().updateSprites(); }

    /** Holds an arrow for the given ticks, then lets it go. */
    static void walk(int gameAction, int ticks) throws Exception {
        press(gameAction);
        tick(ticks);
        // Releasing and then ticking once more lets the step under way finish; from cell 1,
        // walk(RIGHT, 4) ends on cell 3.
        canvas().keyReleased(canvas().getKeyCode(gameAction));
        tick(1);
    }

    /**
     * Reads the table back through its own save format: an int count, then a long score and a UTF
     * name per entry, with the name skipped.
     */
    static long[] scores(HighScoresScreen table) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.writeState(new DataOutputStream(bytes));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        long[] scores = new long[in.readInt()];
        for (int i = 0; i < scores.length; i++) { scores[i] = in.readLong(); in.readUTF(); }
        return scores;
    }

    @Test
    public void startBootsToTheMenuAndRemovesTheBootMarker() throws Exception {
        // Uses endsWith because a game saved by earlier tests may put Continue in front.
        assertTrue(menuItems().endsWith("New Game;Options;High Scores;Instructions;About;Exit;"));
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("Boot"));
    }

    @Test
    public void newGameLoadsLevelOneAndShowsTheCanvas() throws Exception {
        BrarelorLevel level = newGame();
        assertSame(canvas(), shown(canvas()));
        assertEquals(0, level.state);
        assertEquals('Z', level.sprites[0].type.symbol);
        assertEquals(1, level.sprites[0].cellX);
        // Starting a game adds Continue at the head of the menu.
        assertTrue(menuItems().startsWith("Continue;"));
        press(Canvas.FIRE);
        level = newGame(); // afresh: no marker dropped before marks it
        // Sixty idle ticks must leave the board equal to the level-one file as RulesTest reads it.
        tick(60);
        assertArrayEquals(RulesTest.level(1).tiles, level.tiles);
        assertEquals(0, level.state);
    }

    @Test
    public void arrowsMoveThePlayerUntilABrickOrWallAndPickupsAreTaken() throws Exception {
        BrarelorLevel level = newGame();
        // Puts a T one cell right of the start in both grids, so walking over it takes it and
        // leaves H.
        level.tiles[1][2] = level.display[1][2] = 'T';
        walk(Canvas.RIGHT, 12);
        assertEquals(3, level.sprites[0].cellX); // the brick at column 4 stops it
        walk(Canvas.UP, 4);
        assertEquals(1, level.sprites[0].cellY); // the wall above
        assertEquals('H', level.tiles[1][2]);
        press(Canvas.FIRE);
        assertNotNull(level.freeMarker()); // T raised the limit to two markers
    }

    @Test
    public void aMarkerBreaksBricksAndRetiresMonstersInItsCross() throws Exception {
        BrarelorLevel level = newGame();
        // Drops a marker on column 3, then walks back to column 1, outside the reach-1 cross that
        // spans columns 2 to 4. The drop is followed by 5 ticks here and 24 more below, so the
        // next tick is the 30th, the one on which RulesTest sees the cross appear.
        walk(Canvas.RIGHT, 4);
        press(Canvas.FIRE);
        assertEquals('t', level.tiles[1][3]);
        walk(Canvas.LEFT, 4);
        tick(24);
        // The monster is placed on cell (2,1), in the left arm. Setting both its cell and its next
        // cell, with step 0, means it is not caught mid-move.
        Sprite monster = level.sprites[1];
        monster.cellX = monster.nextCellX = 2;
        monster.cellY = monster.nextCellY = 1;
        monster.step = 0;
        tick(1); // the cross appears: (4+2)*6 ticks after the drop, less its 6 to expand
        assertFalse(monster.active);
        assertEquals(11, level.score);
        // Seven ticks later the marks clear, the brick at column 4 has broken to H, and the player
        // on column 1 is still active.
        tick(7);
        assertEquals('H', level.tiles[1][4]);
        assertTrue(level.sprites[0].active);
    }

    @Test
    public void aMonsterReachingThePlayerEndsTheGame() throws Exception {
        BrarelorLevel level = newGame();
        // Seven pixels apart on one row is well inside the 14 that RulesTest finds still overlap,
        // so one tick's collision check ends the game with state 2.
        level.sprites[1].pixelX = level.sprites[0].pixelX + 7;
        level.sprites[1].pixelY = level.sprites[0].pixelY;
        tick(1);
        assertEquals(2, level.state);
    }

    @Test
    public void clearingTheMonstersOpensTheExitThatLoadsTheNextLevel() throws Exception {
        BrarelorLevel level = newGame();
        // With both monsters retired, endTurn opens the exit at row 9, column 5 to v. Moving the
        // player onto it sets state 1, and in state 1 any key loads the next level.
        level.sprites[1].active = false;
        level.sprites[2].active = false;
        level.endTurn();
        assertEquals('v', level.tiles[9][5]);
        level.canMove(level.sprites[0], 2, 'v', 1);
        assertEquals(1, level.state);
        press(Canvas.UP);
        assertEquals(2, level.levelNumber);
        assertEquals(0, level.state);
        // From level 7 a key ends the game instead.
        level.levelNumber = 7;
        level.state = 1;
        press(Canvas.UP);
        assertEquals(2, level.state);
        level.levelNumber = 8;
        level.loadLevel();
        assertEquals(-1, level.state); // no such level file
    }

    @Test
    public void highScoresKeepTheBestInOrderUpToTheCapacity() throws Exception {
        HighScoresScreen table = (HighScoresScreen) get("highScores");
        // Forty scores, 100 to 139, overflow the table. aKeyAfterGameOver runs earlier in name
        // order, so its 4242 heads the list.
        for (int score = 100; score < 140; score++) table.addScore(score, "" + score);
        long[] scores = scores(table);
        assertTrue(scores.length < 40);
        for (int i = 1; i < scores.length; i++) assertTrue(scores[i - 1] >= scores[i]);
        assertEquals(4242, scores[0]);
        // A score below the last place is refused, leaving highlightIndex at -1. A tie with the
        // last place is taken in at that last index.
        table.addScore(1, "1");
        assertEquals(-1, table.highlightIndex);
        table.addScore(scores[scores.length - 1], "tie");
        assertEquals(scores.length - 1, table.highlightIndex);
    }

    @Test
    public void aKeyAfterGameOverRecordsTheScoreAndShowsTheTable() throws Exception {
        BrarelorLevel level = newGame();
        // Forcing state 2 with a score makes the next key record it and open the table on the new
        // entry. Ending the game also drops Continue from the menu.
        level.state = 2;
        level.score = 4242;
        press(Canvas.UP);
        HighScoresScreen table = (HighScoresScreen) get("highScores");
        assertSame(table, shown(table));
        assertEquals(4242, scores(table)[table.highlightIndex]);
        assertFalse(menuItems().startsWith("Continue;"));
        midlet.onMenuCommand(0, "High Scores");
        assertSame(table, shown(table));
    }

    @Test
    public void restartInTheOptionsLoadsLevelOneOnceAndUnticksTheBox() throws Exception {
        midlet.onMenuCommand(0, "Options");
        Form options = (Form) get("optionsScreen");
        assertSame(options, shown(options));
        ((ChoiceGroup) options.get(0)).setSelectedIndex(0, true);
        ((javax.microedition.lcdui.CommandListener) options).commandAction(midlet.closeCommand, options);
        assertSame(get("menuScreen"), shown(get("menuScreen")));
        // With the first option ticked, New Game loads level 1 despite the 4 set here, then
        // unticks the box so it acts only once.
        level().levelNumber = 4;
        midlet.onMenuCommand(1, "New Game");
        level().stopThread();
        assertEquals(1, level().levelNumber);
        assertFalse(((ChoiceGroup) options.get(0)).isSelected(0));
    }

    @Test
    public void instructionsAndAboutShowTheJadTextsAndClose() throws Exception {
        midlet.onMenuCommand(0, "Instructions");
        // shown(null) just waits its full second; the form current after that is then checked.
        Form form = (Form) shown(null);
        assertEquals("Instructions", form.getTitle());
        midlet.commandAction(midlet.closeCommand, form);
        assertSame(get("menuScreen"), shown(get("menuScreen")));
        midlet.onMenuCommand(0, "About");
        assertTrue(((javax.microedition.lcdui.StringItem) ((Form) shown(null)).get(0)).getText().startsWith("Brarelor"));
    }

    @Test
    public void aSoftKeyLeavesTheGameForTheMenuAndContinueResumesIt() throws Exception {
        BrarelorLevel level = newGame();
        walk(Canvas.RIGHT, 4);
        // The raw key code, not mapped from a game action, leaves for the menu. Continue then
        // brings back the same level object with the player still on cell 3.
        canvas().keyPressed(-6);
        assertSame(get("menuScreen"), shown(get("menuScreen")));
        midlet.onMenuCommand(0, "Continue");
        assertSame(canvas(), shown(canvas()));
        assertSame(level, level());
        assertEquals(3, level.sprites[0].cellX);
    }

    @Test
    public void theLevelCodeThenADigitLoadsThatLevel() throws Exception {
        BrarelorLevel level = newGame();
        // Differs from keys only in the seventh and eighth entries being swapped, and this order
        // leaves the level at 1.
        int[] wrong = {Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9,
            Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_NUM0};
        for (int i = 0; i < wrong.length; i++) canvas().keyPressed(wrong[i]);
        assertEquals(1, level.levelNumber);
        int[] keys = {Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9,
            Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_NUM0};
        // The right order loads level 5, whose file holds four sprites.
        for (int i = 0; i < keys.length; i++) canvas().keyPressed(keys[i]);
        assertEquals(5, level.levelNumber);
        assertEquals(0, level.state);
        assertEquals(4, level.sprites.length);
    }

    @Test
    public void whenABootWasInterruptedTheNextStartDiscardsTheSavedGame() throws Exception {
        newGame();
        // Destroying the MIDlet and then creating a Boot store reproduces a start that was cut
        // off. The next boot must drop the saved game and delete the store.
        midlet.destroyApp(true);
        RecordStore.openRecordStore("Boot", true).closeRecordStore();
        midlet.boot();
        assertFalse(menuItems().startsWith("Continue;"));
        assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("Boot"));
    }

    @Test
    public void whenExitedTheNextStartResumesTheGameAndKeepsTheScores() throws Exception {
        long[] scores = scores((HighScoresScreen) get("highScores"));
        BrarelorLevel level = newGame();
        walk(Canvas.RIGHT, 4);
        // After Exit, boot builds a new level object from the saved game, with the player still on
        // cell 3 and the scores unchanged.
        midlet.onMenuCommand(0, "Exit");
        midlet.boot();
        assertNotSame(level, level());
        assertTrue(menuItems().startsWith("Continue;"));
        assertEquals(3, level().sprites[0].cellX);
        assertArrayEquals(scores, scores((HighScoresScreen) get("highScores")));
    }
}
