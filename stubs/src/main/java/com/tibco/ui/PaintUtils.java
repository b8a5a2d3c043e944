// Stand-in for the host engine's API: drawing helpers of the designer.
package com.tibco.ui;

import java.awt.Graphics;

public class PaintUtils {
    /** A wavy line (as under a misspelt word) from x1 to x2 at y: waves of that length and height. */
    public static void drawWavyLine(Graphics g, int waveLength, int height, int x1, int x2, int y) {
        for (int x = x1; x < x2; x += waveLength) {
            int up = (x - x1) / waveLength % 2 == 0 ? 0 : height - 1;
            g.drawLine(x, y - height + up, x + waveLength, y - 1 - up);
        }
    }
}
