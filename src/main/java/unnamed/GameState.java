/*
 * Holds the global game state and the shared drawing helpers for one game session, all kept in
 * static fields. resetGame sets the counters back and restores the door and talk tables, which
 * takeDoor and takeTalk then query and clear for the current level. The drawing helpers use shared
 * buffers and lazily loaded sprites, so initNumberSprites must run before drawMenu, which needs
 * arrowImage. Progress (level and lives), the volume and a 20-byte message record are stored
 * through RecordStoreFile or RecordStore directly. loadSettings reads the bytes in the same order
 * that saveSettings writes them.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameState
{

    public GameState()
    {
    }

    /**
     * Starts a new game at level 0 with six lives, and marks every door and talk tile present
     * again on all levels. The menu scroll state is left as it is.
     */
    public static void resetGame()
    {
        level = 0;
        keyCount = 0;
        bossKeyCount = 0;
        shieldCount = 0;
        score = 0;
        lives = 6;
        // Index 2 of each entry is the present flag, so only that column is reset and the
        // coordinates stay as they are.
        for(int i = 0; i < talkPositions.length; i++)
        {
            for(int l = 0; l < talkPositions[i].length; l++)
                talkPositions[i][l][2] = 1;

        }

        for(int j = 0; j < doorPositions.length; j++)
        {
            for(int i1 = 0; i1 < doorPositions[j].length; i1++)
                doorPositions[j][i1][2] = 1;

        }

    }

    /**
     * Returns the index of the talk tile at (x, y) on the current level that is still present,
     * or -1.
     * With kill set, its flag is cleared, so later calls for the same tile return -1. level must
     * be 0 to 2, the range of the position tables.
     */
    public static int takeTalk(int x, int y, boolean kill)
    {
        for(int i = 0; i < talkPositions[level].length; i++)
        {
            // A tile matches only if both coordinates are equal and its flag is still 1, so a
            // cleared entry is skipped even when the position matches.
            if(x != talkPositions[level][i][0] || y != talkPositions[level][i][1] || talkPositions[level][i][2] != 1)
                continue;
            if(kill)
                talkPositions[level][i][2] = 0;
            return i;
        }

        return -1;
    }

    /**
     * Works like takeTalk, but kill also clears the object tile on the map. map is only used when
     * kill is set.
     */
    public static int takeDoor(int x, int y, TileMap map, boolean kill)
    {
        for(int i = 0; i < doorPositions[level].length; i++)
        {
            if(x != doorPositions[level][i][0] || y != doorPositions[level][i][1] || doorPositions[level][i][2] != 1)
                continue;
            if(kill)
            {
                // The map tile is cleared before the flag, so the door disappears from the map at
                // the moment it stops matching.
                map.setObjTile(x, y, (byte)0);
                doorPositions[level][i][2] = 0;
            }
            return i;
        }

        return -1;
    }

    public static int nextRandom()
    {
        // Uses one shared Random with no fixed seed, so the sequence differs from run to run.
        return random.nextInt();
    }

    public static Image loadImage(String url)
    {
        try
        {
            // On any failure the error is printed and null is returned, so callers can receive a
            // null image.
            return ImageCache.getImage(url);
        }
        catch(Exception e)
        {
            System.out.println("Image create:" + e);
        }
        return null;
    }

    /**
     * Draws a rounded box in four layers from colors: row 0 for the outer edges inset 3 at the
     * corners, rows 1 and 2 for two inner rings, and row 3 for the fill. Each row is an RGB
     * triple.
     */
    private static void drawBeveledRect(Graphics g, int x, int y, int w, int h, int colors[][])
    {
        try
        {
            g.setColor(colors[0][0], colors[0][1], colors[0][2]);
            g.drawLine(x + 3, y, (x + w) - 3, y);
            g.drawLine(x + 3, y + h, (x + w) - 3, y + h);
            g.drawLine(x, y + 3, x, (y + h) - 3);
            g.drawLine(x + w, y + 3, x + w, (y + h) - 3);
            g.setColor(colors[1][0], colors[1][1], colors[1][2]);
            g.drawLine(x + 2, y + 1, (x + w) - 2, y + 1);
            g.drawLine(x + 2, (y + h) - 1, (x + w) - 2, (y + h) - 1);
            g.drawLine(x + 1, y + 2, x + 1, (y + h) - 2);
            g.drawLine((x + w) - 1, y + 2, (x + w) - 1, (y + h) - 2);
            g.setColor(colors[2][0], colors[2][1], colors[2][2]);
            g.drawLine(x + 1, y + 2, (x + w) - 1, y + 2);
            g.drawLine(x + 1, (y + h) - 2, (x + w) - 1, (y + h) - 2);
            g.drawLine(x + 2, y + 1, x + 2, (y + h) - 1);
            g.drawLine((x + w) - 2, y + 1, (x + w) - 2, (y + h) - 1);
            g.setColor(colors[3][0], colors[3][1], colors[3][2]);
            // The fill starts 3 pixels in and is w - 5 wide, so it meets the third ring on each
            // side.
            g.fillRect(x + 3, y + 3, (w - 3) - 2, (h - 3) - 2);
        }
        catch(Exception e)
        {
            System.out.println("drawrect:" + e);
        }
    }

    public static void drawCenteredLabel(Graphics g, String text)
    {
        // Every character is assumed to be 12 wide, plus 8 for margins. For a 4-character text,
        // boxW = 56 and boxX = 88 - 28 = 60, so the box is centered on x 88.
        int boxW = text.length() * 12 + 8;
        int boxH = 23;
        int boxX = 176 / 2 - boxW / 2;
        int boxY = 104;
        drawBeveledRect(g, boxX, boxY, boxW, boxH, panelColors);
        g.setColor(255, 255, 255);
        g.drawString(text, boxX + 5, boxY + 5, Graphics.TOP | Graphics.LEFT);
    }

    public static Animation getBombSprite()
    {
        // Created on the first call and cached, so later calls return the same Animation with its
        // frame state kept.
        if(bombSprite == null)
        {
            bombSprite = new Animation(2);
            bombSprite.addFrames(loadImage("/bomb.png"), 2);
            bombSprite.setLooping(false);
        }
        return bombSprite;
    }

    public static Animation[] getMagicSprites()
    {
        if(magicSprites == null)
        {
            // Builds four animations, one for each magic kind, each from a b image and an s image
            // named by the index from 1 to 4.
            magicSprites = new Animation[4];
            for(int i = 0; i < 4; i++)
            {
                magicSprites[i] = new Animation(2);
                magicSprites[i].loopLimit = 1;
                magicSprites[i].addImage(loadImage("/ma" + (i + 1) + "b.png"));
                magicSprites[i].addImage(loadImage("/ma" + (i + 1) + "s.png"));
            }

        }
        return magicSprites;
    }

    public static void initNumberSprites()
    {
        // Also loads arrowImage under the same null check, so the arrow is loaded only once,
        // together with the digit sprite.
        if(numberSprite == null)
        {
            numberSprite = new Animation();
            numberSprite.addFrames(loadImage("/num1.png"), 11);
            arrowImage = loadImage("/arrow1.png");
        }
    }

    public static Image getIconImage()
    {
        if(iconImage == null)
            iconImage = loadImage("/i.png");
        return iconImage;
    }

    // Returns the unit directly next to the given one in the direction it faces.
    public static Unit findAdjacentUnit(Vector units, Unit unit)
    {
        // A unit matches only if it is not the given unit, its type is below 132, it lies exactly
        // one tile away on one axis, and it is on the side given by animDir. animDir 0 to 3 maps
        // to the up, right, down and left steps of directions. The first match in vector order is
        // returned, or null.
        for(int i = 0; i < units.size(); i++)
        {
            Unit u;
            if((u = (Unit)units.elementAt(i)) != unit
                    && u.type < 132
                    && (Math.abs(u.tileX - unit.tileX) == 1 && Math.abs(u.tileY - unit.tileY) == 0 || Math.abs(u.tileX - unit.tileX) == 0 && Math.abs(u.tileY - unit.tileY) == 1)
                    && (u.tileX > unit.tileX && unit.animDir == 1
                            || u.tileX < unit.tileX && unit.animDir == 3
                            || u.tileY > unit.tileY && unit.animDir == 2
                            || u.tileY < unit.tileY && unit.animDir == 0))
                return u;
        }

        return null;
    }

    /**
     * Returns the first unit with type 4 and strong set, or null.
     */
    public static Unit findBoss(Vector units)
    {
        for(int i = 0; i < units.size(); i++)
        {
            Unit u;
            // Any unit with type 4 whose strong flag is false is skipped.
            if((u = (Unit)units.elementAt(i)).type == 4 && u.strong)
                return u;
        }

        return null;
    }

    public static void drawNumber(Graphics g, Animation spr, int anchorX, int anchorY, int value, int width, boolean sign)
    {
        boolean isPositive;
        int absValue;
        int j;
        // Zero counts as not positive, so with sign set it gets frame 11.
        isPositive = value > 0;
        absValue = Math.abs(value);
        j = 0;
        anchorY++;
        // Digits are stored least significant first; a zero value still gives one digit.
        if(absValue == 0)
            digitBuffer[j++] = 0;
        else
            while(absValue > 0)
            {
                digitBuffer[j++] = (byte)(absValue % 10);
                absValue /= 10;
            }

        if(width != 0)
        {
            // Pads with leading zeros up to width. The buffer holds 9 entries, so the digits, the
            // padding and the sign must fit in 9.
            for(; j < width; j++)
                digitBuffer[j] = 0;

        }
        int digitW;
        digitW = spr.getFrameWidth();
        int xPos;
        if(sign)
        {
            // Frames 10 and 11 hold the sign glyphs
            digitBuffer[j++] = (byte)(isPositive ? 10 : 11);
            // With a sign the number is centered on anchorX. Without one it ends at anchorX. For
            // 42 with no width and no sign, j = 2, drawing starts two frame widths left of anchorX
            // and shows 4 and then 2.
            xPos = anchorX - spr.getFrameWidth() * j / 2;
        } else
        {
            xPos = anchorX - spr.getFrameWidth() * j;
        }
        // Walks the buffer backwards so the most significant digit, or the sign, is drawn first.
        for(int k = j - 1; k >= 0; k--)
        {
            spr.setFrame(digitBuffer[k]);
            spr.paint(g, xPos, anchorY);
            xPos += digitW;
        }

    }

    public static void drawPanel(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(141, 160, 206);
        g.fillRect(x, y, w, h);
        g.setColor(68, 68, 68);
        // Draws a dark outer border, a grey ring one pixel in and a dark ring two pixels in, over
        // a blue-grey fill.
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, (w - 2) - 3, (h - 2) - 3);
        g.setColor(153, 153, 153);
        g.drawRect(x + 1, y + 1, (w - 1) - 2, (h - 1) - 2);
    }

    public static int getCharWidth(char ch)
    {
        // The ASCII space and the ideographic space both count as 8. Other characters above 256
        // count as 12, the same per-character width drawCenteredLabel assumes.
        if(ch == ' ' || ch == '\u3000')
            return 8;
        if(ch > 256)
            return 12;
        else
            return MainCanvas.defaultFont.charWidth(ch);
    }

    public static int getStringWidth(String str)
    {
        int totalWidth = 0;
        for(int i = 0; i < str.length(); i++)
            totalWidth += getCharWidth(str.charAt(i));

        return totalWidth;
    }

    public static void loadSettings()
    {
        try {
            RecordStoreFile rs;
            // Leaves level and lives unchanged if the store cannot be opened or open reports a
            // size of 0 or less.
            if((rs = new RecordStoreFile("save")).open(false) <= 0)
                return;
            level = rs.readByte();
            lives = rs.readByte();
            rs.closeStore();
        } catch (Exception exception) {
        }
    }

    public static void saveSound()
    {
        RecordStoreFile rs = new RecordStoreFile("sound");
        rs.open(true);
        // The volume is stored as a single byte on its own in the sound store.
        rs.writeByte((byte)volume);
        rs.closeStore();
    }

    public static void saveSettings()
    {
        try {
            RecordStoreFile rs;
            (rs = new RecordStoreFile("save")).open(true);
            rs.writeByte((byte)level);
            rs.writeByte((byte)lives);
            rs.closeStore();
        } catch (Exception exception) {
        }
    }

    public static void drawMenu(Graphics g, String items[], int x, int y, boolean selected, Image icon)
    {
        // visible is the smaller of pageSize and the item count. For 4 rows, height = 52 + 10 + 6
        // = 68.
        int visible = pageSize;
        if(items.length <= pageSize)
            visible = items.length;
        int height = visible * 13 + (visible + 1) * 2 + 6;
        int width = maxTextWidth + 4 + 6;
        // Passing -1 for x or y centers the box in a 176 by 208 area.
        if(x == -1)
            x = (176 - width) / 2;
        if(y == -1)
            y = (208 - height) / 2;
        if(selected)
            drawPanel(g, x, y, width, height);
        int highlightWidth = (maxTextWidth + 4) - 2;
        int highlightX = x + 4;
        // Each row is 15 pixels tall, and the bar sits on the row of cursorRow relative to
        // scrollOffset.
        int highlightY = y + 4 + (cursorRow - scrollOffset) * 15;
        if(selected)
        {
            // drawPanel has just set the color to 153,153,153, so the inverted color used for the
            // highlight bar is 102,102,102.
            g.setColor(~g.getColor());
            g.fillRect(highlightX, highlightY, highlightWidth, 15);
        } else
        if(icon != null)
            g.drawImage(icon, (highlightX - icon.getWidth()) - 2, highlightY + 2, Graphics.TOP | Graphics.LEFT);

        g.setColor(255, 255, 255);
        for(int i = 0; i < visible; i++)
            g.drawString(items[i + scrollOffset], 88, (y + 5) + i * 15, Graphics.TOP | Graphics.HCENTER);

        // visibleEnd is set only once, while it is still negative, to the last row shown when more
        // items lie below. After that it keeps its value until something else resets it to -1.
        if(scrollOffset + visible < items.length && visibleEnd < 0)
            visibleEnd = (scrollOffset + visible) - 1;
        // The arrow above the box shows when rows are scrolled off the top. The one below uses the
        // second 8-pixel part of arrowImage and depends on visibleEnd.
        if(scrollOffset > 0)
            Sprite.drawClipped(g, arrowImage, (x + width / 2) - 5, y - 4, 0, 0, 8, 8);
        if(visibleEnd > 0 && visibleEnd < items.length - 1)
            Sprite.drawClipped(g, arrowImage, (x + width / 2) - 5, (y + height) - 3, 0, 8, 8, 8);
    }

    private static void drawSoundPanel(Graphics g, int cx, int cy) {
        int width = 86;
        int height = 38;
        int startX = cx - width / 2;
        int startY = cy - height / 2;
        drawPanel(g, startX, startY, width, height);
        g.setColor(255, 255, 255);
        g.drawString("声音设置", 88, startY + 5, Graphics.TOP | Graphics.HCENTER);
        g.drawString("关", startX + 5, startY + 13 + 7, Graphics.TOP | Graphics.LEFT);
        g.drawString("开", (startX + width) - 5, startY + 13 + 7, Graphics.TOP | Graphics.RIGHT);
        int lineStartX = startX + 12 + 8;
        int lineY = startY + 19 + 7;
        int lineLength = 46;
        g.fillRect(lineStartX, lineY - 1, lineLength, 2);
        g.setColor(255, 0, 0);
        // volume * 9 * 46 / 9 simplifies to volume * 46, so with volume 0 the 4-pixel marker is
        // centered on the left end of the line and with volume 1 on the right end.
        g.fillRect(lineStartX + volume * 9 * lineLength / 9 - 2, lineY - 2, 4, 4);
    }

    public static void drawSoundDialog(Graphics graphics) {
        drawSoundPanel(graphics, 88, 104);
    }

    public static final void syncMessageRecord(boolean forceReset) {
        try {
            Object obj = null;
            RecordStore rs;
            // The next record ID minus one is used as the count of records added so far. 0 means
            // the store is new.
            int count = (rs = RecordStore.openRecordStore("message", true)).getNextRecordID() - 1;
            // The store is deleted and created again with saveBuffer as its only record.
            // saveBuffer is zeroed first only when the store was empty, so a forced reset writes
            // its current contents.
            if (forceReset || count == 0) {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore("message");
                RecordStore rs2 = RecordStore.openRecordStore("message", true);
                if (count == 0)
                    for (int i = 0; i < saveBuffer.length; i++)
                        saveBuffer[i] = 0;
                rs2.addRecord(saveBuffer, 0, saveBuffer.length);
                rs2.closeRecordStore();
            } else {
                // Otherwise record 1 is copied into saveBuffer, which must be large enough for it.
                rs.getRecord(1, saveBuffer, 0);
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index into doorPositions and talkPositions, 0 to 2.
     */
    public static int level = 0;

    public static int keyCount = 0;

    public static int bossKeyCount = 0;

    public static int shieldCount = 0;

    public static int lives = 6;

    private static Random random = new Random();

    private static Animation bombSprite = null;

    private static Animation magicSprites[] = null;

    public static Image magicImage = null;

    public static Image arrowImage = null;

    private static Image iconImage = null;

    /**
     * volume is 0 or 1 in the way drawSoundPanel places its marker.
     */
    public static int volume = 1;

    public static int savedVolume = 1;

    public static Animation numberSprite = null;

    public static int score = 0;

    /**
     * scrollOffset is the index of the first menu item shown. cursorRow is an absolute item index.
     */
    public static int scrollOffset = 0;

    /**
     * -1 means not yet set. drawMenu sets it once to the last shown row.
     */
    public static int visibleEnd = -1;

    public static int pageSize = 4;

    /**
     * Unit steps indexed by direction 0 up, 1 right, 2 down, 3 left, with y growing downward.
     */
    public static final int directions[][] = {
        {
            0, -1
        }, {
            1, 0
        }, {
            0, 1
        }, {
            -1, 0
        }
    };

    public static final int maxHealth[] = {
        200, 100, 150, 200, 200
    };

    public static final int weaponDamage[] = {
        3, 5, 6
    };

    public static final int killScores[] = {
        0, 100, 150, 300, 400
    };

    private static byte digitBuffer[] = new byte[9];

    public static final String storyTitles[] = {
        "迷茫的旅程", "深海的阴谋", "永远的祝福"
    };

    public static final String pauseMenuItems[] = {
        "返回游戏", "保存进度", "游戏帮助", "回主菜单"
    };

    public static final String mainMenuItems[] = {
        "开始游戏", "读取进度", "游戏帮助", "游戏排行", "游戏关于", "退出游戏"
    };

    /**
     * Must be set before drawMenu runs, since the box width is maxTextWidth + 10.
     */
    public static int maxTextWidth = 0;

    public static int cursorRow = 0;

    public static byte saveBuffer[] = new byte[20];

    /**
     * The rows are used in order by drawBeveledRect: outer edge, second ring, third ring, fill.
     */
    public static final int panelColors[][] = {
        {
            0, 0, 0
        }, {
            255, 202, 47
        }, {
            255, 255, 255
        }, {
            41, 102, 157
        }
    };

    // Per level: {tileX, tileY, present}
    public static int doorPositions[][][] = {
        {
            {
                1, 1, 1
            }, {
                8, 8, 1
            }, {
                2, 8, 1
            }
        }, {
            {
                9, 2, 1
            }, {
                19, 10, 1
            }, {
                1, 8, 1
            }
        }, {
            {
                13, 4, 1
            }, {
                7, 12, 1
            }, {
                23, 21, 1
            }, {
                22, 11, 1
            }
        }
    };

    // Per level: {tileX, tileY, present}
    public static int talkPositions[][][] = {
        {
            {
                8, 8, 1
            }, {
                2, 8, 1
            }
        }, {
            {
                19, 10, 1
            }, {
                1, 8, 1
            }
        }, {
            {
                7, 12, 1
            }, {
                23, 21, 1
            }, {
                22, 11, 1
            }
        }
    };

}
