// Stand-in for the host program (teach-pendant host): the host's icons, all blank 16x16 images here.
package com.ur.resources;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageResource {

    public static Icon stockPrinterBroken() {
        return blank(16, 16);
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
