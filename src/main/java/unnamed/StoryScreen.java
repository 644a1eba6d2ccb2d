/*
 * Shows a page of story text that scrolls up from the bottom of the screen, then a prompt to press
 * FIRE. canContinue picks the page: when true, storyPages[0] is shown and FIRE goes to the game
 * screen; when false, storyPages[1] is shown and FIRE goes to the high score screen. updateLogic
 * moves phase from 0 to 1, lays the text out into lines, then scrolls it during phase 2, and draw
 * ends phase 2 once no line remains in view. FIRE while scrolling or at the prompt leaves at once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class StoryScreen extends Screen
{
    public boolean canContinue;
    /**
     * Counts draw calls; updateLogic scrolls only on even values.
     */
    public short tick;
    /**
     * 0 fresh, 1 ready for layout, 2 scrolling, 3 waiting at the prompt.
     */
    public byte phase;

    /**
     * Pixels the text has moved up; layoutText starts it at -167 so the first line enters from the
     * bottom of the view.
     */
    private int scrollOffset;
    private int scrollSpeed = 4;

    private String text = null;
    /**
     * Start index and length in text of each laid-out line; lineCount entries are filled.
     */
    private int[] lineStart;
    private int[] lineLength;
    private int lineCount;

    public static final String[] storyPages =
    {
        "在浩瀚的大海深处有一个精灵村，故事的主人公卢比和其他村民一样享受着平静的生活，有一天当他终于腼腆地向村长表达想娶他女儿拉菲的想法时却被告知：村里的秘宝珍珠被小偷集团偷走了！如果想娶我的女儿就把被偷的三颗珍珠夺回来！于是卢比在挥动手帕向他祝福的拉菲的目送下登上了旅途，赌上男子汉名誉也为了赢得美人心的卢比向小偷集团发起了挑战。",

        "卢比成功的拿到了三颗珍珠，当他回到村子的时候等待他的是已经准备好婚礼的村长和穿好婚纱的拉菲，在朋友们的祝福下卢比和拉菲终于幸福的生活在一起了。"
    };

    public StoryScreen()
    {
        canContinue = true;
    }

    public final void update()
    {
        System.out.println("over view");
        // Restarts the sequence; layoutText resets the scroll position later.
        phase = 0;
        try
        {
            tick = 0;
        } catch (Exception e)
        {
            System.out.println("over=" + e);
        }
    }

    public final void onExit()
    {
        this.clearText();
    }

    public final void draw(Graphics g)
    {
        tick++;
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        switch (phase)
        {
            case 2:
                // drawText returns false once every line has scrolled past the top, which moves to
                // the prompt.
                if (!this.drawText(g, true))
                    this.phase = 3;
                break;
            case 3:
                g.setColor(0xFFFFFF);
                if (canContinue)
                    g.drawString("按确定键继续", 88, 193, Graphics.TOP | Graphics.HCENTER);
                else
                    g.drawString("按确定键返回", 88, 193, Graphics.TOP | Graphics.HCENTER);

                break;
            default:
                break;
        }
    }

    public final void updateLogic()
    {
        switch (phase)
        {
            case 0:
                phase = 1;
                break;
            case 1:
                if (!canContinue)
                {
                    this.layoutText(storyPages[1]);
                }
                else
                {
                    this.layoutText(storyPages[0]);
                }
                this.phase = 2;
                break;
            case 2:
                // Four pixels on every other tick, since draw increments tick.
                if (tick % 2 == 0)
                    scrollOffset += scrollSpeed;
                break;
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        keyCode = this.keyState;
        switch (keyCode)
        {
            case Canvas.FIRE:
                // Phases 0 and 1 ignore FIRE.
                switch (phase)
                {
                    case 2:
                    case 3:
                        clearText();
                        if (canContinue)
                            this.owner.showScreen(this.owner.gameScreen);
                        else this.owner.showScreen(this.owner.highScoreScreen);
                        break;
                }
                break;
        }
    }

    public final void onHide() {
        
    }


    private void layoutText(String pageText)
    {
        this.text = pageText;
        this.lineStart = new int[100];
        this.lineLength = new int[100];

        int curr = 0;
        // Lines wrap at 172 pixels, with width starting at a 4-pixel left margin.
        int canvasShaved = 172;

        int start = 0;
        boolean breakLine = false;
        int increase = 0;

        int width = 4;
        int lineNum = 0;

        for (int i = 0; i < this.text.length();)
        {
            breakLine = false;
            if (pageText.charAt(i) == '\t')
            {
                // a tab only marks the line for centering
                increase = 1;
            } else
                if (pageText.charAt(i) == '\n')
            {
                // A newline ends the line and is skipped (increase 1), so it belongs to neither
                // line.
                breakLine = true;
                increase = 1;
            } else
            {
                curr = MainCanvas.defaultFont.charWidth(pageText.charAt(i));
                // A character that would overflow ends the line without being consumed (increase
                // 0), so it starts the next line. Example: at width 168 a 12-pixel character gives
                // 180 > 172 and wraps.
                if (width + curr > canvasShaved)
                {
                    breakLine = true;
                    increase = 0;
                }
            }

            if (breakLine)
            {
                this.lineStart[lineNum] = start;
                this.lineLength[lineNum] = i - start;
                start = i += increase;
                lineNum++;
                width = 4;
            } else
            {
                width += curr;
                i++;
            }
        }

        // Text left after the last break becomes the final line.
        if (start < pageText.length())
        {
            this.lineStart[lineNum] = start;
            this.lineLength[lineNum] = pageText.length() - start;
            lineNum++;
        }

        this.lineCount = lineNum;
        scrollOffset = -167;
    }

    private boolean drawText(Graphics g, boolean center)
    {
        g.setFont(MainCanvas.defaultFont);
        int x = 0;
        int y = 20;
        int currentLine = y;
        int lineV = 16;
        int clipOffset = 0;
        int lineOffset = 0;
        int numLines = 0;
        if (scrollOffset < 0)
        {
            clipOffset = 0;
            lineOffset = -scrollOffset;
            numLines = (168 - lineOffset + lineV - 1) / lineV;
        }
        else
        {
            // After that clipOffset counts whole lines gone past the top and lineOffset the hidden
            // part of the next one; at scrollOffset 40 that is 2 lines, an offset of -8 and (168 +
            // 8 - 1 + 15) / 16 = 11 lines.
            clipOffset = scrollOffset / lineV;
            lineOffset = -(scrollOffset % lineV);
            numLines = (168 + scrollOffset % lineV - 1 + lineV - 1) / lineV;
        }
        
        g.setClip(0, 20, 176, 168);

        if (!center)
        {
            g.setColor(0);
            g.fillRect(0, 20, 176, 168);
        }

        // Limits drawing to lines that exist; when clipOffset reaches lineCount numLines drops to
        // 0 or below and false is returned.
        if (numLines + clipOffset > lineCount)
            numLines = lineCount - clipOffset;

        for (int i = 0; i < numLines; i++)
        {
            String label = this.text.substring(
                this.lineStart[i + clipOffset],
                this.lineStart[i + clipOffset] + this.lineLength[i + clipOffset]);

            x = 4;
            // lines starting with a tab are centered
            if (label.charAt(0) == '\t')
            {
                // The width is measured before the tab is removed.
                x = (176 - MainCanvas.defaultFont.stringWidth(label)) / 2;
                label = label.substring(1, label.length());
            }

            // A black copy offset by one pixel gives each line a shadow under the white text.
            g.setColor(0);
            g.drawString(label, x + 1, lineOffset + currentLine + 1, Graphics.LEFT | Graphics.TOP);

            g.setColor(0xFFFFFF);
            g.drawString(label, x, lineOffset + currentLine, Graphics.LEFT | Graphics.TOP);

            currentLine += lineV;
        }

        if (numLines > 0)
            return true;
        return false;
    }

    private void clearText()
    {
        this.text = null;
        this.lineStart = null;
        this.lineLength = null;
    }
}
