/*
 * Shows a full-screen help or about page. The constructor takes its title from
 * GameState.mainMenuItems and breaks the chosen text into lines. draw paints a panel, the centred
 * title and those lines. onKeyPressed sets finished when FIRE or a soft key arrives. close drops
 * the lines, so any later draw shows only the panel and title.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 全屏文字对话框：游戏帮助或游戏关于。确定键或任一软键关闭。
 */
public final class DialogScreen
{
    /**
     * Only onKeyPressed sets this, and nothing here sets it back to false.
     */
    public boolean finished = false;
    private String title;
    private Vector lines = new Vector();

    private static final String helpText = "方向键：移动和转身\n确定键：攻击，拿到飞刀后投掷飞刀\n9键：使用手中的魔法\n左软键：暂停菜单\n打倒强敌得到钥匙，用钥匙打开大门，击倒头目即可过关。";

    private static final String aboutText = "动作冒险游戏\n屏幕：176x208\n祝你玩得开心！";

    public DialogScreen(MainCanvas owner, boolean help)
    {
        this.title = help ? GameState.mainMenuItems[2] : GameState.mainMenuItems[4];
        String text = help ? helpText : aboutText;
        // 按屏幕宽度折行，左右各留 8 像素；换行符另起一行
        int start = 0;
        int width = 0;
        // A line breaks before the character that would push width past 160, which leaves 8 pixels
        // on each side of 176. That character starts the next line with its own width, while a
        // '\n' is dropped and resets width to 0. For example, with 12-pixel characters 13 fit
        // (156) and the 14th (168) starts a new line.
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if (ch == '\n' || width + GameState.getCharWidth(ch) > 160)
            {
                this.lines.addElement(text.substring(start, i));
                start = ch == '\n' ? i + 1 : i;
                width = ch == '\n' ? 0 : GameState.getCharWidth(ch);
            } else
                width += GameState.getCharWidth(ch);
        }
        // The text after the last break is always added, so text ending in '\n' gives an empty
        // last line.
        this.lines.addElement(text.substring(start));
    }

    public final void draw(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        GameState.drawPanel(g, 0, 0, 176, 208);
        g.setColor(255, 255, 255);
        g.drawString(this.title, 88, 6, Graphics.TOP | Graphics.HCENTER);
        // lines is null after close(), and the panel and title have already been drawn.
        if (this.lines == null)
            return;
        for (int i = 0; i < this.lines.size(); i++)
            g.drawString((String) this.lines.elementAt(i), 8, 26 + i * 15, Graphics.TOP | Graphics.LEFT);
    }

    // 收到的是 keyState：确定键或软键 -6 / -7
    public final void onKeyPressed(int key)
    {
        if (key == Canvas.FIRE || key == -6 || key == -7)
            this.finished = true;
    }

    public final void close()
    {
        this.lines = null;
    }
}
