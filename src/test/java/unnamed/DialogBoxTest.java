/*
 * Drives a DialogBox directly. It checks that command characters are left out of totalChars, and
 * that reading each kind of dialog to the end leaves GameScreen in the state that kind expects. It
 * also checks that dialogId -3 leaves for the menu screen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DialogBoxTest
{
    static void readAll(DialogBox d, int lines)
    {
        for (int i = 0; i < lines; i++)
        {
            for (int t = 0; t < 200; t++)
                d.updateLogic();
            d.handleKey(8);
        }
    }

    @Test
    public void commandsAreNotCountedAndEachKindOfDialogEndsInItsOwnState() throws Exception
    {
        MainCanvas c = Game.start();
        GameScreen g = c.gameScreen;
        DialogBox d = new DialogBox();
        d.owner = c;
        GameState.level = 2;
        d.update();
        d.updateLogic();
        // Stage 2's first dialog holds three command characters, and totalChars leaves them out.
        assertEquals(DialogBox.stageDialogs[2][0].length() - 3, d.totalChars);
        // Each pair is a dialogId and the state that finishing it leaves: -2 and 0 return to play
        // (1), and 1 goes to state 7.
        int[][] ends = {{-2, 1}, {0, 1}, {1, 7}};
        for (int i = 0; i < ends.length; i++)
        {
            g.state = 5;
            d.dialogId = ends[i][0];
            d.sceneIndex = 2;
            d.update();
            readAll(d, 1);
            assertEquals(ends[i][1], g.state);
        }
        d.dialogId = -3;
        d.update();
        readAll(d, 1);
        Game.waitScreen(c.menuScreen);
    }
}
