/*
 * Shows the top five scores with names and, when a new score arrives through newScore, lets the
 * player type a name for it. update loads the table from the "score" record store or fills default
 * rows, then places newScore and leaves entryMode at 0 only if the score earns a row. While
 * entryMode is 0, key presses edit inputString one letter at a time, and draw paints it in the
 * chosen row with a blinking cursor. FIRE copies the text into names, saves all five rows and
 * switches to viewing. In view mode the 5 key or key code -7 returns to the menu screen.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends Screen
{
    /**
     * Both arrays get ten slots in update, but loading, saving, inserting and drawing only use
     * indices 0 to 4, kept highest score first.
     */
    public int[] scores;
    public String[] names;

    public Animation fontSprite;

    // the current input and position of the cursor
    public int currentChar, letterMinWidth, cursorPos, blinkStep, maxLength;
    public StringBuffer inputString;
    /**
     * Row that receives the typed name, or -1; while it is set, draw skips that row's stored name
     * and paints the entry text there instead.
     */
    public int editIndex = -1;

    // new score to insert
    public int newScore = -1;
    public final void update()
    {
        try
        {
            this.scores = new int[10];
            this.names = new String[10];

            GameState.initNumberSprites();
            loadScores();

            // if a new high score is registered on update (special case)
            // we need to check if it fits into the list and make room if it does.
            // Without a new score the list is only shown.
            if (this.newScore != -1)
            {
                // Name entry is assumed first; insertScore switches back to view mode when the
                // score does not reach the table.
                this.entryMode = 0;
                // will be set if score is inserted and room allocated by insert function
                this.editIndex = -1;
                this.insertScore();
                // Cleared so the next update without a new score only shows the list.
                this.newScore = -1;
            } else
            {
                this.entryMode = 1;
            }

            // Entry restarts empty with the cursor at column 0; cursorPos stays equal to the text
            // length because letters are only added or removed at the cursor.
            inputString = new StringBuffer();
            currentChar = -1;
            cursorPos = 0;
            letterMinWidth = 8;
            blinkStep = 0;
            // addLetter accepts up to three letters and the commit on FIRE inserts one more, so a
            // typed name holds at most four characters.
            maxLength = 4;

            this.fontSprite = new Animation();
            fontSprite.addFrames(GameState.loadImage("/font.png"), 27);

            this.background = GameState.loadImage("/back.png");
        } catch (Exception e)
        {
            System.out.println("gameover:" + e);
            e.printStackTrace();
        }
    }

    private void loadScores()
    {
        this.store = new RecordStoreFile("score");
        // A positive result from open(false) is taken to mean stored scores exist; each of the
        // five rows is read as a score int, a byte length int and that many name bytes, the order
        // saveScores writes them.
        if (this.store.open(false) > 0)
        {
            for (int i = 0; i < 5; i++)
            {
                this.scores[i] = this.store.readInt();
                int length = this.store.readInt();
                this.names[i] = new String(this.store.readBytes(length));
            }
        } else
        {
            // Without stored data every row gets the placeholder name "...." and score 0.
            for (int i = 0; i < 5; i++)
            {
                this.names[i] = "....";
                this.scores[4 - i] = 0;
            }
        }
        this.store.closeStore();
        this.store = null;
    }

    private void saveScores()
    {
        this.store = new RecordStoreFile("score");
        // Writes the five rows in the layout loadScores reads back: score, name byte length, name
        // bytes.
        this.store.open(true);
        for (int i = 0; i < 5; i++)
        {
            this.store.writeInt(this.scores[i]);
            int length = this.names[i].getBytes().length;
            this.store.writeInt(length);
            this.store.writeBytes(this.names[i].getBytes(), length);
        }
        this.store.closeStore();
        this.store = null;
    }

    private void insertScore()
    {
        // Scans from the top for the first row whose score is not higher than newScore, so a tie
        // places the new score above the older one. Example: scores 500,400,300,200,100 and
        // newScore 350 stop at i = 2; rows 2 and 3 move down, 100 drops off and the table becomes
        // 500,400,350,300,200.
        for (int i = 0; i < 5; i++)
        {
            // if the old score is higher, continue
            if (this.scores[i] > this.newScore)
                continue;
            else
            {
                if (i == 0)
                {
                    // move all entries one row down
                    for (int j = 4; j > i; j--)
                    {
                        this.scores[j] = this.scores[j - 1];
                        this.names[j] = this.names[j - 1];
                    }
                    this.scores[i] = this.newScore;
                } else
                {
                    // Here j reaches i, so row i first receives row i-1's values; the score is
                    // then overwritten, and the copied name is not drawn because draw skips
                    // editIndex until commitLetter replaces it.
                    for (int j = 4; j >= i; j--)
                    {
                        this.scores[j] = this.scores[j - 1];
                        this.names[j] = this.names[j - 1];
                    }
                    this.scores[i] = this.newScore;
                }
                this.editIndex = i;
                break;
            }
        }
        // No row qualified: the score is discarded and only the list is shown.
        if (this.editIndex == -1)
            this.entryMode = 1;
    }
    public RecordStoreFile store;
    // 0 while a name is being entered, 1 otherwise
    public int entryMode;

    public final void onExit()
    {
        this.fontSprite.dispose();
        this.fontSprite = null;
        this.inputString = null;
        this.store = null;
        this.background = null;
        this.names = null;
    }

    private void drawName(Graphics g, int x, int y, String name)
    {
        char charBuffer[] = new char[256];

        /* Obtain the value of each of the characters in the input string */
        name.getChars(0, name.length(), charBuffer, 0);
        /* Find the length of the character array */
        int length = name.length();
        /* Draw the characters */
        for (int c = 0; c < length; c++)
        {
            // Characters outside A to Z, other than '.', become blanks; letters map to frames 0 to
            // 25 and '.' to frame 26, each glyph placed letterMinWidth (8) pixels after the
            // previous one, so blanks still take a column.
            if ((charBuffer[c] > 'Z' || charBuffer[c] < 'A') && charBuffer[c] != '.')
                charBuffer[c] = ' ';

            /* Do not draw spaces or null characters */
            if (charBuffer[c] == ' ' || '\0' == charBuffer[c])
                continue;
            /* Select the frame for the character */
            if (charBuffer[c] != '.')
                fontSprite.setFrame(charBuffer[c] - 'A');
            else
                fontSprite.setFrame(26);
            fontSprite.paint(g, x + (c * letterMinWidth), y);
        }
    }

    private void drawEntry(Graphics g, int x, int y)
    {
        drawName(g, x, y, this.inputString.toString());

        if (this.entryMode == 0)
        {
            // blinkStep advances once when this first test hides the cursor and twice otherwise,
            // so the cursor is hidden on every third call: starting at 0 the calls see 0 (hidden),
            // 1 and 2 (shown), 3 and 4 (shown), 5 (hidden), and so on.
            if (blinkStep++ % 5 == 0)
                return;

            if (blinkStep++ % 5 == 0)
                return;
            // With no letter chosen (currentChar -1) frame 27 is drawn as the cursor; otherwise
            // the chosen letter previews at cursorPos, just right of the typed text.
            if (-1 == currentChar)
                this.fontSprite.setFrame(27);
            else
                this.fontSprite.setFrame(currentChar);
            fontSprite.paint(g, x + (cursorPos * letterMinWidth), y);
        }
    }

    private void moveLetterUp()
    {
        if (this.entryMode == 0)
        {
            // currentChar cycles through -1 (none) and 0 to 25; stepping past 25 wraps to -1.
            currentChar++;
            if (currentChar >= 26)
                currentChar = -1;
        }
    }

    private void moveLetterDown()
    {
        if (this.entryMode == 0)
        {
            // Stepping below -1 wraps to 25, the last letter.
            currentChar--;
            if (currentChar < -1)
                currentChar = 25;
        }
    }

    private void commitLetter()
    {
        // currentChar 0 gives 'A'. If currentChar is -1 the inserted '@' is drawn as
        // a blank by drawName.
        inputString.insert(cursorPos, (char) ('A' + currentChar));

        // Once the name is stored and editIndex cleared, draw shows this row through drawName like
        // the others.
        if (this.editIndex != -1)
        {
            this.names[this.editIndex] = inputString.toString();
            this.editIndex = -1;
        }
    }

    private boolean addLetter()
    {
        if (this.entryMode == 0)
        {
            // A letter is accepted only while fewer than three are typed; it goes in at the
            // cursor, the cursor moves right and the preview resets to -1. Adding with no letter
            // chosen inserts '@', which drawName shows as a blank column.
            if (inputString.length() < maxLength - 1)
            {
                inputString.insert(cursorPos, (char) ('A' + currentChar));

                cursorPos++;
                currentChar = -1;
                if (cursorPos >= maxLength)
                    return true;
                return false;
            }
            return true;
        }
        return true;
    }

    private boolean deleteLetter()
    {
        if (this.entryMode == 0)
        {
            // Removes the character just left of the cursor and moves the cursor back; since
            // cursorPos equals the text length, this deletes the last letter.
            if (inputString.length() > 0)
            {
                currentChar = -1;
                inputString.deleteCharAt(--cursorPos);
                return false;
            }
            return true;
        }
        return true;
    }

    public final boolean isFinished()
    {
        return true;
    }
    public Image background;

    public final void draw(Graphics g)
    {
        try
        {
            g.setColor(0x000000);
            // Clears the 176 by 208 screen, centers the background horizontally and prints the
            // return hint near the bottom.
            g.fillRect(0, 0, 176, 208);

            g.drawImage(this.background, (176 - this.background.getWidth()) / 2, 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xFFFFFF);
            g.drawString("按5返回", 88, 193, Graphics.TOP | Graphics.HCENTER);
            // Rows start at y 77 and are 20 pixels apart: rank at x 33, score at x 103, name at x
            // 123.
            int baseY = 77;
            int yOffset = 20;

            for (int i = 0; i < 5; i++)
            {
                GameState.drawNumber(g, GameState.numberSprite, 33, baseY + i * yOffset, i + 1, 0, false);
                GameState.drawNumber(g, GameState.numberSprite, 103, baseY + i * yOffset, this.scores[i], 5, false);
                if (i == this.editIndex)
                    continue;
                this.drawName(g, 123, baseY + i * yOffset, this.names[i]);
            }

            // draw the name entry after the others, so the current sprite draws over the top!
            if (this.editIndex != -1)
            {
                this.drawEntry(g, 123, baseY + this.editIndex * yOffset);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public final void onKeyPressed(int keyCode)
    {
        if (this.entryMode == 1)
        {
            // Only in view mode: the '5' key, which matches the on-screen hint, or -7 returns to
            // the main menu.
            if (keyCode == Canvas.KEY_NUM5 || keyCode == -7)
            {
                this.owner.showScreen(this.owner.menuScreen);
                return;
            }
        }
        // The switch reads keyState rather than keyCode; in view mode it still runs, but each
        // letter helper and the FIRE branch act only while entryMode is 0.
        switch (this.keyState)
        {
            // Up steps the letter backwards and Down forwards, the reverse of the helper names.
            case Canvas.UP:
                moveLetterDown();
                return;
            case Canvas.LEFT:
                deleteLetter();
                return;
            case Canvas.RIGHT:
                addLetter();
                return;
            case Canvas.DOWN:
                moveLetterUp();
                return;
            case Canvas.FIRE:
                // commit the current letter
                if (this.entryMode == 0)
                {
                    // Order matters: the last letter goes into names before saveScores writes the
                    // table, and entryMode 1 then enables the exit keys.
                    commitLetter();
                    saveScores();
                    entryMode = 1;
                }
                break;
            default:
                break;
        }
    }
}
