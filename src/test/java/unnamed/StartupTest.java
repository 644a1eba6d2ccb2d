/*
 * Starting the game must build the game and high score screens and show the sound choice first.
 * Timer ticks must then set lastFrameTime.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartupTest
{
    @Test
    public void startShowsTheSoundChoiceAndRunsTheTimer() throws Exception
    {
        final MainCanvas c = Game.start();
        assertNotNull(c.gameScreen);
        assertNotNull(c.highScoreScreen);
        Game.waitScreen(c.selectScreen);
        Game.waitFor("a second of timer ticks", () -> c.lastFrameTime != 0);
    }
}
