/*
 * Shows a typewriter-style dialog box at the bottom of a 176x208 screen, choosing a list of text
 * lines by dialogId and revealing them one character per logic tick. update loads the lines and
 * resets the reveal state, updateLogic raises revealLimit, draw lays out up to three wrapped rows
 * and flags a page break when the revealed text overflows them, and handleKey on FIRE skips ahead,
 * turns the page or advances. Text may hold "$" commands, which drawWrapped interprets and
 * visibleLength skips when counting. When the last line is dismissed, the owner's game screen
 * state is set according to dialogId.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 对话框
public final class DialogBox extends Screen {
    /**
     * Lines of the current dialog, replaced by update; lineIndex walks through them.
     */
    private String[] lines;
    /**
     * Chooses the chapterDialogs group when dialogId is -2; only update reads it.
     */
    public int sceneIndex = 0;
    /**
     * Indexed by GameState.level; the second line of each level appends the matching
     * GameState.storyTitles entry.
     */
    public static final String[][] stageDialogs = new String[][]{{"$p2\u5362\u6bd4\uff1a\u636e\u53ef\u9760\u7684\u6d88\u606f\u8bf4\u7b2c\u4e00\u9897\u73cd\u73e0\u5c31\u85cf\u5728\u8fd9\u91cc\uff0c\u53ea\u6709\u62ff\u5230\u94a5\u5319\u624d\u80fd\u6253\u5f00\u5927\u95e8\u5f97\u5230\u73cd\u73e0\u3002", "$p0" + GameState.storyTitles[0] + "-\u8fc7\u5173\u6761\u4ef6\uff0d\u51fb\u5012\u80af\u7279"}, {"$p2\u5362\u6bd4\uff1a\u62ff\u5230\u4e86\u4e00\u9897\u73cd\u73e0\uff0c\u597d\u5146\u5934\uff0c\u63a5\u4e0b\u6765\u518d\u63a5\u518d\u52b1\u3002", "$p0" + GameState.storyTitles[1] + "\uff0d\u8fc7\u5173\u6761\u4ef6\uff0d\u51fb\u5012\u5947\u62c9"}, {"$p2\u5362\u6bd4\uff1a\u597d\u6fc0\u52a8\u554a\uff0c\u62ff\u5230\u4e86\u4e24\u9897\u73cd\u73e0\u3002\u63a5\u4e0b\u6765\u7684\u4e00\u9897\u4e00\u5b9a\u8981\u6210\u529f\uff0c\u5fc3\u7231\u7684\u62c9\u83f2\u8bf7\u795d\u798f\u6211\u5427\u3002", "$p3" + GameState.storyTitles[2] + "\uff0d\u8fc7\u5173\u6761\u4ef6\uff0d\u51fb\u5012\u6240\u7f57"}};
    /**
     * Indexed as [GameState.level][sceneIndex]; each scene holds a single line.
     */
    public static final String[][][] chapterDialogs = new String[][][]{{{"$p1\u90a6\u5c3c\uff1a\u7f8e\u5473\u7684\u51ac\u5b63\u8981\u5230\u6765\u4e86\uff0c\u4f60\u662f\u8c01\uff0c\u522b\u6321\u4f4f\u6211\u5403\u4e1c\u897f\u3002"}, {"$p1\u83ab\u5361\uff1a\u6211\u65b0\u8c03\u5236\u51fa\u4e00\u79cd\u7684\u65b0\u7684\u996e\u6599\uff0c\u4f60\u8981\u4e0d\u8981\u8bd5\u4e00\u8bd5\uff1f"}}, {{"$p1\u83f2\u6bd4\uff1a\u4e0d\u8981\u6b3a\u8d1f\u6211\u5440\uff0c\u4e0d\u7136\u6211\u4f1a\u72e0\u72e0\u7684\u54ac\u4f60\u51e0\u53e3\u3002"}, {"$p1\u67ef\u6797\uff1a\u5c0f\u5077\u96c6\u56e2\u7684\u5de5\u8d44\u4e0d\u9ad8\uff0c\u6211\u5728\u8003\u8651\u8981\u4e0d\u8981\u8f6c\u4e1a\uff0c\u4e5f\u8bb8\u6293\u4f4f\u4f60\u4f1a\u6709\u8d4f\u91d1\u3002"}}, {{"$p1\u5df4\u9c81\uff1a\u5f3a\u529b\u624b\u5df4\u9c81\u8981\u6458\u6389\u4f60\u7684\u95e8\u7259\uff0c\u8ba9\u4f60\u77e5\u9053\u6211\u7684\u5389\u5bb3\u3002"}, {"$p1\u6bd4\u7d22\uff1a\u5c0f\u5b50\uff0c\u542c\u8bf4\u4f60\u62ff\u8d70\u4e86\u4e24\u9897\u73cd\u73e0\uff0c\u597d\u8fd0\u6c14\u5230\u5934\u4e86\u3002"}, {"$p1\u6ce2\u7f57\uff1a\u667a\u6167\u7684\u6ce2\u7f57\u8981\u7528\u667a\u6167\u6253\u8d25\u4f60\u3002"}}};
    /**
     * Two entries per level, picked as dialogId + level * 2, so dialogId 0 and 1 choose the first
     * and second of a level's pair.
     */
    public static final String[][] bossDialogs = new String[][]{{"$p1\u80af\u7279\uff1a\u8fd9\u4e48\u8000\u773c\u7684\u73cd\u73e0\u6211\u8981\u81ea\u5df1\u7559\u4e0b\u6b23\u8d4f\uff0c\u7edd\u4e0d\u7ed9\u4f60\u3002"}, {"$p1\u80af\u7279\uff1a\u554a\uff5e\uff5e\u6211\u7684\u73cd\u73e0\uff0c\u6c42\u4f60\u7559\u7ed9\u6211\u5427\u3002"}, {"$p1\u5947\u62c9:\u6211\u662f\u8d35\u516c\u5b50\u5947\u62c9\uff0c\u8ba9\u6211\u534e\u4e3d\u7684\u6740\u6b7b\u4f60\u5427\uff0c\u53ef\u4e0d\u8981\u52a8\u54e6\u3002"}, {"$p1\u5947\u62c9:\u4f60\u7adf\u7136\u6562\u6253\u6740\u6211\u5b8c\u7f8e\u7684\u8138\uff0c\u7b80\u76f4\u4e0d\u80fd\u9976\u6055\u3002"}, {"$p1\u6240\u7f57\uff1a\u6211\u662f\u5c0f\u5077\u96c6\u56e2\u7684\u5934\u5934\u6240\u7f57\uff0c\u600e\u4e48\u6837\u8981\u4e0d\u8981\u52a0\u5165\u6211\u4eec\uff0c\u4e0d\u7136\u7684\u8bdd\uff0c\u5475\u5475\uff0c\u6211\u8981\u628a\u4f60\u6253\u5f97\u7ad9\u4e0d\u8d77\u6765\u3002"}, {"$p1\u6240\u7f57\uff1a\u6ca1\u60f3\u5230\u6211\u7adf\u7136\u8f93\u5728\u4f60\u8fd9\u5c0f\u9b3c\u7684\u624b\u4e2d\uff0c\u592a\u4e0d\u7518\u5fc3\u4e86\uff0c\u6211\u4e00\u5b9a\u8981\u62a5\u4ec7\uff01?"}};
    /**
     * Negative values pick a fixed source in update (-1 stage, -2 chapter, -3 save notice, -4 app
     * property); zero or more index bossDialogs.
     */
    public int dialogId = -1;
    /**
     * Colour set before the text rows are drawn; a page turn replaces it with lastColor.
     */
    private int defaultColor = 0xFFFFFF;
    private int lastColor = 0xFFFFFF;
    /**
     * Usable row width in pixels, recomputed in drawBox from whether a portrait is shown.
     */
    private int maxWidth = 175;
    private String speaker = null;
    private String currentText = null;
    /**
     * Characters drawn so far in the current frame; drawBox zeroes it and drawWrapped counts it up
     * to revealLimit.
     */
    private int printedChars = 0;
    /**
     * How many visible characters may be drawn; updateLogic grows it by one per tick.
     */
    private int revealLimit = 0;
    /**
     * Offset in currentText where the next page begins, set when the three rows overflow.
     */
    private int pageStart = 0;
    /**
     * While set, updateLogic stops revealing and FIRE turns the page.
     */
    private boolean pageBreak = false;
    private boolean textFinished = false;
    private boolean skipRequested = false;
    public int boxY = 150;
    /**
     * Computed once from boxY at construction (150 - 21 + 1 = 130), so the 21-pixel speaker badge
     * overlaps the box by one pixel; changing boxY later does not move it.
     */
    public int speakerY = this.boxY - 21 + 1;
    public int totalChars = 0;
    public int lineIndex = 0;
    /**
     * Slots for the $p1, $p2 and $p3 codes, which map to index code minus one.
     */
    public Image[] portraits = new Image[3];
    public Image currentPortrait;

    public DialogBox() {
        this.portraits[0] = GameState.loadImage("/npc-1.png");
        this.portraits[1] = GameState.loadImage("/npc-2.png");
        this.portraits[2] = GameState.loadImage("/hero.png");
    }

    /**
     * Chooses the line source from dialogId and resets all reveal and paging state, so dialogId,
     * and sceneIndex for -2, must be set before calling it. For a boss dialog, dialogId 1 at level
     * 2 reads bossDialogs[5].
     */
    public final void update() {
        if (this.dialogId == -1) {
            this.lines = stageDialogs[GameState.level];
        } else if (this.dialogId == -2) {
            this.lines = chapterDialogs[GameState.level][this.sceneIndex];
        } else if (this.dialogId == -3) {
            this.lines = new String[]{"\u5b58\u6863\u5df2\u4fdd\u5b58\uff0c\u8fd4\u56de\u6e38\u620f\u4e3b\u754c\u9762\u3002"};
        } else if (this.dialogId == -4) {
            // The key is built from the level, so level 1 reads SMS-Intro0; if the property is
            // absent, getAppProperty returns null and the null checks in visibleLength and drawBox
            // leave the box empty.
            this.lines = new String[]{((MIDlet)this.owner.midlet).getAppProperty("SMS-Intro" + (GameState.level - 1))};
        } else {
            this.lines = bossDialogs[this.dialogId + GameState.level * 2];
        }
        this.currentText = this.lines[0];
        this.printedChars = 0;
        this.revealLimit = 0;
        this.lineIndex = 0;
        this.pageStart = 0;
        this.pageBreak = false;
        this.textFinished = false;
        this.skipRequested = false;
        this.currentPortrait = null;
    }

    public final void onExit() {
    }

    /**
     * Advances the reveal by one character per call until it reaches totalChars, then marks the
     * text finished. A pending skip jumps straight to the full length, and the next draw can still
     * raise a page break if that text overflows three rows.
     */
    public final void updateLogic() {
        try {
            // Frozen while a full page waits for FIRE.
            if (this.pageBreak) {
                return;
            }
            // Recounted on each tick because a page turn shortens currentText.
            this.totalChars = DialogBox.visibleLength(this.currentText);
            if (this.skipRequested) {
                this.revealLimit = this.totalChars;
                this.skipRequested = false;
                return;
            }
            if (this.revealLimit < this.totalChars) {
                ++this.revealLimit;
            } else {
                this.textFinished = true;
            }
        }
        catch (Exception e) {
            System.out.println("err:" + e.toString());
        }
    }

    public final void draw(Graphics g) {
        // Resets the clip to the whole 176x208 screen before drawing the box.
        g.setClip(0, 0, 176, 208);
        this.drawBox(g);
    }

    /**
     * Only FIRE acts. The first press shows the whole text, a press at a full page turns the
     * page, and a press at the end moves to the next line or leaves the dialog.
     */
    public final void handleKey(int key) {
        if (key != Canvas.FIRE) {
            return;
        }
        // A first press while text is still appearing only asks updateLogic to reveal everything
        // on its next tick.
        if (!this.textFinished && !this.pageBreak) {
            this.skipRequested = true;
            return;
        }
        // Line finished: move to the next line, or, when none remains, hand control back according
        // to dialogId.
        if (this.textFinished) {
            ++this.lineIndex;
            if (this.lineIndex >= this.lines.length) {
                if (this.dialogId == -1) {
                    this.owner.gameScreen.state = 6;
                    this.owner.gameScreen.stateTimer = 0;
                } else if (this.dialogId == -2) {
                    this.owner.gameScreen.state = 1;
                    this.owner.gameScreen.stateTimer = 0;
                } else if (this.dialogId == -3) {
                    this.owner.gameScreen.stateTimer = 0;
                    this.owner.showScreen(this.owner.menuScreen);
                } else if (this.dialogId == -4) {
                    this.owner.gameScreen.stateTimer = 0;
                    this.owner.gameScreen.state = 11;
                } else if (this.dialogId == 0) {
                    this.owner.gameScreen.state = 1;
                } else {
                    this.owner.gameScreen.state = 7;
                }
                return;
            }
            // Loading the next line clears pageBreak, so the page-turn block below is skipped for
            // it.
            this.pageBreak = false;
            this.textFinished = false;
            this.revealLimit = 0;
            this.printedChars = 0;
            this.currentText = this.lines[this.lineIndex];
        }
        // Page turn: the text is cut at pageStart so the next page starts on row one, and the
        // colour in effect at the break carries over.
        if (this.pageBreak) {
            this.revealLimit = 0;
            this.currentText = this.currentText.substring(this.pageStart);
            this.defaultColor = this.lastColor;
            this.pageBreak = false;
        }
    }

    /**
     * Draws the optional speaker badge, the box, the portrait and three text rows, passing the end
     * position of each row to the next. Afterwards, printedChars below revealLimit means revealed
     * text did not fit, so startPos, where a fourth row would begin, becomes the next page's
     * start.
     */
    private void drawBox(Graphics g) {
        int speakerWidth = 0;
        if (this.speaker != null) {
            speakerWidth = GameState.getStringWidth(this.speaker);
        }
        // The badge is the name width plus 8 pixels of padding.
        int speakerBadgeWidth = speakerWidth + 2 + 6;
        g.setFont(MainCanvas.defaultFont);
        if (speakerWidth > 0) {
            GameState.drawPanel(g, 0, this.speakerY, speakerBadgeWidth, 21);
            g.setColor(0);
            // Each string is drawn black one pixel down and right, then white on top, giving a
            // shadow.
            g.drawString(this.speaker, 5, this.speakerY + 5, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(this.speaker, 4, this.speakerY + 4, Graphics.TOP | Graphics.LEFT);
        }
        GameState.drawPanel(g, 0, this.boxY, 176, 58);
        if (this.currentPortrait != null) {
            // The portrait is centred vertically in the 58-pixel box; an 18-pixel-high image lands
            // at y = 150 + 20 = 170.
            g.drawImage(this.currentPortrait, 2, this.boxY + (58 - this.currentPortrait.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(this.defaultColor);
        int startPos = 0;
        // Text starts at x 4, or at 22 with a portrait, so rows are 171 or 153 pixels wide.
        int leftOffset = this.currentPortrait != null ? 4 + 18 : 4;
        this.maxWidth = 176 - leftOffset - 1;
        this.printedChars = 0;
        // Rows sit at boxY + 3, + 18 and + 33.
        for (int line = 0; line < 3; ++line) {
            if (this.currentText != null) {
                startPos = this.drawWrapped(g, this.currentText, startPos, 0 + leftOffset, this.boxY + 15 * line + 3, this.maxWidth);
            }
        }
        if (this.printedChars < this.revealLimit) {
            this.pageStart = startPos;
            this.pageBreak = true;
            this.lastColor = g.getColor();
        }
    }

    // Draws one line of text with "$" commands ($$, $", $c, $n, $p) and returns the position after it
    private int drawWrapped(Graphics g, String text, int startPos, int drawX, int drawY, int maxWidth) {
        // Gathers plain characters into segmentBuffer and draws them, shadowed, when a $c or $n
        // command, the reveal limit or the row width ends the run; segmentWidth tracks the pending
        // segment and lineWidth the whole row.
        int cursor = startPos;
        try {
            int segmentWidth = 0;
            int lineWidth = 0;
            int tokenStart = startPos;
            StringBuffer segmentBuffer = new StringBuffer();
            StringBuffer commandBuffer = new StringBuffer();
            // The loop has no end-of-text test; it relies on revealLimit not exceeding the visible
            // count that updateLogic takes from visibleLength.
            while (this.printedChars < this.revealLimit && lineWidth < maxWidth) {
                tokenStart = cursor;
                char token = text.charAt(cursor);
                if (token == '$') {
                    ++cursor;
                    char command = text.charAt(cursor);
                    switch (command) {
                        // $" and $$ draw the second character literally and count as one visible
                        // character.
                        case '\"':
                        case '$': {
                            segmentBuffer.append(command);
                            segmentWidth += GameState.getCharWidth(command);
                            lineWidth += GameState.getCharWidth(command);
                            ++this.printedChars;
                            ++cursor;
                            continue;
                        }
                        // Flushes the pending segment, then skips the character after c, the run
                        // of digits and one closing character, the same span visibleLength skips.
                        case 'c': {
                            if (segmentBuffer.length() > 0) {
                                int oldColor = g.getColor();
                                g.setColor(0);
                                g.drawString(segmentBuffer.toString(), drawX + 1, drawY + 1, Graphics.TOP | Graphics.LEFT);
                                g.setColor(oldColor);
                                g.drawString(segmentBuffer.toString(), drawX, drawY, Graphics.TOP | Graphics.LEFT);
                                segmentBuffer.delete(0, segmentBuffer.length());
                                drawX += segmentWidth;
                                segmentWidth = 0;
                            }
                            commandBuffer.delete(0, commandBuffer.length());
                            cursor += 2;
                            for (char digit = text.charAt(cursor); digit >= '0' && digit <= '9'; digit = text.charAt(cursor)) {
                                commandBuffer.append(digit);
                                ++cursor;
                            }
                            ++cursor;
                            continue;
                        }
                        // Ends the row early: draws what is pending and returns the position after
                        // $n, so the next row starts there.
                        case 'n': {
                            if (segmentBuffer.length() > 0) {
                                int oldColor = g.getColor();
                                g.setColor(0);
                                g.drawString(segmentBuffer.toString(), drawX + 1, drawY + 1, Graphics.TOP | Graphics.LEFT);
                                g.setColor(oldColor);
                                g.drawString(segmentBuffer.toString(), drawX, drawY, Graphics.TOP | Graphics.LEFT);
                            }
                            ++cursor;
                            return cursor;
                        }
                        // The digit after p selects a portrait: 0 clears it, 1 to 3 pick
                        // portraits[digit - 1], a missing slot clears it, and values below 0 leave
                        // it unchanged; $p2 selects the npc-2.png image. drawBox has already fixed
                        // leftOffset for this frame, so the new indent shows on the next frame.
                        case 'p': {
                            ++cursor;
                            int portraitIndex = text.charAt(cursor) - '0';
                            if (portraitIndex == 0) {
                                this.currentPortrait = null;
                            } else if (portraitIndex >= 1) {
                                if (this.portraits != null && portraitIndex < this.portraits.length + 1 && this.portraits[portraitIndex - 1] != null) {
                                    this.currentPortrait = this.portraits[portraitIndex - 1];
                                } else {
                                    this.currentPortrait = null;
                                }
                            }
                            ++cursor;
                            continue;
                        }
                        // Any other command letter drops only the $; the letter itself is read as
                        // ordinary text on the next pass.
                        default: {
                            continue;
                        }
                    }
                }
                segmentBuffer.append(token);
                segmentWidth += GameState.getCharWidth(token);
                lineWidth += GameState.getCharWidth(token);
                ++this.printedChars;
                ++cursor;
            }
            // If the row reached maxWidth, the character that crossed it is taken back and the
            // cursor rewound to it, so it starts the next row; with 171 pixels, a row at 168 plus
            // a 12-pixel glyph reaches 180 and that glyph moves down.
            if (segmentBuffer.length() > 0) {
                if (lineWidth >= this.maxWidth) {
                    segmentBuffer.deleteCharAt(segmentBuffer.length() - 1);
                    cursor = tokenStart;
                    --this.printedChars;
                }
                int oldColor = g.getColor();
                g.setColor(0);
                g.drawString(segmentBuffer.toString(), drawX + 1, drawY + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(oldColor);
                g.drawString(segmentBuffer.toString(), drawX, drawY, Graphics.TOP | Graphics.LEFT);
            }
            return cursor;
        }
        catch (Exception e) {
            // Any index error during parsing is printed, and the position reached so far is
            // returned.
            System.out.println("drawline " + e);
        }
        return cursor;
    }

    // Counts the characters of a text that are shown, skipping "$" commands
    private static int visibleLength(String source) {
        if (source == null) {
            return 0;
        }
        int visible = 0;
        for (int i = 0; i < source.length(); ++i) {
            if (source.charAt(i) == '$') {
                ++i;
                switch (source.charAt(i)) {
                    case '\"':
                    case '$': {
                        ++visible;
                        break;
                    }
                    case 'c': {
                        // Skips the character after c and the digits; the loop's own increment
                        // then skips the closing character.
                        i += 2;
                        for (char ch = source.charAt(i); ch >= '0' && ch <= '9'; ch = source.charAt(i)) {
                            ++i;
                        }
                        break;
                    }
                    case 'p': {
                        // Skips the portrait digit.
                        ++i;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else {
                ++visible;
            }
        }
        return visible;
    }
}
