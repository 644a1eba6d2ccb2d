/*
 * Drives the startup sound choice. RIGHT and LEFT move GameState.volume between 1 and 0. FIRE on 0
 * sets soundOff and opens the menu at screenState 2.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SoundChoiceTest
{
    @Test
    public void leftThenFireSavesSoundOffAndShowsTheTitle() throws Exception
    {
        MainCanvas c = Game.start();
        Game.waitScreen(c.selectScreen);
        Game.press(Game.RIGHT);
        assertEquals(1, GameState.volume);
        Game.press(Game.LEFT);
        assertEquals(0, GameState.volume);
        Game.press(Game.FIRE);
        Game.waitScreen(c.menuScreen);
        assertTrue(c.soundOff.value);
        assertEquals(2, c.menuScreen.screenState);
        RecordStore rs = RecordStore.openRecordStore("sound", false);
        // The choice is saved as one byte, 0 for off, in record 1 of the "sound" store.
        assertArrayEquals(new byte[] {0}, rs.getRecord(1));
        rs.closeRecordStore();
    }
}
