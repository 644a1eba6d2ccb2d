package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a rectangular frame cut from a shared image, optionally flipped through the Nokia
 * DirectGraphics API.
 */
public final class Sprite
{
    private Image image;
    private Frame frame;
    public int transform = 0;
    private int sx, sy, sh, sw, psx, psy;

    /**
     * Sprite constructor
     * @param srcImage Source image
     * @param x X Co-ordinate of part of the image to use
     * @param y Y Co-ordinate of part of the image to use
     * @param w Width of part of the image to use
     * @param h Height of the part of the image to use
     */
    public static Sprite create(Image srcImage, int x, int y, int w, int h)
    {
        Sprite sprite = new Sprite();
        sprite.init(srcImage, x, y, w, h);

        return sprite;
    }

    private void init(Image srcImage, int x, int y, int w, int h)
    {
        this.image = srcImage;
        this.frame = new Frame();
        frame.set(x, y, w, h);
    }

    /**
     * Draws part of the image, at location x,y.
     * The part of the image displayed is bounded by the frame for this sprite
     */
    public final void draw(Graphics g, int x, int y)
    {
        //If an image is not allocated for the sprite, return
        if (image == null)
            return;

        // The caller's clip is saved here and restored after drawing, so drawing a sprite never
        // changes the clip for later drawing.
        sx = g.getClipX();
        sy = g.getClipY();
        sh = g.getClipHeight();
        sw = g.getClipWidth();

        // The clip limits drawing to the frame size. The whole image is then drawn shifted so the
        // frame's top-left lands at x,y.
        g.setClip(x, y, frame.w, frame.h);

        psx = frame.x;
        psy = frame.y;

        // 8192 and 16384 are the DirectGraphics horizontal and vertical flip values. Flipping
        // mirrors the whole image, so the frame origin is mirrored too. Example: image width 64,
        // frame x 16, width 16 gives x 32.
        if (this.transform == 8192)
            frame.x = image.getWidth() - frame.x - frame.w;
        if (this.transform == 16384)
            frame.y = image.getHeight() - frame.y - frame.h;
        if (this.transform == 16384 + 8192)
        {
            frame.x = image.getWidth() - frame.x - frame.w;
            frame.y = image.getHeight() - frame.y - frame.h;
        }

        if (this.transform != 0)
        {
            DirectGraphics dg;
            dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(image, x - frame.x, y - frame.y, Graphics.LEFT | Graphics.TOP, this.transform);
        } else
        {
            g.drawImage(image, x - frame.x, y - frame.y, Graphics.LEFT | Graphics.TOP);
        }

        g.setClip(sx, sy, sw, sh);

        // Restores the unflipped frame so each draw starts from the same values.
        frame.x = psx;
        frame.y = psy;
    }

    /**
     * Gets the width of the sprite
     * @return The width
     */
    public final int getWidth()
    {
        return frame.w;
    }

    /**
     * Gets the height of the sprite
     * @return The height
     */
    public final int getHeight()
    {
        return frame.h;
    }

    private static void drawTransformed(Graphics g, Image image, int x, int y, int flip)
    {
        if (flip == 0)
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        else
        {
            DirectGraphics dg;
            dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, flip);
        }
    }

    public static void drawClipped(Graphics g, Image image, int drawX, int drawY,
            int imgOffX, int imgOffY, int width, int height)
    {
        drawClippedTransformed(g, image, drawX, drawY, imgOffX, imgOffY, width, height, 0);
    }

    /**
     * Draws only the width by height region of the image found at imgOffX,imgOffY. The clip is set
     * to that region and put back afterwards.
     */
    private static void drawClippedTransformed(Graphics g, Image image, int drawX, int drawY,
            int imgOffX, int imgOffY, int width, int height, int transform)
    {
        if (image == null)
            return;

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.setClip(drawX, drawY, width, height);
        Sprite.drawTransformed(g, image, drawX - imgOffX,
                drawY - imgOffY, transform);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
