/*
 * Runs one play session of a tile-map game on a 176 by 208 canvas. update loads the images, the
 * map for GameState.level and its units, and then updateLogic, draw and the key handlers all
 * branch on the integer state. State 1 is active play: the clock counts down, every sprite is
 * updated, keys move the hero, talk and door tiles are tested, and the stage ends when findBoss
 * returns null. States 5, 8 and 9 route keys to the dialog box, the pause menu and the sound
 * setting, and states 4, 10 and 12 advance the level and reload. An owner dialogScreen, when
 * present, takes key presses, logic and drawing ahead of every state, and update must run first
 * because it creates the vectors, map and dialog box the other methods use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on the inherited owner and keyState; owner supplies the other screens, the sound flag,
 * heldKey and the optional dialogScreen.
 */
public final class GameScreen extends Screen {
    /**
     * Created in update, reloaded in state 12, and released then nulled in onExit.
     */
    public TileMap map = null;
    /**
     * Scratch reference to the sprite being processed in updateLogic's loop; after the loop it
     * still holds the last one.
     */
    public Unit sprite;
    /**
     * All units of the stage: loadLevel adds the hero first, then one Unit per entry of
     * map.unitData, and updateLogic updates them in this order.
     */
    public Vector sprites;
    /**
     * Rebuilt on every drawMap call from the sprites that fall on screen, ordered by tileY so
     * lower rows are painted later and appear in front.
     */
    public Vector visibleSprites;
    public Image hpImage;

    /** 剩余时间 */
    public int timeLeft = 0;

    // 每 10 次逻辑更新减少一次剩余时间
    public int tickCounter = 0;

    /**
     * When set, the stage ends at the next check even if findBoss still finds a unit.
     */
    public boolean waiting = false;

    /**
     * Set by a key in state 2 or by the menu action; the next updateLogic clears it and shows
     * owner.menuScreen, so the switch happens in logic and not inside a key handler.
     */
    public boolean pendingSwitch = false;

    /**
     * View origin in tiles, paired with offsetY; loadLevel sets both so the hero's start tile is
     * centred, and passes them to map.setPosition.
     */
    public int offsetX;

    public int offsetY;

    /**
     * Last pressed key as read from keyState; it is cleared on release and after a FIRE or 9
     * action, so moveHero acts on one press once.
     */
    public int keyCode;

    // 提示ID：0=无,1-2=门打开,3-4=得到钥匙,5=没有钥匙,6=药草
    public int messageId;

    /**
     * Mode that every handler switches on: 1 is play, 2 game over, 5 dialog, 8 pause menu and 9
     * sound setting; 4, 10, 11 and 12 lead to the next level; 0, 6 and 7 wait for a key after a
     * delay.
     */
    public int state;

    /**
     * State to return to from the pause menu; in this class it is only ever set to 1.
     */
    public int previousState;

    /**
     * Counts logic updates since the last state change or message; the key handlers read it to
     * ignore presses during a screen's first updates, and updateLogic reads it to hide messages.
     */
    public int stateTimer;

    public Image keyImage;
    public Image itemImage;
    public Animation digitImage;
    public DialogBox dialogBox;

    /**
     * Finds the pause item with the most characters, keeping the first one on ties, then stores
     * that item's pixel width in GameState.maxTextWidth: the character count picks the item and
     * getStringWidth gives the width. pauseMenuItems must hold at least one entry. The screen
     * starts in state 5, as update also sets.
     */
    public GameScreen() {
        int maxpos = 0;
        GameState.maxTextWidth = GameState.pauseMenuItems[0].length();
        for (int index = 1; index < GameState.pauseMenuItems.length; index++) {
            if (GameState.maxTextWidth < GameState.pauseMenuItems[index].length()) {
                maxpos = index;
                GameState.maxTextWidth = GameState.pauseMenuItems[maxpos].length();
            }
        }
        GameState.maxTextWidth = GameState.getStringWidth(GameState.pauseMenuItems[maxpos]);
        this.offsetY = 0;
        this.offsetX = 0;
        this.messageId = 0;
        this.state = 5;
    }

