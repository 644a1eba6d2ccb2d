/*
 * Checks GameState.takeDoor and takeTalk on map0. A false last argument only tests a tile, while
 * true also takes it. Once taken, a tile answers -1 until resetGame. Talk tiles belong to the
 * current level.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DoorRulesTest
{
    @Test
    public void doorsAndTalkTilesAreTestedThenTakenOncePerGame() throws Exception
    {
        Game.start();
        TileMap map = new TileMap(null);
        map.load("/map0.map", null, null);
        GameState.resetGame();
        // The door at 8,8 answers 1 and, when only tested, stays as a 2 in objLayer. Taking it
        // sets the cell to 0 and later calls answer -1. 8,7 answers -1 and 1,1 answers 0.
        assertEquals(1, GameState.takeDoor(8, 8, map, false));
        assertEquals("a test leaves the door", 2, map.objLayer[8][8]);
        assertEquals(1, GameState.takeDoor(8, 8, map, true));
        assertEquals(0, map.objLayer[8][8]);
        assertEquals(-1, GameState.takeDoor(8, 8, map, true));
        assertEquals(-1, GameState.takeDoor(8, 7, map, false));
        assertEquals(0, GameState.takeDoor(1, 1, map, false));
        // Talk tile 8,8 answers 0 and 2,8 answers 1. After 8,8 is taken it answers -1, and after
        // resetGame it answers 0 again.
        assertEquals(0, GameState.takeTalk(8, 8, false));
        assertEquals(0, GameState.takeTalk(8, 8, true));
        assertEquals(-1, GameState.takeTalk(8, 8, false));
        assertEquals(1, GameState.takeTalk(2, 8, false));
        GameState.level = 1;
        assertEquals("tiles are per level", -1, GameState.takeTalk(2, 8, false));
        assertEquals(0, GameState.takeTalk(19, 10, false));
        GameState.resetGame();
        assertEquals(0, GameState.takeTalk(8, 8, false));
        assertEquals(1, GameState.takeDoor(8, 8, map, false));
    }
}
