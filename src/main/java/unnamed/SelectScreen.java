/*
 * Runs the sound choice screen. LEFT sets GameState.volume to 0 and RIGHT sets it to 1. FIRE or
 * the left soft key saves the choice, sets the owner's soundOff flag to match and switches to the
 * menu screen. The key is read from keyState rather than the keyCode argument. update and onExit
 * do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 选择窗口：启动时先选择声音，左键关、右键开，确定键或左软键保存后进入标题画面。
 */
public final class SelectScreen extends Screen
{
    public final void update()
    {
    }

    public final void draw(Graphics g)
    {
        // Clears the whole 176x208 screen to black first, and the sound dialog is drawn on top of
        // it.
        g.setClip(0, 0, 176, 208);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 208);
        GameState.drawSoundDialog(g);
    }

    public final void onExit()
    {
    }

    public final void onKeyPressed(int keyCode)
    {
        switch (this.keyState)
        {
            case Canvas.LEFT:
                GameState.volume = 0;
                return;
            case Canvas.RIGHT:
                GameState.volume = 1;
                return;
            case -6:
            case Canvas.FIRE:
                // 与主菜单的声音设置相同：音量 0 表示 soundOff.value 为 true
                GameState.saveSound();
                this.owner.soundOff.value = GameState.volume == 0;
                this.owner.showScreen(this.owner.menuScreen);
                return;
            default:
                return;
        }
    }
}
