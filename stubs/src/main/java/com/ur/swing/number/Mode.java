// Stand-in for the host program (teach-pendant host): the kind of number keypad bound to a field.
package com.ur.swing.number;

public enum Mode {
    Standard
}
