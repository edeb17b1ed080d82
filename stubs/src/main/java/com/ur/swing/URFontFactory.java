// Stand-in for the host program (teach-pendant host): fonts scaled from the look and feel's label font.
package com.ur.swing;

import java.awt.Font;

import javax.inject.Singleton;
import javax.swing.UIManager;

@Singleton
public class URFontFactory {

    public enum Size {
        SMALL,
        HUGE
    }

    public Font getRelativeFont(Size size) {
        Font base = UIManager.getFont("Label.font");
        if (base == null) {
            base = new Font(Font.DIALOG, Font.PLAIN, 12);
        }
        float factor = size == Size.HUGE ? 2.0f : 0.85f;
        return base.deriveFont(base.getSize2D() * factor);
    }
}