    /**
     * Full setup for a new session: resets the view, the counters and state 5, loads the HUD
     * images, builds fresh sprite vectors and the map of GameState.level, places the units with
     * loadLevel, and prepares the dialog box that is shown first. Any exception is printed and
     * swallowed, so the fields after the failing step keep their earlier values.
     */
    public final void update() {
        try {
            GameState.pageSize = 5;
            this.keyCode = 0;
            this.offsetY = 0;
            this.offsetX = 0;
            this.messageId = 0;
            this.state = 5;
            this.stateTimer = 0;
            this.keyImage = GameState.loadImage("/key.png");
            this.hpImage = GameState.loadImage("/hp.png");
            GameState.magicImage = GameState.loadImage("/ma.png");
            this.digitImage = GameState.numberSprite;
            this.itemImage = GameState.getIconImage();
            this.sprites = new Vector();
            this.visibleSprites = new Vector();
            this.map = new TileMap(this);
            // The file name is built from the level number, so level 1 loads /map1.map.
            this.map.load("/map" + GameState.level + ".map", null, null);
            this.loadLevel();
            this.dialogBox = new DialogBox();
            this.dialogBox.owner = this.owner;
            this.dialogBox.update();
        } catch (Exception exception) {
            System.out.println("cmainui:" + exception);
        }
    }

    /**
     * Resets the clock and fills sprites for the loaded map: the hero goes in first at
     * map.heroStart with 200 health, then each unitData entry becomes a Unit. It must run after
     * the map is loaded, since it reads heroStart, mapWidth, the view size and unitData. Example:
     * heroStart 65, mapWidth 20 and viewWidth 11 put the hero at (5, 3) with offsetX 5 - 5 = 0.
     */
    private void loadLevel() {
        // 350 time units; at one unit per 10 logic updates this gives 3500 updates of play.
        this.timeLeft = 350;
        this.tickCounter = 0;
        // Cached images and old units are dropped, and a collection is requested, before the new
        // units are made.
        ImageCache.clear();
        this.sprites.removeAllElements();
        System.gc();
        Hero hero = new Hero(this, this.map);
        hero.startLevel();
        // 计算视图原点，使英雄位于画面中心
        int posx = this.map.heroStart % this.map.mapWidth;// 英雄的x
        int posy = this.map.heroStart / this.map.mapWidth;// 英雄的y
        this.offsetX = posx - this.map.viewWidth / 2;
        this.offsetY = posy - this.map.viewHeight / 2;
        // 固定画面中心
        this.map.setPosition(this.offsetX, this.offsetY);
        // 设置英雄的位置
        hero.setPosition(posx, posy);
        hero.health = 200; // 初始血量
        this.sprites.addElement(hero);
        for (int i = 0; i < this.map.unitData.length; i++) {
            // 高16位为位置（负数表示强化单位），低16位为类型
            short pos = (short) ((this.map.unitData[i] & 4294901760L) >> 16);
            Unit unit = new Unit(this, this.map);
            if (pos < 0) {
                pos = (short) (-pos);
                unit.strong = true;
            }
            unit.setType((short) (this.map.unitData[i] & 65535), false, true);
            // pos uses the same row-major index as map.heroStart. With mapWidth 20, 45 gives
            // tile (5, 2).
            unit.setPosition(pos % this.map.mapWidth, pos / this.map.mapWidth);
            this.sprites.addElement(unit);
        }
        this.map.dirty = true;
    }

    /**
     * Drops the stage data: both vectors are emptied and nulled, the map is released and the cache
     * cleared. After this, update must run again before the other methods, since they use sprites,
     * visibleSprites and map.
     */
    public final void onExit() {
        this.sprites.removeAllElements();
        this.sprites = null;
        this.visibleSprites.removeAllElements();
        this.visibleSprites = null;
        this.map.release();
        this.map = null;
        this.hpImage = null;
        ImageCache.clear();
    }

