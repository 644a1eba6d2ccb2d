/*
 * Starting a game from the first menu row resets the level to 0 and the lives to 6, then shows the
 * story. When the story allows it, FIRE loads level 0's 11x13 map with its stage dialog.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest
{
    @Test
    public void startGameResetsShowsTheStoryThenLevelZeroWithItsDialog() throws Exception
    {
        final MainCanvas c = Game.start();
        Game.menu();
        // These values differ from what a new game sets, so the asserts below show that the reset
        // happened.
        GameState.level = 2;
        GameState.lives = 1;
        Game.press(Game.FIRE);
        Game.waitScreen(c.storyScreen);
        assertTrue(c.storyScreen.canContinue);
        assertEquals(0, GameState.level);
        assertEquals(6, GameState.lives);
        // FIRE is pressed only once the story reaches phase 2.
        Game.waitFor("the story to scroll", () -> c.storyScreen.phase == 2);
        Game.press(Game.FIRE);
        Game.waitScreen(c.gameScreen);
        GameScreen g = c.gameScreen;
        assertEquals(5, g.state);
        assertEquals(-1, g.dialogBox.dialogId);
        assertEquals(11, g.map.mapWidth);
        assertEquals(13, g.map.mapHeight);
    }
}
