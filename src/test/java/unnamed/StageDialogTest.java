/*
 * Walks a stage dialog through its steps: typed text with $p portrait codes, FIRE to fill the
 * page, FIRE to turn it, and FIRE to move to the next line. It then checks the level title in
 * state 6, where FIRE starts play in state 1.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StageDialogTest
{
    @Test
    public void fireShowsAllTurnsThePageMovesOnThenTheTitleStartsPlay() throws Exception
    {
        final GameScreen g = Game.play(0);
        final DialogBox d = g.dialogBox;
        d.dialogId = -1;
        d.update();
        // State 5 is the screen's dialog state; the dialog box is reset with dialogId -1 and
        // update before the screen enters it.
        g.state = 5;
        // "$p2" picks the second portrait slot as the typewriter reaches it
        Game.waitFor("the portrait", () -> d.currentPortrait == d.portraits[1]);
        assertFalse(Game.waiting(d));
        Game.press(Game.FIRE);
        // pageBreak and currentText are not read directly but by name through Game.get.
        Game.waitFor("a full page", () -> ((Boolean) Game.get(d, "pageBreak")).booleanValue());
        String page = (String) Game.get(d, "currentText");
        Game.press(Game.FIRE);
        assertEquals(0, d.lineIndex);
        // After the second FIRE, lineIndex is still 0 and currentText is a tail of the full page,
        // so the page turned inside the same line.
        assertTrue(page.endsWith((String) Game.get(d, "currentText")));
        Game.waitFor("the rest of the line", () -> ((Boolean) Game.get(d, "textFinished")).booleanValue());
        Game.press(Game.FIRE);
        assertEquals(1, d.lineIndex);
        // "$p0" clears the portrait
        Game.waitFor("no portrait", () -> d.currentPortrait == null);
        Game.finishDialog(g);
        assertEquals(6, g.state);
        // The level title ignores keys until stateTimer passes 10.
        Game.waitFor("the level title to accept keys", () -> g.stateTimer > 10);
        Game.press(Game.FIRE);
        assertEquals(1, g.state);
    }
}
