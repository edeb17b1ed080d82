// Stand-in for the host program (teach-pendant host): told which button closed a confirmation dialog.
package gui.tools.dialogs;

public interface OkCancelDialogListener {

    void onOkClicked();

    void onCancelClicked();
}
