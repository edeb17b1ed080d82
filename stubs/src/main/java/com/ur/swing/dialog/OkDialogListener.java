// Stand-in for the host program (teach-pendant host): told when an OK-only dialog is closed; does nothing by default.
package com.ur.swing.dialog;

public class OkDialogListener {

    public void onOkClicked() {
    }
}
