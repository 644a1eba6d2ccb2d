/*
 * Opening the menu, pressing UP and then FIRE must destroy the MIDlet, so Midlet.instance becomes
 * null, and must leave the canvas with no tickTask.
 */
package unnamed;

import static org.junit.Assert.*;

import Engine.Midlet;

import org.junit.Test;

public class QuitTest
{
    @Test
    public void quitStopsTheTimerAndDestroysTheMidlet() throws Exception
    {
        MainCanvas c = Game.start();
        Game.menu();
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        Game.waitFor("the MIDlet to go", () -> Midlet.instance == null);
        assertNull(c.tickTask);
    }
}
