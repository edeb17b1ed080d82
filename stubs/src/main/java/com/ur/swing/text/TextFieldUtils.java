// Stand-in for the host program (teach-pendant host): plain text fields with a prompt text and a non-modal text "picker".
package com.ur.swing.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class TextFieldUtils {

    /** Shows the prompt while the field is empty and unfocused; focusing clears it. */
    public static void bindGhostText(final JTextField field, final String ghostText) {
        if (field.getText() == null || field.getText().isEmpty()) {
            field.setText(ghostText);
        }
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (ghostText.equals(field.getText())) {
                    field.setText("");
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (field.getText() == null || field.getText().isEmpty()) {
                    field.setText(ghostText);
                }
            }
        });
    }

    /**
     * The field is edited in place: getting the focus reads the holder (which may clear a prompt),
     * Enter or leaving the field hands the text to the holder.
     */
    public static void bindTextPicker(final JTextField field, final TextHolder holder) {
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                holder.getText();
            }

            @Override
            public void focusLost(FocusEvent e) {
                holder.setText(field.getText());
            }
        });
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                holder.setText(field.getText());
            }
        });
    }
}
