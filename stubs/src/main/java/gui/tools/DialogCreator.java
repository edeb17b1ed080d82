// Stand-in for the host program (teach-pendant host): injectable dialogs with listeners; a test may subclass it to answer them.
package gui.tools;

import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.OkDialogListener;

import gui.tools.dialogs.OkCancelDialogListener;

import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

/**
 * The dialog is shown on the Swing thread (the caller waits for it); the listener is then called
 * on the caller's thread.
 */
public class DialogCreator {

    public void showErrorDialog(final ErrorMessage errorMessage, OkDialogListener listener) {
        URDialogCreator.onEdt(new Callable<Object>() {
            @Override
            public Object call() {
                JOptionPane.showMessageDialog(URDialogCreator.parent(), URDialogCreator.text(errorMessage.getMessage()),
                        errorMessage.getTitle(), JOptionPane.ERROR_MESSAGE);
                return null;
            }
        });
        if (listener != null) {
            listener.onOkClicked();
        }
    }

    public void showConfirmationDialog(final ConfirmationMessage confirmation, OkCancelDialogListener listener) {
        Boolean ok = URDialogCreator.onEdt(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object[] options = {confirmation.getOkText(), confirmation.getCancelText()};
                int choice = JOptionPane.showOptionDialog(URDialogCreator.parent(), URDialogCreator.text(confirmation.getMessage()),
                        confirmation.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                return choice == 0;
            }
        });
        if (listener == null) {
            return;
        }
        if (ok != null && ok) {
            listener.onOkClicked();
        } else {
            listener.onCancelClicked();
        }
    }
}
