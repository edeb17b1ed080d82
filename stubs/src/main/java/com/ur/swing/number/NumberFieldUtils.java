// Stand-in for the host program (teach-pendant host): plain number fields: Enter or leaving an edited field applies, a bad value turns red.
package com.ur.swing.number;

import com.ur.swing.CompletedListener;
import com.ur.swing.validation.ValidationStrategy;

import java.awt.Color;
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
     * Enter applies. Leaving the field applies when its text changed since it got the focus.
     * Escape puts that text back and cancels.
     */
    public static void bindNumberPicker(final JTextField field, final CompletedListener listener, Mode mode) {
        final String[] textOnFocus = {null};
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textOnFocus[0] = field.getText();
            }

            @Override
            public void focusLost(FocusEvent e) {
                String before = textOnFocus[0];
                textOnFocus[0] = null;
                if (before != null && !before.equals(field.getText())) {
                    listener.requestApply();
                }
            }
        });
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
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
                    listener.requestCancel();
                }
            }
        });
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
