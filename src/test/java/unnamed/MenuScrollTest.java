/*
 * Checks how the menu list scrolls with a four-row page. The page shifts by one row as the cursor
 * leaves it at either edge, and it stays put while the cursor moves inside it. Wrapping from
 * either end jumps to the first or last page.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuScrollTest
{
    static void check(int row, int offset, int end)
    {
        assertEquals(row, GameState.cursorRow);
        assertEquals(offset, GameState.scrollOffset);
        assertEquals(end, GameState.visibleEnd);
    }

    @Test
    public void aShortPageScrollsWithTheCursorAndWrapsToEitherEnd() throws Exception
    {
        Game.menu();
        GameState.pageSize = 4;
        GameState.visibleEnd = -1;
        // Setting visibleEnd to -1 lets the next draw work it out again. With pageSize 4 the first
        // page covers rows 0 to 3.
        Game.waitFor("the first page to be drawn", () -> GameState.visibleEnd == 3);
        for (int i = 0; i < 3; i++)
            Game.press(Game.DOWN);
        check(3, 0, 3);
        // Moving below the page's last row shifts the page by one, so row 4 shows rows 1 to 4.
        Game.press(Game.DOWN);
        check(4, 1, 4);
        Game.press(Game.DOWN);
        check(5, 2, 5);
        // DOWN from the last row, 5, wraps to row 0 and the first page, and UP wraps back to row 5
        // and the last page.
        Game.press(Game.DOWN);
        check(0, 0, 3);
        Game.press(Game.UP);
        check(5, 2, 5);
        // Moving up inside the page keeps it where it is, and only leaving its top shifts it.
        for (int i = 0; i < 3; i++)
            Game.press(Game.UP);
        check(2, 2, 5);
        Game.press(Game.UP);
        check(1, 1, 4);
    }
}
