/*
 * Plays level 0 through its keys and doors. Walking into a closed door with no key shows message
 * 5. Beating a strong guard gives a key and message 3. Walking into the door again opens it,
 * spends the key and shows message 1, and stepping on starts the doorway dialog. A boss key then
 * opens the boss door and the boss dialog.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DoorsTest
{
    @Test
    public void strongUnitsGiveKeysThatOpenDoorsWhoseDoorwaysTalk() throws Exception
    {
        final GameScreen g = Game.play(0);
        final Hero hero = Game.hero(g);
        Unit[] units = Game.onlyHero(g);
        hero.setPosition(8, 7);
        g.state = 1;
        // The hero walks down from 8,7 into the closed door at 8,8, which stays in objLayer as 2.
        Game.hold(Game.DOWN, "没有钥匙", () -> g.messageId == 5);
        assertEquals(2, g.map.objLayer[8][8]);
        // The guard is put right of the hero at 1 health and pinned, so one blow after the hero
        // turns right drops the key.
        final Unit guard = Game.pin(Game.put(g, units[2], 9, 7));
        assertTrue(guard.strong);
        guard.health = 1;
        Game.hold(Game.RIGHT, "the hero to face the guard", () -> hero.animDir == 1);
        Game.hold(Game.FIRE, "the key", () -> GameState.keyCount == 1);
        assertEquals(3, g.messageId);
        Game.hold(Game.DOWN, "门打开了", () -> g.messageId == 1);
        assertEquals(0, g.map.objLayer[8][8]);
        assertEquals(0, GameState.keyCount);
        // Stepping through the open doorway starts dialog -2 at scene 0.
        Game.hold(Game.DOWN, "the doorway talk", () -> g.state == 5);
        assertEquals(-2, g.dialogBox.dialogId);
        assertEquals(0, g.dialogBox.sceneIndex);
        Game.finishDialog(g);
        assertEquals(1, g.state);
        // the boss door takes the boss key and opens the boss dialog
        GameState.bossKeyCount = 1;
        // From 1,2 the hero walks up into the boss door at 1,1, which then reads 0 in objLayer.
        hero.setPosition(1, 2);
        Game.hold(Game.UP, "the boss dialog", () -> g.state == 5);
        assertEquals(0, g.dialogBox.dialogId);
        assertEquals(0, GameState.bossKeyCount);
        assertEquals(0, g.map.objLayer[1][1]);
    }
}
