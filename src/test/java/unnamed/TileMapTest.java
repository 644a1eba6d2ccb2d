/*
 * Loads map files into TileMap and checks the parsed layout, how the view is clamped and scrolled,
 * and which cells count as blocked at the map edges.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TileMapTest
{
    @Test
    public void loadsTheLevelLayout() throws Exception
    {
        Game.start();
        // The TileMap is given no screen, and load gets null for both of its extra arguments.
        TileMap map = new TileMap(null);
        map.load("/map0.map", null, null);
        assertEquals(11, map.mapWidth);
        assertEquals(13, map.mapHeight);
        assertEquals(11, map.viewWidth);
        // heroStart is a cell index counted row by row: row 5, column 5 on an 11-wide map gives
        // 5*11+5 = 60.
        assertEquals(5 * 11 + 5, map.heroStart);
        assertEquals(12, map.unitData.length);
        // Each unitData entry packs two halves. The high half, read as a signed short, is -15 for
        // the strong unit on tile 15; the low half holds type 4.
        assertEquals("the boss: strong, tile 15, type 4", -15, (short) (map.unitData[0] >> 16));
        assertEquals(4, map.unitData[0] & 0xFFFF);
        assertEquals(1, map.objLayer[0][0]);
        assertEquals(-1, map.objLayer[5][5]);
        // a tile just past the edge is not set
        map.setObjTile(11, 13, (byte) 2);
        // A missing map file leaves objLayer null rather than throwing.
        map.loadMap("/none.map");
        assertNull(map.objLayer);
    }

    @Test
    public void clampsTheViewAndBlocksAtTheEdge() throws Exception
    {
        Game.start();
        TileMap map = new TileMap(null);
        map.load("/map2.map", null, null);
        // x is clamped to mapWidth - viewWidth, which is 24 - 11 = 13 on this map, and y is
        // clamped to 0. offsetX is that x in 16-pixel tiles: 13*16 = 208.
        map.setPosition(50, -3);
        assertEquals(24 - 11, map.pos.x);
        assertEquals(0, map.pos.y);
        assertEquals(13 * 16, map.offsetX);
        assertFalse(map.canMoveDir(1));
        assertFalse(map.canMoveDir(0));
        assertTrue(map.canMoveDir(2));
        // Scrolling takes more than one updateScroll call. The second call arrives at offsetY 16,
        // one whole tile, so getTileY becomes 1.
        map.updateScroll();
        assertFalse(map.arrived);
        map.updateScroll();
        assertTrue(map.arrived);
        assertEquals(16, map.offsetY);
        assertEquals(1, map.getTileY());
        // Cells off the map count as blocked for isBlocked. isBlockedAt with true as its third
        // argument still reports (-1, 5) as open.
        assertTrue(map.isBlocked(-1, 5));
        assertTrue(map.isBlocked(24, 5));
        assertFalse(map.isBlockedAt(-1, 5, true));
        assertTrue(map.isBlocked(0, 0));
        assertFalse(map.isBlocked(0, 5));
        // a view that holds the whole map never scrolls
        map.load("/map0.map", null, null);
        map.setPosition(-5, 9);
        assertEquals(0, map.offsetX);
        assertEquals(0, map.offsetY);
        assertFalse(map.canMoveDir(1));
    }
}
