/*
 * Test helper that drives the real game from the test thread. start boots the emulator once, menu
 * brings up the menu in a known state, and play loads a level with its stage dialog showing.
 * onlyHero, put and pin arrange units, and press, hold and finishDialog send keys straight to the
 * canvas. All waiting polls a condition, and private canvas and dialog fields are read by
 * reflection.
 */
package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import Engine.Midlet;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in headless MicroEmulator, as the program starts, once per test
 * JVM, and drives the real MainCanvas with the emulator's key codes.
 */
public final class Game
{
    /**
     * The negative values are the emulator's codes for the arrows, FIRE and the soft keys. Number
     * keys are passed as their character codes, for example 57 for 9 and 53 for 5.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Kept static across tests, so every test in the JVM shares one emulator and whatever state
     * earlier tests left.
     */
    public static MainCanvas canvas;

    public static MainCanvas start() throws Exception
    {
        if (canvas == null)
        {
            // Headless AWT lets the emulator run without a display.
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--appclassloader", "system", "Engine.Midlet"});
            // The canvas is ready only once the MIDlet instance and its view both exist, so this
            // waits for them.
            waitFor("the MIDlet's canvas", () -> Midlet.instance != null && Midlet.instance.view != null);
            canvas = Midlet.instance.view;
        }
        return canvas;
    }

    /** Setup: shows the main menu list with the cursor on the first row. */
    public static MenuScreen menu() throws Exception
    {
        start();
        // a switch asked for while a screen still loads is dropped
        waitFor("no screen loading", () -> !((Boolean) field("busy")).booleanValue());
        // A switch is asked for only when another screen is current.
        if (field("current") != canvas.menuScreen)
            canvas.showScreen(canvas.menuScreen);
        waitScreen(canvas.menuScreen);
        // Clears menu state and cursor position that an earlier test may have left.
        canvas.menuScreen.screenState = 0;
        GameState.cursorRow = 0;
        return canvas.menuScreen;
    }

    /** Setup: a new game on the given level, its stage loaded and its stage dialog showing. */
    public static GameScreen play(int level) throws Exception
    {
        menu();
        // The level is set after resetGame and before the screen is shown, so the game screen
        // loads that level.
        GameState.resetGame();
        GameState.level = level;
        canvas.showScreen(canvas.gameScreen);
        waitScreen(canvas.gameScreen);
        // the stage dialog holds the units still while a test sets them up; state 1 plays
        return canvas.gameScreen;
    }

    public static Hero hero(GameScreen g)
    {
        // The hero is taken to be sprite 0.
        return (Hero) g.sprites.elementAt(0);
    }

    /**
     * Setup: takes every unit but the hero and the boss (without whom the stage ends) off the
     * map, and hands them all back in map order: the boss is unit 1.
     */
    public static Unit[] onlyHero(GameScreen g)
    {
        // copyInto keeps every unit for the caller, so tests can put units back with put.
        // setSize(2) keeps only sprites 0 and 1, the hero and the boss.
        Unit[] units = new Unit[g.sprites.size()];
        g.sprites.copyInto(units);
        g.sprites.setSize(2);
        return units;
    }

    /** Setup: puts a unit on a tile, as the map's unit list would. */
    public static Unit put(GameScreen g, Unit u, int x, int y)
    {
        u.setPosition(x, y);
        // The unit is appended after those already in the sprite list.
        g.sprites.addElement(u);
        return u;
    }

    /** Setup: the unit keeps to its tile, its wander box shrunk to that tile, so a blow finds it. */
    public static Unit pin(Unit u)
    {
        u.rangeX = 0;
        u.rangeY = 0;
        return u;
    }

    public static Unit put(GameScreen g, int type, int x, int y)
    {
        Unit u = new Unit(g, g.map);
        u.setType(type, false, false);
        return put(g, u, x, y);
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        // Polls every 10 ms, and after 20 seconds it fails naming what it waited for.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(10);
        }
    }

    static Object field(String name) throws Exception
    {
        return get(canvas, name);
    }

    /** Reads a private field, for waiting on state that the code keeps to itself. */
    public static Object get(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Presses FIRE through the stage's dialog until the game leaves state 5. */
    public static void finishDialog(final GameScreen g) throws Exception
    {
        // If the box is not yet waiting, FIRE is pressed first, presumably to hurry the text. The
        // loop then waits until the box is waiting or the dialog has ended, and presses FIRE again
        // to go on.
        while (g.state == 5)
        {
            if (!waiting(g.dialogBox))
                press(FIRE);
            waitFor("the dialog to wait for a key", () -> g.state != 5 || waiting(g.dialogBox));
            if (g.state == 5)
                press(FIRE);
        }
    }

    static boolean waiting(DialogBox d) throws Exception
    {
        // The box waits for a key once its text is finished or it reaches a page break.
        return ((Boolean) get(d, "textFinished")).booleanValue() || ((Boolean) get(d, "pageBreak")).booleanValue();
    }

    /** Waits until the screen is current, its update() has returned and no switch is pending. */
    public static void waitScreen(final Screen screen) throws Exception
    {
        waitFor(screen.getClass().getName(), () -> field("current") == screen
                && !((Boolean) field("busy")).booleanValue() && ((Byte) field("pendingId")).byteValue() == -1);
    }

    /** Presses and releases a key, once no other key is held. */
    public static void press(int key) throws Exception
    {
        // Waiting for heldKey to clear keeps a new press from landing while an earlier key still
        // counts as held.
        waitFor("no key held", () -> canvas.heldKey == 0);
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Holds a key down until the condition holds, then releases it. */
    public static void hold(int key, String what, Callable<Boolean> until) throws Exception
    {
        canvas.keyPressed(key);
        try
        {
            waitFor(what, until);
        } finally
        {
            // The key is released in finally, so a timeout cannot leave it held for later tests.
            canvas.keyReleased(key);
        }
    }
}
