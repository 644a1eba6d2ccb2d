/*
 * Checks the menu screen. Any key on the blinking title shows the list, and the cursor wraps at
 * both ends. Help and about open a dialog that takes the keys until FIRE or a soft key closes it.
 * The high-score row opens the table in view mode, and the 5 key goes back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest
{
    @Test
    public void titleBlinksThenAnyKeyShowsTheMenuWhoseCursorWraps() throws Exception
    {
        final MenuScreen m = Game.menu();
        // State 2 is the blinking title, and a key there shows the list (state 0) without moving
        // the cursor.
        m.screenState = 2;
        Game.waitFor("the prompt to blink", () -> m.animator > 0);
        Game.press(Game.DOWN);
        assertEquals(0, m.screenState);
        assertEquals(0, GameState.cursorRow);
        // UP from row 0 wraps to the last row, 5.
        Game.press(Game.UP);
        assertEquals(5, GameState.cursorRow);
        Game.press(Game.DOWN);
        assertEquals(0, GameState.cursorRow);
        Game.press(Game.DOWN);
        assertEquals(1, GameState.cursorRow);
    }

    @Test
    public void helpAndAboutOpenADialogThatFireOrASoftKeyCloses() throws Exception
    {
        final MainCanvas c = Game.start();
        Game.menu();
        // Row 2 opens help.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertNotNull(c.dialogScreen);
        // While the dialog is open, DOWN goes to the dialog, so the cursor stays at 2.
        Game.press(Game.DOWN);
        assertEquals("the dialog takes the keys", 2, GameState.cursorRow);
        Game.press(Game.FIRE);
        waitClosed(c);
        // Row 4 opens about, and this time the right soft key closes it.
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertNotNull(c.dialogScreen);
        Game.press(Game.SOFT_RIGHT);
        waitClosed(c);
        assertEquals(c.menuScreen, Game.field("current"));
    }

    static void waitClosed(final MainCanvas c) throws Exception
    {
        Game.waitFor("the dialog to close", () -> c.dialogScreen == null);
    }

    @Test
    public void highScoresShowFiveEmptyRowsAndFiveGoesBack() throws Exception
    {
        MainCanvas c = Game.start();
        Game.menu();
        // Row 3 opens the high-score table in view mode (entryMode 1).
        for (int i = 0; i < 3; i++)
            Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitScreen(c.highScoreScreen);
        HighScoreScreen h = c.highScoreScreen;
        assertEquals(1, h.entryMode);
        for (int i = 0; i < 5; i++)
        {
            assertEquals("....", h.names[i]);
            assertEquals(0, h.scores[i]);
        }
        Game.press(53);
        Game.waitScreen(c.menuScreen);
    }
}
