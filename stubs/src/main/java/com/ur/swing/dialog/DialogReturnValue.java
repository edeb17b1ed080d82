// Stand-in for the host program (teach-pendant host): which button closed a confirmation dialog.
package com.ur.swing.dialog;

public enum DialogReturnValue {
    OK,
    CANCEL
}
