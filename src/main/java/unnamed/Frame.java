/*
 * Holds a rectangle's position and size, and set overwrites all four fields together.
 */
package unnamed;

/**
 * 矩形区域：位置与大小
 */
public final class Frame
{
    public int x, y, w, h;

    public final void set(int x, int y, int w, int h)
    {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
