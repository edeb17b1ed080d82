// Stand-in for the host program (teach-pendant host): the text a text picker edits.
package com.ur.swing.text;

public interface TextHolder {

    String getText();

    void setText(String text);
}
