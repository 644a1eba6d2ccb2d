/*
 * Checks the pause menu. The left soft key pauses in state 8, and one row saves level 1 with 6
 * lives and resumes. The next row opens help, which returns to the pause menu when closed. The
 * right soft key resumes play. hideNotify pauses the game, and another row leaves for the menu
 * screen.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseTest
{
    @Test
    public void softKeyPausesSavesShowsHelpResumesAndLeavesForTheMenu() throws Exception
    {
        MainCanvas c = Game.start();
        GameScreen g = Game.play(1);
        g.state = 1;
        Game.press(Game.SOFT_LEFT);
        assertEquals(8, g.state);
        // One DOWN then FIRE saves and resumes play, and the record holds level 1 and 6 lives.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertEquals(1, g.state);
        RecordStore rs = RecordStore.openRecordStore("save", false);
        assertArrayEquals(new byte[] {1, 6}, rs.getRecord(1));
        rs.closeRecordStore();
        // Pausing again and pressing DOWN once more reaches help.
        Game.press(Game.SOFT_LEFT);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        assertNotNull(c.dialogScreen);
        Game.press(Game.FIRE);
        MenuTest.waitClosed(c);
        assertEquals(8, g.state);
        // The right soft key resumes play from the pause menu.
        Game.press(Game.SOFT_RIGHT);
        assertEquals(1, g.state);
        // the application paused
        c.hideNotify();
        assertEquals(8, g.state);
        c.showNotify();
        // One DOWN from here reaches the row that returns to the menu.
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitScreen(c.menuScreen);
    }
}
