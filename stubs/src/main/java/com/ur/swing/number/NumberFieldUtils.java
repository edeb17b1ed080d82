// Stand-in for the host program (teach-pendant host): plain number fields: Enter, or leaving a field the user typed in, applies; a bad value turns red.
package com.ur.swing.number;

import com.ur.swing.CompletedListener;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NumberFieldUtils {

    private static final Color ERROR_BACKGROUND = new Color(255, 170, 170);

    /**
     * Enter applies. Leaving the field applies when the user typed in it since the last apply; a
     * text the program sets is not the user's. Escape puts the text it had on focus back and cancels.
     */
    public static void bindNumberPicker(final JTextField field, final CompletedListener listener, Mode mode) {
        final String[] textOnFocus = {null};
        final boolean[] typed = {false};
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                typed[0] = isKeyIn(field);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                typed[0] = isKeyIn(field);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textOnFocus[0] = field.getText();
            }

            @Override
            public void focusLost(FocusEvent e) {
                textOnFocus[0] = null;
                if (typed[0]) {
                    typed[0] = false;
                    listener.requestApply();
                }
            }
        });
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                typed[0] = false;
                listener.requestApply();
                if (field.hasFocus()) {
                    textOnFocus[0] = field.getText();
                }
            }
        });
        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE && textOnFocus[0] != null) {
                    field.setText(textOnFocus[0]);
                    typed[0] = false;
                    listener.requestCancel();
                }
            }
        });
    }

    /** Whether the event being handled is a key the user pressed in the field. */
    private static boolean isKeyIn(JTextField field) {
        AWTEvent event = EventQueue.getCurrentEvent();
        return event instanceof KeyEvent && event.getSource() == field;
    }

    /** Colours the field red, with the error as tooltip, while the validator rejects its text. */
    public static void bindErrorValidator(final JTextField field, final ValidationStrategy validator) {
        final Color normal = field.getBackground() != null ? field.getBackground() : UIManager.getColor("TextField.background");
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                check();
            }

            private void check() {
                String text = field.getText();
                if (validator.isValid(text)) {
                    field.setBackground(normal);
                    field.setToolTipText(null);
                } else {
                    field.setBackground(ERROR_BACKGROUND);
                    field.setToolTipText(validator.getErrorMessage(text));
                }
            }
        });
    }
}
