package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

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
        Game.waitFor("the MIDlet to go", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Midlet.instance == null;
            }
        });
        assertNull(c.tickTask);
    }
}
