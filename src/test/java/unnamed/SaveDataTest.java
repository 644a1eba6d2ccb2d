/*
 * Checks persistence in two parts: RecordStoreFile's open, read and write calls against a named
 * record store, and GameState saving and loading its level and lives.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SaveDataTest
{
    @Test
    public void recordStoreFileRoundTripsAndAMissingStoreReadsAsNothing() throws Exception
    {
        Game.start();
        RecordStoreFile f = new RecordStoreFile("t");
        // Opening a store that does not exist yet returns -1, and reads after that give zero
        // instead of failing.
        assertEquals(-1, f.open(false));
        assertEquals(0, f.readInt());
        f.open(true);
        f.writeInt(400);
        f.writeByte((byte) -3);
        // Only the first two bytes of "ABC" are written, so the third byte read back later comes
        // out as 0.
        f.writeBytes("ABC".getBytes(), 2);
        f.closeStore();
        f = new RecordStoreFile("t");
        assertTrue(f.open(false) > 0);
        assertEquals(400, f.readInt());
        assertEquals(-3, f.readByte());
        assertArrayEquals(new byte[] {'A', 'B', 0}, f.readBytes(3));
        f.closeStore();
        // a write replaces the old record
        f.open(true);
        f.writeByte((byte) 7);
        f.closeStore();
        f.open(false);
        assertEquals(7, f.readByte());
        // A read past the end of the record gives 0 instead of throwing.
        assertEquals(0, f.readByte());
        f.closeStore();
    }

    @Test
    public void progressSavesLevelAndLivesAndNoSaveKeepsTheGame() throws Exception
    {
        Game.start();
        GameState.level = 1;
        GameState.lives = 4;
        // Nothing has been saved yet, so loadSettings must leave level and lives as they were set.
        GameState.loadSettings();
        assertEquals(1, GameState.level);
        assertEquals(4, GameState.lives);
        GameState.saveSettings();
        // resetGame runs between the save and the load, so the values checked afterwards have to
        // come from the store.
        GameState.resetGame();
        GameState.loadSettings();
        assertEquals(1, GameState.level);
        assertEquals(4, GameState.lives);
    }
}
