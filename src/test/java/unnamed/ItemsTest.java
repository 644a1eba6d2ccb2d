/*
 * Walks the hero over four drops placed in a row. It checks that they change its kind to 2, give 5
 * shields, heal by 60 and set magicType 0. It then throws the knife with FIRE and casts with the 9
 * key.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ItemsTest
{
    @Test
    public void dropsChangeBodyShieldHealAndMagicAndNineCasts() throws Exception
    {
        final GameScreen g = Game.play(0);
        final Hero hero = Game.hero(g);
        Game.onlyHero(g);
        // Drop types 134 to 137 go on the four tiles right of 5,5. Walking over them removes each
        // one, until only the hero and the boss are left.
        Game.put(g, 134, 6, 5);
        Game.put(g, 135, 7, 5);
        Game.put(g, 136, 8, 5);
        Game.put(g, 137, 9, 5);
        hero.health = 100;
        g.state = 1;
        Game.hold(Game.RIGHT, "the walk over the drops", () -> g.sprites.size() == 2);
        assertEquals(2, hero.kind);
        assertEquals(5, GameState.shieldCount);
        // The heal drop adds 60, so 100 health becomes 160.
        assertEquals(160, hero.health);
        assertEquals(0, hero.magicType);
        Game.hold(Game.FIRE, "the knife to fly", () -> hero.throwPhase == 1);
        Game.waitFor("the attack to end", () -> !hero.attacking);
        // 57 is the 9 key, and the cast costs 30 magic, which leaves power below 75.
        Game.hold(57, "the spell", () -> hero.casting);
        assertTrue(hero.magicPower < 75);
        assertEquals(0, hero.castType);
    }
}
