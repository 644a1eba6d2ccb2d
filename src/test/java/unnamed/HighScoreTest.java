/*
 * Seeds the score record with five entries, then opens the table with a new score of 30. It checks
 * that the new score is placed below the equal 30 already there and edited there, and that UP
 * wraps to Z. It then checks that a score of 19, below every kept score, is only shown and not
 * entered.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoreTest
{
    @Test
    public void aScoreGoesAboveAnEqualOneAndOneTooLowIsOnlyShown() throws Exception
    {
        MainCanvas c = Game.start();
        Game.menu();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each entry is an int score, an int name length of 2 and the name bytes. The scores run
        // from 50 down to 10 and the names from AA to EE.
        for (int i = 0; i < 5; i++)
        {
            out.writeInt(50 - i * 10);
            out.writeInt(2);
            out.writeBytes("" + (char) ('A' + i) + (char) ('A' + i));
        }
        RecordStore rs = RecordStore.openRecordStore("score", true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();
        HighScoreScreen h = c.highScoreScreen;
        h.newScore = 30;
        c.showScreen(h);
        Game.waitScreen(h);
        // The new 30 is placed after the old 30, pushing 10 off the table. The new row is index 2
        // and the old CC moves down to index 3.
        assertArrayEquals(new int[] {50, 40, 30, 30, 20}, new int[] {h.scores[0], h.scores[1], h.scores[2], h.scores[3], h.scores[4]});
        assertEquals(2, h.editIndex);
        assertEquals("CC", h.names[3]);
        // UP from no letter wraps to Z
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertEquals("Z", h.names[2]);
        // 53 is the 5 key, which leaves for the menu.
        Game.press(53);
        Game.waitScreen(c.menuScreen);
        // 19 is below the lowest kept score, 20, so the table opens in entryMode 1 with no row to
        // edit, and it still shows the earlier edit.
        h.newScore = 19;
        c.showScreen(h);
        Game.waitScreen(h);
        assertEquals(1, h.entryMode);
        assertEquals(-1, h.editIndex);
        assertEquals("DD", h.names[4]);
        assertEquals("Z", h.names[2]);
        assertEquals(30, h.scores[3]);
    }
}
