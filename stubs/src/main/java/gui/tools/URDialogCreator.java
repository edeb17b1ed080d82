// Stand-in for the host program (teach-pendant host): modal JOptionPane dialogs, shown on the Swing thread.
package gui.tools;

import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;
import com.ur.swing.dialog.WarningMessage;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Every method blocks until the dialog is closed; off the Swing thread it waits with invokeAndWait. */
public class URDialogCreator {

    public static void showErrorDialog(ErrorMessage errorMessage) {
        message(errorMessage.getTitle(), errorMessage.getMessage(), JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog(String title, String message, String hint) {
        String text = message;
        if (hint != null && !hint.isEmpty()) {
            text = isHtml(message) || isHtml(hint) ? message + "<br><br>" + hint : message + "\n\n" + hint;
        }
        message(title, text, JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessageDialog(String message) {
        message("Message", message, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showTitledMessageDialog(String title, String message) {
        message(title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showWarningDialog(WarningMessage warningMessage) {
        message(warningMessage.getTitle(), warningMessage.getMessage(), JOptionPane.WARNING_MESSAGE);
    }

    public static DialogReturnValue confirmMessageDialog(final ConfirmationMessage confirmation) {
        DialogReturnValue result = onEdt(new Callable<DialogReturnValue>() {
            @Override
            public DialogReturnValue call() {
                Object[] options = {confirmation.getOkText(), confirmation.getCancelText()};
                int choice = JOptionPane.showOptionDialog(parent(), text(confirmation.getMessage()), confirmation.getTitle(),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                return choice == 0 ? DialogReturnValue.OK : DialogReturnValue.CANCEL;
            }
        });
        return result == null ? DialogReturnValue.CANCEL : result;
    }

    private static void message(final String title, final String message, final int type) {
        onEdt(new Callable<Object>() {
            @Override
            public Object call() {
                JOptionPane.showMessageDialog(parent(), text(message), title, type);
                return null;
            }
        });
    }

    /** Runs the call on the Swing thread and waits for it; null when the waiting thread is interrupted. */
    static <T> T onEdt(final Callable<T> call) {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        final Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    try {
                        result[0] = call.call();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** The active window, or else a showing frame, or null. */
    static Component parent() {
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (active != null) {
            return active;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                return frame;
            }
        }
        return null;
    }

    static String text(String message) {
        if (message == null) {
            return "";
        }
        return isHtml(message) && !message.startsWith("<html>") ? "<html>" + message + "</html>" : message;
    }

    private static boolean isHtml(String text) {
        return text != null && text.toLowerCase().contains("<br");
    }
}
