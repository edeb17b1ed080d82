// Stand-in for the host program (teach-pendant host): the host's icons, blank 16x16 images here (the warning icon a red square).
package com.ur.resources;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageResource {

    /** A red square, so that a warning shows. */
    public static Icon stockPrinterBroken() {
        ImageIcon icon = blank(16, 16);
        java.awt.Graphics g = icon.getImage().getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(2, 2, 12, 12);
        g.dispose();
        return icon;
    }

    public static Icon programRobot() {
        return blank(16, 16);
    }

    public static Icon gtkAdd() {
        return blank(16, 16);
    }

    public static Icon programFolder() {
        return blank(16, 16);
    }

    public static Icon programWaypoint() {
        return blank(16, 16);
    }

    static ImageIcon blank(int width, int height) {
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }
}
