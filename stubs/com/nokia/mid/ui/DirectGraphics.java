// Stand-in for the Nokia UI API's DirectGraphics (served by no registry): only the image drawing
// with a flip that the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Only drawImage is declared here, unlike Nokia's DirectGraphics, which also has pixel and polygon
 * methods.
 */
public interface DirectGraphics
{
    // manipulation: 8192 flips horizontally, 16384 vertically, their sum both
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
