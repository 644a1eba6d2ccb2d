/*
 * Runs the title and main menu: a splash with a blinking press image, a scrolling list of items
 * and a sound on/off dialog, selected by screenState values 2, 0 and 1. update loads the saved
 * volume and images and resets the list position kept in GameState. Key presses pick an item
 * through handleNavigation and activate; choices that change screens only set pendingAction, and
 * the next updateLogic performs the switch. While owner.dialogScreen exists, keys and drawing go
 * to it and updateLogic only waits for it to finish.
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen
{
    /**
     * 0 means nothing pending; 1 story, 2 game and 3 high scores, each consumed and reset by
     * updateLogic.
     */
    public int pendingAction = 0;
    public Image backImage;
    public Image tileImage;
    public Image selectImage;
    public Image pressImage;
    /**
     * 2 shows the splash, 0 the menu and 1 the menu with the sound dialog; it starts at 2 and any
     * key leaves the splash.
     */
    public int screenState = 2;

    /**
     * Finds the item with the most characters, keeping the first on ties, then stores that item's
     * pixel width from getStringWidth; the character count held in maxTextWidth meanwhile only
     * serves the comparison.
     */
    static
    {
        // width of the longest main menu item
        int idx;
        idx = 0;
        GameState.maxTextWidth = GameState.mainMenuItems[0].length();

        for (int i = 1; i < GameState.mainMenuItems.length; i++)
        {
            if (GameState.maxTextWidth < GameState.mainMenuItems[i].length())
            {
                idx = i;
                GameState.maxTextWidth = GameState.mainMenuItems[i].length();
            }
        }

        GameState.maxTextWidth = GameState.getStringWidth(GameState.mainMenuItems[idx]);
    }

    public final void update()
    {
        RecordStoreFile store;
        store = new RecordStoreFile("sound");

        // A stored volume of 0 sets soundOff.value to true; any other value sets it to false.
        if (store.open(false) > 0)
        {
            GameState.volume = store.readByte();

            if (GameState.volume == 0)
            {
                this.owner.soundOff.value = true;
            } else
                this.owner.soundOff.value = false;
        }

        // The store is closed whether or not it held data; without data the current volume and
        // soundOff stay as they are.
        store.closeStore();

        GameState.syncMessageRecord(false);

        this.backImage = GameState.loadImage("/back.png");
        this.tileImage = GameState.loadImage("/tile.png");
        this.selectImage = GameState.loadImage("/sel.png");
        this.pressImage = GameState.loadImage("/press.png");
        // Cursor and scroll start at the first row; visibleEnd -1 turns off window scrolling in
        // handleNavigation until a wrap around sets it.
        GameState.cursorRow = 0;
        GameState.scrollOffset = 0;
        GameState.visibleEnd = -1;

        animator = 0;
        // Six menu rows fit on screen.
        GameState.pageSize = 6;
    }
    public int animator;

    public final void updateLogic()
    {
        // An open dialog suspends the menu: nothing else runs until it reports finished, then it
        // is closed and released.
        if (this.owner.dialogScreen != null)
        {
            if (this.owner.dialogScreen.finished)
            {
                this.owner.dialogScreen.close();
                this.owner.dialogScreen = null;
            }
            return;
        }

        // Any screen change resets the cursor so the menu starts at its first row on return.
        if (this.pendingAction != 0)
            GameState.cursorRow = 0;
        if (this.pendingAction == 1)
        {
            this.owner.showScreen(this.owner.storyScreen);
            this.pendingAction = 0;
        }
        if (this.pendingAction == 2)
        {

            this.owner.showScreen(this.owner.gameScreen);
            this.pendingAction = 0;
        }
        if (this.pendingAction == 3)
        {
            this.owner.showScreen(this.owner.highScoreScreen);
            this.pendingAction = 0;
        }
        switch (this.screenState)
        {
            case 2:
                // Counts updates for the splash blink; draw resets it once it reaches 4.
                this.animator++;
                break;
            default:
                break;
        }
    }

    public final void draw(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 208);

        if (this.owner.dialogScreen != null)
        {
            this.owner.dialogScreen.draw(g);
            return;
        }

        switch (this.screenState)
        {
            case 2:
                g.drawImage(this.tileImage, (176 - this.tileImage.getWidth()) / 2, 0, Graphics.LEFT | Graphics.TOP);

                // The press image is skipped on the draw that finds animator at 4, which also
                // restarts the count, so it blinks off briefly once per cycle.
                if (this.animator == 4)
                {
                    this.animator = 0;
                    break;
                }

                g.drawImage(this.pressImage, (176 - this.pressImage.getWidth()) / 2, 208 - this.pressImage.getHeight() - 4, Graphics.TOP | Graphics.LEFT);

                break;
            default:
                g.drawImage(this.backImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                // With pageSize 6 the menu starts at y 208 - 7 * 13 - 10 = 107; in state 1 the
                // sound dialog is drawn over it.
                GameState.drawMenu(g, GameState.mainMenuItems, -1, 208 - (GameState.pageSize + 1) * 13 - 10, false, this.selectImage);
                if (this.screenState == 1)
                    GameState.drawSoundDialog(g);
                break;
        }
    }

    public final void onExit()
    {
        backImage = null;
        tileImage = null;
        pressImage = null;
    }

    private void handleNavigation(int keyCode)
    {
        int itemCount = GameState.mainMenuItems.length;
        switch (keyCode)
        {
            // Left soft key and FIRE both activate the highlighted row.
            case -6: // Soft key left  
                this.activate(GameState.cursorRow);
                break;
            case Canvas.FIRE:
                this.activate(GameState.cursorRow);
                break;
            case Canvas.UP:
                // Moving up from the first row wraps to the last and moves the window to the end,
                // showing at most pageSize rows; with 8 items and pageSize 6, scrollOffset becomes
                // 2 and visibleEnd 7.
                if (GameState.cursorRow - 1 < 0)
                {
                    GameState.cursorRow = itemCount - 1;
                    GameState.scrollOffset = itemCount - (itemCount > GameState.pageSize ? GameState.pageSize : itemCount);
                    GameState.visibleEnd = itemCount - 1;
                    return;
                }
                if (GameState.cursorRow > 0)
                {
                    GameState.cursorRow--;
                }
                // Scrolling only happens once visibleEnd is positive, that is after a wrap has set
                // it; then the window moves up one row when the cursor passes its top.
                if (GameState.visibleEnd > 0)
                    if (GameState.cursorRow < GameState.scrollOffset && GameState.scrollOffset > 0)
                    {
                        GameState.scrollOffset--;
                        GameState.visibleEnd--;
                        return;
                    }
                break;
            case Canvas.DOWN:
                // Moving down past the last row wraps to the top and resets the window to rows 0
                // to pageSize - 1.
                if (GameState.cursorRow + 1 > itemCount - 1)
                {
                    GameState.cursorRow = 0;
                    GameState.scrollOffset = 0;
                    GameState.visibleEnd = GameState.pageSize - 1;
                    return;
                }
                if (GameState.cursorRow < itemCount - 1)
                    GameState.cursorRow++;
                // Example: with visibleEnd 5, stepping from row 5 to row 6 shifts the window by
                // one, to scrollOffset 1 and visibleEnd 6.
                if (GameState.visibleEnd > 0)
                    if (GameState.cursorRow > GameState.visibleEnd && GameState.visibleEnd < itemCount - 1)
                    {
                        GameState.scrollOffset++;
                        GameState.visibleEnd++;
                        return;
                    }
                break;
        }
    }

    private void activate(int index)
    {
        // Rows 3 and above map to the next case, so row 3 opens high scores, row 4 the dialog
        // built with false, and row 5 quits.
        if (index >= 3)
            index++;

        switch (index)
        {
            case 0:
                // Resets the game and shows the story with canContinue set, which picks the first
                // page and leads into the game afterwards.
                GameState.resetGame();
                this.owner.storyScreen.canContinue = true;
                this.pendingAction = 1;
                break;
            case 1:
                // Resets, loads saved settings through loadSettings and goes straight to the game
                // screen.
                GameState.resetGame();
                GameState.loadSettings();
                this.pendingAction = 2;
                break;
            case 2:
                this.owner.dialogScreen = null;
                this.owner.dialogScreen = new DialogScreen(this.owner, true);
                break;
            case 3:
                // The current volume is kept in savedVolume so that cancelling the dialog can
                // restore it.
                GameState.savedVolume = GameState.volume;
                this.screenState = 1;
                break;
            case 4:
                this.pendingAction = 3;
                break;
            case 5:
                this.owner.dialogScreen = null;
                this.owner.dialogScreen = new DialogScreen(this.owner, false);
                break;
            case 6:
                Midlet.instance.quit();
                break;
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        // The keyCode argument is replaced by keyState, so every check below uses that value.
        keyCode = this.keyState;
        if (this.owner.dialogScreen != null)
        {
            this.owner.dialogScreen.onKeyPressed(keyCode);
            return;
        }
        // Any key leaves the splash and does nothing else.
        if (screenState == 2)
        {
            screenState = 0;
            return;
        }
        if (this.screenState == 0)
        {
            handleNavigation(keyCode);
            return;
        } else if (this.screenState == 1)
        {
            switch (keyCode)
            {
                case Canvas.RIGHT:
                    // Right turns sound on (volume 1) and left off (volume 0); nothing is stored
                    // until confirm.
                    GameState.volume = 1;
                    return;
                case Canvas.LEFT:
                    GameState.volume = 0;
                    return;
                case -6:
                case Canvas.FIRE:
                    // Confirm saves the volume, closes the dialog and sets soundOff to match.
                    GameState.saveSound();
                    this.screenState = 0;
                    if (GameState.volume == 0)
                    {
                        this.owner.soundOff.value = true;
                    } else
                        this.owner.soundOff.value = false;
                    return;
                case -7:
                    // Right soft key cancels: the volume kept when the dialog opened is restored,
                    // and soundOff with it.
                    this.screenState = 0;
                    GameState.volume = GameState.savedVolume;
                    if (GameState.volume == 0)
                    {
                        this.owner.soundOff.value = true;
                    } else
                        this.owner.soundOff.value = false;
                    break;
                default:
                    break;
            }
        }
    }

    public final void onHide() {
        
    }
}
