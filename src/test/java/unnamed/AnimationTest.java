/*
 * Tests how Animation steps its frames. A plain animation stops on its last frame and reports
 * finished, while a looping one with loopLimit finishes after its passes. reset rewinds both
 * kinds, and an endless loop with tickDelay advances only every few ticks.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class AnimationTest
{
    /**
     * Builds count frames, each 16x16, side by side along the top of a null image.
     */
    static Animation frames(int count, boolean looping)
    {
        Animation a = new Animation(0);
        for (int i = 0; i < count; i++)
            a.addFrame(Sprite.create(null, i * 16, 0, 16, 16));
        a.setLooping(looping);
        return a;
    }

    @Test
    public void aPlainAnimationFinishesOnItsLastFrameAndResets()
    {
        Animation a = frames(3, false);
        // Frame 9 of a three-frame animation ends up on the last index, 2.
        a.setFrame(9);
        assertEquals(2, a.getFrameIndex());
        a.reset();
        a.tick();
        a.tick();
        assertFalse(a.isFinished());
        a.tick();
        assertTrue(a.isFinished());
        assertEquals(2, a.getFrameIndex());
        // A finished animation reports a frame width of 0, and reset brings back 16.
        assertEquals(0, a.getFrameWidth());
        a.reset();
        assertEquals(0, a.getFrameIndex());
        assertEquals(16, a.getFrameWidth());
    }

    @Test
    public void aLimitedLoopRunsItsPassesThenFinishesAndResetLoopsAgain()
    {
        Animation a = frames(2, true);
        a.loopLimit = 1;
        // With two frames and loopLimit 1, five ticks still leave it running and the sixth tick
        // finishes it.
        for (int i = 0; i < 5; i++)
            a.tick();
        assertFalse(a.isFinished());
        a.tick();
        assertTrue(a.isFinished());
        a.reset();
        for (int i = 0; i < 5; i++)
            a.tick();
        assertFalse(a.isFinished());
        // an endless loop never finishes; a delay of 3 advances on every fourth tick
        Animation b = frames(2, true);
        b.tickDelay = 3;
        for (int i = 0; i < 3; i++)
            b.tick();
        assertEquals(0, b.getFrameIndex());
        b.tick();
        assertEquals(1, b.getFrameIndex());
        for (int i = 0; i < 40; i++)
            b.tick();
        assertFalse(b.isFinished());
    }
}
