// Stand-in for the host program (teach-pendant host): the host's illustrations, blank images here.
package com.ur.resources;

import javax.swing.Icon;

public class IllustrationImageResource {

    public static Icon toolAxisIllustration() {
        return ImageResource.blank(16, 16);
    }
}
