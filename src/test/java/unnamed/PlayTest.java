/*
 * Plays level 1 with a wanderer and the hero. The first press of a direction only turns the hero,
 * and holding it steps, which scrolls the map. The hero's blow strikes a crate, and an enemy put
 * above the hero strikes back. The test also waits for the wanderer to move and the clock to tick
 * down.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest
{
    @Test
    public void heroTurnsStepsScrollsAndFightsWhileEnemiesWanderAndTimeRunsDown() throws Exception
    {
        final GameScreen g = Game.play(1);
        final Hero hero = Game.hero(g);
        Unit[] units = Game.onlyHero(g);
        // no knife is in flight, so none is drawn
        assertEquals(-1, hero.throwTimer);
        final Unit wanderer = Game.put(g, units[5], 10, 3);
        g.state = 1;
        // Holding a new direction first turns the hero, and holding the same direction again takes
        // a step.
        Game.hold(Game.UP, "the hero to turn up", () -> hero.animDir == 0);
        Game.hold(Game.RIGHT, "the hero to turn right", () -> hero.animDir == 1);
        Game.hold(Game.RIGHT, "a step right", () -> hero.tileX == 6);
        Game.waitFor("the map to settle", () -> !g.map.scrolling);
        // the hero stands in the middle of the view, so the map scrolls instead
        assertEquals((hero.tileX - 5) * 16, g.map.offsetX);
        // a crate holds still; an enemy steps away between its blows
        final Unit crate = Game.put(g, 129, hero.tileX + 1, 5);
        // Type 129 is the crate, and state 3 marks it struck.
        Game.hold(Game.FIRE, "the hero's blow", () -> crate.state == 3);
        // Unit 10 goes straight above the hero, at row 4 over the crate's row 5, which is where
        // its blows land on the hero.
        Game.put(g, units[10], hero.tileX, 4);
        Game.waitFor("the enemy's blow", () -> hero.health < 200);
        Game.waitFor("the enemy to wander", () -> wanderer.tileX != 10 || wanderer.tileY != 3);
        // The clock starts at 350 and counts down while playing.
        Game.waitFor("the clock", () -> g.timeLeft < 350);
    }
}
