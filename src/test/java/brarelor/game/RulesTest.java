/*
 * Checks single game rules on a BrarelorLevel loaded straight from a shipped level resource, with
 * no emulator and no thread, so each updateSprites call is one exact tick. Level files and saved
 * games go through the same readState, which lets a save and its restore be compared byte for
 * byte. Grids are indexed [row][column]; in level 1 the player starts on cell (1,1).
 */
package brarelor.game;

import static org.junit.Assert.*;

import brarelor.BrarelorLevel;
import brarelor.Monster;
import brarelor.PathMarker;
import game.ui.Serializer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/** The rules the jobs rest on, played on the shipped level files. */
public class RulesTest {

    static BrarelorLevel level(int number) throws IOException {
        BrarelorLevel level = new BrarelorLevel(null);
        // Level n is read from the resource /n.sc in the same format that writeState produces.
        level.readState(new DataInputStream(RulesTest.class.getResourceAsStream("/" + number + ".sc")));
        return level;
    }

    static void tick(GameLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.updateSprites();
    }

    static byte[] save(GameLevel level) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        level.writeState(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void aDroppedMarkerWaitsThenMarksItsReachAndKillsThePlayerOnIt() throws IOException {
        BrarelorLevel level = level(1);
        level.onAction();
        assertEquals('t', level.tiles[1][1]);
        assertNull(level.freeMarker()); // one marker at a time until a T is taken
        // Nothing is marked for 29 ticks. The 30th tick draws - along the row and | along the
        // column, one cell each way at reach 1, and retires the player standing on the centre.
        tick(level, 29);
        assertEquals('H', level.tiles[1][2]);
        tick(level, 1);
        assertEquals('-', level.tiles[1][2]);
        assertEquals('|', level.tiles[2][1]);
        assertEquals('H', level.tiles[1][3]); // reach 1
        assertFalse(level.sprites[0].active);
        assertEquals(2, level.state);
        // Seven ticks later the marks and the centre are back to H.
        tick(level, 7);
        assertEquals('H', level.tiles[1][2]);
        assertEquals('H', level.tiles[1][1]);
    }

    @Test
    public void aBrickTakesTheMarkAndStopsTheArmThenBreaks() throws IOException {
        BrarelorLevel level = level(1);
        PathMarker marker = new PathMarker();
        marker.start(level, 3, 1, 7, 6);
        // After one tick, the right arm marks the brick at column 4 and stops there, leaving
        // column 5 as H; the wall at row 0 is never marked.
        marker.tick(level, 3);
        assertEquals('-', level.tiles[1][4]);
        assertEquals('H', level.tiles[1][5]);
        assertEquals('-', level.tiles[1][1]);
        assertEquals('W', level.tiles[0][3]);
        // Seven more ticks break the brick to H and end the marker.
        for (int i = 0; i < 7; i++) marker.tick(level, 3);
        assertEquals('H', level.tiles[1][4]);
        assertFalse(marker.isActive());
    }

    @Test
    public void pickupsRaiseTheReachAndShieldThePlayer() throws IOException {
        BrarelorLevel level = level(1);
        Sprite player = level.sprites[0];
        level.canMove(player, 2, 'I', 1);
        level.canMove(player, 2, 'S', 1);
        assertEquals('H', level.tiles[1][2]);
        level.onAction();
        tick(level, 30);
        assertEquals('-', level.tiles[1][3]); // reach 2
        assertTrue(player.active);
        assertEquals(0, level.state);
    }

    @Test
    public void theExitOpensOnlyWhenFewerThanTwoSpritesCanMove() throws IOException {
        BrarelorLevel level = level(1);
        // One active monster keeps the exit closed as V. Retiring the second opens it to v, and
        // the score then reads 2.
        level.sprites[1].active = false;
        level.endTurn();
        assertEquals('V', level.tiles[9][5]);
        level.sprites[2].active = false;
        level.endTurn();
        assertEquals('v', level.tiles[9][5]);
        assertEquals(2, level.score);
    }

    @Test
    public void aChaserTurnsTowardThePlayerVerticalFirstAndAWallBlocksAStraightMover() throws IOException {
        BrarelorLevel level = level(1);
        Monster monster = (Monster) level.sprites[1];
        // TYPES[2] turns toward the player: on the same row it picks 1 (left), and with the player
        // moved to row 5 it picks 4 (down) before any sideways turn.
        monster.type = SpriteType.TYPES[2];
        monster.beforeStep();
        assertEquals(1, monster.direction); // same row: left, toward (1,1)
        level.sprites[0].cellY = 5;
        monster.beforeStep();
        assertEquals(4, monster.direction); // down first
        // TYPES[0] keeps its course: pointed right from column 9 into the wall, tick returns 0 and
        // neither the cell nor the direction changes.
        monster.type = SpriteType.TYPES[0]; // one that keeps its course
        monster.direction = 2;
        assertEquals(0, monster.tick()); // into the wall on its right
        assertEquals(9, monster.cellX);
        assertEquals(2, monster.direction);
    }

    @Test
    public void spritesCollideOnlyWhenTheirCellsOverlap() throws IOException {
        BrarelorLevel level = level(1);
        Sprite player = level.sprites[0];
        Sprite monster = level.sprites[1];
        // On the same row, sprites 15 pixels apart do not collide and 14 do, which sets state 2.
        monster.pixelY = player.pixelY;
        monster.pixelX = player.pixelX + 15;
        level.checkCollisions();
        assertEquals(0, level.state);
        monster.pixelX = player.pixelX + 14;
        level.checkCollisions();
        assertEquals(2, level.state);
    }

    @Test
    public void everyLevelLoadsAndAnotherVersionIsRefused() throws IOException {
        // Each of the seven files must hold its own number and start with the Z sprite.
        for (int number = 1; number <= 7; number++) {
            BrarelorLevel level = level(number);
            assertEquals(number, level.levelNumber);
            assertEquals('Z', level.sprites[0].type.symbol);
        }
        byte[] bytes = save(level(1));
        // Overwrites the byte at offset 2 + 13 = 15 of a fresh save; readState must refuse it with
        // an IOException.
        bytes[2 + "brarelor v1.0".length()] = 'd';
        try {
            level(1).readState(new DataInputStream(new ByteArrayInputStream(bytes)));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void aGameSavedMidStepRestoresAndFinishesTheStep() throws IOException {
        BrarelorLevel level = level(1);
        // Direction 2 moves right. One tick leaves the player between cells 1 and 2, and the
        // restored copy must save to the same bytes.
        level.setDefaultDirection(2);
        tick(level, 1);
        BrarelorLevel restored = new BrarelorLevel(null);
        restored.readState(new DataInputStream(new ByteArrayInputStream(save(level))));
        assertArrayEquals(save(level), save(restored));
        // The next tick completes the step: cell 2, pixel 30.
        tick(restored, 1);
        assertEquals(2, restored.sprites[0].cellX);
        assertEquals(30, restored.sprites[0].pixelX);
        restored.setDefaultDirection(1); // a step to the left keeps the cell it leaves
        tick(restored, 1);
        // Saved again in the middle of a leftward step, the cell and the Z in display stay at
        // column 2. The following tick lands on column 1 and clears column 2 to H.
        restored.readState(new DataInputStream(new ByteArrayInputStream(save(restored))));
        assertEquals(2, restored.sprites[0].cellX);
        assertEquals('Z', restored.display[1][2]);
        tick(restored, 1);
        assertEquals(1, restored.sprites[0].cellX);
        assertEquals('H', restored.display[1][2]);
    }

    @Test
    public void afterAFailedLoadTheLevelThreadKeepsItsPace() throws Exception {
        final int[] passes = {0};
        // Counts the updateSprites calls made by the level's own thread. With nothing loaded,
        // fewer than 10 passes in 600 ms shows that the loop still waits between passes.
        GameLevel level = new GameLevel(null) {
            public boolean[] updateSprites() {
                passes[0]++;
                return super.updateSprites();
            }
        };
        level.start(); // state -1: no level loaded
        Thread.sleep(600);
        level.stopThread();
        assertTrue(passes[0] < 10);
    }

    @Test
    public void serializerRoundTripsMatricesInBothModes() throws IOException {
        // A null row and an empty row must come back as written under either setting of the flag.
        int[][] matrix = {{1, -2, 127}, null, {}};
        for (int mode = 0; mode < 2; mode++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Serializer.writeIntMatrix(new DataOutputStream(bytes), matrix, mode == 0);
            int[][] back = Serializer.readIntMatrix(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), mode == 0);
            assertArrayEquals(matrix, back);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A value too large for 16 bits must still round-trip with the flag false.
        Serializer.writeIntArray(new DataOutputStream(bytes), new int[] {70000}, false);
        assertEquals(70000, Serializer.readIntArray(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), false)[0]);
    }
}
