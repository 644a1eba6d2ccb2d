/*
 * Clears stage 0 by beating the boss. With one key in hand and the boss at 1 health, holding FIRE
 * reaches the clear dialog, spends the key and scores 400. After the dialog ends and a short wait,
 * FIRE loads level 1 with its 20-wide map and its stage dialog.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ClearStageTest
{
    @Test
    public void killingTheBossClearsTheStageAndLoadsTheNextLevel() throws Exception
    {
        final GameScreen g = Game.play(0);
        Unit[] units = Game.onlyHero(g);
        Unit boss = units[1];
        assertTrue(boss.strong && boss.type == 4);
        // Pinning keeps the boss on 6,5 while FIRE is held, so the blows keep landing on it.
        Game.pin(boss).setPosition(6, 5);
        boss.health = 1;
        GameState.keyCount = 1;
        g.state = 1;
        Game.hold(Game.FIRE, "the clear dialog", () -> g.state == 5);
        assertEquals(1, g.dialogBox.dialogId);
        assertEquals(0, GameState.keyCount);
        assertEquals(400, GameState.score);
        Game.finishDialog(g);
        assertEquals(7, g.state);
        // In state 7 keys only count once stateTimer passes 20.
        Game.waitFor("击破 to accept keys", () -> g.stateTimer > 20);
        Game.press(Game.FIRE);
        Game.waitFor("the next stage dialog", () -> g.state == 5);
        assertEquals(1, GameState.level);
        assertEquals(-1, g.dialogBox.dialogId);
        assertEquals(20, g.map.mapWidth);
    }
}
