// Stand-in for the host program (teach-pendant host): title, text and button labels of a confirmation dialog.
package gui.tools;

public class ConfirmationMessage {

    private final String title;
    private final String message;
    private final String okText;
    private final String cancelText;
    private int id;

    public ConfirmationMessage(String title, String message, String okText) {
        this(title, message, okText, "Cancel");
    }

    public ConfirmationMessage(String title, String message, String okText, String cancelText) {
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public void setId(int id) {
        this.id = id;
    }

    int getId() {
        return id;
    }

    String getTitle() {
        return title;
    }

    String getMessage() {
        return message;
    }

    String getOkText() {
        return okText;
    }

    String getCancelText() {
        return cancelText;
    }
}
