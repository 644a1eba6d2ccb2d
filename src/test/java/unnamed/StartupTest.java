package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartupTest
{
    @Test
    public void startShowsTheSoundChoiceAndRunsTheTimer() throws Exception
    {
        final MainCanvas c = Game.start();
        assertNotNull(c.splashScreen);
        assertNotNull(c.resultScreen);
        Game.waitScreen(c.selectScreen);
        Game.waitFor("a second of timer ticks", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return c.lastFrameTime != 0;
            }
        });
    }
}
