// Stand-in for the host program (teach-pendant host): contributes a footer to a view.
package com.ur.swing.extensible;

import javax.swing.JComponent;

public interface FooterExtension {

    JComponent createFooter();
}
