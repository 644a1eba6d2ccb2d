/*
 * Writes a save record for level 2 with 3 lives, then picks the second menu row. It checks that
 * the game starts on that level with those lives, the 24-wide map and the stage dialog (state 5).
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ContinueTest
{
    @Test
    public void continueStartsTheSavedLevelWithTheSavedLives() throws Exception
    {
        MainCanvas c = Game.start();
        Game.menu();
        RecordStore rs = RecordStore.openRecordStore("save", true);
        // Byte 0 is the level and byte 1 the lives, as the asserts below read them back.
        rs.addRecord(new byte[] {2, 3}, 0, 2);
        rs.closeRecordStore();
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);
        Game.waitScreen(c.gameScreen);
        assertEquals(2, GameState.level);
        assertEquals(3, GameState.lives);
        assertEquals(24, c.gameScreen.map.mapWidth);
        assertEquals(5, c.gameScreen.state);
    }
}
