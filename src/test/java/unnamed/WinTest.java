/*
 * Plays out the end of level 2. The last unit dies, the clear dialog and the title pass, and the
 * ending story scrolls. The high score screen then takes a name and saves the table to the "score"
 * record store.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class WinTest
{
    @Test
    public void clearingLevelTwoEndsTheStoryAndEntersANameInTheTable() throws Exception
    {
        final MainCanvas c = Game.start();
        final GameScreen g = Game.play(2);
        Unit[] units = Game.onlyHero(g);
        // the hero starts on level 2 facing left
        Game.pin(units[1]).setPosition(10, 7);
        units[1].health = 1;
        g.state = 1;
        // FIRE is held in play state 1 until the clear dialog, state 5, opens.
        Game.hold(Game.FIRE, "the clear dialog", () -> g.state == 5);
        Game.finishDialog(g);
        // The title ignores keys until stateTimer passes 20.
        Game.waitFor("击破 to accept keys", () -> g.stateTimer > 20);
        Game.press(Game.FIRE);
        Game.waitScreen(c.storyScreen);
        assertFalse(c.storyScreen.canContinue);
        Game.waitFor("the ending to scroll", () -> c.storyScreen.phase == 2);
        Game.press(Game.FIRE);
        Game.waitScreen(c.highScoreScreen);
        HighScoreScreen h = c.highScoreScreen;
        assertEquals(0, h.entryMode);
        assertEquals(0, h.editIndex);
        // editIndex 0 with 400 in scores[0] means the new score heads the table and is the entry
        // being named.
        assertEquals(400, h.scores[0]);
        int[] keys = {Game.DOWN, Game.RIGHT, Game.DOWN, Game.DOWN, Game.RIGHT, Game.LEFT, Game.DOWN, Game.DOWN, Game.DOWN};
        for (int i = 0; i < keys.length; i++)
            Game.press(keys[i]);
        assertEquals("A", h.inputString.toString());
        // FIRE turns inputString "A" into the stored name "AC", so the letter still being chosen
        // is kept too.
        Game.press(Game.FIRE);
        assertEquals(1, h.entryMode);
        assertEquals("AC", h.names[0]);
        RecordStore rs = RecordStore.openRecordStore("score", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        // Each entry is stored as an int score, an int name length, then that many name bytes.
        // Here 400, 2, 'A', 'C' are followed by the next entry's score 0 and length 4.
        assertEquals(400, in.readInt());
        assertEquals(2, in.readInt());
        assertEquals('A', in.readByte());
        assertEquals('C', in.readByte());
        assertEquals(0, in.readInt());
        assertEquals(4, in.readInt());
    }
}
