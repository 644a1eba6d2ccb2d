/*
 * Tests Unit combat, scoring, key rewards and cell checks. They run on a GameScreen built by hand
 * with map0 and a sprite Vector, with the hero at (5, 5).
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class UnitRulesTest
{
    GameScreen world;
    Unit hero;

    @Before
    public void setUp() throws Exception
    {
        Game.start();
        // GameState is static, so its score and key counts carry over between tests unless they
        // are reset here.
        GameState.resetGame();
        // Only sprites and map are filled in, which is enough for units to fight and check cells
        // without the game loop running.
        world = new GameScreen();
        world.sprites = new Vector();
        world.map = new TileMap(world);
        world.map.load("/map0.map", null, null);
        hero = unit(0, true, false, 5, 5);
    }

    Unit unit(int type, boolean friendly, boolean strong, int x, int y)
    {
        Unit u = new Unit(world, world.map);
        u.setType(type, friendly, true);
        u.strong = strong;
        u.setPosition(x, y);
        // A unit must be in world.sprites for checkCell to see it, and pickups are taken out of
        // this Vector when collected.
        world.sprites.addElement(u);
        return u;
    }

    /**
     * The unit is put at (6, 5) with zero health, so a single applyDamage call from killer
     * finishes it.
     */
    Unit kill(Unit killer, int type, boolean strong)
    {
        Unit u = unit(type, false, strong, 6, 5);
        u.health = 0;
        killer.applyDamage(u);
        return u;
    }

    @Test
    public void killsScoreOnceAndStrongUnitsGiveKeys() throws Exception
    {
        GameState.level = 1;
        Unit u = unit(2, false, true, 6, 5);
        hero.applyDamage(u);
        assertEquals("alive", 0, u.state);
        u.health = 0;
        hero.applyDamage(u);
        // The second call hits a unit that is already dead, state 3, and must not score or grant a
        // key again.
        hero.applyDamage(u);
        assertEquals(3, u.state);
        assertEquals(150, GameState.score);
        assertEquals(1, GameState.keyCount);
        // On level 1 a strong type 2 kill gives an ordinary key with messageId 3. A strong type 3
        // kill gives the boss key with messageId 4.
        assertEquals(3, world.messageId);
        kill(hero, 3, true);
        assertEquals(1, GameState.bossKeyCount);
        assertEquals(4, world.messageId);
        kill(hero, 1, false);
        kill(hero, 2, false);
        // Kills of units that are not strong leave keyCount unchanged.
        assertEquals(1, GameState.keyCount);
        // The kills so far score 150 for strong type 2, 300 for strong type 3, 100 for type 1 and
        // 150 for type 2, for 700 in all.
        assertEquals(150 + 300 + 100 + 150, GameState.score);
        // an enemy's kill scores nothing
        Unit enemy = unit(1, false, false, 4, 5);
        // The first hit finds the hero still alive; the second kills it. The hero ends in state 3,
        // but the score stays at 700.
        enemy.applyDamage(hero);
        hero.health = 0;
        enemy.applyDamage(hero);
        assertEquals(3, hero.state);
        assertEquals(700, GameState.score);
    }

    @Test
    public void levelZeroGivesKeysUntilBothDoorsAreOpenThenTheBossKey() throws Exception
    {
        // On level 0, strong kills give ordinary keys, even of type 3, until the doors at (8, 8)
        // and (2, 8) are both taken. After that a strong type 3 kill gives the boss key.
        GameState.level = 0;
        kill(hero, 3, true);
        kill(hero, 2, true);
        assertEquals(2, GameState.keyCount);
        assertEquals(0, GameState.bossKeyCount);
        GameState.takeDoor(8, 8, world.map, true);
        kill(hero, 2, true);
        assertEquals(3, GameState.keyCount);
        GameState.takeDoor(2, 8, world.map, true);
        kill(hero, 3, true);
        assertEquals(3, GameState.keyCount);
        assertEquals(1, GameState.bossKeyCount);
        assertEquals(4, world.messageId);
    }

    @Test
    public void onlyTheHeroTakesPickupsAndUnitsBlockWhereTheyAreGoing() throws Exception
    {
        // Type 136 heals and type 135 adds shields. The enemy's checkCell on the heal cell returns
        // 0 and leaves the pickup in place, because only the hero collects.
        Unit enemy = unit(1, false, false, 5, 7);
        Unit heal = unit(136, false, false, 6, 5);
        unit(135, false, false, 4, 5);
        assertEquals(0, enemy.checkCell(6, 5));
        assertTrue(world.sprites.contains(heal));
        hero.health = 190;
        assertEquals(0, hero.checkCell(6, 5));
        assertEquals("healing stops at the most health", 200, hero.health);
        assertFalse(world.sprites.contains(heal));
        hero.checkCell(4, 5);
        assertEquals(5, GameState.shieldCount);
        // A cell holding another unit gives 1 when the hero checks it and 2 when the enemy checks
        // the hero's cell.
        assertEquals(1, hero.checkCell(5, 7));
        assertEquals(2, enemy.checkCell(5, 5));
        assertEquals(0, hero.checkCell(5, 6));
        // While the enemy at (5, 7) moves with moveDir 0, it occupies (5, 6), the cell it is
        // heading for, and no longer (5, 7).
        enemy.moveDir = 0;
        enemy.moving = true;
        assertEquals(1, hero.checkCell(5, 6));
        assertEquals(0, hero.checkCell(5, 7));
    }
}