    /**
     * Routes a press by state; an open dialogScreen takes every press first. States that check
     * stateTimer ignore presses until enough updates have passed: more than 10 for states 0 and 6,
     * more than 20 for states 2 and 7.
     */
    public final void onKeyPressed(int key) {
        this.keyCode = this.keyState;
        if (this.owner.dialogScreen != null) {
            this.owner.dialogScreen.onKeyPressed(this.keyCode);
            return;
        }
        // Key -6 opens the pause menu (state 8) only during play, and keeps state 1 to return to.
        if (this.keyCode == -6 && this.state != 8 && this.state == 1) {
            this.previousState = this.state;
            this.state = 8;
            return;
        }
        switch (this.state) {
            case 0:
                // FIRE after the delay starts play with stateTimer reset.
                if (this.keyCode == Canvas.FIRE && this.stateTimer > 10) {
                    this.state = 1;
                    this.stateTimer = 0;
                    return;
                }
                break;
            case 1:
                return;
            case 2:
                // Any key ends the game-over screen; the switch to the menu screen is left to
                // updateLogic through pendingSwitch.
                if (this.stateTimer > 20) {
                    this.stateTimer = 0;
                    this.pendingSwitch = true;
                    return;
                }
                break;
            case 5:
                this.dialogBox.handleKey(this.keyCode);
                return;
            case 6:
                if (this.stateTimer > 10) {
                    this.stateTimer = 0;
                    this.state = 1;
                    return;
                }
                break;
            case 7:
                // State 4 then raises the level on the next update.
                if (this.stateTimer > 20) {
                    this.stateTimer = 0;
                    this.state = 4;
                    return;
                }
                break;
            case 8:
                // Pause menu keys: -7 closes the menu, -6 or FIRE runs the highlighted row, and UP
                // and DOWN move the cursor.
                this.handleCommand(this.keyCode);
                return;
            case 9:
                switch (this.keyCode) {
                    case -7:
                        this.state = 8;
                        // -7 drops the change by restoring the volume that executeMenuAction kept
                        // in savedVolume. Keys -6 and FIRE keep it and persist it. A volume of 0
                        // means soundOff.value is true.
                        GameState.volume = GameState.savedVolume;
                        if (GameState.volume == 0) {
                            this.owner.soundOff.value = true;
                            return;
                        }
                        this.owner.soundOff.value = false;
                        return;
                    case -6:
                    case Canvas.FIRE:
                        this.state = 8;
                        GameState.saveSound();
                        if (GameState.volume == 0) {
                            this.owner.soundOff.value = true;
                            return;
                        }
                        this.owner.soundOff.value = false;
                        return;
                    // LEFT and RIGHT set the volume at once, before it is confirmed.
                    case Canvas.LEFT:
                        GameState.volume = 0;
                        return;
                    case Canvas.RIGHT:
                        GameState.volume = 1;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Clears keyCode so moveHero stops acting once the key is up; only the dialog box in state 5
     * is told of the release.
     */
    public final void onKeyReleased(int key) {
        this.keyCode = 0;
        switch (this.state) {
            case 5:
                this.dialogBox.onKeyReleased(key);
                return;
            case 6:
                return;
            default:
                return;
        }
    }

    /**
     * One logic tick. A finished dialogScreen is closed and dropped, and while any dialogScreen
     * exists nothing else runs. Otherwise a pending switch is done first, the message timer
     * advances, and then the step for the current state runs; exceptions are printed and end the
     * tick.
     */
    public final void updateLogic() {
        if (this.owner.dialogScreen != null) {
            if (this.owner.dialogScreen.finished) {
                // close is called once, as the finished dialog is removed.
                this.owner.dialogScreen.close();
                this.owner.dialogScreen = null;
            }
            return;
        }
        Hero hero = null;
        try {
            if (this.pendingSwitch) {
                this.pendingSwitch = false;
                this.owner.showScreen(this.owner.menuScreen);
            }
            // A message stays for 11 ticks: stateTimer is set to 0 when messageId is set, and the
            // message clears once the timer exceeds 10. In states 0, 2, 6 and 7 the case below
            // also counts, so stateTimer advances twice per tick there while a message is shown.
            if (this.messageId != 0) {
                this.stateTimer = this.stateTimer + 1;
                if (this.stateTimer > 10) {
                    this.messageId = 0;
                }
            }
            switch (this.state) {
                case 0:
                case 2:
                case 6:
                case 7:
                    // These states only wait; the key handlers read this count.
                    this.stateTimer = this.stateTimer + 1;
                    return;
                case 1:
                    // Example: after 10 ticks timeLeft drops from 350 to 349, and it never goes
                    // below 0.
                    this.tickCounter = this.tickCounter + 1;
                    if (this.tickCounter >= 10) {
                        this.timeLeft = this.timeLeft - 1;
                        this.tickCounter = 0;
                        if (this.timeLeft <= 0) {
                            this.timeLeft = 0;
                        }
                    }
                    // The scroll advances before the sprite loop that reads map.arrived.
                    this.map.updateScroll();
                    for (int i = 0; i < this.sprites.size(); i++) {
                        this.sprite = (Unit) this.sprites.elementAt(i);
                        if (this.sprite.friendly) {
                            hero = (Hero) this.sprite;
                            // map.arrived is a one-shot flag: the hero gets stepMove once and the
                            // flag is cleared.
                            if (this.map.arrived) {
                                hero.stepMove();
                                this.map.arrived = false;
                            }
                        }
                        this.sprite.update();
                        if (!this.sprite.friendly) {
                            // Only non-friendly sprites get think, and only after their update.
                            this.sprite.think();
                        }
                    }
                    // hero is the last friendly sprite in the list. Movement, death and the
                    // tile checks are skipped when none exists.
                    if (hero != null) {
                        this.moveHero(hero);
                        // A death counts only once the hero's effect is done, and running out of
                        // time also costs a life. Example: with lives 1 the decrement leaves 0 and
                        // the hero is reset; with lives 0 it reaches -1 and game-over state 2
                        // begins.
                        if ((hero.health <= 0 && hero.isEffectDone()) || this.timeLeft == 0) {
                            GameState.lives--;
                            if (GameState.lives >= 0) {
                                hero.reset();
                                if (this.timeLeft == 0) {
                                    // Only a timeout refills the clock; after a death the
                                    // remaining time is kept.
                                    this.timeLeft = 350;
                                    this.tickCounter = 0;
                                    return;
                                }
                                return;
                            }
                            this.state = 2;
                            this.stateTimer = 0;
                            return;
                        }
                        // Tile checks run only while moveDir is not -1. The talk tile is the
                        // hero's own tile, and the door tile is the neighbour one step along
                        // directions[moveDir].
                        if (hero.moveDir != -1) {
                            int index;
                            // takeTalk with false only tests. The dialog is set up first, and then
                            // the same tile is taken with true.
                            if ((index = GameState.takeTalk(hero.tileX, hero.tileY, false)) != -1) {
                                this.dialogBox.dialogId = -2;
                                this.dialogBox.sceneIndex = index;
                                this.dialogBox.update();
                                this.state = 5;
                                this.stateTimer = 0;
                                GameState.takeTalk(hero.tileX, hero.tileY, true);
                                return;
                            }
                            if ((index = GameState.takeDoor(hero.tileX + GameState.directions[hero.moveDir][0], hero.tileY + GameState.directions[hero.moveDir][1], this.map, false)) != -1) {
                                // A nonzero result uses up one keyCount and a zero result one
                                // bossKeyCount. takeDoor is called first with false to test, then
                                // with true only once the cost is paid.
                                if (GameState.keyCount > 0 && index != 0) {
                                    GameState.takeDoor(hero.tileX + GameState.directions[hero.moveDir][0], hero.tileY + GameState.directions[hero.moveDir][1], this.map, true);
                                    this.messageId = 1;
                                    this.stateTimer = 0;
                                    GameState.keyCount--;
                                    if (GameState.keyCount < 0) {
                                        GameState.keyCount = 0;
                                    }
                                } else if (GameState.bossKeyCount > 0 && index == 0) {
                                    // A door needing the boss key opens through dialog 0, shown in
                                    // state 5.
                                    this.dialogBox.dialogId = 0;
                                    this.dialogBox.update();
                                    this.state = 5;
                                    this.stateTimer = 0;
                                    GameState.bossKeyCount--;
                                    GameState.takeDoor(hero.tileX + GameState.directions[hero.moveDir][0], hero.tileY + GameState.directions[hero.moveDir][1], this.map, true);
                                } else {
                                    // Without a matching key only the message is shown, and
                                    // takeDoor is not called with true.
                                    this.messageId = 5;
                                    this.stateTimer = 0;
                                }
                            }
                        }
                    }
                    // The stage ends once findBoss finds nothing, or when waiting is set.
                    // The counters shown as HUD icons are then zeroed for the next stage.
                    if (GameState.findBoss(this.sprites) != null && !this.waiting) {
                        return;
                    }
                    this.waiting = false;
                    this.dialogBox.dialogId = 1;
                    this.dialogBox.update();
                    this.state = 5;
                    GameState.keyCount = 0;
                    GameState.bossKeyCount = 0;
                    GameState.shieldCount = 0;
                    this.stateTimer = 0;
                    return;
                case 4:
                    // Runs once: the level rises by one and the state changes in the same tick.
                    System.gc();
                    GameState.level++;
                    // Levels 0 to 2 are played, and storyTitles is indexed by level. From 3 on,
                    // the score goes to the high-score table and the story screen is shown.
                    if (GameState.level >= 3) {
                        this.owner.storyScreen.canContinue = false;
                        this.owner.highScoreScreen.newScore = GameState.score;
                        this.owner.showScreen(this.owner.storyScreen);
                        return;
                    }
                    // States 10 and 11 both pass to 12, so the reload happens one tick later.
                    this.state = 10;
                    return;
                case 5:
                    if (this.dialogBox != null) {
                        this.dialogBox.updateLogic();
                        return;
                    }
                    return;
                case 10:
                    this.state = 12;
                    return;
                case 11:
                    this.state = 12;
                    return;
                case 12:
                    // Reloads the map for the new level, refills sprites and opens dialog -1 over
                    // it.
                    this.map.loadMap("/map" + GameState.level + ".map");
                    this.loadLevel();
                    this.dialogBox.dialogId = -1;
                    this.dialogBox.update();
                    this.state = 5;
                    return;
                default:
                    return;
            }
        } catch (Exception exception) {
            System.out.println("process:" + exception);
            exception.printStackTrace();
        }
    }

    /**
     * Clears the 176 by 208 screen to black, draws by state, and then draws the current message
     * label on top. An open dialogScreen is drawn alone. State 5 returns right after the dialog
     * box, so no label is drawn over it; states with no case, such as 4, 10, 11 and 12, show only
     * black and any message.
     */
    public final void draw(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (this.owner.dialogScreen != null) {
            this.owner.dialogScreen.draw(graphics);
            return;
        }
        switch (this.state) {
            case 0:
            case 1:
                this.drawMap(graphics);
                // Each HUD icon appears only while its count is above 0; the stage end sets all
                // three counts to zero.
                if (GameState.keyCount > 0) {
                    Sprite.drawClipped(graphics, this.keyImage, 144, 0, 0, 0, 16, 16);
                }
                if (GameState.bossKeyCount > 0) {
                    Sprite.drawClipped(graphics, this.keyImage, 144, 0, 16, 0, 16, 16);
                }
                if (GameState.shieldCount > 0) {
                    Sprite.drawClipped(graphics, this.itemImage, 160, 0, 112, 16, 16, 16);
                    break;
                }
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(255, 255, 255);
                graphics.drawString("游戏结束", 88, 96, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("按任意键返回", 88, 193, Graphics.TOP | Graphics.HCENTER);
                break;
            case 5:
                this.drawMap(graphics);
                this.dialogBox.draw(graphics);
                return;
            case 6:
                this.drawMap(graphics);
                // storyTitles is indexed by level here, so the level must be in its range.
                GameState.drawCenteredLabel(graphics, GameState.storyTitles[GameState.level]);
                break;
            case 7:
                this.drawMap(graphics);
                GameState.drawCenteredLabel(graphics, GameState.storyTitles[GameState.level] + "击破");
                break;
            case 8:
                this.drawMap(graphics);
                GameState.drawMenu(graphics, GameState.pauseMenuItems, -1, -1, true, null);
                break;
            case 9:
                this.drawMap(graphics);
                GameState.drawSoundDialog(graphics);
                break;
        }
        switch (this.messageId) {
            case 0:
                return;
            case 1:
                GameState.drawCenteredLabel(graphics, "门打开了");
                return;
            case 2:
                GameState.drawCenteredLabel(graphics, "门打开了");
                return;
            case 3:
                GameState.drawCenteredLabel(graphics, "得到钥匙");
                return;
            case 4:
                GameState.drawCenteredLabel(graphics, "得到钥匙");
                return;
            case 5:
                GameState.drawCenteredLabel(graphics, "没有钥匙");
                return;
            case 6:
                GameState.drawCenteredLabel(graphics, "得到药草，血+40");
                return;
        }
    }

    /**
     * Draws the map, then the visible units in row order, then, if a friendly unit is visible, the
     * HUD: health and magic bars, lives, score and time. A map smaller than the screen is centred:
     * with mapWidth 8 it is 128 px wide and drawX is (176 - 128) / 2 = 24. Exceptions are printed
     * and leave the frame partly drawn.
     */
    private void drawMap(Graphics graphics) {
        try {
            int drawX = 0;
            int drawY = 0;
            if (this.map.mapWidth * 16 < 176) {
                drawX = (176 - this.map.mapWidth * 16) / 2;
            }
            if (this.map.mapHeight * 16 < 208) {
                drawY = (208 - this.map.mapHeight * 16) / 2;
            }
            this.map.render(graphics, drawX, drawY);
            this.sortVisibleSprites();
            Unit hero = null;
            for (int index = 0; index < this.visibleSprites.size(); index++) {
                Unit unit;
                (unit = (Unit) this.visibleSprites.elementAt(index)).paint(graphics, drawX, drawY);
                // The last friendly unit in draw order supplies the HUD values.
                if (unit.friendly) {
                    hero = unit;
                }
            }
            if (hero != null) {
                graphics.setColor(255, 0, 0);
                // For the hero's type, maxHealth must be at least 50, or the last divisor is 0
                // and the catch below skips the rest of the HUD. With d = 100 and health 200,
                // (20001 / 100) / (100 / 50) gives a 100 px bar. For d > 1 the +1 never changes
                // the first quotient.
                int barWidth = ((hero.health * GameState.maxHealth[hero.type] + 1) / GameState.maxHealth[hero.type]) / (GameState.maxHealth[hero.type] / 50);
                // The hp icon shows while magicType is -1; otherwise a cell of magicImage chosen
                // by magicType is drawn.
                if (hero.magicType == -1) {
                    graphics.drawImage(this.hpImage, 1, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    Sprite.drawClipped(graphics, GameState.magicImage, 1, 2, hero.magicType * 16, 16, 16, 16);
                }
                graphics.fillRect(this.hpImage.getWidth() + 1, 8, barWidth, 4);
                // The blue bar's width is magicPower * 100 / 100 / 2, which is half of magicPower;
                // for example, 80 gives 40 px. It sits just below the red bar.
                graphics.setColor(0, 0, 255);
                //magic
                graphics.fillRect(this.hpImage.getWidth() + 1, 12, hero.magicPower * 100 / 100 / 2, 4);

                // The lower HUD is placed from the bottom edge: 208 minus hpImage's height minus
                // 15, with the lives count beside it; the score sits near the top and the time on
                // the bottom row.
                graphics.drawImage(this.hpImage, 0, 208 - this.hpImage.getHeight() - 13 - 2, Graphics.TOP | Graphics.LEFT);
                GameState.drawNumber(graphics, this.digitImage, 24, 208 - this.hpImage.getHeight() - 13 + 2, GameState.lives, 0, true);
                GameState.drawNumber(graphics, GameState.numberSprite, this.hpImage.getWidth() + 45, 18, GameState.score, 0, false);
                graphics.setColor(255, 255, 255);
                graphics.drawString("时间", 1, 193, Graphics.TOP | Graphics.LEFT);
                GameState.drawNumber(graphics, GameState.numberSprite, 52, 197, this.timeLeft, 0, false);
            }
            return;
        } catch (Exception exception) {
            System.out.println("drawLayer:" + exception);
            exception.printStackTrace();
        }
    }

    // 收集画面内的单位，并按 tileY 升序插入
    private void sortVisibleSprites() {
        this.visibleSprites.removeAllElements();
        int insertAt = 0;
        for (int index = 0; index < this.sprites.size(); index++) {
            Unit unit;
            // A unit counts as on screen when its screen position lies between -16 and 176 or 208,
            // both exclusive, so a 16 px unit that is partly off the edge is still drawn.
            if ((unit = (Unit) this.sprites.elementAt(index)).screenX > -16 && unit.screenX < 176 && unit.screenY > -16 && unit.screenY < 208) {
                // The scan stops at the first unit with a greater tileY, so units on the same row
                // keep their order from sprites. Example: with visible rows 2, 5, 5, a new unit on
                // row 5 goes after both 5s.
                for (insertAt = 0; insertAt < this.visibleSprites.size(); insertAt++) {
                    if (((Unit) this.visibleSprites.elementAt(insertAt)).tileY > unit.tileY) {
                        break;
                    }
                }
                this.visibleSprites.insertElementAt(unit, insertAt);
            }
        }
    }

    /**
     * Acts on keyCode only when the map is not scrolling, the hero is neither moving nor
     * attacking, and hero.state is not 2 or 3. Keys are tried in the fixed order UP, DOWN, LEFT,
     * RIGHT, then FIRE or a held 9, so at most one action happens per call.
     */
    private void moveHero(Hero hero) {
        if (this.map.scrolling) {
            return;
        }
        if (!hero.moving && !hero.attacking) {
            if (hero.state == 3 || hero.state == 2) {
                return;
            }
            // UP, DOWN, LEFT and RIGHT map to directions 0, 2, 3 and 1. A press in a new direction
            // only turns the hero. It steps only when map.isBlocked is false and hero.isBlocked is
            // true for the target.
            if (this.isKeyMatch(Canvas.UP)) {
                if (hero.animDir != 0) {
                    hero.queueMove(0);
                    return;
                }
                hero.queueMove(0);
                if (!this.map.isBlocked(hero.tileX, hero.tileY - 1)) {
                    if (!hero.isBlocked(hero.tileX, hero.tileY - 1)) {
                        return;
                    }
                    // At or above the view's middle row with the map able to move up, the call
                    // returns after queueMove and without beginMove. Example: viewHeight 13 gives
                    // a half of 6, so this branch is taken when hero.tileY minus map.getTileY() is
                    // 6 or less.
                    if (hero.tileY - this.map.getTileY() <= this.map.viewHeight / 2 && this.map.canMoveDir(0)) {
                        return;
                    }
                    hero.beginMove();
                    return;
                }
                return;
            } else if (this.isKeyMatch(Canvas.DOWN)) {
                if (hero.animDir != 2) {
                    hero.queueMove(2);
                    return;
                }
                hero.queueMove(2);
                if (!this.map.isBlocked(hero.tileX, hero.tileY + 1)) {
                    if (!hero.isBlocked(hero.tileX, hero.tileY + 1)) {
                        return;
                    }
                    // Same test as UP for the lower half: a difference of viewHeight / 2 or more
                    // with canMoveDir(2) skips beginMove.
                    if (hero.tileY - this.map.getTileY() >= this.map.viewHeight / 2 && this.map.canMoveDir(2)) {
                        return;
                    }
                    hero.beginMove();
                    return;
                }
                return;
            } else if (this.isKeyMatch(Canvas.LEFT)) {
                if (hero.animDir != 3) {
                    hero.queueMove(3);
                    return;
                }
                hero.queueMove(3);
                if (!this.map.isBlocked(hero.tileX - 1, hero.tileY)) {
                    if (!hero.isBlocked(hero.tileX - 1, hero.tileY)) {
                        return;
                    }
                    // Horizontal form of the UP test, using viewWidth / 2 and map.getTileX().
                    if (hero.tileX - this.map.getTileX() <= this.map.viewWidth / 2 && this.map.canMoveDir(3)) {
                        return;
                    }
                    hero.beginMove();
                    return;
                }
                return;
            } else if (this.isKeyMatch(Canvas.RIGHT)) {
                if (hero.animDir != 1) {
                    hero.queueMove(1);
                    return;
                }
                hero.queueMove(1);
                if (!this.map.isBlocked(hero.tileX + 1, hero.tileY)) {
                    if (!hero.isBlocked(hero.tileX + 1, hero.tileY)) {
                        return;
                    }
                    // Right-hand form of the LEFT test, using a difference of viewWidth / 2 or
                    // more and canMoveDir(1).
                    if (hero.tileX - this.map.getTileX() >= this.map.viewWidth / 2 && this.map.canMoveDir(1)) {
                        return;
                    }
                    hero.beginMove();
                    return;
                }
                return;
            } else if (this.keyCode == Canvas.FIRE || this.owner.heldKey == Canvas.KEY_NUM9) {
                hero.handleKey(this.keyCode, this.owner.heldKey);
                this.keyCode = 0;
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Moves the pause cursor over pauseMenuItems with wrap-around and a pageSize-row window from
     * scrollOffset to visibleEnd, or runs or leaves the menu. Other keys do nothing.
     */
    private void handleCommand(int command) {
        int length = GameState.pauseMenuItems.length;
        switch (command) {
            case -7:
                this.state = this.previousState;
                return;
            case -6:
            case Canvas.FIRE:
                this.executeMenuAction(GameState.cursorRow);
                return;
            case Canvas.UP:
                // UP from row 0 wraps to the last row and shows the last page: with 7 items and
                // pageSize 5 it gives cursorRow 6, scrollOffset 2 and visibleEnd 6.
                if (GameState.cursorRow - 1 < 0) {
                    GameState.cursorRow = length - 1;
                    GameState.scrollOffset = length - (length > GameState.pageSize ? GameState.pageSize : length);
                    GameState.visibleEnd = length - 1;
                    return;
                }
                if (GameState.cursorRow > 0) {
                    GameState.cursorRow--;
                }
                // Moving above the window shifts it up one row.
                if (GameState.visibleEnd > 0 && GameState.cursorRow < GameState.scrollOffset && GameState.scrollOffset > 0) {
                    GameState.scrollOffset--;
                    GameState.visibleEnd--;
                    return;
                }
                return;
            case Canvas.DOWN:
                // DOWN from the last row wraps to row 0 and the first page, rows 0 to pageSize -
                // 1.
                if (GameState.cursorRow + 1 > length - 1) {
                    GameState.cursorRow = 0;
                    GameState.scrollOffset = 0;
                    GameState.visibleEnd = GameState.pageSize - 1;
                    return;
                }
                if (GameState.cursorRow < length - 1) {
                    GameState.cursorRow++;
                }
                // Passing visibleEnd shifts the window down one row, for example from rows 0 to 4
                // to rows 1 to 5 when the cursor reaches 5.
                if (GameState.visibleEnd > 0 && GameState.cursorRow > GameState.visibleEnd && GameState.visibleEnd < length - 1) {
                    GameState.scrollOffset++;
                    GameState.visibleEnd++;
                    return;
                }
                return;
        }
    }

    /**
     * Runs the pause item at the given row: resume, save settings and resume, open a DialogScreen,
     * or go back to the menu screen with the cursor reset, a switch that waits for updateLogic.
     * Row 3 runs action 4, and values with no case do nothing.
     */
    private void executeMenuAction(int action) {
        // 菜单索引 3 及以后跳过动作 3
        if (action >= 3) {
            action++;
        }
        switch (action) {
            case 0:
                this.state = this.previousState;
                return;
            case 1:
                GameState.saveSettings();
                this.state = this.previousState;
                return;
            case 2:
                this.owner.dialogScreen = null;
                // The new DialogScreen takes over key presses, logic and drawing until updateLogic
                // finds it finished.
                this.owner.dialogScreen = new DialogScreen(this.owner, true);
                return;
            case 3:
                GameState.savedVolume = GameState.volume;
                this.state = 9;
                return;
            case 4:
                GameState.cursorRow = 0;
                this.pendingSwitch = true;
                return;
        }
    }

    /**
     * Hiding the screen during play opens the pause menu; updateLogic does nothing in state 8, so
     * the clock and sprites stop until the menu is left.
     */
    public final void onHide() {
        if (this.state != 8 && this.state == 1) {
            this.previousState = this.state;
            this.state = 8;
        }
    }
}
