// Stand-in for the host program (teach-pendant host): checks the text of an input field.
package com.ur.swing.validation;

public interface ValidationStrategy {

    boolean isValid(String text);

    String getErrorMessage(String text);
}
