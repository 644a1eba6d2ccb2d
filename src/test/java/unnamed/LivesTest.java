/*
 * Spends lives. Letting the clock run out costs one life, and so does a blow taken at 1 health.
 * Losing with 0 lives left ends the game in state 2, and FIRE there returns to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LivesTest
{
    @Test
    public void timeOutAndDeathSpendLivesThenTheGameEnds() throws Exception
    {
        final MainCanvas c = Game.start();
        final GameScreen g = Game.play(0);
        final Hero hero = Game.hero(g);
        Unit[] units = Game.onlyHero(g);
        g.timeLeft = 1;
        g.state = 1;
        Game.waitFor("a life lost to the clock", () -> GameState.lives == 5);
        // After a life is lost the clock restarts near 350.
        assertTrue(g.timeLeft >= 349);
        hero.health = 1;
        // Unit 6 is put next to the hero, who has 1 health, and its blow costs a life. The next
        // life starts with 200 health.
        Game.put(g, units[6], 5, 6);
        Game.waitFor("a life lost to a blow", () -> GameState.lives == 4);
        assertEquals(200, hero.health);
        g.sprites.setSize(2);
        // With lives at 0, the next loss takes lives to -1 and the game to state 2.
        GameState.lives = 0;
        g.timeLeft = 1;
        Game.waitFor("游戏结束", () -> g.state == 2);
        assertEquals(-1, GameState.lives);
        Game.waitFor("游戏结束 to accept keys", () -> g.stateTimer > 20);
        Game.press(Game.FIRE);
        Game.waitScreen(c.menuScreen);
    }
}
